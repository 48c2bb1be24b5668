/*
 * Stand-in for com.thin.downloadmanager.ThinDownloadManager (not served by any Maven registry): a
 * small HTTP downloader. Each request is fetched on a worker thread into its destination file;
 * progress, completion and failure are reported to the request's listener on the main thread. A
 * failed connection is tried again as the request's retry policy allows. cancel() stops a request,
 * queued, running or finished but not yet reported, and reports it failed with
 * ERROR_DOWNLOAD_CANCELLED, the code the app treats as "move on to the next book without offering a
 * retry".
 */
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    static final int ERROR_FILE = 1001;
    static final int ERROR_HTTP_DATA = 1004;
    static final int ERROR_MALFORMED_URI = 1007;
    static final int ERROR_DOWNLOAD_CANCELLED = 1008;
    static final int ERROR_CONNECTION_AFTER_RETRIES = 1009;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(11, (a, b) -> ((Job) a).compareTo((Job) b)), r -> {
                Thread t = new Thread(r, "ThinDownloadManager");
                t.setDaemon(true);
                return t;
            });

    public ThinDownloadManager() {
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request (higher priority first, then in order of adding) and returns its id. */
    public int add(DownloadRequest request) {
        int id = NEXT_ID.getAndIncrement();
        request.downloadId = id;
        requests.put(id, request);
        executor.execute(new Job(request));
        return id;
    }

    /** Stops the request with this id, queued or running. Unknown ids are ignored. */
    public int cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request == null) {
            return 0;
        }
        request.cancelled = true;
        return 1;
    }

    public void cancelAll() {
        for (DownloadRequest request : new ArrayList<>(requests.values())) {
            request.cancelled = true;
        }
    }

    private final class Job implements Runnable, Comparable<Job> {
        final DownloadRequest request;

        Job(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = other.request.getPriority().compareTo(request.getPriority());
            return byPriority != 0 ? byPriority : Integer.compare(request.downloadId, other.request.downloadId);
        }

        @Override
        public void run() {
            download();
        }

        private void download() {
            Uri destination = request.getDestinationURI();
            File file = destination == null ? null : new File(destination.getPath());
            if (file == null) {
                failed(ERROR_FILE, "No destination");
                return;
            }
            DefaultRetryPolicy policy = request.getRetryPolicy();
            while (true) {
                if (request.cancelled) {
                    cancelled(file);
                    return;
                }
                HttpURLConnection connection;
                int code;
                try {
                    connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                    connection.setConnectTimeout(policy.getCurrentTimeout());
                    connection.setReadTimeout(policy.getCurrentTimeout());
                    code = connection.getResponseCode();
                } catch (java.net.MalformedURLException | IllegalArgumentException | ClassCastException e) {
                    failed(ERROR_MALFORMED_URI, "Malformed URI: " + request.getUri());
                    return;
                } catch (IOException e) {
                    if (policy.retry()) {
                        continue;
                    }
                    failed(ERROR_CONNECTION_AFTER_RETRIES, "Connection failed: " + e.getMessage());
                    return;
                }
                try {
                    if (code < 200 || code >= 300) {
                        failed(code, "Unhandled HTTP response: " + code + " " + connection.getResponseMessage());
                        return;
                    }
                    transfer(connection, file);
                } catch (IOException e) {
                    file.delete();
                    failed(ERROR_HTTP_DATA, "Transfer failed: " + e.getMessage());
                } finally {
                    connection.disconnect();
                }
                return;
            }
        }

        private void transfer(HttpURLConnection connection, File file) throws IOException {
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress(total, done, percent);
                    }
                }
            }
            if (request.cancelled) {
                cancelled(file);
                return;
            }
            if (lastPercent < 0) {
                progress(total, done, 100);
            }
            DownloadStatusListenerV1 listener = request.getStatusListener();
            mainHandler.post(() -> {
                requests.remove(request.downloadId);
                // A cancel made on the main thread before this runs still wins.
                if (request.cancelled) {
                    file.delete();
                    if (listener != null) listener.onDownloadFailed(request, ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
                } else if (listener != null) {
                    listener.onDownloadComplete(request);
                }
            });
        }

        private void progress(long total, long done, int percent) {
            DownloadStatusListenerV1 listener = request.getStatusListener();
            mainHandler.post(() -> {
                if (listener != null && !request.cancelled) listener.onProgress(request, total, done, percent);
            });
        }

        private void cancelled(File file) {
            file.delete();
            failed(ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
        }

        private void failed(int code, String message) {
            DownloadStatusListenerV1 listener = request.getStatusListener();
            mainHandler.post(() -> {
                requests.remove(request.downloadId);
                if (listener != null) listener.onDownloadFailed(request, code, message);
            });
        }
    }
}
