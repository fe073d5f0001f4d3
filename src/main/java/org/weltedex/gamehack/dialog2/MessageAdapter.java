/*
 * Renders app entries as single text rows for a spinner-style list, choosing each row's leading
 * icon by the entry's count.
 */
package org.weltedex.gamehack.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.model2.AppEntry;

class MessageAdapter extends ArrayAdapter<AppEntry> {
    final MessageView view;

    MessageAdapter(MessageView view, Context context, int resource, List<AppEntry> objects) {
        super(context, resource, objects);
        this.view = view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        // Recycled rows are reused as they are. The text_spinner layout's root must itself be a
        // TextView, since both branches cast to one.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.text_spinner, parent, false);
            tv = (TextView) convertView;
        } else {
            tv = (TextView) convertView;
        }
        AppEntry entry = getItem(position);
        tv.setText(entry.toString());
        // Any count other than 0, including a negative count, gets the course icon instead of the
        // modify icon.
        if (entry.count == 0) { // One Key Modification
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msg_modify, 0, 0, 0);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msg_course, 0, 0, 0);
        }
        return tv;
    }
}
