/*
 * Dialog button listener that, whichever button is pressed, sends its stored values and range to
 * the owner's engine as a union search, with false as the last flag.
 */
package org.weltedex.gamehack;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MainDialog owner;
    private final String values;
    private final int range;

    ConfirmClickListener(MainDialog owner, String values, int range) {
        super();
        this.owner = owner;
        this.values = values;
        this.range = range;
    }

    public void onClick(DialogInterface d, int w) {
        this.owner.engine.sendUnionSearchCommand(this.values, this.range, false);
    }
}
