/*
 * Relays row actions from the search result list to the owner dialog: delete, lock and unlock
 * become engine commands, and edit opens the item editor.
 */
package org.weltedex.gamehack;

import org.weltedex.gamehack.adapter.SearchActionListener;
import org.weltedex.gamehack.utils.Logger;

class GameEventListener implements SearchActionListener {
    final MainDialog owner;

    GameEventListener(MainDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onDelete(int position) {
        this.owner.engine.sendDeleteCommand(position);
        // After a delete, if every remaining row is checked, the select-all box is ticked to
        // match.
        if(this.owner.matchAdapter.allChecked()) {
            this.owner.selectAllBox.setChecked(true);
        }
    }

    @Override
    public void onUnlock(String name) {
        this.owner.engine.sendUnlockCommand(name, true);
    }

    @Override
    public void onLock(String name, String valueTypeName, String baseAddress) {
        Logger.log("onLock:" + baseAddress);
        // true is passed as the last flag here, while the item menu's lock passes false.
        this.owner.engine.sendLockCommand(name, baseAddress, valueTypeName, true);
    }

    @Override
    public void onEdit(int position) {
        this.owner.editMatchedItem((SearchEntry)this.owner.matchList.getItemAtPosition(position));
        // The position is stored after the editor is opened, so the owner can tell which row the
        // edit belongs to.
        this.owner.pendingIndex = position;
    }
}
