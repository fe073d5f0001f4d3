/*
 * Positive-button handler of the restore warning shown for a running game. Confirming calls
 * restoreGame for the captured package.
 */
package org.weltedex.gamehack.adapter;

import android.content.DialogInterface;

class RestoreConfirmListener implements
		DialogInterface.OnClickListener {

	private final String packageName;
	final OneKeyModifAdapter owner;

	RestoreConfirmListener(OneKeyModifAdapter owner, String packageName) {
		this.owner = owner;
		this.packageName = packageName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.restoreGame(packageName);
	}

}
