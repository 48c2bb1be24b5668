/*
 * Keeps one shared, in-memory list of set/series download models that callers read, replace or
 * empty. getInstance creates it lazily without locking, and clearManager empties whichever list is
 * currently held rather than replacing it.
 */
package com.valmefen.ebook.wvga22.manager;

import com.valmefen.ebook.wvga22.view.main.purchaselist.SetSeriesDownloadModel;

import java.util.ArrayList;
import java.util.List;

public class SetSeriesDownloadManager {

    private static SetSeriesDownloadManager instance;
    private List<SetSeriesDownloadModel> setSeriesList = new ArrayList<>();

    public static SetSeriesDownloadManager getInstance() {
        if(instance == null) {
            instance= new SetSeriesDownloadManager();
        }
        return instance;
    }

    public SetSeriesDownloadManager() {
    }

    public List<SetSeriesDownloadModel> getSetSeriesList() {
        return setSeriesList;
    }

    public void setSetSeriesList(List<SetSeriesDownloadModel> setSeriesList) {
        this.setSeriesList = setSeriesList;
    }

    public void clearManager() {
        getSetSeriesList().clear();
    }

}
