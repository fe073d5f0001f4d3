/*
 * Download callbacks; returning false from onProgress stops the transfer in HttpHelper.download.
 */
package org.weltedex.gamehack.network;

import java.io.IOException;

public interface DownloadListener {
    void onFinished();
    void onError(IOException e);

    boolean onProgress(int downloaded, int total);
}
