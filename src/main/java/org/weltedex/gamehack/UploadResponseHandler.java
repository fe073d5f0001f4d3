/*
 * Logs the result of the log-file upload; the reply body is only inspected, never stored.
 */
package org.weltedex.gamehack;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class UploadResponseHandler extends AsyncHttpResponseHandler {
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
		// A null body is logged as an empty string.
		String ss = new String(result == null ? new byte[0] : result);
		Log.i("TAG", "upload failed! " + ss);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] result) {
		if (result != null) {
			String ss = new String(result);
			// Only a body of exactly "1" is logged as success; other replies are silent.
			if ("1".equals(ss)) {
				Log.d("TAG", "report success");
			}
		}
	}
}
