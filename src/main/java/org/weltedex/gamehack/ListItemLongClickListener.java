/*
 * Opens the edit menu for the long-pressed SearchEntry and records its position in pendingIndex,
 * which SearchCallback reads for type 1027. Returning true consumes the press, so no ordinary
 * click follows.
 */
package org.weltedex.gamehack;

import android.view.View;
import android.widget.AdapterView;

class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MainDialog owner;
	ListItemLongClickListener(MainDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		owner.showEditMenu((SearchEntry)parent.getItemAtPosition(position), position);
		owner.pendingIndex = position;
		return true;
	}
		
}
