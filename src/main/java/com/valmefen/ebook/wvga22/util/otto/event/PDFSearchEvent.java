/*
 * Mutable event holding an ACTION, a page number and search text. The shorter constructors
 * delegate to the full one, which sets page to 0 and text to "" when they are not given.
 */
package com.valmefen.ebook.wvga22.util.otto.event;

public class PDFSearchEvent {

    private ACTION action;
    private int page;
    private String searchText;

    public PDFSearchEvent(ACTION action) {
        this(action, 0, "");
    }

    public PDFSearchEvent(ACTION action, int page) {
        this(action, page, "");
    }

    public PDFSearchEvent(ACTION action, String searchText) {
        this(action, 0, searchText);
    }

    public PDFSearchEvent(ACTION action, int page, String searchText) {
        this.action = action;
        this.page = page;
        this.searchText = searchText;
    }

    public ACTION getAction() {
        return action;
    }

    public void setAction(ACTION action) {
        this.action = action;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getSearchText() {
        // Unlike getText in the annotation event, this returns null if null was passed to a
        // constructor or to setSearchText; nothing replaces it with "".
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public enum ACTION {
        NON, CLOSE, SEARCH, MOVE
    }
}
