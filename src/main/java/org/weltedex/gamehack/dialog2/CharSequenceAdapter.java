/*
 * List adapter for multi-choice dialogs built from an array of strings. It marks rows as checked
 * in the owning ListView as they are rendered, using the params' checked-flags array.
 */
package org.weltedex.gamehack.dialog2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

class CharSequenceAdapter extends ArrayAdapter<CharSequence> {

    final DialogParams params;
    private final ListView listView;

    CharSequenceAdapter(DialogParams params, Context context,
                        int resource, int textViewResourceId, CharSequence[] objects, ListView listView) {
        super(context, resource, textViewResourceId, objects);
        this.params = params;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // This only sets checks and never clears them. checkedItems must be at least as long as
        // the items array, because each rendered position indexes into it.
        if (params.checkedItems != null) {
            boolean isItemChecked = params.checkedItems[position];
            if (isItemChecked) {
                listView.setItemChecked(position, true);
            }
        }
        return view;
    }
}
