/*
 * Downloads a URL to a file asynchronously through one shared OkHttpClient, reporting progress,
 * success or failure to an OnDownloadListener. Each URL sits in a lock-guarded set from the start
 * of download until its callback finishes, and isDownloading reads that set. The body goes to
 * savePath plus _tmp and is renamed to savePath only after it has been fully read.
 */
package com.mm.mediasdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * Creates the shared instance on first call; later calls return the same object and client.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * Guarded by lock because enqueue callbacks run on OkHttp's worker threads.
     */
    private Set<String> downloadingUrl = new HashSet<>();
    private final Object lock = new Object();

    /**
     * Returns at once; the listener, which must be non-null, is called later from the request's
     * callback thread.
     */
    public void download(final String url, final String savePath, final OnDownloadListener listener) {
        //加锁，记录正在下载的地址
        synchronized (lock) {
            downloadingUrl.add(url);
        }

        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
                synchronized (lock) {
                    downloadingUrl.remove(url);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // An error status (e.g. 404) is a failed download, not a file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    // A temporary name keeps a partial file from appearing at savePath if reading
                    // fails midway.
                    File file = new File(savePath + "_tmp");
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of the announced length: 512 bytes of a 2048-byte body gives 25,
                        // reported after each read.
                        int progress = (int) (sum * 1.0f / total * 100);
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    File resultFile = new File(savePath);
                    // An existing file at savePath is deleted first so the rename can take its
                    // place.
                    if (resultFile.exists()) {
                        resultFile.delete();
                    }
                    file.renameTo(resultFile);
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    listener.onDownloadFailed();
                } finally {
                    // Runs after success or any caught failure, clearing the URL mark before the
                    // streams are closed.
                    synchronized (lock) {
                        downloadingUrl.remove(url);
                    }
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {

                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {

                    }
                }
            }
        });
    }


    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    /**
     * True only between download being called for this URL and its callback finishing.
     */
    public boolean isDownloading(String url) {
        synchronized (lock) {
            return downloadingUrl.contains(url);
        }
    }
}
