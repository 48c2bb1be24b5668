/*
 * Room data-access interface for the Book table. It lists books per shelf (FOLDER_NO), optionally
 * per category, sorted by last read date, newest id or title. It also searches titles, looks up
 * category names and numbers, and moves books between shelves.
 */
package com.valmefen.ebook.wvga22.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.valmefen.ebook.wvga22.database.model.Book;

import java.util.List;

@Dao
public interface BookDAO
{
    @Query("select *  from Book")
    List<Book> getAllBooks();

    @Query("select * from Book where _id = :bookIdx")
    Book getBook(int bookIdx);

    @Query("select count(*) from Book")
    int getAllBookCount();

    @Query("select *  from Book where FOLDER_NO = :shelfNo order by LastReadDate desc")
    List<Book> getBooksOrderByLastRead(int shelfNo);

    @Query("select *  from Book where FOLDER_NO = :shelfNo order by _id desc")
    List<Book> getBooksOrderById(int shelfNo);

    @Query("select *  from Book where FOLDER_NO = :shelfNo order by Title asc")
    List<Book> getBooksOrderByTitle(int shelfNo);

    @Query("select *  from Book where FOLDER_NO = :shelfNo AND CATEGORY_NO = :category order by LastReadDate desc")
    List<Book> getBooksOrderByLastReadWithCategory(int shelfNo, int category);

    @Query("select *  from Book where FOLDER_NO = :shelfNo AND CATEGORY_NO = :category order by _id desc")
    List<Book> getBooksOrderByIdWithCategory(int shelfNo, int category);

    @Query("select *  from Book where FOLDER_NO = :shelfNo AND CATEGORY_NO = :category order by Title asc")
    List<Book> getBooksOrderByTitleWithCategory(int shelfNo, int category);
    /**
     * The word is used as the LIKE pattern exactly as given, so the caller supplies any %
     * wildcards; for example "%sea%" matches any title containing sea. SQLite's LIKE ignores ASCII
     * case.
     */
    @Query("select *  from Book where Title like :word order by folder_no asc, Title asc")
    List<Book> getBooksOrderByIdWithWord(String word);

    /**
     * Joins each book to its folder row, so only books whose shelf exists in FOLDER_INFO with
     * isscrete = 0 are returned.
     */
    @Query("select Book.* from Book, FOLDER_INFO where Book.folder_no = FOLDER_INFO.folder_no and FOLDER_INFO.isscrete = 0 and Title like :word order by folder_no asc, Title asc")
    List<Book> getBooksOrderByIdWithWordWithoutSecretShelf(String word);

    @Query("select * from Book where FileName = :fileName")
    Book getBookFromFileName(String fileName);

    @Query("select * from Book where CATEGORY is null or CATEGORY = '' or CATEGORY_NO is null or CATEGORY_NO = ''")
    List<Book> getCategoryEmptyBooks();

    @Query("select COUNT(*) from Book where CATEGORY_NO = :categoryNo")
    long getCategoryCountFromCategory(int categoryNo);

    @Query("select CurrentPage from Book where _id = :bookIdx")
    int getCurrentPage(int bookIdx);

    /**
     * min() reduces books that share a number but carry different names to one name. When no book
     * has the number, the result is NULL.
     */
    @Query("select min(CATEGORY) from Book where CATEGORY_NO= :categoryNo")
    String getCategoryNameByNo(int categoryNo);

    @Query("select min(CATEGORY_NO) from Book where CATEGORY= :categoryName")
    int getCategoryNoByName(String categoryName);

    @Insert
    long insertBook(Book book);

    @Query("update Book set FOLDER_NO = :shelfNo where FileName in (:fileName) ")
    long updateBookShelfInfo(int shelfNo, List<String> fileName);

    @Query("update Book set CATEGORY_NO = :categoryNo where CATEGORY = :category")
    long updateCategoryNo(int categoryNo, String category);

    @Query("update Book set FOLDER_NO = :shelfNoTo where FOLDER_NO = :shelfNoFrom")
    long changeShelfNo(int shelfNoFrom, int shelfNoTo);

    @Update
    int updateLastReadDate(Book book);

    @Update
    int updateLastReadPage(Book book);

    @Query("delete from Book")
    int deleteBookTable();

    @Query("delete from Book where FileName = :fileName")
    int deleteBookFromFileName(String fileName);

    /**
     * Returns one more than the largest _id, or 1 when the table is empty because IFNULL turns the
     * NULL max into 0; for example, ids 3 and 7 give 8.
     */
    @Query("select IFNULL(MAX(_id), 0) + 1 from Book")
    int nextBookIdx();
}
