/*
 * Select-all switch listener: checking it checks every row of the owner's result adapter, and
 * unchecking it unchecks them all.
 */
package org.weltedex.gamehack;

import android.widget.CompoundButton;

class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MainDialog owner;

    SwitchChangeListener(MainDialog owner) {
        super();
        this.owner = owner;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(isChecked) {
            this.owner.matchAdapter.checkAll();
            return;
        }

        this.owner.matchAdapter.uncheckAll();
    }
}
