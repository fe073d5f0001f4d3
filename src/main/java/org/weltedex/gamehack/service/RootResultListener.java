package org.weltedex.gamehack.service;

import org.weltedex.gamehack.UpdateCallback;
import org.weltedex.gamehack.UpdateInfo;

/**
 * Callback for the cached update check that starts after root succeeds. The result is not used.
 */
class RootResultListener implements UpdateCallback {

    final RootCheckTask task;

    RootResultListener(final RootCheckTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean updatable, int code, UpdateInfo info) {

    }
}
