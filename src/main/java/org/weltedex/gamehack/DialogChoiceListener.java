package org.weltedex.gamehack;

import android.content.DialogInterface;

class DialogChoiceListener implements DialogInterface.OnClickListener {

	final MainDialog owner;
	DialogChoiceListener(MainDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// switchMode runs before pendingModeValue is updated, so it still sees the previous choice.
		owner.switchMode(which);
		owner.pendingModeValue = which;
		dialog.dismiss();
	}

}
