/*
 * Reports the result of an update check started from the settings row. It closes the progress
 * dialog, then shows a network error, an update dialog or a no-update notice.
 */
package org.weltedex.gamehack.adapter;

import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.CustomToast;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.UpdateCallback;
import org.weltedex.gamehack.UpdateInfo;
import org.weltedex.gamehack.UpdateManager;
import org.weltedex.gamehack.utils.NetworkHelper;

class UpdateCheckCallback implements UpdateCallback {
	final SettingsAdapter owner;
	private final CustomAlertDialog progressDialog;

	UpdateCheckCallback(SettingsAdapter owner, CustomAlertDialog progressDialog) {
		this.owner = owner;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onResult(boolean success, int result, UpdateInfo updateInfo) {
		// The dialog is closed first, whatever the outcome.
		progressDialog.cancel();
		// Without a network, the error notice wins over any result the check returned.
		if (!NetworkHelper.isNetworkAvailable(owner.context)) {// 不存在网络
			CustomToast.makeShortText(owner.context, R.string.netwokr_error).show();
		} else {
			// Result 1 shows the update dialog, 2 shows a network error, and any other value shows
			// no update.
			if (result == 1) {
				UpdateManager.createUpdateDialog(owner.context, updateInfo).show();
			} else {
				if (result == 2) {
					CustomToast.makeShortText(owner.context, R.string.netwokr_error).show();
				} else {
					CustomToast.makeShortText(owner.context, R.string.no_update).show();
				}
			}
		}
	}
}
