/*
 * Groups the shelf (folder) operations over FolderDAO and BookDAO from the EbookDatabase singleton
 * into static methods. The folder named MY_LIBRARY, with no and idx 0, is the shelf that books
 * fall back to. hasMyLibrary moves books back to shelf 0 when either of that folder's numbers is
 * not 0, and deleteShelf reassigns a shelf's books to 0 before removing it. getWordBooksToHashMap
 * turns a word search into shelf-to-books groups, and updateSortOrder rewrites sort_order directly
 * in SQL. renameShelf and addShelf show a Toast on a duplicate name, so they need a context and
 * thread that can display one.
 */
package com.valmefen.ebook.wvga22.database.repository;

import android.content.Context;
import android.widget.Toast;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.valmefen.ebook.wvga22.database.DatabaseUtil;
import com.valmefen.ebook.wvga22.database.EbookDatabase;
import com.valmefen.ebook.wvga22.database.dao.BookDAO;
import com.valmefen.ebook.wvga22.database.dao.FolderDAO;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.util.flurry.FlurryEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ShelfRepository {

    public static final String MY_LIBRARY = "내서재";

    /**
     * Besides answering whether the folder exists, this repairs it. When its no or idx is
     * non-zero, it passes idx to updateMyLibraryNo and moves books on the old no to shelf 0; for
     * example, no 3 sends shelf-3 books to 0. The returned boolean ignores that repair.
     */
    public static boolean hasMyLibrary(Context context) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        FolderDAO folderDAO = db.getFolderDAO();
        Folder myLibrary = folderDAO.getMyLibrary();
        if (myLibrary != null) {
            if (myLibrary.no != 0 || myLibrary.idx != 0) {
                folderDAO.updateMyLibraryNo(myLibrary.idx);
                db.getBookDAO().changeShelfNo(0, myLibrary.no);
            }
        }

        return myLibrary != null;
    }

    public static boolean insertMyLibrary(Context context) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        Folder folder = new Folder();
        folder.idx = 0;
        folder.no = 0;
        folder.name = MY_LIBRARY;
        folder.type = 0;
        folder.isSecretMode = 0;
        folder.lastEpubIdx = 0;
        FolderDAO folderDAO = db.getFolderDAO();
        // Succeeds when the DAO insert result is above -1; -1 or less counts as failure.
        return folderDAO.insertMyLibrary(folder) > -1;
    }

    public static Folder getMyLibrary(Context context) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        return db.getFolderDAO().getMyLibrary();
    }

    public static Folder getCategoryFromCategoryName(Context context, String categoryName) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        return db.getFolderDAO().getCategoryFromCategoryName(categoryName);
    }

    public static List<Folder> getCategorysFromBooks(Context context, int shelfIndex) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        return db.getFolderDAO().getCategoryFromBooks(shelfIndex);
    }

    public static List<Folder> getAllFoldersFromShelfName(Context context, String shelfName) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        return db.getFolderDAO().getAllFoldersFromShelfName(shelfName);
    }

    /**
     * Groups books into runs of equal shelfNo, closing each run when the shelf changes or the list
     * ends, and keys each run by its shelf Folder; the LinkedHashMap keeps run order. Only
     * adjacent books are merged, so the book list is expected to come ordered by shelf. Example:
     * shelfNo 0,0,2 gives {shelf 0: two books, shelf 2: one book}. A null search result returns
     * null, and an empty one returns an empty map.
     */
    public static HashMap<Folder, List<Book>> getWordBooksToHashMap(Context context, String word) {
        HashMap<Folder, List<Book>> hashMap = new LinkedHashMap<>();
        List<Book> bookList = BookRepository.getBookListWithWord(context, word, !AppConfig.IS_LOCKING_STATE);
        ArrayList<List<Book>> books = new ArrayList<>();

        if (bookList != null) {
            // -1 marks that no run is open yet, so the first book starts a new run.
            int index = -1;
            for (int i = 0; i < bookList.size(); i++) {
                Book book = bookList.get(i);

                if (book.shelfNo == index) {
                    books.get(books.size() - 1).add(book);

                    // The last book ends the list inside an open run, so that run must be stored
                    // here.
                    if (i == bookList.size() - 1) {
                        hashMap.put(getShelfFromId(context, index), books.get(books.size() - 1));
                    }
                } else {
                    if (index != -1) {
                        hashMap.put(getShelfFromId(context, index), books.get(books.size() - 1));
                    }
                    index = book.shelfNo;
                    List<Book> childItemList = new ArrayList<>();
                    childItemList.add(book);
                    books.add(childItemList);

                    // A single-book list, or a run starting at the last book, is complete at once
                    // and has no later change of shelf to store it.
                    if (bookList.size() == 1) {
                        hashMap.put(getShelfFromId(context, index), books.get(books.size() - 1));
                    } else {
                        if (i == bookList.size() - 1) {
                            hashMap.put(getShelfFromId(context, index), books.get(books.size() - 1));
                        }
                    }
                }
            }
        } else {
            return null;
        }

        return hashMap;
    }

    public static List<Folder> getAllShelves(Context context) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        return db.getFolderDAO().getAllShelves();
    }

    public static List<Folder> getAllDataShelves(Context context) {
        EbookDatabase db = EbookDatabase.getInstance(context);

        return Folder.build(db.getFolderDAO().getAllDataShelves());
    }

    public static Folder getShelfFromId(Context context, int shelfId) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        return db.getFolderDAO().getShelfFromId(shelfId);
    }

    public static String getShelfNameFromFolderNo(Context context, int folderNo) {
        return EbookDatabase.getInstance(context).getFolderDAO().getShelfNameFromFolderNo(folderNo).name;
    }

    public static int getShelfNoFromCategoryName(Context context, String categoryName) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        return db.getFolderDAO().getShelvesFromShelfName(categoryName, 1).get(0).no;
    }

    /*
     * 서재 이름 변경
     * @param changeName 변경할 이름
     * @param folderNo 해당 서재의 번호
     */
    public static boolean renameShelf(Context context, String changeName, int folderNo) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        FolderDAO folderDAO = db.getFolderDAO();
        // An empty lookup for the new name is the only case that renames; any match shows a Toast
        // and returns false without touching the database.
        if (folderDAO.getShelvesFromShelfName(changeName, 0).size() == 0) {
            folderDAO.updateShelfName(changeName, folderNo);
            return true;
        } else {
            Toast.makeText(context, "이미 사용하고 있는 폴더명 입니다.", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /*
     *  비밀서재인지 체크
     *  @param int shelfNo 선반번호
     */
    public static int isSecretShelf(Context context, int shelfNo) {

        EbookDatabase db = EbookDatabase.getInstance(context);
        FolderDAO folderDAO = db.getFolderDAO();

        return folderDAO.isSecretShelf(shelfNo);
    }

    /*
     * 비밀서재 잠그기
     *
     */
    public static long lockShelf(Context context, int shelfNo, int lockState) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        FolderDAO folderDAO = db.getFolderDAO();

        return folderDAO.updateShelfLock(shelfNo, lockState);
    }

    /*
     * 서재 삭제
     * 1. 서재 안에 있는 책들 서재 번호를 0으로 변경함
     * 2. 해당 서재 정보 삭제
     *
     * @param shelfNo 해당 서재 번호
     * @param shelfIdx 삭제할 서재의 idx
     */
    public static boolean deleteShelf(Context context, int shelfNo, int shelfIdx) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        BookDAO bookDAO = db.getBookDAO();
        FolderDAO folderDAO = db.getFolderDAO();

        // Books move to shelf 0 before the folder row is deleted, and the method returns true
        // regardless of what either DAO call reports.
        bookDAO.changeShelfNo(0, shelfNo);
        folderDAO.deleteShelfFromIdx(shelfIdx);
        return true;
    }

    /*
     * 폴더 삭제
     */
    public static int deleteFOLDER_INFO(Context context) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        return db.getFolderDAO().deleteShelf();
    }

    /*
     * 서재 추가
     * @param addShelfName 추가할 서재 이름
     */
    public static Folder addShelf(Context context, String addShelfName) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        FolderDAO folderDAO = db.getFolderDAO();

        if (folderDAO.getShelvesFromShelfName(addShelfName, 0).size() == 0) {
            Folder re = new Folder();
            // The new shelf's no and idx both take nextFolderNo, and nextSortOrder gives its place
            // in the order; it is stored through insertMyLibrary like the default shelf. Returns
            // null on a duplicate name or on an insert result of -1 or less.
            re.idx = folderDAO.nextFolderNo();
            re.no = re.idx;
            re.name = addShelfName;
            re.type = 0;
            re.isSecretMode = 0;
            re.sortOrder = folderDAO.nextSortOrder();
            if (folderDAO.insertMyLibrary(re) > -1) {
                return re;
            } else {
                return null;
            }
        } else {
            Toast.makeText(context, "이미 사용하고 있는 폴더 명 입니다.", Toast.LENGTH_SHORT).show();

            return null;
        }
    }

    /*
     * 서재 순서변경
     * @param 옮기려는 서재, 빠져야하는 서재
     */
    public static void swapShelves(Context context, Folder movingShelf, Folder removingShelf) {
        // Exchanges the two sortOrder values on the passed objects before saving both; for
        // example, 2 and 5 become 5 and 2, and the caller's objects already hold the new order.
        int movingShelfSortOrder = movingShelf.sortOrder;
        movingShelf.sortOrder = removingShelf.sortOrder;
        removingShelf.sortOrder = movingShelfSortOrder;

        EbookDatabase db = EbookDatabase.getInstance(context);

        db.getFolderDAO().updateShelf(movingShelf);
        db.getFolderDAO().updateShelf(removingShelf);
    }

    public static void updateShelves(Context context, List<Folder> folderList) {
        EbookDatabase db = EbookDatabase.getInstance(context);
        db.getFolderDAO().updateShelves(folderList);
    }

    /**
     * Renumbers the sort_order of every type 0 folder to consecutive values in its current order.
     * Folder numbers are copied, ordered by sort_order, into a scratch RowNumber table whose
     * autoincrement rownum counts them, and each folder then takes its rownum; for example, orders
     * 10, 20, 40 become 1, 2, 3.
     */
    public static void updateSortOrder(Context context) {
        SupportSQLiteDatabase database = EbookDatabase.getInstance(context).getOpenHelper().getWritableDatabase();

        try {
            database.execSQL("create table IF NOT EXISTS RowNumber (rownum integer primary key autoincrement, folder_no integer);");
            // Empties any leftover rows so that only this run's folders are numbered.
            database.execSQL("delete from RowNumber;");
            // The column is added before the insert below reads it, with existing rows defaulting
            // to 0.
            if (!DatabaseUtil.existsColumnInTable(database, "FOLDER_INFO","sort_order")) {
                database.execSQL("ALTER TABLE FOLDER_INFO ADD COLUMN sort_order INTEGER DEFAULT 0;");
            }
            database.execSQL("insert into RowNumber (folder_no) select folder_no from FOLDER_INFO where type = 0 order by sort_order;");
            database.execSQL("update FOLDER_INFO set sort_order = (select rownum from RowNumber where RowNumber.folder_no = FOLDER_INFO.folder_no) where type = 0;");
        } catch (Exception e) {
            // Any failure is reported to Flurry with the exception message and swallowed, so
            // callers cannot tell that the renumbering failed.
            FlurryEvent.getInstance(context).sendFlurryEvent("DB_DATA_VALIDATE", "TYPE", "ROWNUM UPDATE", "ERR", e.getMessage());
        } finally {
            // Dropping in finally removes the scratch table whether or not the statements
            // succeeded.
            database.execSQL("drop table IF EXISTS RowNumber;");
        }
    }
}
