/*
 * Mutable event object whose ACTION is the only value the constructor sets. The book item, the
 * failure, the progress and the first-download flag are attached afterwards by setters, and they
 * stay null or false until then. No check links these fields to the action, so a receiver must
 * know which ones a given ACTION fills.
 */
package com.valmefen.ebook.wvga22.util.otto.event;

import com.valmefen.ebook.wvga22.download.DownloadFail;
import com.valmefen.ebook.wvga22.download.DownloadProgress;
import com.valmefen.ebook.wvga22.network.model.BookInfo;

public class DownloadEvent {

    private ACTION action;
    private BookInfo item;
    private DownloadFail downloadFail;
    private DownloadProgress downloadProgress;
    /**
     * Read through isFirstDownload and written through setFirstDownload; an unset flag reads as
     * false.
     */
    private boolean isFirstDownload;

    public DownloadEvent(ACTION action) {
        this.action = action;
    }

    public ACTION getAction() {
        return action;
    }

    public void setAction(ACTION action) {
        this.action = action;
    }

    public void setDownloadItem(BookInfo item){
        this.item = item;
    }

    public BookInfo getDownloadItem(){
        return item;
    }

    public void setDownloadFail(DownloadFail downloadFail){
        this.downloadFail = downloadFail;
    }

    public DownloadFail getDownloadFail(){
        return downloadFail;
    }

    public void setDownloadProgress(DownloadProgress downloadProgress){
        this.downloadProgress = downloadProgress;
    }

    public DownloadProgress getDownloadProgress(){
        return downloadProgress;
    }

    public boolean isFirstDownload() {
        return isFirstDownload;
    }

    public void setFirstDownload(boolean isFirstDownload) {
        this.isFirstDownload = isFirstDownload;
    }

    public enum ACTION {
        START, READY, PROGRESS, COMPLETE, DOWNLOAD_FINISH, READY_CANCEL, DOWNLOAD_FAILED,
        CONTROL_DOWNLOAD_VIEW_FOR_FAIL
    }
}
