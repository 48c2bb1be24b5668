/*
 * Mutable event object keyed by an IDs value, which is the only thing the constructor sets. Every
 * other field keeps its Java default (null, 0 or false) until a setter fills it. No field is tied
 * to a particular ID, so the sender and the receiver must agree on which fields a given ID
 * carries. setShelves is the only setter that returns the event itself, so it alone can be chained
 * after construction.
 */
package com.valmefen.ebook.wvga22.util.otto.event;

import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Folder;

import java.util.List;

public class DataChangeEvent {

    /**
     * Required by the only constructor but not checked for null; setIds can replace it later.
     */
    private IDs ids;
    private Folder shelf;
    /**
     * Like pageNum, this defaults to 0 when never set, so a receiver cannot tell an unset value
     * from a real 0.
     */
    private int shelfNo;
    private List<Book> books;
    private Book book;
    private String title;
    private boolean editMode;
    private int pageNum;
    private boolean allBookSelected;
    private boolean hasBook;
    private boolean shelfLock;

    private List<Folder> shelves;

    public DataChangeEvent(IDs ids) {
        this.ids = ids;
    }

    public IDs getIds() {
        return ids;
    }

    public void setIds(IDs ids) {
        this.ids = ids;
    }

    public int getShelfNo() {
        return shelfNo;
    }

    public void setShelfNo(int shelfNo) {
        this.shelfNo = shelfNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public Folder getShelf() {
        return shelf;
    }

    public void setShelf(Folder shelf) {
        this.shelf = shelf;
    }

    public boolean isAllBookSelected() {
        return allBookSelected;
    }

    public void setAllBookSelected(boolean allBookSelected) {
        this.allBookSelected = allBookSelected;
    }

    public boolean isHasBook() {
        return hasBook;
    }

    public void setHasBook(boolean hasBook) {
        this.hasBook = hasBook;
    }

    public boolean isShelfLock() {
        return shelfLock;
    }

    public void setShelfLock(boolean shelfLock) {
        this.shelfLock = shelfLock;
    }

    public List<Folder> getShelves() {
        return shelves;
    }

    /**
     * Returns this so the call can follow the constructor in one expression, for example new
     * DataChangeEvent(IDs.ADD_SHELF).setShelves(list).
     */
    public DataChangeEvent setShelves(List<Folder> shelves) {
        this.shelves = shelves;
        return this;
    }

    /**
     * Plain constants with no data of their own; the values travel in the event's other fields.
     */
    public enum IDs {
        CHANGE_SHELF_NAME, MOVE_SHELF, DELETE_SHELF, ADD_SHELF, CHANGE_SHELF_ORDER,
        READ_BOOK, ALL_BOOK_SELECTED, CHANGE_BOOKS, DOWNLOAD_BOOK, DELETE_BOOKS,
        ADD_FIRST_BOOK_IN_MY_LIBRARY,
        LOG_OUT_FOR_MY_LIB,
        LOG_OUT,
        LONG_CLICK_EDIT_MODE,
        LOCK_SHELF, CHANGE_LOCK_SHELF, IS_LOCK_SHELF, IS_UNLOCK_SHELF,
        LIST_TYPE,
        LOCK_DRAWER,
        UNLOCK_DRAWER
    }
}
