/*
 * Routes the keypad action codes set by EditTextClickListener. Code 2000 searches while the body
 * shows child 0 and applies the input on any other child, 2002 modifies the selection, and any
 * other code does nothing.
 */
package org.weltedex.gamehack;

import android.widget.EditText;

import org.weltedex.gamehack.dialog2.DigitInputListener;

class KeyPanelCallback implements DigitInputListener {

	final MainDialog owner;
	KeyPanelCallback(MainDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onEditAction(int action, EditText inputField) {
		switch (action) {
		case 2000:
			if (owner.bodyAnimator.getDisplayedChild() != 0) {
				owner.applyInput();
			} else {
				owner.performSearch();
			}
			break;
		case 2002:
			owner.modifySelected();
			break;
		}
	}

}
