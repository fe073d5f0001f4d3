/*
 * Created by PackageChangeReceiver for each throttled connectivity check, it keeps the receiving
 * Context so the update dialog is built there, and it ignores updateState and every result code
 * other than 1.
 */
package org.weltedex.gamehack;

import android.content.Context;

/**
 * Callback for checkUpdateCached; an update (result 1) shows the update dialog.
 */
class ConfigUpdateCallback implements UpdateCallback {

	final PackageChangeReceiver owner;
	private final Context context;
	ConfigUpdateCallback(PackageChangeReceiver owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public void onResult(boolean updateState, int result, UpdateInfo info) {
		if (result == 1) {
			UpdateManager.createUpdateDialog(context, info).show();
		}
	}

}
