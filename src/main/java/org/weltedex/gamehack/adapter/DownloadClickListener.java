/*
 * Handles taps on a download row's action button. It acts on the SupportAdapter row at position
 * according to the row's state: it starts the download, cancels it, asks for install or launches
 * the installed app.
 */
package org.weltedex.gamehack.adapter;

import android.view.View;

import org.weltedex.gamehack.AppProcessHelper;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.model.AppInfo;
import org.weltedex.gamehack.utils.Logger;
import org.weltedex.gamehack.utils.NetworkHelper;

class DownloadClickListener implements View.OnClickListener {

	int position;
	int state;
	final SupportAdapter owner;

	DownloadClickListener(SupportAdapter supportAdapter) {
		this.owner = supportAdapter;
	}

	@Override
	public void onClick(View view) {
		// Taps on any other view are ignored.
		boolean isButton = view.getId() == R.id.btn_downaload;
		if (isButton) {
			Logger.logInfo("msg=,status=" + state);
			AppInfo info = (AppInfo) owner.getItem(position);
			// State 0 starts a download only when the network is up; 1 cancels the task; 3 hands
			// install to the listener if one is set; 5 launches by package name. Other states do
			// nothing.
			switch (state) {
			case 0:
				if (NetworkHelper.isNetworkAvailable(owner.context)) {
					owner.startDownload(position, info);
				} else {
					NetworkHelper.showNoNetworkTip(owner.context);
				}

				break;
			case 1:
				owner.cancelTask(position);
				break;
			case 3:
				DownloadActionListener l = owner.listener;
				if (l != null) {
					l.onInstall(position);
				}
				break;
			case 5:
				AppProcessHelper.launchApp(owner.context, info.packageName);
				break;
			}
		}
	}

}
