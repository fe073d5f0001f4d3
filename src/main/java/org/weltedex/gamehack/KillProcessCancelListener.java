package org.weltedex.gamehack;

import android.content.DialogInterface;

/**
 * Cancelling the dialog also ends the activity and the process.
 */
class KillProcessCancelListener implements DialogInterface.OnCancelListener {

	final NoifyUserDialogActivity owner;
	KillProcessCancelListener(NoifyUserDialogActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		owner.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
