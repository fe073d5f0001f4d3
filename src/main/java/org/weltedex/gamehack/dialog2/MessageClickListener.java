/*
 * Click handler for the message view. When no entry is being shown, meaning shownIndex is -1, it
 * opens the message list dialog. Otherwise an entry with count 0 opens the one-key modification
 * dialog, and any other count opens the entry's description as a URL.
 */
package org.weltedex.gamehack.dialog2;

import android.view.View;

import org.weltedex.gamehack.dialog.OneKeyModifDialog;
import org.weltedex.gamehack.model2.AppEntry;

class MessageClickListener implements View.OnClickListener {
    final MessageView view;

    MessageClickListener(MessageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.shownIndex == -1) {
            view.showMessageDialog();
        } else {
            AppEntry entry = view.entries.get(view.shownIndex);
            if (entry.count == 0) {
                new OneKeyModifDialog(view.getContext()).show();
            } else {
                view.openUrl(entry.description);
            }
        }
    }
}
