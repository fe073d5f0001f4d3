/*
 * Broadcast receiver for SupportActivity. On a package-added broadcast it finds the added package
 * in the activity adapter's items, sets that row's status to 5 and passes the item to
 * SupportActivity.callSubmitRecommend. Connectivity changes only read the active network info, and
 * package removals do nothing.
 */
package org.weltedex.gamehack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.weltedex.gamehack.model.AppInfo;

class SupportPackageReceiver extends BroadcastReceiver {
	final SupportActivity activity;

	SupportPackageReceiver(SupportActivity activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			NetworkInfo info = ((ConnectivityManager) context
					.getSystemService("connectivity")).getActiveNetworkInfo();
			if (info != null) {
				info.isConnected();
			}
		} else if ("android.intent.action.PACKAGE_ADDED".equals(intent
				.getAction())) {
			List<AppInfo> list = this.activity.adapter.getItems();
			if (list != null) {
				// strip the "package:" prefix
				String packageName = intent.getDataString().substring(8);
				// index counts the rows passed so far, giving the adapter position of the matching
				// item.
				int index = 0;
				for (AppInfo appinfo : list) {
					if (!packageName.equals(appinfo.packageName)) {
						index++;
						continue;
					}

					// Only the first row with the added package is updated and submitted, since
					// the method returns right after.
					this.activity.adapter.setStatus(index, 5);
					SupportActivity.callSubmitRecommend(this.activity, appinfo);
					return;
				}

			}
		} else if ("android.intent.action.PACKAGE_REMOVED".equals(intent
				.getAction()))
			;
	}
}
