/*
 * Wraps a shared asynchronous HTTP client for GET and POST, plus a blocking file download built on
 * HttpURLConnection. The static block sets up the client once with a fixed user agent and a 10
 * second timeout. Every path rewrites the URL through toServerUrl. A URL that fails
 * URLUtil.isNetworkUrl gets no request, and the handler's onFailure is called at once with status
 * -1. downloadAsync runs download inside a DownloadTask so the caller can stay on the main thread.
 */
package org.weltedex.gamehack.network;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    private static AsyncHttpClient client = new AsyncHttpClient();
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.2+/GameHacker 2; zh-cn)";
    
    static {
        client.setUserAgent(USER_AGENT);
        client.setTimeout(10000);
    }

    public static RequestHandle get(String url, RequestParams params, final AsyncHttpResponseHandler handler) {
        return getWithSyncMode(url, params, handler, false);
    }

    /**
     * Every request and download passes here: the system property gamehack.server (a base URL such
     * as http://127.0.0.1:18080) takes the place of the url's scheme and host. Without it the url
     * stays as the code gives it.
     */
    public static String toServerUrl(String url) {
        String server = System.getProperty("gamehack.server");
        if (null == server || server.length() == 0 || null == url) {
            return url;
        }
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("^https?://[^/?#]*").matcher(url);
        return matcher.find() ? server + url.substring(matcher.end()) : url;
    }

    public static RequestHandle getWithSyncMode(String url, RequestParams params, final AsyncHttpResponseHandler handler, boolean sync) {
        url = toServerUrl(url);
        RequestHandle requestHandle = null;
        if (URLUtil.isNetworkUrl(url)) {
            // With sync true, the handler runs its callbacks directly on the request thread. With
            // false, it posts them through its looper.
            if(null != handler) { handler.setUsePoolThread(sync); handler.setUseSynchronousMode(sync); }
            requestHandle = client.get(url, params, handler);
        } else {
            if(null != handler) {
                handler.onFailure(-1, null, null, new IllegalArgumentException("invalid url address."));
            }
        }

        return requestHandle;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread until the file is written, so DownloadTask calls it from
     * doInBackground. The listener gets onFinished only after a complete read and onError on any
     * IOException. It gets neither when onProgress cancels.
     */
    public static void download(String url,
                                String targetFilePath,
                                DownloadListener listener) {
        File destFile = new File(targetFilePath);
        File fileParent = destFile.getParentFile();
        // Creates missing parent directories first so that FileOutputStream can create the target
        // file.
        if(null != fileParent) { fileParent.mkdirs(); }
        boolean isFinished = false;
        try {
            int length;
            boolean isCanceled = false;
            FileOutputStream fio = null;
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection)new URL(toServerUrl(url)).openConnection();
                conn.setRequestProperty("User-Agent", USER_AGENT);
                // This is -1 when the server sends no length, and that value is passed as the
                // total to onProgress.
                length = conn.getContentLength();
                if (conn.getResponseCode() != 200) {
                    throw new IOException("error download file ~! code:" + conn.getResponseCode());
                }

                is = conn.getInputStream();
                fio = new FileOutputStream(targetFilePath);
                byte[] buffer = new byte[4096];
                int sum = 0;
                int len;
                // Example: a 10000-byte body read as 4096, 4096 and 1808 bytes reports 4096, 8192
                // and 10000 of 10000. read then returns -1, which ends the loop.
                while ((len = is.read(buffer)) > 0) {
                    fio.write(buffer, 0, len);
                    sum += len;
                    if (null!=listener && !listener.onProgress(sum, length)) {
                        isCanceled = true;
                        break;
                    }
                }
                fio.flush();
                // A cancel keeps isFinished false, so the finally block deletes the partial file.
                isFinished = !isCanceled;
            } catch (IOException e) {
                if(null != listener) { listener.onError(e); }
            } finally {
                // always release the connection and streams, drop an incomplete file
                if (conn != null) {
                    conn.disconnect();
                }
                closeQuietly(is);
                closeQuietly(fio);
                // Also covers exceptions other than IOException, which skip onError but still
                // remove the file.
                if (!isFinished) {
                    new File(targetFilePath).delete();
                }
            }
        } finally {
            // Runs after the streams are closed, so onFinished sees the complete file on disk.
            if(isFinished && null != listener) { listener.onFinished(); }
        }
    }

    public static AsyncTask<String, Object, Void> downloadAsync(String downloadUrl, String saveAbsPath,
                                                                final DownloadListener listener) {

        DownloadTask task = new DownloadTask(listener);
        task.execute(downloadUrl, saveAbsPath);
        return task;
    }

    public static void post(final String url, final RequestParams params,
                            final AsyncHttpResponseHandler handler) {
        postWithSyncMode(url, params, handler, false);
    }

    public static void postWithSyncMode(final String url, final RequestParams params,
                                        final AsyncHttpResponseHandler handler, boolean sync) {
        // The given url is checked before it is rewritten, unlike in getWithSyncMode, which checks
        // the rewritten one.
        if(URLUtil.isNetworkUrl(url)) {
            if(null != handler) { handler.setUsePoolThread(sync); handler.setUseSynchronousMode(sync); }
            client.post(toServerUrl(url), params, handler);
        } else {
            if(null != handler) {
                handler.onFailure(-1, null, null, new IllegalArgumentException("invalid url address."));
            }
        }
    }
}
