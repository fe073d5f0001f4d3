/*
 * Opens an edit dialog for the matched entry at this row's position.
 */
package org.weltedex.gamehack.adapter;

import android.view.View;

import org.weltedex.gamehack.dialog.MatchedItemEditDialog;

class MatchedItemClickListener implements View.OnClickListener {
	final ResultListAdapter owner;
	private final int position;

	MatchedItemClickListener(ResultListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// matchedItems is read at the same index as the shown strings, so the two lists must stay
		// in the same order and size.
		MatchedItemEditDialog editDialog = new MatchedItemEditDialog(owner.context, owner.matchedItems.get(position));
		editDialog.show();
	}
}
