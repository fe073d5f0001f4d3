/*
 * Runs HttpHelper.download on a background thread and relays its events to a caller's listener on
 * the main thread. TaskProgressListener writes the byte counts into downloaded and total, and it
 * publishes errors and completion. ProgressPoller reads the counts once a second on the main
 * looper. onProgressUpdate dispatches both kinds of event by a numeric code in the first value.
 */
package org.weltedex.gamehack.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

class DownloadTask extends AsyncTask<String, Object, Void> {
    private final DownloadListener listener;
    DownloadListener progressListener = new TaskProgressListener(this);
    int downloaded = 0;
    /**
     * Stays 4096 until the first chunk arrives, then holds the server's content length.
     */
    int total = 4096;
    Handler handler = new Handler(Looper.getMainLooper());

    DownloadTask(DownloadListener listener) {
        this.listener = listener;
    }

    protected Void download(String... params) {
        String url = params[0];
        String targetFile = params[1];
        handler.post(new ProgressPoller(this));
        HttpHelper.download(url, targetFile, progressListener);
        return null;
    }

    @Override
    protected Void doInBackground(String... params) {
        return download(params);
    }

    // lets the progress listener publish through this task
    void publish(Object... values) {
        publishProgress(values);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The codes are 2 for progress with the two counts, 3 for an error with its exception, and
        // 4 for finished. Other codes are ignored.
        switch (Integer.valueOf(String.valueOf(values[0]))) {
            case 2:
                if (null != this.listener) {
                    listener.onProgress(Integer.valueOf(String.valueOf(values[1])),
                            Integer.valueOf(String.valueOf(values[2])));
                }
                break;
            case 3:
                if(null != this.listener) {
                    listener.onError((IOException) values[1]);
                }
                break;
            case 4:
                if(null != this.listener) {
                    listener.onFinished();
                }
                break;
        }
    }
}
