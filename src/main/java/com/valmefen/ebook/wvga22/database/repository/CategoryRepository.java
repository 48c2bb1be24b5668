/*
 * Creates and looks up category rows, which are stored as Folder records of type 1 through
 * FolderDAO. BookRepository relies on getCategory and insertCategory to attach each new book to a
 * category, using NO_CATEGORY when the book has none.
 */
package com.valmefen.ebook.wvga22.database.repository;

import android.content.Context;

import com.valmefen.ebook.wvga22.database.EbookDatabase;
import com.valmefen.ebook.wvga22.database.dao.FolderDAO;
import com.valmefen.ebook.wvga22.database.model.Folder;

import java.util.List;

/**
 * Category 테이블
 */
public class CategoryRepository {
    /**
     * Name of the default category that insertBook in BookRepository assigns to a book whose
     * category is empty.
     */
    public final static String NO_CATEGORY = "분류없음";

    /**
     * The next folder number from the DAO is used as both idx and no. A new category therefore
     * shares one number across both fields, is not in secret mode and starts with lastEpubIdx 0.
     */
    public static boolean insertCategory(Context context, String category) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        FolderDAO folderDAO = ebookDatabase.getFolderDAO();
        Folder folder = new Folder();
        int nextFolderNo = folderDAO.nextFolderNo();
        folder.idx = nextFolderNo;
        folder.no = nextFolderNo;
        folder.name = category;
        // type 1 : 카테고리
        folder.type = 1;
        folder.isSecretMode = 0;
        folder.lastEpubIdx = 0;
        // The DAO result is treated like a row id, where -1 means failure. Callers that need the
        // stored Folder must look it up again by name.
        long result = folderDAO.insertCategory(folder);
        return result > -1;
    }

    /**
     * Same as the overload above, but the caller chooses the number for idx and no instead of
     * taking the next free folder number.
     */
    public static boolean insertCategory(Context context, int categoryNo, String category) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        FolderDAO folderDAO = ebookDatabase.getFolderDAO();
        Folder folder = new Folder();
        folder.idx = categoryNo;
        folder.no = categoryNo;
        folder.name = category;
        // type 1 : 카테고리
        folder.type = 1;
        folder.isSecretMode = 0;
        folder.lastEpubIdx = 0;
        long result = folderDAO.insertCategory(folder);
        return result > -1;
    }

    /**
     * Looks a category up by exact name. insertBook treats a null result as a missing category and
     * inserts one.
     */
    public static Folder getCategory(Context context, String name) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        FolderDAO folderDAO = ebookDatabase.getFolderDAO();
        return folderDAO.getCategoryFromCategoryName(name);
    }

    public static Folder getCategory(Context context, int no) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        FolderDAO folderDAO = ebookDatabase.getFolderDAO();
        return folderDAO.getCategoryByNo(no);
    }

    public static List<String> getNotInsertedCategoryList(Context context) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        FolderDAO folderDAO = ebookDatabase.getFolderDAO();
        return folderDAO.getNotInsertedCategoryList();
    }
}
