package org.weltedex.gamehack;

import android.content.DialogInterface;

/**
 * Dismissing the dialog also ends the activity and the process.
 */
class KillProcessCancelListener implements DialogInterface.OnDismissListener {

	final NoifyUserDialogActivity owner;
	KillProcessCancelListener(NoifyUserDialogActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
