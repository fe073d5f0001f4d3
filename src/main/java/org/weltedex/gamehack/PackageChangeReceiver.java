/*
 * Reacts to three broadcasts. On a working network connection, at most once every 20 seconds, it
 * schedules the update check, runs the cached update callback and retries the white-list names. On
 * a package install it reports the name and notifies an open main dialog. On an uninstall that is
 * not part of an update, it deletes the stored game info and backup for that package.
 */
package org.weltedex.gamehack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import org.weltedex.gamehack.db.BackupColumns;
import org.weltedex.gamehack.db.ModificationColumns;
import org.weltedex.gamehack.dialog.SbDialogCacheManager;

public class PackageChangeReceiver extends BroadcastReceiver {
	
	private String logTag = "TAG";
	/**
	 * Static, so the 20-second throttle spans separate onReceive calls; because it starts at 0, an
	 * event at uptime 15000 ms is still skipped.
	 */
	private static long lastUpdateTime;

	@Override
	public void onReceive(Context context, Intent intent) {
		String nettype = "_";
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return;
			}
			if (SystemClock.uptimeMillis() - lastUpdateTime > 20000L) {
				Log.d(logTag, "mLastUpdateTime :" + lastUpdateTime);
				lastUpdateTime = SystemClock.uptimeMillis();
				final boolean isWifi = ConnectivityManager.TYPE_WIFI == info.getType();
				UpdateManager.scheduleUpdateCheck(context, isWifi, isWifi);
				UpdateManager.checkUpdateCached(context, new ConfigUpdateCallback(this, context));
				WhiteList.retryPendingNames();
			}
			nettype = info.getTypeName();
			Log.d(logTag, "网络名称：" + nettype);

		} else if (Intent.ACTION_PACKAGE_ADDED
				.equals(intent.getAction())) {
			// The data string has the form package:name, and substring(8) drops that
			// eight-character prefix, so package:a.b becomes a.b.
			UpdateManager.reportPackage(context, intent.getDataString().substring(8));
			// a reinstalled game in front gets the window re-attached
			if (SbDialogCacheManager.getMainDialog() != null) {
				SbDialogCacheManager.getMainDialog().onPackageChanged(intent.getDataString().substring(8));
			}
			Log.d(logTag, "add:" + intent.getDataString());

		} else if (Intent.ACTION_PACKAGE_REMOVED
				.equals(intent.getAction())) {
			// EXTRA_REPLACING is true when the removal is part of an update, and in that case the
			// stored data is kept.
			if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				Log.d(logTag, "removed:" + intent.getDataString());
				ModificationColumns.deleteGameInfo(context, intent.getDataString().substring(8));
				BackupColumns.deleteBackup(context, intent.getDataString().substring(8));
			}
		}
	}

}
