/*
 * Mutable event whose ACTION is the only value the constructor sets. The sale type, the book list,
 * the stack and file numbers, the position, the BookInfo and the select-all flag are added by
 * setters, and they keep Java defaults (0, null, false) until then. No field is checked against
 * the action, so the receiver must know which ones each ACTION fills.
 */
package com.valmefen.ebook.wvga22.util.otto.event;

import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.network.model.BookInfo;

import java.util.List;

public class PurchaseEvent {

    private ACTION action;
    /**
     * Named ebSaleTp here but read and written only through getEbSaleType and setEbSaleType.
     */
    private int ebSaleTp;
    private List<Book> shelfDelList;
    private String stackNo;
    private String ebFileNo;
    /**
     * Defaults to 0 when never set, so an unset position reads the same as 0.
     */
    private int position;
    private BookInfo bookInfo;
    private boolean allBookSelected;

    public PurchaseEvent(ACTION action) {
        this.action = action;
    }

    public ACTION getAction() {
        return action;
    }

    public void setAction(ACTION action) {
        this.action = action;
    }

    public void setEbSaleType(int type){
        this.ebSaleTp = type;
    }

    public int getEbSaleType(){
        return ebSaleTp;
    }

    /**
     * Keeps the given list reference rather than a copy, so later changes to that list show
     * through getShelfDelList.
     */
    public void setShelfDelList(List<Book> list){
        this.shelfDelList = list;
    }

    public List<Book> getShelfDelList(){
        return shelfDelList;
    }

    public String getStackNo() {
        return stackNo;
    }

    public void setStackNo(String stackNo) {
        this.stackNo = stackNo;
    }

    public String getEbFileNo() {
        return ebFileNo;
    }

    public void setEbFileNo(String ebFileNo) {
        this.ebFileNo = ebFileNo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public boolean isAllBookSelected() {
        return allBookSelected;
    }

    public void setAllBookSelected(boolean allBookSelected) {
        this.allBookSelected = allBookSelected;
    }

    public enum ACTION{
        SALE_TYPE_ORDER, SHELF_DEL, RESTORE_BOOK, CALL_SET_SERIES, ALL_BOOK_SELECTED,
        SHOW_SERIES_DOWNLOAD_LIST, DISMISS_SERIES_DOWNLOAD_LIST, ENABLED_SORT_DOWNLOAD
    }
}
