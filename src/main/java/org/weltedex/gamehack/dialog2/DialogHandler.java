/*
 * Dispatches dialog events on this handler's thread: the button codes and the list-item code call
 * the OnClickListener carried in msg.obj with the weakly held dialog, and code 1 dismisses the
 * DialogInterface carried in msg.obj.
 */
package org.weltedex.gamehack.dialog2;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.weltedex.gamehack.CustomAlertDialog;

final class DialogHandler extends Handler {
    /**
     * Weak so a queued message does not keep the dialog alive; once it is collected, get() returns
     * null and listeners receive null.
     */
    private WeakReference<DialogInterface> dialogRef;

    public DialogHandler(DialogInterface dialog){
        dialogRef   = new WeakReference<DialogInterface>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {

        switch(msg.what){

        // For these codes msg.obj must be an OnClickListener, or the cast throws
        // ClassCastException.
        case DialogInterface.BUTTON_POSITIVE:
        case DialogInterface.BUTTON_NEGATIVE:
        case DialogInterface.BUTTON_NEUTRAL:
        case CustomAlertDialog.BUTTON_TOP: // 列表项点击

            ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef
                    .get(), msg.what);
            break;
        // Here msg.obj must be the dialog itself, not a listener.
        case 1: // 关闭对话框
            // message.obj提供给交DialogInterface
            ((DialogInterface) msg.obj).dismiss();
            break;
        }

    }

}
