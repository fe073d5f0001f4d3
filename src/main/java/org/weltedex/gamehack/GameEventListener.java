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
        this.owner.engine.remove(position);
        if(this.owner.entryAdapter.allChecked()) {
            this.owner.checkAllSwitch.setChecked(true);
        }
    }

    @Override
    public void onUnlock(String name) {
        this.owner.engine.unlock(name, true);
    }

    @Override
    public void onLock(String name, String secondValue, String Address) {
        Logger.log("onLock:" + Address);
        this.owner.engine.lock(name, Address, secondValue, true);
    }

    @Override
    public void onEdit(int position) {
        this.owner.editEntry(((SearchEntry)this.owner.listView.getItemAtPosition(position)), position);
        this.owner.editPosition = position;
    }
}
