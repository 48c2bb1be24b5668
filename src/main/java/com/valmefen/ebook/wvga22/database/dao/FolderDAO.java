/*
 * Room DAO over FOLDER_INFO, where the shelf queries read rows with type 0 and the category
 * queries read rows with type 1. Books link to these rows through BOOK.FOLDER_NO and CATEGORY_NO,
 * both matched against folder_no. Lookups use folder_no or folder_name, while updates and deletes
 * mostly key on _id. Two helper queries compute the next folder_no and sort_order for a new row.
 */
package com.valmefen.ebook.wvga22.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.valmefen.ebook.wvga22.database.model.Folder;

import java.util.List;

@Dao
public interface FolderDAO {

    @Query("select *  from FOLDER_INFO where folder_name = :shelfName")
    List<Folder> getAllFoldersFromShelfName(String shelfName);

    @Query("select *  from FOLDER_INFO where type = 0 order by sort_order")
    List<Folder> getAllShelves();

    /**
     * The LEFT OUTER JOIN keeps shelves that have no books, and COUNT(BOOK._id) skips the NULLs
     * the join produces, so an empty shelf reports book_count 0 rather than 1. Grouping by
     * folder_no gives one row per shelf.
     */
    @Query("select FOLDER_INFO.*, COUNT(BOOK._id) as book_count " +
            " from FOLDER_INFO LEFT OUTER JOIN BOOK " +
            "on FOLDER_INFO.folder_no = BOOK.FOLDER_NO " +
            "where FOLDER_INFO.type = 0 " +
            "group by FOLDER_INFO.folder_no " +
            "order by FOLDER_INFO.sort_order")
    List<Folder.DataFolder> getAllDataShelves();

    @Query("select * from FOLDER_INFO where type = 1 and folder_name = :categoryName")
    Folder getCategoryFromCategoryName(String categoryName);

    /**
     * Only categories whose folder_no appears as CATEGORY_NO on at least one book of the given
     * shelf are returned. DISTINCT keeps repeated category numbers from multiplying the match set.
     */
    @Query("select * from FOLDER_INFO where type = 1 and folder_no IN ( select distinct CATEGORY_NO from Book where FOLDER_NO = :folderNo)")
    List<Folder> getCategoryFromBooks(int folderNo);

    @Query("select * from FOLDER_INFO where folder_no = :folderNo")
    Folder getShelfNameFromFolderNo(int folderNo);

    @Query("select *  from FOLDER_INFO where folder_name = :shelfName and type = :type")
    List<Folder> getShelvesFromShelfName(String shelfName, int type);

    /**
     * Matches the row by its literal folder_name, not by type or number.
     */
    @Query("select * from FOLDER_INFO where folder_name = '내서재'")
    Folder getMyLibrary();

    @Insert
    long insertMyLibrary(Folder myLibrary);

    @Insert
    long insertCategory(Folder category);

    /**
     * The two-argument scalar MAX takes the larger of the highest folder_no and the highest _id.
     * For example, max folder_no 7 and max _id 9 give 10, which collides with neither column.
     */
    @Query("select MAX(MAX(folder_no), MAX(_id)) + 1 from FOLDER_INFO")
    int nextFolderNo();

    @Query("select MAX(sort_order) + 1 from FOLDER_INFO")
    int nextSortOrder();

    @Query("select * from FOLDER_INFO where type = 1 and folder_no = :categoryNo")
    Folder getCategoryByNo(int categoryNo);

    /**
     * Sets both folder_no and _id of the row to 0, so deleteShelf, which spares _id 0, leaves this
     * row in place.
     */
    @Query("update FOLDER_INFO set folder_no = 0, _id = 0 where _id = :idx")
    long updateMyLibraryNo(int idx);

    @Query("select isscrete from FOLDER_INFO where _id = :idx")
    int isSecretShelf(int idx);

    @Query("select * from FOLDER_INFO where _id = :idx")
    Folder getShelfFromId(int idx);

    @Query("update FOLDER_INFO set isscrete = :isLock where _id = :idx ")
    long updateShelfLock(int isLock, int idx);

    @Update
    int updateShelves(List<Folder> shelves);

    @Update
    int updateShelf(Folder shelf);

    @Query("update FOLDER_INFO set folder_name = :shelfName where _id = :idx ")
    long updateShelfName(String shelfName, int idx);

    @Query("delete from FOLDER_INFO where _id = :idx")
    int deleteShelfFromIdx(int idx);

    /**
     * Matches on _id, not folder_no.
     */
    @Query("delete from FOLDER_INFO where _id = :categoryNo")
    int deleteCategoryFromCategoryId(int categoryNo);

    @Query("delete from FOLDER_INFO where _id != 0")
    int deleteShelf();

    /**
     * EXCEPT returns each distinct book category name that no type 1 row carries as its
     * folder_name.
     */
    @Query("SELECT distinct(CATEGORY) FROM Book except SELECT FOLDER_NAME FROM FOLDER_INFO WHERE type = 1")
    List<String> getNotInsertedCategoryList();

}
