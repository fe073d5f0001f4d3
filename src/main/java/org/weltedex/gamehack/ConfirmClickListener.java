package org.weltedex.gamehack;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MainDialog owner;
    private final String name;
    private final int position;

    ConfirmClickListener(MainDialog owner, String name, int position) {
        super();
        this.owner = owner;
        this.name = name;
        this.position = position;
    }

    public void onClick(DialogInterface d, int w) {
        this.owner.engine.sendUnionSearchCommand(this.name, this.position, false);
    }
}
