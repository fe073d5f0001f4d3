/*
 * Shared click handler for the dialog's three buttons and its top image. It sends the listener
 * message stored for the clicked view, if any, and then always sends message code 1 with the
 * dialog to the controller's handler.
 */
package org.weltedex.gamehack.dialog2;

import android.os.Message;
import android.view.View;

class DialogButtonListener implements View.OnClickListener {
    final DialogController controller;

    DialogButtonListener(DialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        Message m = null;
        // Message.obtain copies the stored template, so the template stays usable for later
        // clicks. A view with no stored message falls through and sends nothing here.
        if (v == controller.positiveButton && controller.positiveMessage != null) {
            m = Message.obtain(controller.positiveMessage);
        } else if (v == controller.negativeButton && controller.negativeMessage != null) {
            m = Message.obtain(controller.negativeMessage);
        } else if (v == controller.neutralButton && controller.neutralMessage != null) {
            m = Message.obtain(controller.neutralMessage);
        } else if (v == controller.topImageView && controller.topMessage != null) {
            m = Message.obtain(controller.topMessage);
        }
        if (m != null) {
            m.sendToTarget();
        }

        // This is sent on every click, whether or not a listener message was sent above.
        controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
    }

}
