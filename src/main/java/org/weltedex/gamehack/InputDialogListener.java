/*
 * Save dialog listener: only the positive button acts, saving the search under the typed name
 * unless the result count is above 100000.
 */
package org.weltedex.gamehack;

import android.content.DialogInterface;
import android.widget.EditText;

class InputDialogListener implements DialogInterface.OnClickListener {
    final MainDialog owner;
    private final EditText input;

    InputDialogListener(MainDialog owner, EditText input) {
        super();
        this.owner = owner;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int w) {
        switch(w) {
            case DialogInterface.BUTTON_POSITIVE: {
                // With more than 100000 results the save is refused with a toast; exactly 100000
                // is still saved.
                if(owner.resultCount > 100000) {
                	CustomToast.makeShortText(owner.getContext(), R.string.data_stack).show();
                    break;
                }

                owner.saveSearch(this.input.getText().toString());
                break;
            }
        }
    }
}
