/*
 * Reports a running download's progress to its task once a second on the main looper. It
 * reschedules itself until the task is cancelled or finished.
 */
package org.weltedex.gamehack.network;

import android.os.AsyncTask;

class ProgressPoller implements Runnable {
    final DownloadTask task;

    ProgressPoller(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.handler.postDelayed(this, 1000);
        } else {
            task.handler.removeCallbacks(this);
        }
        // Also runs on the last pass, so the final counts are reported once after the task ends.
        task.onProgressUpdate(2, task.downloaded, task.total);
    }
}
