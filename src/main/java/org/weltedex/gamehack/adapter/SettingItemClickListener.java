/*
 * Handles taps on the four settings rows by position. Row 0 flips the network checkbox, rows 1 and
 * 2 open the transparency dialog for their value, and row 3 shows a progress dialog while it
 * checks for an update. Close taps are ignored.
 */
package org.weltedex.gamehack.adapter;

import android.view.View;
import android.widget.CheckBox;

import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.utils.DialogHelper;
import org.weltedex.gamehack.utils.ViewFinder;

class SettingItemClickListener implements View.OnClickListener {
	final SettingsAdapter owner;
	private final int position;

	SettingItemClickListener(SettingsAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		// Any tap within 400 ms of the last one is ignored, and the ignored tap also moves the
		// timer. With taps at 0, 300 and 600 ms, only the first is handled.
		if (owner.lastClickTime != 0 && now - owner.lastClickTime <= 400) {
			owner.lastClickTime = System.currentTimeMillis();
			return;
		}
		switch (position) {
		case 0:
			CheckBox box = ViewFinder.findViewCached(v, R.id.setting_checkbox);
			// Flipping the box fires its AllowNetworkCheckListener, which saves the new value.
			box.setChecked(!box.isChecked());
			break;
		case 1:
			DialogHelper.showTransparencyDialog(owner.context, 1, ViewFinder.findViewCached(v, R.id.setting_text));
			break;
		case 2:
			DialogHelper.showTransparencyDialog(owner.context, 2, ViewFinder.findViewCached(v, R.id.setting_text));
			break;
		case 3:
			// 检查本地版本号与服务器端最新版本号
			CustomAlertDialog progressDialog = DialogHelper.createProgressDialog(owner.context);
			progressDialog.show();
			// The progress dialog is closed later by UpdateCheckCallback when the check returns.
			owner.checkForUpdate(progressDialog);
			break;
		}
		owner.lastClickTime = System.currentTimeMillis();
	}
}
