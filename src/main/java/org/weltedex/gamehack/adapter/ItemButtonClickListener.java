/*
 * Routes a click on a whole list row to one of the adapter's menus. The row's action button
 * supplies the choice: its label and the position in its tag pick the menu for the adapter's
 * current mode.
 */
package org.weltedex.gamehack.adapter;

import android.view.View;
import android.widget.Button;

import org.weltedex.gamehack.R;

class ItemButtonClickListener implements View.OnClickListener {

	final OneKeyModifAdapter owner;

	ItemButtonClickListener(OneKeyModifAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Finds the action button inside the clicked row. getView set its tag to the row position,
		// which the Integer cast below relies on; a label matching none of the strings opens
		// nothing.
		Button btn = (Button) v.findViewById(R.id.item_downaload);
		String text = btn.getText().toString();

		int pos = (Integer) btn.getTag();

		if (owner.mode == 0) {
			if (text.equals(owner.context.getString(R.string.modify))) {
				owner.showModifMenu(pos);
			} else if (text.equals(owner.context.getString(R.string.restore))) {
				owner.showModifiedMenu(pos);
			}
		} else if (owner.mode == 1) {
			if (text.equals(owner.context.getString(R.string.install))) {
				owner.showInstallMenu(pos);
			} else if (text.equals(owner.context.getString(R.string.install_not))) {
				owner.showDownloadMenu(pos);
			}
		}

	}

}
