/*
 * Handles install requests from the download list: looks up the row's AppInfo, sets that row's
 * status to 4 and asks the activity to install, as root, the APK at the adapter's download path
 * for that URL.
 */
package org.weltedex.gamehack;

import org.weltedex.gamehack.adapter.DownloadActionListener;
import org.weltedex.gamehack.model.AppInfo;

class ListItemClickListener implements DownloadActionListener {
	final SupportActivity activity;

	ListItemClickListener(
			SupportActivity activity) {
		this.activity = activity;
	}

	public void onInstall(int index) {
		AppInfo info = (AppInfo) activity.adapter.getItem(index);
		// An index with no item does nothing, and the row status is left unchanged.
		if (info == null)
			return;
		activity.adapter.setStatus(index, 4);
		activity.installWithRoot(index,
				activity.adapter.buildDownloadPath(info.apkUrl), info.packageName);
	}

	/**
	 * Starting a download needs no action here.
	 */
	public void onDownloadStarted(int index)
	{
	}
}
