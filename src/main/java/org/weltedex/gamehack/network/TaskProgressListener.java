/*
 * Bridges HttpHelper.download, running on the task's background thread, to its DownloadTask.
 * Counts go into task fields for ProgressPoller, while errors and completion go through
 * publishProgress.
 */
package org.weltedex.gamehack.network;

import java.io.IOException;

class TaskProgressListener implements DownloadListener {
    final DownloadTask task;

    TaskProgressListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onFinished() {
        task.publish(4);
    }

    @Override
    public void onError(IOException e) {
        task.publish(3, e);
    }

    @Override
    public boolean onProgress(int downloaded, int total) {
        task.downloaded = downloaded;
        task.total = total;
        // Cancelling the task makes this false, which stops the read loop and deletes the partial
        // file.
        return !task.isCancelled();
    }

}
