/*
 * Forwards a list row click, with its position, to the params' item click listener. It then
 * dismisses the dialog unless the list is single-choice, where a click only changes the selection.
 */
package org.weltedex.gamehack.dialog2;

import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final DialogParams params;
    private final DialogController dialog;

    DialogItemClickListener(DialogParams params, DialogController dialog) {
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        params.itemClickListener.onClick(dialog.dialog, position);
        if (!params.isSingleChoice) {
            dialog.dialog.dismiss();
        }
    }
}
