/*
 * Callback contract for download lifecycle events. Start is keyed by the book's info, while
 * progress, completion and failure are keyed by the download request.
 */
package com.valmefen.ebook.wvga22.download;

import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.thin.downloadmanager.DownloadRequest;

/**
 * 다운로드 상태 이벤트 콜벡
 */
public interface OnBookDownloadStatusListener {
    void onDownloadStart(BookInfo bookInfo);
    void onDownloadProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
    void onDownloadComplete(DownloadRequest downloadRequest);
    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);
}
