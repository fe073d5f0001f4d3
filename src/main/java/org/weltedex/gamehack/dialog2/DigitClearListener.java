/*
 * Long-press handler that clears whichever EditText the digit panel reports as focused. It
 * consumes the event only when such a field exists, leaving the long press unhandled otherwise.
 */
package org.weltedex.gamehack.dialog2;

import android.view.View;
import android.widget.EditText;

class DigitClearListener implements View.OnLongClickListener {
    final DigitPanelView panel;

    DigitClearListener(DigitPanelView panel) {
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(View v) {
        EditText focus = panel.getFocusedEditView();
        if (focus != null) {
            focus.setText("");
            return true;
        }

        return false;
    }
}
