/*
 * Item menu listener for one search result: menu index 0 copies the name, 1 highlights the
 * address, 2 deletes, 3 opens the editor and 4 locks; any other index does nothing.
 */
package org.weltedex.gamehack;

import android.content.DialogInterface;

import org.weltedex.gamehack.utils.DensityUtil;

class ItemMenuClickListener implements DialogInterface.OnClickListener {
    final MainDialog owner;
    private final SearchEntry item;
    private final int position;

    ItemMenuClickListener(MainDialog owner, SearchEntry item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
        case 0:
            DensityUtil.copyToClipboard(owner.getContext(), this.item.name);
            break;
        case 1:
            owner.setHighlightAddress(this.item.name);
            break;
        case 2:
        	// The row is removed from the adapter by position while the engine is told the entry
        	// id, so both must refer to the same entry.
        	owner.matchAdapter.removeAt(this.position);
        	owner.engine.sendDeleteCommand(this.item.id);
            break;
        case 3:
        	owner.editMatchedItem(this.item);
            break;
        case 4:
            // splitValue runs before the primary address and type name are read for the lock
            // command; false is passed as the last flag, while row-action locks pass true.
            this.item.splitValue(":");
            owner.engine.sendLockCommand(this.item.name,this.item.getPrimaryAddress(), this.item.getTypeName(), false);
        }
    }
}
