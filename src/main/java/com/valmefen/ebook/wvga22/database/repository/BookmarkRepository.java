/*
 * Static wrappers around BookmarkDAO. They cover page bookmarks listed by book index and a single
 * PDF mark read back per book index, and they clear the bookmark, PageMarkINFO and PDFDATA data in
 * bulk. Each method gets the DAO from the EbookDatabase instance on every call. upsertPDFmark
 * combines the PDF read, insert and update calls into one write-then-read step.
 */
package com.valmefen.ebook.wvga22.database.repository;

import android.content.Context;

import com.valmefen.ebook.wvga22.database.EbookDatabase;
import com.valmefen.ebook.wvga22.database.dao.BookmarkDAO;
import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.database.model.PDFmark;

import java.util.ArrayList;

/**
 * Book Mark 테이블
 * 도서 파일에 대한 북마크
 */
public class BookmarkRepository {
    /**
     * The DAO result is copied into a new ArrayList, so callers get a list they can modify freely
     * whatever type the DAO returns.
     */
    public static ArrayList<Bookmark> getBookmarkList(Context context, int bookIdx) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookmarkDAO bookmarkDAO = ebookDatabase.getBookmarkDAO();
        ArrayList<Bookmark> bookmarkList = new ArrayList<>();
        bookmarkList.addAll(bookmarkDAO.getBookmarks(bookIdx));
        return bookmarkList;
    }
    public static PDFmark getPDFmark(Context context, int bookIdx) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookmarkDAO bookmarkDAO = ebookDatabase.getBookmarkDAO();
        return bookmarkDAO.getPDFmarks(bookIdx);
    }

    public static int deleteBookmarktable(Context context){
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookmarkDAO bookmarkDAO = ebookDatabase.getBookmarkDAO();
        return bookmarkDAO.deleteBookmarkTable();
    }

    public static int deletePageMarkINFO(Context context){
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookmarkDAO bookmarkDAO = ebookDatabase.getBookmarkDAO();
        return bookmarkDAO.deletePageMarkINFO();
    }

    public static int deletePDFDATA(Context context){
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookmarkDAO bookmarkDAO = ebookDatabase.getBookmarkDAO();
        return bookmarkDAO.deletePDFDATA();
    }

    /**
     * Only bookIdx and pageIndex are set, and every other Bookmark field keeps its default. The
     * return value is whatever insertBookmark in the DAO reports.
     */
    public static long insertBookmark(Context context, int bookIdx, int pageIndex) {
        Bookmark bookmark = new Bookmark();
        bookmark.bookIdx = bookIdx;
        bookmark.pageIndex = pageIndex;
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookmarkDAO bookmarkDAO = ebookDatabase.getBookmarkDAO();
        return bookmarkDAO.insertBookmark(bookmark);
    }

    public static long insertPDFmark(Context context, PDFmark bookmark) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookmarkDAO bookmarkDAO = ebookDatabase.getBookmarkDAO();
        return bookmarkDAO.insertPDFmark(bookmark);
    }

    public static void deleteBookmark(Context context, Bookmark bookmark) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookmarkDAO bookmarkDAO = ebookDatabase.getBookmarkDAO();
        bookmarkDAO.deleteBookmark(bookmark);
    }

    public static int updatePDFmark(Context context, PDFmark bookmark) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookmarkDAO bookmarkDAO = ebookDatabase.getBookmarkDAO();
        return bookmarkDAO.updatePDFmark(bookmark);
    }

    /**
     * The existing mark is looked up by the incoming mark's bookIdx. A missing mark leads to an
     * insert, and an existing one to an update. The insert and update results are ignored, and the
     * row is read again so the caller gets what is actually stored, which may be null if the write
     * did not happen.
     */
    public static PDFmark upsertPDFmark(Context context, PDFmark bookmark) {
        PDFmark editedBookmark = getPDFmark(context, bookmark.bookIdx);
        if (editedBookmark == null) {
            insertPDFmark(context, bookmark);
        } else {
            updatePDFmark(context, bookmark);
        }
        return getPDFmark(context, bookmark.bookIdx);
    }
}
