/*
 * Static helpers over the book table that add bookkeeping around plain BookDAO calls. Most methods
 * fetch the EbookDatabase instance from getInstance and its DAO on every call. insertBook ties a
 * new book to the My Library shelf from ShelfRepository and to a category from CategoryRepository,
 * creating the category first when it is missing. deleteBook removes a book's now-empty category,
 * its row and its saved sync position, and optionally its files. The remaining methods pick a DAO
 * query by shelf, category, sort type or search words, or write reading progress.
 */
package com.valmefen.ebook.wvga22.database.repository;

import android.content.Context;
import android.text.TextUtils;

import com.valmefen.ebook.wvga22.database.EbookDatabase;
import com.valmefen.ebook.wvga22.database.dao.BookDAO;
import com.valmefen.ebook.wvga22.database.dao.FolderDAO;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.epubreaderlibrary.data.SyncPageInfo;

import java.util.List;

public class BookRepository {
    /**
     * Lock object for the insert section of insertBook. Callers that take it cannot interleave the
     * read of the next index with the insert that uses it.
     */
    private static final Boolean INSERT_SYNC = true;

    /**
     * The lookup by storageFolderName comes first: a book already stored under that folder name
     * counts as success, and nothing is written or changed for it.
     */
    public static boolean insertBook(Context context, Book book) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        Book existedBook = bookDAO.getBookFromFileName(book.storageFolderName);
        if (existedBook != null) {
            return true;
        }
        synchronized (INSERT_SYNC) {
            // Inside the lock, the shelf and category are resolved before the index is taken. A
            // category created here is read back at once, so its database-assigned no and name are
            // available for the book row.
            Folder myLibraryShelf = ShelfRepository.getMyLibrary(context);
            //카테고리 명이 없을 때 기본 카테고리 지정
            if(TextUtils.isEmpty(book.category))
                book.category = CategoryRepository.NO_CATEGORY;
            Folder category = CategoryRepository.getCategory(context, book.category);
            //카테고리가 없을 경우 카테고리 삽입
            if (category == null) {
                CategoryRepository.insertCategory(context, book.category);
                category = CategoryRepository.getCategory(context, book.category);
            }
            // The book's own idx, shelfNo, categoryNo and category are overwritten here. Whatever
            // the caller set is replaced, and the category name is taken from the stored row
            // rather than from the input.
            book.idx = bookDAO.nextBookIdx();
            book.shelfNo = myLibraryShelf.no;
            book.categoryNo = category.no;
            book.category = category.name;
            long result = bookDAO.insertBook(book);
            // The DAO's result is treated as a row id. Any value of zero or more counts as
            // inserted, and -1 as failure.
            return result > -1;
        }
    }

    public static List<Book> getAllBookList(Context context) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        return bookDAO.getAllBooks();
    }

    public static Book getBook(Context context, String storageFolderName) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        return bookDAO.getBookFromFileName(storageFolderName);
    }

    public static List<Book> getCategoryEmptyBooks(Context context) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        return bookDAO.getCategoryEmptyBooks();
    }

    public static int getCategoryNoByName(Context context, String category) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        return bookDAO.getCategoryNoByName(category);
    }

    public static String getCategoryNameByNo(Context context, int categoryNo) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        return bookDAO.getCategoryNameByNo(categoryNo);
    }

    public static long updateCategoryNo(Context context, int categoryNo, String category) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        return bookDAO.updateCategoryNo(categoryNo, category);
    }

    public static int getAllBookCount(Context context) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        return bookDAO.getAllBookCount();
    }

    /**
     * Each folder name is handled on its own, and names with no stored book are skipped. The
     * method returns true no matter how many books were found or deleted.
     */
    public static boolean deleteBook(Context context, List<String> selectedEbookList, boolean deleteFile) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        FolderDAO folderDAO = ebookDatabase.getFolderDAO();
        ebookDatabase.getBookInfoDAO();
        for (String storageFolderName : selectedEbookList) {
            Book book = bookDAO.getBookFromFileName(storageFolderName);
            if(book != null) {
                //해당 카테고리에 해당하는 도서가 하나일 경우 해당 카테고리 제거
                if (bookDAO.getCategoryCountFromCategory(book.categoryNo) == 1) {
                    folderDAO.deleteCategoryFromCategoryId(book.categoryNo);
                }
                //book 제거
                bookDAO.deleteBookFromFileName(storageFolderName);

                // Sync preferences are keyed by the book's ebFileNo. They are reset from the Book
                // fetched before the delete, since the row is gone by now.
                clearSyncPageInfo(context, book.ebFileNo);

                if(deleteFile) {
                    // The files are removed only when deleteFile is true. The path comes from
                    // FileUtil for the same storageFolderName, so the database row and the storage
                    // folder share one key.
                    String storagePath = FileUtil.getStoragePath(context, storageFolderName);
                    FileUtil.deletePath(storagePath);
                }
            }
        }

        return true;
    }

    public static long updateBookShelfInfo(Context context, int shelfNo, List<String> newList) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        return bookDAO.updateBookShelfInfo(shelfNo, newList);
    }

    // sortType : 0 = 마지막 읽은 순, 1 = 제목 순, 2 = Id 순
    public static List<Book> getBookList(Context context, int shelfNo, int categoryNo, int sortType) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        // A categoryNo of -1 means no category filter, and only the shelf limits the list. Any
        // sortType outside 0 to 2 skips every branch and reaches the null return, in both the
        // filtered and unfiltered case.
        if(categoryNo == -1) {
            if (sortType == 2) {
                return bookDAO.getBooksOrderById(shelfNo);
            } else if (sortType == 0) {
                return bookDAO.getBooksOrderByLastRead(shelfNo);
            } else if (sortType == 1) {
                return bookDAO.getBooksOrderByTitle(shelfNo);
            }
        }else{
            if (sortType == 2) {
                return bookDAO.getBooksOrderByIdWithCategory(shelfNo, categoryNo);
            } else if(sortType == 0){
                return bookDAO.getBooksOrderByLastReadWithCategory(shelfNo, categoryNo);
            } else if(sortType == 1){
                return bookDAO.getBooksOrderByTitleWithCategory(shelfNo, categoryNo);
            }
        }

        return null;
    }

    public static List<Book> getBookListWithWord(Context context, String words) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        // The words are wrapped in % signs before reaching the DAO, so "cat" becomes "%cat%", a
        // pattern for the words appearing anywhere.
        return bookDAO.getBooksOrderByIdWithWord("%"+words+"%");
    }

    public static List<Book> getBookListWithWord(Context context, String words, boolean showSecretShelf) {
        // With showSecretShelf set, this delegates to the overload above. Otherwise it calls the
        // DAO variant named for leaving out the secret shelf, using the same %words% pattern.
        if(showSecretShelf){
            return getBookListWithWord(context, words);
        } else {
            EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
            BookDAO bookDAO = ebookDatabase.getBookDAO();
            return bookDAO.getBooksOrderByIdWithWordWithoutSecretShelf("%"+words+"%");
        }
    }

    public static int updateBook(Context context, Book book) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        return bookDAO.updateLastReadDate(book);
    }

    /**
     * Both fields are set on the passed book before the write, so the caller's object reflects the
     * new progress. For example, page 25 of 200 gives a pagePercent of 12.5.
     */
    public static int updateBook(Context context, Book book, int currentPage, int pageCount) {
        book.currentPage = currentPage;
        book.pagePercent = (double) currentPage * 100.0 / (double) pageCount;
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        return bookDAO.updateLastReadPage(book);
    }

    public static int deleteBookTable(Context context) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        BookDAO bookDAO = ebookDatabase.getBookDAO();
        return bookDAO.deleteBookTable();
    }

    // 삭제 시 sync를 위한 fileSeq, xPath, percent를 초기화 시킨다.
    private static void clearSyncPageInfo(Context context, String epubFileNo) {
        // The values written are a file sequence of "1", an empty XPath and a percent of -1.0.
        // They are written through SyncPageInfo's preference setters.
        SyncPageInfo.setPrefSyncPageFileSeq(context, epubFileNo, "1");
        SyncPageInfo.setPrefSyncPageXPath(context, epubFileNo, "");
        SyncPageInfo.setPrefSyncPagePercent(context, epubFileNo, -1.0f);
    }
}
