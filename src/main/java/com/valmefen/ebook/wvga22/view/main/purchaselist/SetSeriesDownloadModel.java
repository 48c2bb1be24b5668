/*
 * Holds one BookInfo, an int list position and a list of BookInfo items behind plain getters and
 * setters.
 */
package com.valmefen.ebook.wvga22.view.main.purchaselist;

import com.valmefen.ebook.wvga22.network.model.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class SetSeriesDownloadModel {

    private BookInfo setSeriesBookInfo;
    private int downloadListPosition;
    /**
     * Starts as an empty list rather than null; the setter stores the given reference directly,
     * replacing that default.
     */
    private List<BookInfo> setSeriesList = new ArrayList<>();

    public BookInfo getSetSeriesBookInfo() {
        return setSeriesBookInfo;
    }

    public void setSetSeriesBookInfo(BookInfo setSeriesBookInfo) {
        this.setSeriesBookInfo = setSeriesBookInfo;
    }

    public int getDownloadListPosition() {
        return downloadListPosition;
    }

    public void setDownloadListPosition(int downloadListPosition) {
        this.downloadListPosition = downloadListPosition;
    }

    public List<BookInfo> getSetSeriesList() {
        return setSeriesList;
    }

    public void setSetSeriesList(List<BookInfo> setSeriesList) {
        this.setSeriesList = setSeriesList;
    }
}
