/*
 * Handles taps in a multi-choice list: it copies the row's new checked state into
 * params.checkedItems when that array exists, then reports position and state to
 * params.multiChoiceListener along with the controller's dialog.
 */
package org.weltedex.gamehack.dialog2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ListItemClickListener implements AdapterView.OnItemClickListener{

    private final ListView listView;
    private final DialogController dialog;
    final DialogParams params;

    ListItemClickListener(DialogParams params, ListView listView,
            DialogController dialog){
        this.params     = params;
        this.listView   = listView;
        this.dialog     = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // checkedItems is optional; when present it needs at least position + 1 entries.
        if (params.checkedItems != null) {
            params.checkedItems[position] = listView.isItemChecked(position);
        }
        // Called on every tap, so multiChoiceListener must be non-null whenever this listener is
        // installed.
        params.multiChoiceListener.onClick(dialog.dialog, position,
                listView.isItemChecked(position));

    }

}
