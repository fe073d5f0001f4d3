/*
 * Turns the update server's JSON reply into a status for an UpdateCallback and caches the reply
 * and the check time in preferences for UpdateManager.checkUpdateCached.
 */
package org.weltedex.gamehack;

import android.content.Context;

import cz.msebera.android.httpclient.Header;
import org.weltedex.gamehack.network.JsonResponseHandler;
import org.weltedex.gamehack.utils.PrefsHelper;

class UpdateCheckHandler extends JsonResponseHandler {
	private final Context context;

	private final UpdateCallback callback;

	UpdateCheckHandler(Class t, Context context, UpdateCallback callback) {
		super(t);
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// On failure it reports status 2 with no info and stores nothing, so the last check time
		// stays unchanged.
		callback.onResult(false, 2, null);
	}

	@Override
	public void onSuccess(final Object result) {
		handleUpdateInfo((UpdateInfo) result);
	}

	public void handleUpdateInfo(UpdateInfo updateInfo) {
		// Relies on UpdateManager.currentVersionCode set by checkUpdate; e.g. server 12 against
		// current 11 passes on to the device filters.
		boolean needsUpdate = updateInfo.versionCode > UpdateManager.currentVersionCode
				&& UpdateManager.needsUpdate(context, updateInfo);
		int status = needsUpdate ? 1 : 0;
		if (status == 1) {
			// The key holds the pending version code, or 0 when no update applies.
			PrefsHelper.putInt(context, "3.0checkupdate", updateInfo.versionCode);
		} else {
			PrefsHelper.putInt(context, "3.0checkupdate", 0);
		}
		boolean forceUpdate = updateInfo.force == 1;
		callback.onResult(forceUpdate, status, updateInfo);
		// The info and the timestamp are saved only after the callback has run.
		PrefsHelper.putString(context, "update_info", new com.google.gson.Gson().toJson(updateInfo));
		PrefsHelper.putLong(context, "update", System.currentTimeMillis());

	}
}
