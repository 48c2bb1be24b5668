package com.valmefen.ebook.wvga22.view.main.bookshelf;

/**
 * One row of the book sort list: the sort label and whether it is the shelf's current sort.
 */
public class SortModel {
    public String sortType;
    public boolean isSortChek;

    public SortModel(String sortType, boolean isSortChek) {
        this.sortType = sortType;
        this.isSortChek = isSortChek;
    }
}
