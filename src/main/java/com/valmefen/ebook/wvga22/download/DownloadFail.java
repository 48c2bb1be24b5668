/*
 * Immutable record of a failed download. It pairs the request with its numeric error code and
 * message, the same arguments onDownloadFailed receives.
 */
package com.valmefen.ebook.wvga22.download;

import com.thin.downloadmanager.DownloadRequest;

public class DownloadFail {
    private DownloadRequest downloadRequest;
    private int errorCode;
    private String errorMessage;

    public DownloadFail(DownloadRequest request, int code, String message) {
        this.downloadRequest = request;
        this.errorCode = code;
        this.errorMessage = message;
    }

    public DownloadRequest getDownloadRequest() {
        return downloadRequest;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
