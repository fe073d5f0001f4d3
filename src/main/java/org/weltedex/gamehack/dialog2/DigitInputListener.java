package org.weltedex.gamehack.dialog2;

import android.widget.EditText;

public interface DigitInputListener {
    /**
     * Receives each digit together with the EditText that the digit is for.
     */
    void onDigitInput(int digit, EditText focusedEditView);
}
