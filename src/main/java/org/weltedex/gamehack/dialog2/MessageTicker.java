/*
 * Cycles the message view through entry names, one every 8 seconds, by reposting itself on the
 * view. After the last entry it shows the entry count instead.
 */
package org.weltedex.gamehack.dialog2;

import android.view.View;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.model2.AppEntry;

class MessageTicker implements Runnable {
    final MessageView view;

    MessageTicker(MessageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // shownIndex is the index of the entry being shown. -1 means none, so the first run
        // shows entry 0.
        view.shownIndex++;
        if (view.shownIndex < view.entries.size()) {
            AppEntry entry = view.entries.get(view.shownIndex);
            view.setText(entry.name);
            // Reposting happens only in this branch, which is what ends the cycle after the last
            // entry.
            view.postDelayed(this, 8000);
            if (!view.isShown()) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            // For example, three entries give the text "3", and an empty list reaches here on the
            // first run and shows "0". Resetting shownIndex to -1 makes a click open the list
            // dialog.
            view.setText(String.valueOf(view.entries.size()));
            view.shownIndex = -1;
            view.setBackgroundResource(R.drawable.ic_msg_popup_closed);
        }
    }
}
