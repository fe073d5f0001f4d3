/*
 * Replaces the local love count with the number the server returns and shows the matching level;
 * failed requests are ignored.
 */
package org.weltedex.gamehack;

import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.weltedex.gamehack.utils.DensityUtil;

class LovesSaveHandler extends AsyncHttpResponseHandler {
	final SupportActivity activity;
	private final SharedPreferences preferences;

	LovesSaveHandler(
			SupportActivity activity,
			SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	public void onFailure(int statusCode, Header headers[], byte responseBody[],
			Throwable error) {
	}

	public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
		if (responseBody == null) {
			return;
		} else {
			// A non-numeric body parses to 0, which is stored and shown, unlike the increment
			// handler, which ignores such replies.
			int loves = DensityUtil.parseInt(new String(responseBody), 0);
			preferences.edit().putInt("3.0loves", loves).commit();
			SupportActivity.callShowLoveLevel(activity, loves);
			return;
		}
	}
}
