package com.valmefen.ebook.wvga22.view.main.bookshelf;

/**
 * One row of the category filter list: the category name and whether it is the shelf's current
 * filter.
 */
public class SortCategoryModel {
    public String sortCategoryType;
    public boolean isSortCategoryCheck;

    public SortCategoryModel(String sortCategoryType, boolean isSortCategoryCheck) {
        this.sortCategoryType = sortCategoryType;
        this.isSortCategoryCheck = isSortCategoryCheck;
    }
}
