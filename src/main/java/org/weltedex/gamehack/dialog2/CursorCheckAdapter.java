/*
 * Cursor-backed adapter for multi-choice dialogs. Each row shows the label column as its text, and
 * its check state comes from the value column, pushed into the ListView while binding.
 */
package org.weltedex.gamehack.dialog2;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;

class CursorCheckAdapter extends android.support.v4.widget.CursorAdapter {
    final DialogParams params;
    private final int valueIndex;
    private final ListView listView;
    private final DialogController dialog;
    private final int labelIndex;

    CursorCheckAdapter(DialogParams params, Context context, Cursor cursor, boolean autoRequery,
                       ListView listView, DialogController dialog) {
        super(context, cursor, autoRequery);
        this.params = params;
        this.listView = listView;
        this.dialog = dialog;
        // Both columns must exist in the cursor from getCursor(). getColumnIndexOrThrow throws
        // IllegalArgumentException at construction otherwise.
        final Cursor c = getCursor();
        labelIndex = c.getColumnIndexOrThrow(params.labelColumn);
        valueIndex = c.getColumnIndexOrThrow(params.valueColumn);
    }

    @Override
    public View newView(Context context, Cursor cursor,
                  ViewGroup parent) {
        // Every row uses the controller's multi-choice item layout, which must contain a
        // CheckedTextView with id text1 for bindView's cast.
        return params.inflater.inflate(dialog.multiChoiceItemLayout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
        text.setText(cursor.getString(labelIndex));
        // Only a value of exactly 1 means checked. Any other integer, such as 0 or 2, unchecks the
        // row at the cursor's current position.
        listView.setItemChecked(cursor.getPosition(), cursor.getInt(valueIndex) == 1);
    }
}
