/*
 * Room data-access interface for reading marks. It adds, deletes and lists Bookmark rows by book
 * index, and inserts, updates and fetches a book's PDFDATA row. It also wipes the Bookmark,
 * PageMarkINFO and PDFDATA tables.
 */
package com.valmefen.ebook.wvga22.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.database.model.PDFmark;

import java.util.List;

@Dao
public interface BookmarkDAO
{
    @Insert
    long insertBookmark(Bookmark bookmark);

    @Insert
    long insertPDFmark(PDFmark pdFmark);

    @Delete
    void deleteBookmark(Bookmark bookmark);

    @Update
    int updatePDFmark(PDFmark pdFmark);

    @Query("delete from Bookmark")
    int deleteBookmarkTable();

    @Query("delete from PageMarkINFO")
    int deletePageMarkINFO();

    @Query("delete from PDFDATA")
    int deletePDFDATA();

    @Query("select *  from Bookmark where BookCode = :bookIdx")
    List<Bookmark> getBookmarks(int bookIdx);

    /**
     * Returns a single mark, so only one matching row is read; the result is null when the book
     * has none.
     */
    @Query("select *  from PDFDATA where Book_idx = :bookIdx")
    PDFmark getPDFmarks(int bookIdx);
}
