/*
 * Dialog list click handler that acts on the AppEntry at the clicked position in the adapter.
 */
package org.weltedex.gamehack.dialog2;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import org.weltedex.gamehack.dialog.OneKeyModifDialog;
import org.weltedex.gamehack.model2.AppEntry;

class MessageItemClickListener implements DialogInterface.OnClickListener {
    final MessageView view;
    private final ArrayAdapter<AppEntry> adapter;

    MessageItemClickListener(MessageView view, ArrayAdapter<AppEntry> adapter) {
        this.view = view;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative "which" values are the dialog's button codes, not row positions, so they are
        // ignored.
        if (which >= 0) {
            AppEntry entry = adapter.getItem(which);
            if (entry != null) {
                // Only counts 0 and 1 do anything here; any other count is ignored. The view's own
                // click listener, by contrast, opens a URL for every non-zero count.
                switch (entry.count) {
                    case 0: // One Key Modification
                        new OneKeyModifDialog(view.getContext()).show();
                        break;
                    case 1:
                        view.openUrl(entry.description);
                        break;
                }
            }
        }
    }
}
