/*
 * Holds one shelf's sort and category choice; ShelfPagerFragment reads and updates it through
 * ShelfPageSortManager, keyed by the folder's no.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import java.util.ArrayList;
import java.util.List;

public class ShelfSortDataModel {
    /**
     * Defaults are download order (sortNo 2) and all categories (categoryNo -1).
     */
    String sortType = "다운로드순";
    int sortNo = 2;
    int categoryNo = -1;
    String categoryType = "전체";
    List<String> categoryList = new ArrayList<>();

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {

        this.sortType = sortType;

        // Maps the label to its number: recent-read 0, title 1, download 2; any other label
        // changes sortType but keeps the old sortNo.
        switch (sortType) {
            case "최근읽은순":
                setSortNo(0);
                break;
            case "제목순":
                setSortNo(1);
                break;
            case "다운로드순":
                setSortNo(2);
                break;
        }
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getCategoryNo() {
        return categoryNo;
    }

    public void setCategoryNo(int categoryNo) {
        // Does not touch categoryType; callers set both, as the fragment's empty-category fallback
        // does.
        this.categoryNo = categoryNo;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public List<String> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<String> categoryList) {
        this.categoryList = categoryList;
    }
}
