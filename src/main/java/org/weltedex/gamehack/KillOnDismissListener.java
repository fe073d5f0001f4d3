/*
 * Ends the app's own process as soon as the dialog it is attached to is dismissed, by any means.
 */
package org.weltedex.gamehack;

import android.content.DialogInterface;
import android.os.Process;

class KillOnDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog) {
		Process.killProcess(Process.myPid());
	}
}
