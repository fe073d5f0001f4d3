/*
 * Negative button of the root-failure alert; it opens a WebViewDialog at the app site page, using
 * the application context.
 */
package org.weltedex.gamehack.service;

import android.content.DialogInterface;

import org.weltedex.gamehack.dialog.WebViewDialog;

class ShowWebsiteListener implements DialogInterface.OnClickListener {
    final RootCheckTask task;

    ShowWebsiteListener(final RootCheckTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new WebViewDialog(task.service.getApplicationContext(),
                "http://www.app-site.example/myapps/#3rd").show();
    }
}
