/*
 * Counts a confirmed love from the server in local preferences and refreshes the shown love level.
 * A failed request changes nothing.
 */
package org.weltedex.gamehack;

import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.weltedex.gamehack.utils.DensityUtil;

class LovesIncrementHandler extends AsyncHttpResponseHandler {
	final SupportActivity activity;

	LovesIncrementHandler(
			SupportActivity activity) {
		this.activity = activity;
	}

	public void onFailure(int statusCode, Header headers[], byte responseBody[],
			Throwable error) {
	}

	public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
		// parseInt falls back to -1, so an empty, non-numeric or any value other than 1 ends here;
		// for body "1" with a stored 4, the new count is 5.
		if (responseBody == null || DensityUtil.parseInt(new String(responseBody), -1) != 1)
			return;
		SharedPreferences sharedpreferences = this.activity.getSharedPreferences(
				"3.0sb_hacker", 0);
		int loves = 1 + sharedpreferences
				.getInt("3.0loves", 0);
		// commit writes synchronously before the level is shown with the new count.
		sharedpreferences.edit().putInt("3.0loves", loves).commit();
		SupportActivity.callShowLoveLevel(this.activity, loves);
	}
}
