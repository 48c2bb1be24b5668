/*
 * Immutable snapshot of one download's progress. It holds the request, the total and downloaded
 * byte counts, and a progress value stored unchanged, mirroring the arguments of
 * onDownloadProgress so one update travels as a single object.
 */
package com.valmefen.ebook.wvga22.download;

import com.thin.downloadmanager.DownloadRequest;

public class DownloadProgress {
    private DownloadRequest downloadRequest;
    private long totalBytes;
    private long downloadedBytes;
    private int progress;

    public DownloadProgress(DownloadRequest request, long totalBytes, long downloadedBytes, int progress) {
        this.downloadRequest = request;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
        this.progress = progress;
    }

    public DownloadRequest getDownloadRequest() {
        return downloadRequest;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getProgress() {
        return progress;
    }
}
