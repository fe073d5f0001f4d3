package org.weltedex.gamehack.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Input and window chores of the floating dialogs.
 */
public class InputUtils {
	public static void hideSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(null, 0);
		}
	}

	/** A dialog opened from the floating window shows over other apps. */
	public static void setupWindow(Dialog dialog) {
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	/** Opens the app's page in the market. */
	public static void downloadApp(Context context, String packageName) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			Logger.logError("no market: " + e);
		}
	}
}
