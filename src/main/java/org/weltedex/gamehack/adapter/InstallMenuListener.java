/*
 * Handles a choice in the mode 1 menu for an installed game. Item 0 launches the row's game
 * through the adapter, and item 1 starts the adapter's modification flow for that row; other
 * indices are ignored.
 */
package org.weltedex.gamehack.adapter;

import android.content.DialogInterface;

class InstallMenuListener implements
		DialogInterface.OnClickListener {

	private final int position;
	final OneKeyModifAdapter owner;

	InstallMenuListener(OneKeyModifAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			owner.openGame(owner.items.get(position).getPackageName());
			break;
		case 1:
			owner.onModifyClick(owner.context, position);
			break;
		}
	}

}
