package org.weltedex.gamehack;

import android.view.View;

/**
 * Click listener that asks the owner dialog to show itself if it is hidden.
 */
class RefreshClickListener implements View.OnClickListener {
    final MainDialog owner;

    RefreshClickListener(MainDialog owner) {
        this.owner = owner;
    }

    public void onClick(View myView) {
        this.owner.showIfHidden();
    }
}
