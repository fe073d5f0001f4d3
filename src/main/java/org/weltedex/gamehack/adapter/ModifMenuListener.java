/*
 * Handles a choice in the menu for an installed row that has no backup. Item 0 launches the game
 * and item 1 starts the modification flow for that row; other indices are ignored.
 */
package org.weltedex.gamehack.adapter;

import android.content.DialogInterface;

class ModifMenuListener implements
		DialogInterface.OnClickListener {

	private final int position;
	final OneKeyModifAdapter owner;

	ModifMenuListener(OneKeyModifAdapter owner, int position) {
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
