package org.weltedex.gamehack.service;

import org.weltedex.gamehack.UpdateCallback;
import org.weltedex.gamehack.UpdateInfo;
import org.weltedex.gamehack.UpdateManager;

/**
 * Callback for the cached update check that starts after root succeeds. An update (code 1) shows
 * the update dialog.
 */
class UpdateResultListener implements UpdateCallback {

    final RootCheckTask task;

    UpdateResultListener(final RootCheckTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean updatable, int code, UpdateInfo info) {
        if (code == 1) {
            UpdateManager.createUpdateDialog(task.service.getApplicationContext(), info).show();
        }
    }
}
