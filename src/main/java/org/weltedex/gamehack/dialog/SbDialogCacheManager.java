/*
 * Tracks open dialogs in static state: the MainDialog is held strongly in its own field, and every
 * other dialog is a weak key, so a dialog nothing else references can drop out. dismissAll closes
 * the tracked dialogs and then calls expand on the main dialog.
 */
package org.weltedex.gamehack.dialog;

import android.app.Dialog;

import java.util.Iterator;
import java.util.WeakHashMap;

import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.utils.Logger;

public final class SbDialogCacheManager {

	/**
	 * Weak keys let dialogs be collected without being removed by hand; the value is only the
	 * dialog's toString text.
	 */
	private static WeakHashMap<Dialog, String> sDialogCache = new WeakHashMap<Dialog, String>(6);

	private static MainDialog sMainDialog;

	private SbDialogCacheManager() {
	}

	public static void addDialog(Dialog dialog) {
		if (dialog != null) {
			if (isMainDialog(dialog)) {

				sMainDialog = (MainDialog) dialog;
			} else {

				Logger.log("Add dialog @" + dialog.getClass().getSimpleName() + "-" + dialog.hashCode());
				sDialogCache.put(dialog, dialog.toString());
				System.gc();
			}
		}
	}

	public static boolean containsKey(CustomAlertDialog dialog) {

		return sDialogCache.containsKey(dialog);
	}

	public static void dismissAll() {
		// Showing dialogs are dismissed but stay in the map; dialogs not showing are removed
		// through the iterator, which avoids a ConcurrentModificationException.
		for (Iterator<Dialog> it = sDialogCache.keySet().iterator(); it.hasNext();) {
			Dialog d = it.next();

			if (d != null) {
				Logger.log("dismiss or remove dialog " + d);
				if (d.isShowing()) {

					d.dismiss();
				} else {

					it.remove();
				}
			} else {
				Logger.log(". The dialog is already cancled");
			}
		}

		if (sMainDialog != null) {

			sMainDialog.expand();
		}
	}

	public static MainDialog getMainDialog() {

		return sMainDialog;
	}

	public static void hideMainDialog() {

		if (sMainDialog != null) {

			sMainDialog.expand();
		}
	}

	private static boolean isMainDialog(Dialog dialog) {
		return dialog instanceof MainDialog;
	}
}
