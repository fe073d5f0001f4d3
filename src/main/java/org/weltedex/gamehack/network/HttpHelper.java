package org.weltedex.gamehack.network;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.b.a.a.f;
import com.b.a.a.q;
import com.b.a.a.r;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    private static com.b.a.a.a client = new com.b.a.a.a();
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.2+/GameHacker 2; zh-cn)";
    
    static {
        client.a(USER_AGENT);
        client.a(10000);
    }

    public static q get(String url, r params, final f handler) {
        return getWithSyncMode(url, params, handler, false);
    }

    public static q getWithSyncMode(String url, r params, final f handler, boolean sync) {
        q requestHandle = null;
        if (URLUtil.isNetworkUrl(url)) {
            if(null != handler) { handler.setUseSynchronousMode(sync); }
            requestHandle = client.a(url, params, handler);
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

    public static void download(String url,
                                String targetFilePath,
                                DownloadListener listener) {
        File destFile = new File(targetFilePath);
        File fileParent = destFile.getParentFile();
        if(null != fileParent) { fileParent.mkdirs(); }
        boolean isFinished = false;
        try {
            int length;
            boolean isCanceled = false;
            FileOutputStream fio = null;
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection)new URL(url).openConnection();
                conn.setRequestProperty("User-Agent", USER_AGENT);
                length = conn.getContentLength();
                if (conn.getResponseCode() != 200) {
                    throw new IOException("error download file ~! code:" + conn.getResponseCode());
                }

                is = conn.getInputStream();
                fio = new FileOutputStream(targetFilePath);
                byte[] buffer = new byte[4096];
                int sum = 0;
                int len;
                while ((len = is.read(buffer)) > 0) {
                    fio.write(buffer, 0, len);
                    sum += len;
                    if (null!=listener && !listener.onProgress(sum, length)) {
                        isCanceled = true;
                        break;
                    }
                }
                fio.flush();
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
                if (!isFinished) {
                    new File(targetFilePath).delete();
                }
            }
        } finally {
            if(isFinished && null != listener) { listener.onFinished(); }
        }
    }

    public static AsyncTask<String, Object, Void> downloadAsync(String downloadUrl, String saveAbsPath,
                                                                final DownloadListener listener) {

        DownloadTask task = new DownloadTask(listener);
        task.execute(downloadUrl, saveAbsPath);
        return task;
    }

    public static void post(final String url, final r params,
                            final f handler) {
        postWithSyncMode(url, params, handler, false);
    }

    public static void postWithSyncMode(final String url, final r params,
                                        final f handler, boolean sync) {
        if(URLUtil.isNetworkUrl(url)) {
            if(null != handler) { handler.setUseSynchronousMode(sync); }
            client.b(url, params, handler);
        } else {
            if(null != handler) {
                handler.onFailure(-1, null, null, new IllegalArgumentException("invalid url address."));
            }
        }
    }
}
