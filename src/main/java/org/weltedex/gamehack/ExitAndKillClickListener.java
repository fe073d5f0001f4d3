/*
 * On any button it reports the stored throwable, finishes the activity and then kills its own
 * process; killProcess comes last because nothing in this process runs after it.
 */
package org.weltedex.gamehack;

import android.content.DialogInterface;

class ExitAndKillClickListener implements	DialogInterface.OnClickListener {

	final NoifyUserDialogActivity owner;
	ExitAndKillClickListener(NoifyUserDialogActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.reportThrowable();
		owner.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
