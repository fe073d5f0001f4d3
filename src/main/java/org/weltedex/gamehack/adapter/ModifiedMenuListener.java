/*
 * Handles a choice in the menu for a row that has a backup. Item 0 launches the game. Item 1
 * restores it, asking first if the game is running. Item 2 runs the modification again. Other
 * indices are ignored.
 */
package org.weltedex.gamehack.adapter;

import android.content.DialogInterface;

class ModifiedMenuListener implements
		DialogInterface.OnClickListener {

	private final int position;
	final OneKeyModifAdapter owner;

	ModifiedMenuListener(OneKeyModifAdapter owner, int position) {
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
			owner.confirmAndRestore(owner.context, position);
			break;
		case 2:
			owner.onModifyClick(owner.context, position);
			break;
		}
	}

}
