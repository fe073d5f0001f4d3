/*
 * Any button click kills the current process at once, without finishing the activity; neither the
 * dialog nor the button index is read.
 */
package org.weltedex.gamehack;

import android.content.DialogInterface;

class KillProcessClickListener implements	DialogInterface.OnClickListener {

	final NoifyUserDialogActivity owner;
	KillProcessClickListener(NoifyUserDialogActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
