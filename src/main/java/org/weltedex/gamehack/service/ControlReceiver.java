/*
 * Turns the service's broadcast actions into calls on FlowServ. "com.gamehack_exit" stops the
 * service, "restart_hacker" runs the root check again, and a screen-off event dismisses every
 * cached dialog. The dialog actions "show_dialog", "hide_dialog" and "auto_pause" are ignored
 * while hackerDialog is still null, which is the case until initAndShow has run.
 */
package org.weltedex.gamehack.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.weltedex.gamehack.dialog.SbDialogCacheManager;

class ControlReceiver extends BroadcastReceiver {
    final FlowServ service;

    ControlReceiver(final FlowServ service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.gamehack_exit".equals(intent.getAction())) {
            service.stopSelf();
        } else if ("show_dialog".equals(intent.getAction())) {
            // show dialog
            if (service.hackerDialog != null) {
                // When "show_window" is missing, the dialog is minimized, not shown.
                if (intent.getBooleanExtra("show_window", false)) {
                    service.hackerDialog.showIfHidden();
                } else {
                    service.hackerDialog.minimize();
                }
            }
        } else if ("hide_dialog".equals(intent.getAction())) {
            // hide dialog
            if (service.hackerDialog != null) {
                service.hackerDialog.expand();
            }
        } else if ("restart_hacker".equals(intent.getAction())) {
            service.startRootCheck();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // close all cached dialogs when the screen is turned off
            SbDialogCacheManager.dismissAll();
        } else if ("auto_pause".equals(intent.getAction())) {
            // auto pause
            if (service.hackerDialog != null) {
                // When "pause" is missing, auto pause is turned off.
                service.hackerDialog.setAutoPause(intent.getBooleanExtra("pause", false));
            }
        }
    }
}
