/*
 * Positive button of the root-failure alert; it opens HelpActivity.
 */
package org.weltedex.gamehack.service;

import android.content.DialogInterface;
import android.content.Intent;

import org.weltedex.gamehack.HelpActivity;

class HelpClickListener implements DialogInterface.OnClickListener {

    final RootCheckTask task;

    HelpClickListener(final RootCheckTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(task.service.getApplicationContext(), HelpActivity.class);
        // The activity is started from the service and not from an activity, so it needs its own
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        task.service.startActivity(intent);
    }
}
