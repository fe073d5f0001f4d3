/*
 * Dialog button handler that cancels its own dialog and then launches the captured package through
 * the adapter. openGame also dismisses every cached dialog.
 */
package org.weltedex.gamehack.adapter;

import android.content.DialogInterface;

class LaunchCancelListener implements
		DialogInterface.OnClickListener {

	private final String packageName;
	final OneKeyModifAdapter owner;

	LaunchCancelListener(OneKeyModifAdapter owner, String packageName) {
		this.owner = owner;
		this.packageName = packageName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		owner.openGame(packageName);
	}

}
