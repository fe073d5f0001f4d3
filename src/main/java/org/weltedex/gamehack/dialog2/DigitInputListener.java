package org.weltedex.gamehack.dialog2;

import android.widget.EditText;

public interface DigitInputListener {
    /**
     * Receives the action key's code together with the EditText that the action is for.
     */
    void onEditAction(int action, EditText focusedEditView);
}
