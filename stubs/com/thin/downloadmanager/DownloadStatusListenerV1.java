/*
 * Stand-in for com.thin.downloadmanager.DownloadStatusListenerV1 (ThinDownloadManager is not served
 * by any Maven registry). ThinDownloadManager calls these on the main thread.
 */
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {
    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
