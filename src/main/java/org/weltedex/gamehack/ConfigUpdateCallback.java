package org.weltedex.gamehack;

import android.content.Context;

/**
 * Callback for checkUpdateCached; it takes no action on the result.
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
	}

}
