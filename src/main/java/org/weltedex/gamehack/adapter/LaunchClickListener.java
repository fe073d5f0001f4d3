/*
 * Dialog button handler that launches the captured package through the adapter. Unlike
 * LaunchCancelListener, it does not cancel its own dialog before calling openGame.
 */
package org.weltedex.gamehack.adapter;

import android.content.DialogInterface;

class LaunchClickListener implements
		DialogInterface.OnClickListener {

	private final String packageName;
	final OneKeyModifAdapter owner;

	LaunchClickListener(OneKeyModifAdapter owner, String packageName) {
		this.owner = owner;
		this.packageName = packageName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.openGame(packageName);
	}

}
