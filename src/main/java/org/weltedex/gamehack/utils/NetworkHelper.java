package org.weltedex.gamehack.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.weltedex.gamehack.CustomToast;
import org.weltedex.gamehack.R;

/**
 * The network's state, and what the app shows when there is none.
 */
public class NetworkHelper {
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Opens the system's network settings. */
	public static void openNetworkSettings(Context context) {
		showNoNetworkTip(context);
		try {
			context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			Logger.logError("no network settings: " + e);
		}
	}

	/** The no-network tip; it shows over other apps, so it also works from the floating window. */
	public static void showNoNetworkTip(Context context) {
		CustomToast.makeShortText(context, R.string.netwokr_error).show();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
