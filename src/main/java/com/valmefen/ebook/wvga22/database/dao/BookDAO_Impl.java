/*
 * Stores, changes and reads rows of the Book table through a RoomDatabase, and runs each write
 * inside a database transaction that commits only when the statement finishes without throwing.
 * The constructor prepares two entity adapters that bind all 46 Book fields by position, and four
 * shared statements for fixed bulk updates and deletes. Write methods borrow one of these, bind
 * their arguments, execute it and hand it back. Read methods acquire a pooled RoomSQLiteQuery,
 * copy each cursor row into a new Book column by column, and close the cursor before releasing the
 * query. Column names and Book field names differ in places, so the mapping lives in the SQL text,
 * the bind code and the read code together.
 */
package com.valmefen.ebook.wvga22.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valmefen.ebook.wvga22.database.model.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BookDAO by running each method synchronously on the calling thread against the one
 * RoomDatabase passed to the constructor. Its only state is that database and the six prepared
 * helpers built once in the constructor. An instance therefore belongs to a single database and
 * keeps nothing per book between calls, so every result is read fresh from the table. Methods that
 * write wrap their statement in beginTransaction and endTransaction, while reads run a single
 * query without a transaction of their own.
 */
public final class BookDAO_Impl implements BookDAO {
    /**
     * Every statement, cursor query and transaction in this class goes through this database. The
     * adapters and shared statements below are created against this same instance, so they compile
     * their SQL on it and take part in the transactions that the write methods begin on it.
     */
    private final RoomDatabase __db;

    /**
     * Turns one Book into an executed INSERT of all 46 columns. It keeps its compiled statement
     * between calls, so repeated insertBook calls reuse it instead of parsing the SQL again. bind
     * fills every placeholder before each execution, so no value carries over from the previous
     * row.
     */
    private final EntityInsertionAdapter<Book> __insertionAdapterOfBook;

    /**
     * Runs the whole-row UPDATE keyed by _id. Both updateLastReadDate and updateLastReadPage use
     * it, so each of them writes every column of the row from the Book passed in, not only the
     * date or page column.
     */
    private final EntityDeletionOrUpdateAdapter<Book> __updateAdapterOfBook;

    /**
     * Deletes the rows whose FileName equals one bound string. deleteBookFromFileName acquires it
     * and releases it around each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBookFromFileName;

    /**
     * Takes no parameters and removes every row of Book. Only deleteBookTable uses it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBookTable;

    /**
     * Moves rows from one FOLDER_NO to another. Parameter 1 is the new value and parameter 2 the
     * value a row must currently hold; changeShelfNo binds them in that order.
     */
    private final SharedSQLiteStatement __preparedStmtOfChangeShelfNo;

    /**
     * Writes a CATEGORY_NO onto every row whose CATEGORY text matches. Parameter 1 is the number
     * and parameter 2 the name, as updateCategoryNo binds them.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateCategoryNo;

    /**
     * Builds the six helpers without touching the database. Each helper supplies its SQL through
     * createQuery, which the library calls when the statement is first compiled, not here. A
     * syntax error in any of these strings therefore only shows up on the first call of the method
     * that uses it.
     */
    public BookDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The anonymous subclass supplies only the SQL text and the per-row binding. The adapter
        // base class compiles the statement, executes it and reports the new row id.
        this.__insertionAdapterOfBook = new EntityInsertionAdapter<Book>(__db) {
            @Override
            public String createQuery() {
                // The column order fixes the bind positions below, with one question mark per
                // column: _id is 1, FileName is 4, FOLDER_NO is 43 and IsDeleted is 46. OR ABORT
                // makes a constraint failure, such as a second row with an existing _id, undo this
                // statement and throw. In insertBook that throw skips the commit, so the
                // transaction rolls back. Adding a column needs a new name, a new placeholder and
                // a new bind at the matching index.
                return "INSERT OR ABORT INTO `Book`(`_id`,`Code`,`uuid`,`FileName`,`BookCover`,`Title`,`Creator`,`Publisher`,`Subject`,`Rights`,`Language`,`DownloadDate`,`Date`,`Type`,`BuyType`,`FontName`,`FontSize`,`ChapterIndex`,`PagePercent`,`LastReadDate`,`ReadCount`,`IsRent`,`IsSerial`,`DueDate`,`IsCartoon`,`CurrentPage`,`CurrentCssSeq`,`ChpaterPath`,`ebFileNo`,`stackNo`,`fileVer`,`prdNo`,`ebprdTp`,`CATEGORY`,`CONTENT_TYPE`,`free_yn`,`LAYOUT`,`ORIENTATION`,`SPREAD`,`VERSION`,`IDENTIFIER`,`drmreqtype`,`FOLDER_NO`,`CATEGORY_NO`,`ChpaterCnt`,`IsDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills all 46 placeholders from the Book's public fields in column order. Each field
            // is tested for null and written as SQL NULL when empty. Otherwise numeric fields are
            // widened to long or double, and text goes in unchanged. No default is substituted, so
            // every field the caller left unset becomes NULL in the new row, and a NOT NULL
            // constraint on such a column would abort the insert.
            @Override
            public void bind(SupportSQLiteStatement stmt, Book value) {
                // idx feeds _id, the key that the update adapter, getBook and getCurrentPage use
                // to find rows. nextBookIdx returns the current largest _id plus one, for example
                // 13 when the largest is 12, and a caller can place that number here before
                // inserting.
                if (value.idx == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.idx);
                }
                if (value.code == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.code);
                }
                if (value.uuid == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.uuid);
                }
                // The Book field storageFolderName is stored in the column named FileName.
                // deleteBookFromFileName, getBookFromFileName and updateBookShelfInfo compare
                // against that column, so the string a caller passes to them must equal what was
                // stored through this field.
                if (value.storageFolderName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.storageFolderName);
                }
                if (value.bookCover == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bookCover);
                }
                if (value.title == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.title);
                }
                if (value.creator == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.creator);
                }
                if (value.publisher == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.publisher);
                }
                if (value.subject == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.subject);
                }
                if (value.rights == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.rights);
                }
                if (value.language == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.language);
                }
                // Two date fields land in differently named columns: firstDownloadDate goes to
                // DownloadDate and deviceDownloadDate goes to Date. The read methods reverse the
                // same mapping, so all of them must change together if either column is renamed.
                if (value.firstDownloadDate == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.firstDownloadDate);
                }
                if (value.deviceDownloadDate == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.deviceDownloadDate);
                }
                if (value.type == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.type);
                }
                if (value.buyType == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.buyType);
                }
                if (value.fontName == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.fontName);
                }
                if (value.fontSize == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.fontSize);
                }
                if (value.chapterIndex == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.chapterIndex);
                }
                // pagePercent is the only field bound as a floating-point number, and the reads
                // fetch it with getDouble, so fractional progress survives a round trip. Every
                // other numeric field is bound as an integer.
                if (value.pagePercent == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindDouble(19, value.pagePercent);
                }
                // lastReadDate is stored as text, and the LastRead queries sort on this column, so
                // their order comes from string comparison. Strings are compared character by
                // character, which puts "9" after "10". Values only sort in time order when they
                // all share one fixed-width, most-significant-first layout.
                if (value.lastReadDate == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.lastReadDate);
                }
                if (value.readCount == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, value.readCount);
                }
                if (value.isRent == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, value.isRent);
                }
                if (value.isSerial == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindLong(23, value.isSerial);
                }
                // expireDate is written to the column named DueDate, and the reads map DueDate
                // back into expireDate.
                if (value.expireDate == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.expireDate);
                }
                if (value.isCartoon == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindLong(25, value.isCartoon);
                }
                if (value.currentPage == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindLong(26, value.currentPage);
                }
                if (value.currentCssSeq == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindLong(27, value.currentCssSeq);
                }
                // chapterPath is stored under the column name ChpaterPath. That spelling appears
                // in the INSERT, the UPDATE and every getColumnIndexOrThrow call, and all of them
                // must agree or the reads throw.
                if (value.chapterPath == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.chapterPath);
                }
                if (value.ebFileNo == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.ebFileNo);
                }
                if (value.stackNo == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.stackNo);
                }
                if (value.fileVersion == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.fileVersion);
                }
                if (value.productNo == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.productNo);
                }
                if (value.ebProductType == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.ebProductType);
                }
                if (value.category == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.category);
                }
                if (value.contentType == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.contentType);
                }
                // isFree is a String rather than a number like the other is-prefixed fields. It
                // goes into free_yn and comes back exactly as given.
                if (value.isFree == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.isFree);
                }
                if (value.layout == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.layout);
                }
                if (value.orientation == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.orientation);
                }
                if (value.spread == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.spread);
                }
                if (value.version == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.version);
                }
                if (value.identifier == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.identifier);
                }
                if (value.drmReqType == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.drmReqType);
                }
                // shelfNo is stored in FOLDER_NO, the column that changeShelfNo,
                // updateBookShelfInfo and every per-shelf query filter on. A null here leaves
                // FOLDER_NO as NULL, which no FOLDER_NO = ? comparison matches, so such a book
                // never appears in a per-shelf list.
                if (value.shelfNo == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindLong(43, value.shelfNo);
                }
                // categoryNo goes into CATEGORY_NO, which the WithCategory queries,
                // getCategoryCountFromCategory and getCategoryNameByNo filter on. CATEGORY, at
                // position 34, holds the name paired with it.
                if (value.categoryNo == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindLong(44, value.categoryNo);
                }
                // chapterCnt is stored under ChpaterCnt, spelled the same way in the other SQL
                // strings and column lookups.
                if (value.chapterCnt == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindLong(45, value.chapterCnt);
                }
                // IsDeleted is stored and read back, but no query in this class filters on it.
                // Rows with it set still come back from every read method and still count in
                // getAllBookCount.
                if (value.isDeleted == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindLong(46, value.isDeleted);
                }
            }
        };
        // Like the insertion adapter, this subclass supplies only the SQL and the binding. The
        // base class runs the statement and reports how many rows it changed.
        this.__updateAdapterOfBook = new EntityDeletionOrUpdateAdapter<Book>(__db) {
            @Override
            public String createQuery() {
                // Rewrites all 46 columns of the row whose _id equals the 47th placeholder. _id is
                // both set and matched from the same idx, so the key itself does not change. OR
                // ABORT turns a constraint failure into an exception that leaves the surrounding
                // transaction uncommitted.
                return "UPDATE OR ABORT `Book` SET `_id` = ?,`Code` = ?,`uuid` = ?,`FileName` = ?,`BookCover` = ?,`Title` = ?,`Creator` = ?,`Publisher` = ?,`Subject` = ?,`Rights` = ?,`Language` = ?,`DownloadDate` = ?,`Date` = ?,`Type` = ?,`BuyType` = ?,`FontName` = ?,`FontSize` = ?,`ChapterIndex` = ?,`PagePercent` = ?,`LastReadDate` = ?,`ReadCount` = ?,`IsRent` = ?,`IsSerial` = ?,`DueDate` = ?,`IsCartoon` = ?,`CurrentPage` = ?,`CurrentCssSeq` = ?,`ChpaterPath` = ?,`ebFileNo` = ?,`stackNo` = ?,`fileVer` = ?,`prdNo` = ?,`ebprdTp` = ?,`CATEGORY` = ?,`CONTENT_TYPE` = ?,`free_yn` = ?,`LAYOUT` = ?,`ORIENTATION` = ?,`SPREAD` = ?,`VERSION` = ?,`IDENTIFIER` = ?,`drmreqtype` = ?,`FOLDER_NO` = ?,`CATEGORY_NO` = ?,`ChpaterCnt` = ?,`IsDeleted` = ? WHERE `_id` = ?";
            }

            // Positions 1 to 46 are bound exactly as in the insertion adapter, and only position
            // 47 is extra. When a field or column changes, both bind methods must be edited
            // together.
            @Override
            public void bind(SupportSQLiteStatement stmt, Book value) {
                if (value.idx == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.idx);
                }
                if (value.code == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.code);
                }
                if (value.uuid == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.uuid);
                }
                if (value.storageFolderName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.storageFolderName);
                }
                if (value.bookCover == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bookCover);
                }
                if (value.title == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.title);
                }
                if (value.creator == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.creator);
                }
                if (value.publisher == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.publisher);
                }
                if (value.subject == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.subject);
                }
                if (value.rights == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.rights);
                }
                if (value.language == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.language);
                }
                if (value.firstDownloadDate == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.firstDownloadDate);
                }
                if (value.deviceDownloadDate == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.deviceDownloadDate);
                }
                if (value.type == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.type);
                }
                if (value.buyType == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.buyType);
                }
                if (value.fontName == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.fontName);
                }
                if (value.fontSize == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.fontSize);
                }
                if (value.chapterIndex == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.chapterIndex);
                }
                if (value.pagePercent == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindDouble(19, value.pagePercent);
                }
                if (value.lastReadDate == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.lastReadDate);
                }
                if (value.readCount == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, value.readCount);
                }
                if (value.isRent == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, value.isRent);
                }
                if (value.isSerial == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindLong(23, value.isSerial);
                }
                if (value.expireDate == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.expireDate);
                }
                if (value.isCartoon == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindLong(25, value.isCartoon);
                }
                if (value.currentPage == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindLong(26, value.currentPage);
                }
                if (value.currentCssSeq == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindLong(27, value.currentCssSeq);
                }
                if (value.chapterPath == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.chapterPath);
                }
                if (value.ebFileNo == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.ebFileNo);
                }
                if (value.stackNo == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.stackNo);
                }
                if (value.fileVersion == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.fileVersion);
                }
                if (value.productNo == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.productNo);
                }
                if (value.ebProductType == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.ebProductType);
                }
                if (value.category == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.category);
                }
                if (value.contentType == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.contentType);
                }
                if (value.isFree == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.isFree);
                }
                if (value.layout == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.layout);
                }
                if (value.orientation == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.orientation);
                }
                if (value.spread == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.spread);
                }
                if (value.version == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.version);
                }
                if (value.identifier == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.identifier);
                }
                if (value.drmReqType == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.drmReqType);
                }
                if (value.shelfNo == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindLong(43, value.shelfNo);
                }
                if (value.categoryNo == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindLong(44, value.categoryNo);
                }
                if (value.chapterCnt == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindLong(45, value.chapterCnt);
                }
                if (value.isDeleted == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindLong(46, value.isDeleted);
                }
                // The key for the WHERE clause is bound last, at 47. With idx 7, the row whose _id
                // is 7 gets _id set to 7 again along with every other column. With a null idx the
                // clause becomes _id = NULL, which matches no row, so nothing changes and the
                // caller gets 0.
                if (value.idx == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindLong(47, value.idx);
                }
            }
        };
        // The four shared statements below carry fixed SQL. Each is compiled when first acquired,
        // and later acquisitions reuse it while no other caller holds it.
        this.__preparedStmtOfDeleteBookFromFileName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Exact comparison on FileName, so the argument must equal the stored text. If
                // more than one row carries that name, all of them are removed.
                final String _query = "delete from Book where FileName = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteBookTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no WHERE clause, one statement removes every row in Book and leaves the
                // table in place.
                final String _query = "delete from Book";
                return _query;
            }
        };
        this.__preparedStmtOfChangeShelfNo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Example: with new 2 and old 5, every book on shelf 5 moves to shelf 2. Books
                // already on shelf 2 stay there, so the two groups merge.
                final String _query = "update Book set FOLDER_NO = ? where FOLDER_NO = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateCategoryNo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on the category name, not the number. With 5 and "Novel", every row
                // whose CATEGORY is exactly "Novel" gets CATEGORY_NO 5, whatever number it held
                // before, NULL included.
                final String _query = "update Book set CATEGORY_NO = ? where CATEGORY = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts one Book through the insertion adapter inside its own transaction and returns the id
     * reported for the new row. If binding or the INSERT throws, the transaction rolls back and
     * the exception reaches the caller, so no partial row is left behind.
     */
    @Override
    public long insertBook(final Book book) {
        __db.beginTransaction();
        try {
            // insertAndReturnId binds the Book, runs the INSERT and returns the rowid that SQLite
            // assigned to the new row. When _id is the table's integer key, this equals the stored
            // _id.
            long _result = __insertionAdapterOfBook.insertAndReturnId(book);
            // Marks the transaction for commit. It is reached only when the insert did not throw,
            // so an aborted insert leaves the table unchanged.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction runs on both paths: it commits after setTransactionSuccessful and
            // rolls back otherwise. Skipping it would leave the transaction open for later calls
            // on this database.
            __db.endTransaction();
        }
    }

    /**
     * Writes the whole Book row, matched by _id, and returns how many rows changed, 0 or 1 since
     * _id is the key. Every column is overwritten, not only the date. The Book passed in should
     * therefore be one loaded from the table, for example by getBook, with its date changed. A
     * Book carrying only idx and a date would set all other columns to NULL.
     */
    @Override
    public int updateLastReadDate(final Book book) {
        __db.beginTransaction();
        try {
            int _total = 0;
            // handle binds and runs the UPDATE once and returns the number of rows it changed;
            // _total only carries that single count.
            _total += __updateAdapterOfBook.handle(book);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the same full-row update as updateLastReadDate, returns the same count and follows the
     * same rule that every column comes from the passed Book. Example: a Book read by getBook,
     * with currentPage changed from 10 to 11, writes 11 back, and the method returns 1.
     */
    @Override
    public int updateLastReadPage(final Book book) {
        __db.beginTransaction();
        try {
            int _total = 0;
            _total += __updateAdapterOfBook.handle(book);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Moves every book from oldShelfNo to newShelfNo in one UPDATE and returns the number of rows
     * changed, widened from int to long. A shelf with no books gives 0. Passing the same number
     * twice rewrites those rows with their current value and still returns their count.
     */
    @Override
    public long changeShelfNo(final int newShelfNo, final int oldShelfNo) {
        // The shared statement is acquired before the transaction begins and released in finally
        // after it ends. It is therefore handed back even when executeUpdateDelete throws, and a
        // later caller can reuse the compiled statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfChangeShelfNo.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The binding order follows the SQL text: index 1 is the SET value and index 2 the
            // WHERE value. Swapped, the call would move books from the new shelf to the old one,
            // with no error raised.
            _stmt.bindLong(_argIndex, newShelfNo);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, oldShelfNo);
            // executeUpdateDelete runs the UPDATE and returns how many rows it changed; the int is
            // widened into the long result.
            final long _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfChangeShelfNo.release(_stmt);
        }
    }

    /**
     * Assigns categoryNo to every book whose CATEGORY equals the given name and returns how many
     * rows changed. This is the write side of the name-to-number pairing that getCategoryNoByName
     * and getCategoryNameByNo read back.
     */
    @Override
    public long updateCategoryNo(final int categoryNo, final String category) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCategoryNo.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, categoryNo);
            _argIndex = 2;
            // A null name is bound as NULL. CATEGORY = NULL is never true in SQL, so nothing
            // changes and the result is 0; books whose category is NULL are not reached by this
            // method.
            if (category == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, category);
            }
            final long _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateCategoryNo.release(_stmt);
        }
    }

    /**
     * Deletes the rows whose FileName equals filename and returns how many were removed. The
     * result is 0 when nothing matched and can exceed 1 if several books share the name.
     */
    @Override
    public int deleteBookFromFileName(final String filename) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookFromFileName.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null filename binds NULL, which FileName = NULL never matches. The call then
            // deletes nothing and returns 0 rather than removing books that have no file name.
            if (filename == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, filename);
            }
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteBookFromFileName.release(_stmt);
        }
    }

    /**
     * Empties the Book table in one committed statement and returns the number of rows removed,
     * for example 37 for a library of 37 books, or 0 when the table was already empty.
     */
    @Override
    public int deleteBookTable() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookTable.acquire();
        __db.beginTransaction();
        try {
            // Nothing is bound because the statement has no placeholders, so it can run as soon as
            // it is acquired.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteBookTable.release(_stmt);
        }
    }

    /**
     * Returns the largest _id plus one, computed inside SQLite. The number is only read, not
     * reserved, and it stays the next free value only until some row is inserted. Two callers that
     * both read it before either inserts get the same number.
     */
    @Override
    public int nextBookIdx() {
        // Example: with rows whose _id are 1, 2 and 9, MAX is 9 and the result is 10. Gaps that
        // deleted rows leave below the maximum are not reused.
        final String _sql = "select IFNULL(MAX(_id), 0) + 1 from Book";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // An aggregate without GROUP BY always returns exactly one row. On an empty table MAX is
            // NULL, which IFNULL turns into 0, so the first id is 1.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }  else  {
                // Fallback for a cursor with no first row. It gives 0, unlike the 1 the SQL itself
                // produces for an empty table.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row of Book as a new Book each, in whatever order SQLite scans them, because
     * the query has no ORDER BY. An empty table gives an empty list, never null. The cursor is
     * closed and the pooled query released in finally, so both are freed even when a column lookup
     * throws.
     */
    @Override
    public List<Book> getAllBooks() {
        final String _sql = "select *  from Book";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop, rather than for every
            // row. getColumnIndexOrThrow throws IllegalArgumentException when a name is missing
            // from the result, so a renamed or dropped column fails here before any Book is built.
            final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfStorageFolderName = _cursor.getColumnIndexOrThrow("FileName");
            final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("BookCover");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
            final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("Creator");
            final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("Publisher");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("Subject");
            final int _cursorIndexOfRights = _cursor.getColumnIndexOrThrow("Rights");
            final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("Language");
            final int _cursorIndexOfFirstDownloadDate = _cursor.getColumnIndexOrThrow("DownloadDate");
            final int _cursorIndexOfDeviceDownloadDate = _cursor.getColumnIndexOrThrow("Date");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
            final int _cursorIndexOfBuyType = _cursor.getColumnIndexOrThrow("BuyType");
            final int _cursorIndexOfFontName = _cursor.getColumnIndexOrThrow("FontName");
            final int _cursorIndexOfFontSize = _cursor.getColumnIndexOrThrow("FontSize");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("ChapterIndex");
            final int _cursorIndexOfPagePercent = _cursor.getColumnIndexOrThrow("PagePercent");
            final int _cursorIndexOfLastReadDate = _cursor.getColumnIndexOrThrow("LastReadDate");
            final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("ReadCount");
            final int _cursorIndexOfIsRent = _cursor.getColumnIndexOrThrow("IsRent");
            final int _cursorIndexOfIsSerial = _cursor.getColumnIndexOrThrow("IsSerial");
            final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("DueDate");
            final int _cursorIndexOfIsCartoon = _cursor.getColumnIndexOrThrow("IsCartoon");
            final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("CurrentPage");
            final int _cursorIndexOfCurrentCssSeq = _cursor.getColumnIndexOrThrow("CurrentCssSeq");
            final int _cursorIndexOfChapterPath = _cursor.getColumnIndexOrThrow("ChpaterPath");
            final int _cursorIndexOfEbFileNo = _cursor.getColumnIndexOrThrow("ebFileNo");
            final int _cursorIndexOfStackNo = _cursor.getColumnIndexOrThrow("stackNo");
            final int _cursorIndexOfFileVersion = _cursor.getColumnIndexOrThrow("fileVer");
            final int _cursorIndexOfProductNo = _cursor.getColumnIndexOrThrow("prdNo");
            final int _cursorIndexOfEbProductType = _cursor.getColumnIndexOrThrow("ebprdTp");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("CATEGORY");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("CONTENT_TYPE");
            final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("free_yn");
            final int _cursorIndexOfLayout = _cursor.getColumnIndexOrThrow("LAYOUT");
            final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("ORIENTATION");
            final int _cursorIndexOfSpread = _cursor.getColumnIndexOrThrow("SPREAD");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("VERSION");
            final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("IDENTIFIER");
            final int _cursorIndexOfDrmReqType = _cursor.getColumnIndexOrThrow("drmreqtype");
            final int _cursorIndexOfShelfNo = _cursor.getColumnIndexOrThrow("FOLDER_NO");
            final int _cursorIndexOfCategoryNo = _cursor.getColumnIndexOrThrow("CATEGORY_NO");
            final int _cursorIndexOfChapterCnt = _cursor.getColumnIndexOrThrow("ChpaterCnt");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("IsDeleted");
            // The list is sized from the row count up front; getCount makes the cursor count its
            // rows before the loop starts.
            final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one and
            // the loop stops after the last row. With zero rows the body never runs.
            while(_cursor.moveToNext()) {
                final Book _item;
                _item = new Book();
                // Integer-valued columns are tested with isNull before getInt so that a NULL
                // column gives a null field. getInt cannot return null, so on its own it would
                // turn NULL into a number and the difference would be lost.
                if (_cursor.isNull(_cursorIndexOfIdx)) {
                    _item.idx = null;
                } else {
                    _item.idx = _cursor.getInt(_cursorIndexOfIdx);
                }
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _item.code = null;
                } else {
                    _item.code = _cursor.getInt(_cursorIndexOfCode);
                }
                // Text columns need no isNull test: getString returns the stored text, and a NULL
                // column comes back as a null field.
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.storageFolderName = _cursor.getString(_cursorIndexOfStorageFolderName);
                _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.creator = _cursor.getString(_cursorIndexOfCreator);
                _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _item.subject = _cursor.getString(_cursorIndexOfSubject);
                _item.rights = _cursor.getString(_cursorIndexOfRights);
                _item.language = _cursor.getString(_cursorIndexOfLanguage);
                _item.firstDownloadDate = _cursor.getString(_cursorIndexOfFirstDownloadDate);
                _item.deviceDownloadDate = _cursor.getString(_cursorIndexOfDeviceDownloadDate);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.buyType = _cursor.getString(_cursorIndexOfBuyType);
                _item.fontName = _cursor.getString(_cursorIndexOfFontName);
                if (_cursor.isNull(_cursorIndexOfFontSize)) {
                    _item.fontSize = null;
                } else {
                    _item.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
                }
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _item.chapterIndex = null;
                } else {
                    _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                }
                // pagePercent is the one column read with getDouble, matching the bindDouble in
                // the adapters, so a value such as 0.375 keeps its fraction.
                if (_cursor.isNull(_cursorIndexOfPagePercent)) {
                    _item.pagePercent = null;
                } else {
                    _item.pagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
                }
                _item.lastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
                if (_cursor.isNull(_cursorIndexOfReadCount)) {
                    _item.readCount = null;
                } else {
                    _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                }
                if (_cursor.isNull(_cursorIndexOfIsRent)) {
                    _item.isRent = null;
                } else {
                    _item.isRent = _cursor.getInt(_cursorIndexOfIsRent);
                }
                if (_cursor.isNull(_cursorIndexOfIsSerial)) {
                    _item.isSerial = null;
                } else {
                    _item.isSerial = _cursor.getInt(_cursorIndexOfIsSerial);
                }
                _item.expireDate = _cursor.getString(_cursorIndexOfExpireDate);
                if (_cursor.isNull(_cursorIndexOfIsCartoon)) {
                    _item.isCartoon = null;
                } else {
                    _item.isCartoon = _cursor.getInt(_cursorIndexOfIsCartoon);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
                    _item.currentPage = null;
                } else {
                    _item.currentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentCssSeq)) {
                    _item.currentCssSeq = null;
                } else {
                    _item.currentCssSeq = _cursor.getInt(_cursorIndexOfCurrentCssSeq);
                }
                _item.chapterPath = _cursor.getString(_cursorIndexOfChapterPath);
                _item.ebFileNo = _cursor.getString(_cursorIndexOfEbFileNo);
                _item.stackNo = _cursor.getString(_cursorIndexOfStackNo);
                _item.fileVersion = _cursor.getString(_cursorIndexOfFileVersion);
                _item.productNo = _cursor.getString(_cursorIndexOfProductNo);
                _item.ebProductType = _cursor.getString(_cursorIndexOfEbProductType);
                _item.category = _cursor.getString(_cursorIndexOfCategory);
                _item.contentType = _cursor.getString(_cursorIndexOfContentType);
                // isFree is read as a String, so it comes back in the same form it was stored, not
                // turned into a number.
                _item.isFree = _cursor.getString(_cursorIndexOfIsFree);
                _item.layout = _cursor.getString(_cursorIndexOfLayout);
                _item.orientation = _cursor.getString(_cursorIndexOfOrientation);
                _item.spread = _cursor.getString(_cursorIndexOfSpread);
                _item.version = _cursor.getString(_cursorIndexOfVersion);
                _item.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.drmReqType = _cursor.getString(_cursorIndexOfDrmReqType);
                if (_cursor.isNull(_cursorIndexOfShelfNo)) {
                    _item.shelfNo = null;
                } else {
                    _item.shelfNo = _cursor.getInt(_cursorIndexOfShelfNo);
                }
                if (_cursor.isNull(_cursorIndexOfCategoryNo)) {
                    _item.categoryNo = null;
                } else {
                    _item.categoryNo = _cursor.getInt(_cursorIndexOfCategoryNo);
                }
                if (_cursor.isNull(_cursorIndexOfChapterCnt)) {
                    _item.chapterCnt = null;
                } else {
                    _item.chapterCnt = _cursor.getInt(_cursorIndexOfChapterCnt);
                }
                if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                    _item.isDeleted = null;
                } else {
                    _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                }
                // A Book is added only after all 46 fields are filled. If an exception occurs
                // partway through a row, the partial Book stays out of the list and the exception
                // propagates.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one book by its _id and returns it fully populated, or null when no row has that
     * id. Since _id is the key, at most one row can match, so only the first cursor row is read.
     */
    @Override
    public Book getBook(final int idx) {
        final String _sql = "select * from Book where _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id is widened to long for binding at position 1, the only placeholder in the
        // query.
        _statement.bindLong(_argIndex, idx);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfStorageFolderName = _cursor.getColumnIndexOrThrow("FileName");
            final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("BookCover");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
            final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("Creator");
            final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("Publisher");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("Subject");
            final int _cursorIndexOfRights = _cursor.getColumnIndexOrThrow("Rights");
            final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("Language");
            final int _cursorIndexOfFirstDownloadDate = _cursor.getColumnIndexOrThrow("DownloadDate");
            final int _cursorIndexOfDeviceDownloadDate = _cursor.getColumnIndexOrThrow("Date");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
            final int _cursorIndexOfBuyType = _cursor.getColumnIndexOrThrow("BuyType");
            final int _cursorIndexOfFontName = _cursor.getColumnIndexOrThrow("FontName");
            final int _cursorIndexOfFontSize = _cursor.getColumnIndexOrThrow("FontSize");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("ChapterIndex");
            final int _cursorIndexOfPagePercent = _cursor.getColumnIndexOrThrow("PagePercent");
            final int _cursorIndexOfLastReadDate = _cursor.getColumnIndexOrThrow("LastReadDate");
            final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("ReadCount");
            final int _cursorIndexOfIsRent = _cursor.getColumnIndexOrThrow("IsRent");
            final int _cursorIndexOfIsSerial = _cursor.getColumnIndexOrThrow("IsSerial");
            final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("DueDate");
            final int _cursorIndexOfIsCartoon = _cursor.getColumnIndexOrThrow("IsCartoon");
            final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("CurrentPage");
            final int _cursorIndexOfCurrentCssSeq = _cursor.getColumnIndexOrThrow("CurrentCssSeq");
            final int _cursorIndexOfChapterPath = _cursor.getColumnIndexOrThrow("ChpaterPath");
            final int _cursorIndexOfEbFileNo = _cursor.getColumnIndexOrThrow("ebFileNo");
            final int _cursorIndexOfStackNo = _cursor.getColumnIndexOrThrow("stackNo");
            final int _cursorIndexOfFileVersion = _cursor.getColumnIndexOrThrow("fileVer");
            final int _cursorIndexOfProductNo = _cursor.getColumnIndexOrThrow("prdNo");
            final int _cursorIndexOfEbProductType = _cursor.getColumnIndexOrThrow("ebprdTp");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("CATEGORY");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("CONTENT_TYPE");
            final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("free_yn");
            final int _cursorIndexOfLayout = _cursor.getColumnIndexOrThrow("LAYOUT");
            final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("ORIENTATION");
            final int _cursorIndexOfSpread = _cursor.getColumnIndexOrThrow("SPREAD");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("VERSION");
            final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("IDENTIFIER");
            final int _cursorIndexOfDrmReqType = _cursor.getColumnIndexOrThrow("drmreqtype");
            final int _cursorIndexOfShelfNo = _cursor.getColumnIndexOrThrow("FOLDER_NO");
            final int _cursorIndexOfCategoryNo = _cursor.getColumnIndexOrThrow("CATEGORY_NO");
            final int _cursorIndexOfChapterCnt = _cursor.getColumnIndexOrThrow("ChpaterCnt");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("IsDeleted");
            final Book _result;
            // moveToFirst returns false on an empty result, which sends control to the else branch
            // and a null return. Callers must check for null before using the result.
            if(_cursor.moveToFirst()) {
                _result = new Book();
                if (_cursor.isNull(_cursorIndexOfIdx)) {
                    _result.idx = null;
                } else {
                    // When a row is found, idx equals the argument because the WHERE clause
                    // matched on _id.
                    _result.idx = _cursor.getInt(_cursorIndexOfIdx);
                }
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _result.code = null;
                } else {
                    _result.code = _cursor.getInt(_cursorIndexOfCode);
                }
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                _result.storageFolderName = _cursor.getString(_cursorIndexOfStorageFolderName);
                _result.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.creator = _cursor.getString(_cursorIndexOfCreator);
                _result.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _result.subject = _cursor.getString(_cursorIndexOfSubject);
                _result.rights = _cursor.getString(_cursorIndexOfRights);
                _result.language = _cursor.getString(_cursorIndexOfLanguage);
                _result.firstDownloadDate = _cursor.getString(_cursorIndexOfFirstDownloadDate);
                _result.deviceDownloadDate = _cursor.getString(_cursorIndexOfDeviceDownloadDate);
                _result.type = _cursor.getString(_cursorIndexOfType);
                _result.buyType = _cursor.getString(_cursorIndexOfBuyType);
                _result.fontName = _cursor.getString(_cursorIndexOfFontName);
                if (_cursor.isNull(_cursorIndexOfFontSize)) {
                    _result.fontSize = null;
                } else {
                    _result.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
                }
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _result.chapterIndex = null;
                } else {
                    _result.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                }
                if (_cursor.isNull(_cursorIndexOfPagePercent)) {
                    _result.pagePercent = null;
                } else {
                    _result.pagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
                }
                _result.lastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
                if (_cursor.isNull(_cursorIndexOfReadCount)) {
                    _result.readCount = null;
                } else {
                    _result.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                }
                if (_cursor.isNull(_cursorIndexOfIsRent)) {
                    _result.isRent = null;
                } else {
                    _result.isRent = _cursor.getInt(_cursorIndexOfIsRent);
                }
                if (_cursor.isNull(_cursorIndexOfIsSerial)) {
                    _result.isSerial = null;
                } else {
                    _result.isSerial = _cursor.getInt(_cursorIndexOfIsSerial);
                }
                _result.expireDate = _cursor.getString(_cursorIndexOfExpireDate);
                if (_cursor.isNull(_cursorIndexOfIsCartoon)) {
                    _result.isCartoon = null;
                } else {
                    _result.isCartoon = _cursor.getInt(_cursorIndexOfIsCartoon);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
                    _result.currentPage = null;
                } else {
                    _result.currentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentCssSeq)) {
                    _result.currentCssSeq = null;
                } else {
                    _result.currentCssSeq = _cursor.getInt(_cursorIndexOfCurrentCssSeq);
                }
                _result.chapterPath = _cursor.getString(_cursorIndexOfChapterPath);
                _result.ebFileNo = _cursor.getString(_cursorIndexOfEbFileNo);
                _result.stackNo = _cursor.getString(_cursorIndexOfStackNo);
                _result.fileVersion = _cursor.getString(_cursorIndexOfFileVersion);
                _result.productNo = _cursor.getString(_cursorIndexOfProductNo);
                _result.ebProductType = _cursor.getString(_cursorIndexOfEbProductType);
                _result.category = _cursor.getString(_cursorIndexOfCategory);
                _result.contentType = _cursor.getString(_cursorIndexOfContentType);
                _result.isFree = _cursor.getString(_cursorIndexOfIsFree);
                _result.layout = _cursor.getString(_cursorIndexOfLayout);
                _result.orientation = _cursor.getString(_cursorIndexOfOrientation);
                _result.spread = _cursor.getString(_cursorIndexOfSpread);
                _result.version = _cursor.getString(_cursorIndexOfVersion);
                _result.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                _result.drmReqType = _cursor.getString(_cursorIndexOfDrmReqType);
                if (_cursor.isNull(_cursorIndexOfShelfNo)) {
                    _result.shelfNo = null;
                } else {
                    _result.shelfNo = _cursor.getInt(_cursorIndexOfShelfNo);
                }
                if (_cursor.isNull(_cursorIndexOfCategoryNo)) {
                    _result.categoryNo = null;
                } else {
                    _result.categoryNo = _cursor.getInt(_cursorIndexOfCategoryNo);
                }
                if (_cursor.isNull(_cursorIndexOfChapterCnt)) {
                    _result.chapterCnt = null;
                } else {
                    _result.chapterCnt = _cursor.getInt(_cursorIndexOfChapterCnt);
                }
                if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                    _result.isDeleted = null;
                } else {
                    _result.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                }
            }  else  {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool. Once released,
            // the pooled object can be handed to another caller, so it must not be touched
            // afterwards.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the CurrentPage value of the book with the given _id and reads only that one column.
     * With no such book the result is 0, the same value a book on page 0 gives, so 0 alone does
     * not show whether the book exists.
     */
    @Override
    public int getCurrentPage(final int idx) {
        final String _sql = "select CurrentPage from Book where _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, idx);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                // There is no isNull test here. If the row exists but CurrentPage is NULL, the
                // result is whatever getInt yields for NULL, whereas the full-row reads keep such
                // a field null.
                _result = _cursor.getInt(0);
            }  else  {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts all rows in Book, including any with IsDeleted set, since no condition is applied.
     * count(*) returns a single row even for an empty table, so 0 then comes from the query
     * itself.
     */
    @Override
    public int getAllBookCount() {
        final String _sql = "select count(*) from Book";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                // count(*) is read with getInt and returned as int, whereas
                // getCategoryCountFromCategory reads its count with getLong.
                _result = _cursor.getInt(0);
            }  else  {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns, with no set order, the books that lack a usable category pairing, each mapped to a
     * full Book in the same way as getAllBooks.
     */
    @Override
    public List<Book> getCategoryEmptyBooks() {
        // A row qualifies when any one of the four tests holds: the name is NULL or empty, or the
        // number is NULL or equal to ''. Example: a book with CATEGORY "Essay" and CATEGORY_NO
        // NULL is returned, and so is one with CATEGORY '' and CATEGORY_NO 3, but one with "Essay"
        // and 3 is not.
        final String _sql = "select * from Book where CATEGORY is null or CATEGORY = '' or CATEGORY_NO is null or CATEGORY_NO = ''";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfStorageFolderName = _cursor.getColumnIndexOrThrow("FileName");
            final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("BookCover");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
            final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("Creator");
            final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("Publisher");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("Subject");
            final int _cursorIndexOfRights = _cursor.getColumnIndexOrThrow("Rights");
            final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("Language");
            final int _cursorIndexOfFirstDownloadDate = _cursor.getColumnIndexOrThrow("DownloadDate");
            final int _cursorIndexOfDeviceDownloadDate = _cursor.getColumnIndexOrThrow("Date");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
            final int _cursorIndexOfBuyType = _cursor.getColumnIndexOrThrow("BuyType");
            final int _cursorIndexOfFontName = _cursor.getColumnIndexOrThrow("FontName");
            final int _cursorIndexOfFontSize = _cursor.getColumnIndexOrThrow("FontSize");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("ChapterIndex");
            final int _cursorIndexOfPagePercent = _cursor.getColumnIndexOrThrow("PagePercent");
            final int _cursorIndexOfLastReadDate = _cursor.getColumnIndexOrThrow("LastReadDate");
            final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("ReadCount");
            final int _cursorIndexOfIsRent = _cursor.getColumnIndexOrThrow("IsRent");
            final int _cursorIndexOfIsSerial = _cursor.getColumnIndexOrThrow("IsSerial");
            final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("DueDate");
            final int _cursorIndexOfIsCartoon = _cursor.getColumnIndexOrThrow("IsCartoon");
            final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("CurrentPage");
            final int _cursorIndexOfCurrentCssSeq = _cursor.getColumnIndexOrThrow("CurrentCssSeq");
            final int _cursorIndexOfChapterPath = _cursor.getColumnIndexOrThrow("ChpaterPath");
            final int _cursorIndexOfEbFileNo = _cursor.getColumnIndexOrThrow("ebFileNo");
            final int _cursorIndexOfStackNo = _cursor.getColumnIndexOrThrow("stackNo");
            final int _cursorIndexOfFileVersion = _cursor.getColumnIndexOrThrow("fileVer");
            final int _cursorIndexOfProductNo = _cursor.getColumnIndexOrThrow("prdNo");
            final int _cursorIndexOfEbProductType = _cursor.getColumnIndexOrThrow("ebprdTp");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("CATEGORY");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("CONTENT_TYPE");
            final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("free_yn");
            final int _cursorIndexOfLayout = _cursor.getColumnIndexOrThrow("LAYOUT");
            final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("ORIENTATION");
            final int _cursorIndexOfSpread = _cursor.getColumnIndexOrThrow("SPREAD");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("VERSION");
            final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("IDENTIFIER");
            final int _cursorIndexOfDrmReqType = _cursor.getColumnIndexOrThrow("drmreqtype");
            final int _cursorIndexOfShelfNo = _cursor.getColumnIndexOrThrow("FOLDER_NO");
            final int _cursorIndexOfCategoryNo = _cursor.getColumnIndexOrThrow("CATEGORY_NO");
            final int _cursorIndexOfChapterCnt = _cursor.getColumnIndexOrThrow("ChpaterCnt");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("IsDeleted");
            final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Book _item;
                _item = new Book();
                if (_cursor.isNull(_cursorIndexOfIdx)) {
                    _item.idx = null;
                } else {
                    _item.idx = _cursor.getInt(_cursorIndexOfIdx);
                }
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _item.code = null;
                } else {
                    _item.code = _cursor.getInt(_cursorIndexOfCode);
                }
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.storageFolderName = _cursor.getString(_cursorIndexOfStorageFolderName);
                _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.creator = _cursor.getString(_cursorIndexOfCreator);
                _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _item.subject = _cursor.getString(_cursorIndexOfSubject);
                _item.rights = _cursor.getString(_cursorIndexOfRights);
                _item.language = _cursor.getString(_cursorIndexOfLanguage);
                _item.firstDownloadDate = _cursor.getString(_cursorIndexOfFirstDownloadDate);
                _item.deviceDownloadDate = _cursor.getString(_cursorIndexOfDeviceDownloadDate);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.buyType = _cursor.getString(_cursorIndexOfBuyType);
                _item.fontName = _cursor.getString(_cursorIndexOfFontName);
                if (_cursor.isNull(_cursorIndexOfFontSize)) {
                    _item.fontSize = null;
                } else {
                    _item.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
                }
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _item.chapterIndex = null;
                } else {
                    _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                }
                if (_cursor.isNull(_cursorIndexOfPagePercent)) {
                    _item.pagePercent = null;
                } else {
                    _item.pagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
                }
                _item.lastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
                if (_cursor.isNull(_cursorIndexOfReadCount)) {
                    _item.readCount = null;
                } else {
                    _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                }
                if (_cursor.isNull(_cursorIndexOfIsRent)) {
                    _item.isRent = null;
                } else {
                    _item.isRent = _cursor.getInt(_cursorIndexOfIsRent);
                }
                if (_cursor.isNull(_cursorIndexOfIsSerial)) {
                    _item.isSerial = null;
                } else {
                    _item.isSerial = _cursor.getInt(_cursorIndexOfIsSerial);
                }
                _item.expireDate = _cursor.getString(_cursorIndexOfExpireDate);
                if (_cursor.isNull(_cursorIndexOfIsCartoon)) {
                    _item.isCartoon = null;
                } else {
                    _item.isCartoon = _cursor.getInt(_cursorIndexOfIsCartoon);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
                    _item.currentPage = null;
                } else {
                    _item.currentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentCssSeq)) {
                    _item.currentCssSeq = null;
                } else {
                    _item.currentCssSeq = _cursor.getInt(_cursorIndexOfCurrentCssSeq);
                }
                _item.chapterPath = _cursor.getString(_cursorIndexOfChapterPath);
                _item.ebFileNo = _cursor.getString(_cursorIndexOfEbFileNo);
                _item.stackNo = _cursor.getString(_cursorIndexOfStackNo);
                _item.fileVersion = _cursor.getString(_cursorIndexOfFileVersion);
                _item.productNo = _cursor.getString(_cursorIndexOfProductNo);
                _item.ebProductType = _cursor.getString(_cursorIndexOfEbProductType);
                // The category name is returned as stored, so an empty name comes back as an empty
                // string and a NULL as null. The caller can tell which test selected the row.
                _item.category = _cursor.getString(_cursorIndexOfCategory);
                _item.contentType = _cursor.getString(_cursorIndexOfContentType);
                _item.isFree = _cursor.getString(_cursorIndexOfIsFree);
                _item.layout = _cursor.getString(_cursorIndexOfLayout);
                _item.orientation = _cursor.getString(_cursorIndexOfOrientation);
                _item.spread = _cursor.getString(_cursorIndexOfSpread);
                _item.version = _cursor.getString(_cursorIndexOfVersion);
                _item.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.drmReqType = _cursor.getString(_cursorIndexOfDrmReqType);
                if (_cursor.isNull(_cursorIndexOfShelfNo)) {
                    _item.shelfNo = null;
                } else {
                    _item.shelfNo = _cursor.getInt(_cursorIndexOfShelfNo);
                }
                if (_cursor.isNull(_cursorIndexOfCategoryNo)) {
                    _item.categoryNo = null;
                } else {
                    _item.categoryNo = _cursor.getInt(_cursorIndexOfCategoryNo);
                }
                if (_cursor.isNull(_cursorIndexOfChapterCnt)) {
                    _item.chapterCnt = null;
                } else {
                    _item.chapterCnt = _cursor.getInt(_cursorIndexOfChapterCnt);
                }
                if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                    _item.isDeleted = null;
                } else {
                    _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds the category number paired with a name by taking the smallest CATEGORY_NO among books
     * whose CATEGORY equals it. Example: books named "Poetry" carrying numbers 4 and 2 give 2.
     * With no matching book, min is NULL on its single row, and the result is whatever getInt
     * yields for NULL rather than a checked default.
     */
    @Override
    public int getCategoryNoByName(final String categoryName) {
        final String _sql = "select min(CATEGORY_NO) from Book where CATEGORY= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name binds NULL. CATEGORY = NULL matches no row, so this takes the same path as
        // an unknown name.
        if (categoryName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, categoryName);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }  else  {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds a category name for a number by taking the smallest CATEGORY text among books with
     * that CATEGORY_NO. Example: rows with number 3 named "Travel" and "Art" give "Art", because
     * min compares text. With no matching book the aggregate is NULL and the method returns null.
     */
    @Override
    public String getCategoryNameByNo(final int categoryNo) {
        final String _sql = "select min(CATEGORY) from Book where CATEGORY_NO= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, categoryNo);
        final Cursor _cursor = __db.query(_statement);
        try {
            final String _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            }  else  {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists the books on one shelf, meaning rows whose FOLDER_NO equals shelfNo, sorted by Title
     * ascending, each mapped to a full Book. A shelf with no books gives an empty list.
     */
    @Override
    public List<Book> getBooksOrderByTitle(final int shelfNo) {
        // In ascending order SQLite places NULL titles before all others. The remaining titles are
        // compared with the column's collation, which is byte order unless the table declares
        // another. Rows with equal titles come back in no guaranteed order.
        final String _sql = "select *  from Book where FOLDER_NO = ? order by Title asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, shelfNo);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfStorageFolderName = _cursor.getColumnIndexOrThrow("FileName");
            final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("BookCover");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
            final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("Creator");
            final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("Publisher");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("Subject");
            final int _cursorIndexOfRights = _cursor.getColumnIndexOrThrow("Rights");
            final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("Language");
            final int _cursorIndexOfFirstDownloadDate = _cursor.getColumnIndexOrThrow("DownloadDate");
            final int _cursorIndexOfDeviceDownloadDate = _cursor.getColumnIndexOrThrow("Date");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
            final int _cursorIndexOfBuyType = _cursor.getColumnIndexOrThrow("BuyType");
            final int _cursorIndexOfFontName = _cursor.getColumnIndexOrThrow("FontName");
            final int _cursorIndexOfFontSize = _cursor.getColumnIndexOrThrow("FontSize");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("ChapterIndex");
            final int _cursorIndexOfPagePercent = _cursor.getColumnIndexOrThrow("PagePercent");
            final int _cursorIndexOfLastReadDate = _cursor.getColumnIndexOrThrow("LastReadDate");
            final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("ReadCount");
            final int _cursorIndexOfIsRent = _cursor.getColumnIndexOrThrow("IsRent");
            final int _cursorIndexOfIsSerial = _cursor.getColumnIndexOrThrow("IsSerial");
            final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("DueDate");
            final int _cursorIndexOfIsCartoon = _cursor.getColumnIndexOrThrow("IsCartoon");
            final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("CurrentPage");
            final int _cursorIndexOfCurrentCssSeq = _cursor.getColumnIndexOrThrow("CurrentCssSeq");
            final int _cursorIndexOfChapterPath = _cursor.getColumnIndexOrThrow("ChpaterPath");
            final int _cursorIndexOfEbFileNo = _cursor.getColumnIndexOrThrow("ebFileNo");
            final int _cursorIndexOfStackNo = _cursor.getColumnIndexOrThrow("stackNo");
            final int _cursorIndexOfFileVersion = _cursor.getColumnIndexOrThrow("fileVer");
            final int _cursorIndexOfProductNo = _cursor.getColumnIndexOrThrow("prdNo");
            final int _cursorIndexOfEbProductType = _cursor.getColumnIndexOrThrow("ebprdTp");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("CATEGORY");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("CONTENT_TYPE");
            final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("free_yn");
            final int _cursorIndexOfLayout = _cursor.getColumnIndexOrThrow("LAYOUT");
            final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("ORIENTATION");
            final int _cursorIndexOfSpread = _cursor.getColumnIndexOrThrow("SPREAD");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("VERSION");
            final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("IDENTIFIER");
            final int _cursorIndexOfDrmReqType = _cursor.getColumnIndexOrThrow("drmreqtype");
            // FOLDER_NO is read back into shelfNo. Because of the WHERE clause, every Book in this
            // list has shelfNo equal to the argument.
            final int _cursorIndexOfShelfNo = _cursor.getColumnIndexOrThrow("FOLDER_NO");
            final int _cursorIndexOfCategoryNo = _cursor.getColumnIndexOrThrow("CATEGORY_NO");
            final int _cursorIndexOfChapterCnt = _cursor.getColumnIndexOrThrow("ChpaterCnt");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("IsDeleted");
            final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Book _item;
                _item = new Book();
                if (_cursor.isNull(_cursorIndexOfIdx)) {
                    _item.idx = null;
                } else {
                    _item.idx = _cursor.getInt(_cursorIndexOfIdx);
                }
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _item.code = null;
                } else {
                    _item.code = _cursor.getInt(_cursorIndexOfCode);
                }
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.storageFolderName = _cursor.getString(_cursorIndexOfStorageFolderName);
                _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.creator = _cursor.getString(_cursorIndexOfCreator);
                _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _item.subject = _cursor.getString(_cursorIndexOfSubject);
                _item.rights = _cursor.getString(_cursorIndexOfRights);
                _item.language = _cursor.getString(_cursorIndexOfLanguage);
                _item.firstDownloadDate = _cursor.getString(_cursorIndexOfFirstDownloadDate);
                _item.deviceDownloadDate = _cursor.getString(_cursorIndexOfDeviceDownloadDate);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.buyType = _cursor.getString(_cursorIndexOfBuyType);
                _item.fontName = _cursor.getString(_cursorIndexOfFontName);
                if (_cursor.isNull(_cursorIndexOfFontSize)) {
                    _item.fontSize = null;
                } else {
                    _item.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
                }
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _item.chapterIndex = null;
                } else {
                    _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                }
                if (_cursor.isNull(_cursorIndexOfPagePercent)) {
                    _item.pagePercent = null;
                } else {
                    _item.pagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
                }
                _item.lastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
                if (_cursor.isNull(_cursorIndexOfReadCount)) {
                    _item.readCount = null;
                } else {
                    _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                }
                if (_cursor.isNull(_cursorIndexOfIsRent)) {
                    _item.isRent = null;
                } else {
                    _item.isRent = _cursor.getInt(_cursorIndexOfIsRent);
                }
                if (_cursor.isNull(_cursorIndexOfIsSerial)) {
                    _item.isSerial = null;
                } else {
                    _item.isSerial = _cursor.getInt(_cursorIndexOfIsSerial);
                }
                _item.expireDate = _cursor.getString(_cursorIndexOfExpireDate);
                if (_cursor.isNull(_cursorIndexOfIsCartoon)) {
                    _item.isCartoon = null;
                } else {
                    _item.isCartoon = _cursor.getInt(_cursorIndexOfIsCartoon);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
                    _item.currentPage = null;
                } else {
                    _item.currentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentCssSeq)) {
                    _item.currentCssSeq = null;
                } else {
                    _item.currentCssSeq = _cursor.getInt(_cursorIndexOfCurrentCssSeq);
                }
                _item.chapterPath = _cursor.getString(_cursorIndexOfChapterPath);
                _item.ebFileNo = _cursor.getString(_cursorIndexOfEbFileNo);
                _item.stackNo = _cursor.getString(_cursorIndexOfStackNo);
                _item.fileVersion = _cursor.getString(_cursorIndexOfFileVersion);
                _item.productNo = _cursor.getString(_cursorIndexOfProductNo);
                _item.ebProductType = _cursor.getString(_cursorIndexOfEbProductType);
                _item.category = _cursor.getString(_cursorIndexOfCategory);
                _item.contentType = _cursor.getString(_cursorIndexOfContentType);
                _item.isFree = _cursor.getString(_cursorIndexOfIsFree);
                _item.layout = _cursor.getString(_cursorIndexOfLayout);
                _item.orientation = _cursor.getString(_cursorIndexOfOrientation);
                _item.spread = _cursor.getString(_cursorIndexOfSpread);
                _item.version = _cursor.getString(_cursorIndexOfVersion);
                _item.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.drmReqType = _cursor.getString(_cursorIndexOfDrmReqType);
                if (_cursor.isNull(_cursorIndexOfShelfNo)) {
                    _item.shelfNo = null;
                } else {
                    _item.shelfNo = _cursor.getInt(_cursorIndexOfShelfNo);
                }
                if (_cursor.isNull(_cursorIndexOfCategoryNo)) {
                    _item.categoryNo = null;
                } else {
                    _item.categoryNo = _cursor.getInt(_cursorIndexOfCategoryNo);
                }
                if (_cursor.isNull(_cursorIndexOfChapterCnt)) {
                    _item.chapterCnt = null;
                } else {
                    _item.chapterCnt = _cursor.getInt(_cursorIndexOfChapterCnt);
                }
                if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                    _item.isDeleted = null;
                } else {
                    _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists the books on one shelf ordered by LastReadDate, greatest text value first, each mapped
     * to a full Book.
     */
    @Override
    public List<Book> getBooksOrderByLastRead(final int shelfNo) {
        // In descending order SQLite places NULL values last, so books that were never given a
        // LastReadDate come at the end of the list. The comparison is textual because the column
        // is filled from the String field lastReadDate.
        final String _sql = "select *  from Book where FOLDER_NO = ? order by LastReadDate desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, shelfNo);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfStorageFolderName = _cursor.getColumnIndexOrThrow("FileName");
            final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("BookCover");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
            final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("Creator");
            final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("Publisher");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("Subject");
            final int _cursorIndexOfRights = _cursor.getColumnIndexOrThrow("Rights");
            final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("Language");
            final int _cursorIndexOfFirstDownloadDate = _cursor.getColumnIndexOrThrow("DownloadDate");
            final int _cursorIndexOfDeviceDownloadDate = _cursor.getColumnIndexOrThrow("Date");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
            final int _cursorIndexOfBuyType = _cursor.getColumnIndexOrThrow("BuyType");
            final int _cursorIndexOfFontName = _cursor.getColumnIndexOrThrow("FontName");
            final int _cursorIndexOfFontSize = _cursor.getColumnIndexOrThrow("FontSize");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("ChapterIndex");
            final int _cursorIndexOfPagePercent = _cursor.getColumnIndexOrThrow("PagePercent");
            final int _cursorIndexOfLastReadDate = _cursor.getColumnIndexOrThrow("LastReadDate");
            final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("ReadCount");
            final int _cursorIndexOfIsRent = _cursor.getColumnIndexOrThrow("IsRent");
            final int _cursorIndexOfIsSerial = _cursor.getColumnIndexOrThrow("IsSerial");
            final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("DueDate");
            final int _cursorIndexOfIsCartoon = _cursor.getColumnIndexOrThrow("IsCartoon");
            final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("CurrentPage");
            final int _cursorIndexOfCurrentCssSeq = _cursor.getColumnIndexOrThrow("CurrentCssSeq");
            final int _cursorIndexOfChapterPath = _cursor.getColumnIndexOrThrow("ChpaterPath");
            final int _cursorIndexOfEbFileNo = _cursor.getColumnIndexOrThrow("ebFileNo");
            final int _cursorIndexOfStackNo = _cursor.getColumnIndexOrThrow("stackNo");
            final int _cursorIndexOfFileVersion = _cursor.getColumnIndexOrThrow("fileVer");
            final int _cursorIndexOfProductNo = _cursor.getColumnIndexOrThrow("prdNo");
            final int _cursorIndexOfEbProductType = _cursor.getColumnIndexOrThrow("ebprdTp");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("CATEGORY");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("CONTENT_TYPE");
            final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("free_yn");
            final int _cursorIndexOfLayout = _cursor.getColumnIndexOrThrow("LAYOUT");
            final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("ORIENTATION");
            final int _cursorIndexOfSpread = _cursor.getColumnIndexOrThrow("SPREAD");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("VERSION");
            final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("IDENTIFIER");
            final int _cursorIndexOfDrmReqType = _cursor.getColumnIndexOrThrow("drmreqtype");
            final int _cursorIndexOfShelfNo = _cursor.getColumnIndexOrThrow("FOLDER_NO");
            final int _cursorIndexOfCategoryNo = _cursor.getColumnIndexOrThrow("CATEGORY_NO");
            final int _cursorIndexOfChapterCnt = _cursor.getColumnIndexOrThrow("ChpaterCnt");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("IsDeleted");
            final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Book _item;
                _item = new Book();
                if (_cursor.isNull(_cursorIndexOfIdx)) {
                    _item.idx = null;
                } else {
                    _item.idx = _cursor.getInt(_cursorIndexOfIdx);
                }
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _item.code = null;
                } else {
                    _item.code = _cursor.getInt(_cursorIndexOfCode);
                }
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.storageFolderName = _cursor.getString(_cursorIndexOfStorageFolderName);
                _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.creator = _cursor.getString(_cursorIndexOfCreator);
                _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _item.subject = _cursor.getString(_cursorIndexOfSubject);
                _item.rights = _cursor.getString(_cursorIndexOfRights);
                _item.language = _cursor.getString(_cursorIndexOfLanguage);
                _item.firstDownloadDate = _cursor.getString(_cursorIndexOfFirstDownloadDate);
                _item.deviceDownloadDate = _cursor.getString(_cursorIndexOfDeviceDownloadDate);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.buyType = _cursor.getString(_cursorIndexOfBuyType);
                _item.fontName = _cursor.getString(_cursorIndexOfFontName);
                if (_cursor.isNull(_cursorIndexOfFontSize)) {
                    _item.fontSize = null;
                } else {
                    _item.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
                }
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _item.chapterIndex = null;
                } else {
                    _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                }
                if (_cursor.isNull(_cursorIndexOfPagePercent)) {
                    _item.pagePercent = null;
                } else {
                    _item.pagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
                }
                // The value read here is the one the list is sorted on, so neighbouring Books hold
                // non-increasing lastReadDate strings, with any nulls at the end.
                _item.lastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
                if (_cursor.isNull(_cursorIndexOfReadCount)) {
                    _item.readCount = null;
                } else {
                    _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                }
                if (_cursor.isNull(_cursorIndexOfIsRent)) {
                    _item.isRent = null;
                } else {
                    _item.isRent = _cursor.getInt(_cursorIndexOfIsRent);
                }
                if (_cursor.isNull(_cursorIndexOfIsSerial)) {
                    _item.isSerial = null;
                } else {
                    _item.isSerial = _cursor.getInt(_cursorIndexOfIsSerial);
                }
                _item.expireDate = _cursor.getString(_cursorIndexOfExpireDate);
                if (_cursor.isNull(_cursorIndexOfIsCartoon)) {
                    _item.isCartoon = null;
                } else {
                    _item.isCartoon = _cursor.getInt(_cursorIndexOfIsCartoon);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
                    _item.currentPage = null;
                } else {
                    _item.currentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentCssSeq)) {
                    _item.currentCssSeq = null;
                } else {
                    _item.currentCssSeq = _cursor.getInt(_cursorIndexOfCurrentCssSeq);
                }
                _item.chapterPath = _cursor.getString(_cursorIndexOfChapterPath);
                _item.ebFileNo = _cursor.getString(_cursorIndexOfEbFileNo);
                _item.stackNo = _cursor.getString(_cursorIndexOfStackNo);
                _item.fileVersion = _cursor.getString(_cursorIndexOfFileVersion);
                _item.productNo = _cursor.getString(_cursorIndexOfProductNo);
                _item.ebProductType = _cursor.getString(_cursorIndexOfEbProductType);
                _item.category = _cursor.getString(_cursorIndexOfCategory);
                _item.contentType = _cursor.getString(_cursorIndexOfContentType);
                _item.isFree = _cursor.getString(_cursorIndexOfIsFree);
                _item.layout = _cursor.getString(_cursorIndexOfLayout);
                _item.orientation = _cursor.getString(_cursorIndexOfOrientation);
                _item.spread = _cursor.getString(_cursorIndexOfSpread);
                _item.version = _cursor.getString(_cursorIndexOfVersion);
                _item.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.drmReqType = _cursor.getString(_cursorIndexOfDrmReqType);
                if (_cursor.isNull(_cursorIndexOfShelfNo)) {
                    _item.shelfNo = null;
                } else {
                    _item.shelfNo = _cursor.getInt(_cursorIndexOfShelfNo);
                }
                if (_cursor.isNull(_cursorIndexOfCategoryNo)) {
                    _item.categoryNo = null;
                } else {
                    _item.categoryNo = _cursor.getInt(_cursorIndexOfCategoryNo);
                }
                if (_cursor.isNull(_cursorIndexOfChapterCnt)) {
                    _item.chapterCnt = null;
                } else {
                    _item.chapterCnt = _cursor.getInt(_cursorIndexOfChapterCnt);
                }
                if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                    _item.isDeleted = null;
                } else {
                    _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists one shelf's books by _id from highest to lowest. When ids come from nextBookIdx, which
     * hands out the current maximum plus one, the highest id is the book added last, so the newest
     * additions come first.
     */
    @Override
    public List<Book> getBooksOrderById(final int shelfNo) {
        // _id is the key, so no two rows tie and the order is fully determined, unlike the sorts
        // on Title and LastReadDate.
        final String _sql = "select *  from Book where FOLDER_NO = ? order by _id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, shelfNo);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfStorageFolderName = _cursor.getColumnIndexOrThrow("FileName");
            final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("BookCover");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
            final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("Creator");
            final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("Publisher");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("Subject");
            final int _cursorIndexOfRights = _cursor.getColumnIndexOrThrow("Rights");
            final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("Language");
            final int _cursorIndexOfFirstDownloadDate = _cursor.getColumnIndexOrThrow("DownloadDate");
            final int _cursorIndexOfDeviceDownloadDate = _cursor.getColumnIndexOrThrow("Date");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
            final int _cursorIndexOfBuyType = _cursor.getColumnIndexOrThrow("BuyType");
            final int _cursorIndexOfFontName = _cursor.getColumnIndexOrThrow("FontName");
            final int _cursorIndexOfFontSize = _cursor.getColumnIndexOrThrow("FontSize");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("ChapterIndex");
            final int _cursorIndexOfPagePercent = _cursor.getColumnIndexOrThrow("PagePercent");
            final int _cursorIndexOfLastReadDate = _cursor.getColumnIndexOrThrow("LastReadDate");
            final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("ReadCount");
            final int _cursorIndexOfIsRent = _cursor.getColumnIndexOrThrow("IsRent");
            final int _cursorIndexOfIsSerial = _cursor.getColumnIndexOrThrow("IsSerial");
            final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("DueDate");
            final int _cursorIndexOfIsCartoon = _cursor.getColumnIndexOrThrow("IsCartoon");
            final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("CurrentPage");
            final int _cursorIndexOfCurrentCssSeq = _cursor.getColumnIndexOrThrow("CurrentCssSeq");
            final int _cursorIndexOfChapterPath = _cursor.getColumnIndexOrThrow("ChpaterPath");
            final int _cursorIndexOfEbFileNo = _cursor.getColumnIndexOrThrow("ebFileNo");
            final int _cursorIndexOfStackNo = _cursor.getColumnIndexOrThrow("stackNo");
            final int _cursorIndexOfFileVersion = _cursor.getColumnIndexOrThrow("fileVer");
            final int _cursorIndexOfProductNo = _cursor.getColumnIndexOrThrow("prdNo");
            final int _cursorIndexOfEbProductType = _cursor.getColumnIndexOrThrow("ebprdTp");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("CATEGORY");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("CONTENT_TYPE");
            final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("free_yn");
            final int _cursorIndexOfLayout = _cursor.getColumnIndexOrThrow("LAYOUT");
            final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("ORIENTATION");
            final int _cursorIndexOfSpread = _cursor.getColumnIndexOrThrow("SPREAD");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("VERSION");
            final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("IDENTIFIER");
            final int _cursorIndexOfDrmReqType = _cursor.getColumnIndexOrThrow("drmreqtype");
            final int _cursorIndexOfShelfNo = _cursor.getColumnIndexOrThrow("FOLDER_NO");
            final int _cursorIndexOfCategoryNo = _cursor.getColumnIndexOrThrow("CATEGORY_NO");
            final int _cursorIndexOfChapterCnt = _cursor.getColumnIndexOrThrow("ChpaterCnt");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("IsDeleted");
            final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Book _item;
                _item = new Book();
                if (_cursor.isNull(_cursorIndexOfIdx)) {
                    _item.idx = null;
                } else {
                    _item.idx = _cursor.getInt(_cursorIndexOfIdx);
                }
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _item.code = null;
                } else {
                    _item.code = _cursor.getInt(_cursorIndexOfCode);
                }
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.storageFolderName = _cursor.getString(_cursorIndexOfStorageFolderName);
                _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.creator = _cursor.getString(_cursorIndexOfCreator);
                _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _item.subject = _cursor.getString(_cursorIndexOfSubject);
                _item.rights = _cursor.getString(_cursorIndexOfRights);
                _item.language = _cursor.getString(_cursorIndexOfLanguage);
                _item.firstDownloadDate = _cursor.getString(_cursorIndexOfFirstDownloadDate);
                _item.deviceDownloadDate = _cursor.getString(_cursorIndexOfDeviceDownloadDate);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.buyType = _cursor.getString(_cursorIndexOfBuyType);
                _item.fontName = _cursor.getString(_cursorIndexOfFontName);
                if (_cursor.isNull(_cursorIndexOfFontSize)) {
                    _item.fontSize = null;
                } else {
                    _item.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
                }
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _item.chapterIndex = null;
                } else {
                    _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                }
                if (_cursor.isNull(_cursorIndexOfPagePercent)) {
                    _item.pagePercent = null;
                } else {
                    _item.pagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
                }
                _item.lastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
                if (_cursor.isNull(_cursorIndexOfReadCount)) {
                    _item.readCount = null;
                } else {
                    _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                }
                if (_cursor.isNull(_cursorIndexOfIsRent)) {
                    _item.isRent = null;
                } else {
                    _item.isRent = _cursor.getInt(_cursorIndexOfIsRent);
                }
                if (_cursor.isNull(_cursorIndexOfIsSerial)) {
                    _item.isSerial = null;
                } else {
                    _item.isSerial = _cursor.getInt(_cursorIndexOfIsSerial);
                }
                _item.expireDate = _cursor.getString(_cursorIndexOfExpireDate);
                if (_cursor.isNull(_cursorIndexOfIsCartoon)) {
                    _item.isCartoon = null;
                } else {
                    _item.isCartoon = _cursor.getInt(_cursorIndexOfIsCartoon);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
                    _item.currentPage = null;
                } else {
                    _item.currentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentCssSeq)) {
                    _item.currentCssSeq = null;
                } else {
                    _item.currentCssSeq = _cursor.getInt(_cursorIndexOfCurrentCssSeq);
                }
                _item.chapterPath = _cursor.getString(_cursorIndexOfChapterPath);
                _item.ebFileNo = _cursor.getString(_cursorIndexOfEbFileNo);
                _item.stackNo = _cursor.getString(_cursorIndexOfStackNo);
                _item.fileVersion = _cursor.getString(_cursorIndexOfFileVersion);
                _item.productNo = _cursor.getString(_cursorIndexOfProductNo);
                _item.ebProductType = _cursor.getString(_cursorIndexOfEbProductType);
                _item.category = _cursor.getString(_cursorIndexOfCategory);
                _item.contentType = _cursor.getString(_cursorIndexOfContentType);
                _item.isFree = _cursor.getString(_cursorIndexOfIsFree);
                _item.layout = _cursor.getString(_cursorIndexOfLayout);
                _item.orientation = _cursor.getString(_cursorIndexOfOrientation);
                _item.spread = _cursor.getString(_cursorIndexOfSpread);
                _item.version = _cursor.getString(_cursorIndexOfVersion);
                _item.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.drmReqType = _cursor.getString(_cursorIndexOfDrmReqType);
                if (_cursor.isNull(_cursorIndexOfShelfNo)) {
                    _item.shelfNo = null;
                } else {
                    _item.shelfNo = _cursor.getInt(_cursorIndexOfShelfNo);
                }
                if (_cursor.isNull(_cursorIndexOfCategoryNo)) {
                    _item.categoryNo = null;
                } else {
                    _item.categoryNo = _cursor.getInt(_cursorIndexOfCategoryNo);
                }
                if (_cursor.isNull(_cursorIndexOfChapterCnt)) {
                    _item.chapterCnt = null;
                } else {
                    _item.chapterCnt = _cursor.getInt(_cursorIndexOfChapterCnt);
                }
                if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                    _item.isDeleted = null;
                } else {
                    _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Narrows getBooksOrderByTitle to one category on that shelf: a book is returned only when
     * FOLDER_NO equals shelfNo and CATEGORY_NO equals categoryNo.
     */
    @Override
    public List<Book> getBooksOrderByTitleWithCategory(final int shelfNo, final int categoryNo) {
        // Both conditions must hold. Example: with shelfNo 1 and categoryNo 4, a book on shelf 1
        // in category 3 and a book on shelf 2 in category 4 are both left out. A book with a NULL
        // CATEGORY_NO never matches any number.
        final String _sql = "select *  from Book where FOLDER_NO = ? AND CATEGORY_NO = ? order by Title asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, shelfNo);
        _argIndex = 2;
        // Arguments are bound in placeholder order, shelf first and category second. Swapping them
        // would filter on the wrong columns without raising any error.
        _statement.bindLong(_argIndex, categoryNo);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfStorageFolderName = _cursor.getColumnIndexOrThrow("FileName");
            final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("BookCover");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
            final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("Creator");
            final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("Publisher");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("Subject");
            final int _cursorIndexOfRights = _cursor.getColumnIndexOrThrow("Rights");
            final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("Language");
            final int _cursorIndexOfFirstDownloadDate = _cursor.getColumnIndexOrThrow("DownloadDate");
            final int _cursorIndexOfDeviceDownloadDate = _cursor.getColumnIndexOrThrow("Date");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
            final int _cursorIndexOfBuyType = _cursor.getColumnIndexOrThrow("BuyType");
            final int _cursorIndexOfFontName = _cursor.getColumnIndexOrThrow("FontName");
            final int _cursorIndexOfFontSize = _cursor.getColumnIndexOrThrow("FontSize");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("ChapterIndex");
            final int _cursorIndexOfPagePercent = _cursor.getColumnIndexOrThrow("PagePercent");
            final int _cursorIndexOfLastReadDate = _cursor.getColumnIndexOrThrow("LastReadDate");
            final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("ReadCount");
            final int _cursorIndexOfIsRent = _cursor.getColumnIndexOrThrow("IsRent");
            final int _cursorIndexOfIsSerial = _cursor.getColumnIndexOrThrow("IsSerial");
            final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("DueDate");
            final int _cursorIndexOfIsCartoon = _cursor.getColumnIndexOrThrow("IsCartoon");
            final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("CurrentPage");
            final int _cursorIndexOfCurrentCssSeq = _cursor.getColumnIndexOrThrow("CurrentCssSeq");
            final int _cursorIndexOfChapterPath = _cursor.getColumnIndexOrThrow("ChpaterPath");
            final int _cursorIndexOfEbFileNo = _cursor.getColumnIndexOrThrow("ebFileNo");
            final int _cursorIndexOfStackNo = _cursor.getColumnIndexOrThrow("stackNo");
            final int _cursorIndexOfFileVersion = _cursor.getColumnIndexOrThrow("fileVer");
            final int _cursorIndexOfProductNo = _cursor.getColumnIndexOrThrow("prdNo");
            final int _cursorIndexOfEbProductType = _cursor.getColumnIndexOrThrow("ebprdTp");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("CATEGORY");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("CONTENT_TYPE");
            final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("free_yn");
            final int _cursorIndexOfLayout = _cursor.getColumnIndexOrThrow("LAYOUT");
            final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("ORIENTATION");
            final int _cursorIndexOfSpread = _cursor.getColumnIndexOrThrow("SPREAD");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("VERSION");
            final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("IDENTIFIER");
            final int _cursorIndexOfDrmReqType = _cursor.getColumnIndexOrThrow("drmreqtype");
            final int _cursorIndexOfShelfNo = _cursor.getColumnIndexOrThrow("FOLDER_NO");
            final int _cursorIndexOfCategoryNo = _cursor.getColumnIndexOrThrow("CATEGORY_NO");
            final int _cursorIndexOfChapterCnt = _cursor.getColumnIndexOrThrow("ChpaterCnt");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("IsDeleted");
            final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Book _item;
                _item = new Book();
                if (_cursor.isNull(_cursorIndexOfIdx)) {
                    _item.idx = null;
                } else {
                    _item.idx = _cursor.getInt(_cursorIndexOfIdx);
                }
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _item.code = null;
                } else {
                    _item.code = _cursor.getInt(_cursorIndexOfCode);
                }
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.storageFolderName = _cursor.getString(_cursorIndexOfStorageFolderName);
                _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.creator = _cursor.getString(_cursorIndexOfCreator);
                _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _item.subject = _cursor.getString(_cursorIndexOfSubject);
                _item.rights = _cursor.getString(_cursorIndexOfRights);
                _item.language = _cursor.getString(_cursorIndexOfLanguage);
                _item.firstDownloadDate = _cursor.getString(_cursorIndexOfFirstDownloadDate);
                _item.deviceDownloadDate = _cursor.getString(_cursorIndexOfDeviceDownloadDate);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.buyType = _cursor.getString(_cursorIndexOfBuyType);
                _item.fontName = _cursor.getString(_cursorIndexOfFontName);
                if (_cursor.isNull(_cursorIndexOfFontSize)) {
                    _item.fontSize = null;
                } else {
                    _item.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
                }
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _item.chapterIndex = null;
                } else {
                    _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                }
                if (_cursor.isNull(_cursorIndexOfPagePercent)) {
                    _item.pagePercent = null;
                } else {
                    _item.pagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
                }
                _item.lastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
                if (_cursor.isNull(_cursorIndexOfReadCount)) {
                    _item.readCount = null;
                } else {
                    _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                }
                if (_cursor.isNull(_cursorIndexOfIsRent)) {
                    _item.isRent = null;
                } else {
                    _item.isRent = _cursor.getInt(_cursorIndexOfIsRent);
                }
                if (_cursor.isNull(_cursorIndexOfIsSerial)) {
                    _item.isSerial = null;
                } else {
                    _item.isSerial = _cursor.getInt(_cursorIndexOfIsSerial);
                }
                _item.expireDate = _cursor.getString(_cursorIndexOfExpireDate);
                if (_cursor.isNull(_cursorIndexOfIsCartoon)) {
                    _item.isCartoon = null;
                } else {
                    _item.isCartoon = _cursor.getInt(_cursorIndexOfIsCartoon);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
                    _item.currentPage = null;
                } else {
                    _item.currentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentCssSeq)) {
                    _item.currentCssSeq = null;
                } else {
                    _item.currentCssSeq = _cursor.getInt(_cursorIndexOfCurrentCssSeq);
                }
                _item.chapterPath = _cursor.getString(_cursorIndexOfChapterPath);
                _item.ebFileNo = _cursor.getString(_cursorIndexOfEbFileNo);
                _item.stackNo = _cursor.getString(_cursorIndexOfStackNo);
                _item.fileVersion = _cursor.getString(_cursorIndexOfFileVersion);
                _item.productNo = _cursor.getString(_cursorIndexOfProductNo);
                _item.ebProductType = _cursor.getString(_cursorIndexOfEbProductType);
                _item.category = _cursor.getString(_cursorIndexOfCategory);
                _item.contentType = _cursor.getString(_cursorIndexOfContentType);
                _item.isFree = _cursor.getString(_cursorIndexOfIsFree);
                _item.layout = _cursor.getString(_cursorIndexOfLayout);
                _item.orientation = _cursor.getString(_cursorIndexOfOrientation);
                _item.spread = _cursor.getString(_cursorIndexOfSpread);
                _item.version = _cursor.getString(_cursorIndexOfVersion);
                _item.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.drmReqType = _cursor.getString(_cursorIndexOfDrmReqType);
                if (_cursor.isNull(_cursorIndexOfShelfNo)) {
                    _item.shelfNo = null;
                } else {
                    _item.shelfNo = _cursor.getInt(_cursorIndexOfShelfNo);
                }
                // Because of the filter, every Book returned here has categoryNo equal to the
                // argument and shelfNo equal to the shelf argument.
                if (_cursor.isNull(_cursorIndexOfCategoryNo)) {
                    _item.categoryNo = null;
                } else {
                    _item.categoryNo = _cursor.getInt(_cursorIndexOfCategoryNo);
                }
                if (_cursor.isNull(_cursorIndexOfChapterCnt)) {
                    _item.chapterCnt = null;
                } else {
                    _item.chapterCnt = _cursor.getInt(_cursorIndexOfChapterCnt);
                }
                if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                    _item.isDeleted = null;
                } else {
                    _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Applies the same shelf-and-category filter as getBooksOrderByTitleWithCategory and sorts by
     * LastReadDate descending, as getBooksOrderByLastRead does.
     */
    @Override
    public List<Book> getBooksOrderByLastReadWithCategory(final int shelfNo, final int categoryNo) {
        // Books in the chosen shelf and category whose LastReadDate is NULL come after all the
        // books that have a value.
        final String _sql = "select *  from Book where FOLDER_NO = ? AND CATEGORY_NO = ? order by LastReadDate desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, shelfNo);
        _argIndex = 2;
        _statement.bindLong(_argIndex, categoryNo);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfStorageFolderName = _cursor.getColumnIndexOrThrow("FileName");
            final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("BookCover");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
            final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("Creator");
            final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("Publisher");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("Subject");
            final int _cursorIndexOfRights = _cursor.getColumnIndexOrThrow("Rights");
            final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("Language");
            final int _cursorIndexOfFirstDownloadDate = _cursor.getColumnIndexOrThrow("DownloadDate");
            final int _cursorIndexOfDeviceDownloadDate = _cursor.getColumnIndexOrThrow("Date");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
            final int _cursorIndexOfBuyType = _cursor.getColumnIndexOrThrow("BuyType");
            final int _cursorIndexOfFontName = _cursor.getColumnIndexOrThrow("FontName");
            final int _cursorIndexOfFontSize = _cursor.getColumnIndexOrThrow("FontSize");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("ChapterIndex");
            final int _cursorIndexOfPagePercent = _cursor.getColumnIndexOrThrow("PagePercent");
            final int _cursorIndexOfLastReadDate = _cursor.getColumnIndexOrThrow("LastReadDate");
            final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("ReadCount");
            final int _cursorIndexOfIsRent = _cursor.getColumnIndexOrThrow("IsRent");
            final int _cursorIndexOfIsSerial = _cursor.getColumnIndexOrThrow("IsSerial");
            final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("DueDate");
            final int _cursorIndexOfIsCartoon = _cursor.getColumnIndexOrThrow("IsCartoon");
            final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("CurrentPage");
            final int _cursorIndexOfCurrentCssSeq = _cursor.getColumnIndexOrThrow("CurrentCssSeq");
            final int _cursorIndexOfChapterPath = _cursor.getColumnIndexOrThrow("ChpaterPath");
            final int _cursorIndexOfEbFileNo = _cursor.getColumnIndexOrThrow("ebFileNo");
            final int _cursorIndexOfStackNo = _cursor.getColumnIndexOrThrow("stackNo");
            final int _cursorIndexOfFileVersion = _cursor.getColumnIndexOrThrow("fileVer");
            final int _cursorIndexOfProductNo = _cursor.getColumnIndexOrThrow("prdNo");
            final int _cursorIndexOfEbProductType = _cursor.getColumnIndexOrThrow("ebprdTp");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("CATEGORY");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("CONTENT_TYPE");
            final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("free_yn");
            final int _cursorIndexOfLayout = _cursor.getColumnIndexOrThrow("LAYOUT");
            final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("ORIENTATION");
            final int _cursorIndexOfSpread = _cursor.getColumnIndexOrThrow("SPREAD");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("VERSION");
            final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("IDENTIFIER");
            final int _cursorIndexOfDrmReqType = _cursor.getColumnIndexOrThrow("drmreqtype");
            final int _cursorIndexOfShelfNo = _cursor.getColumnIndexOrThrow("FOLDER_NO");
            final int _cursorIndexOfCategoryNo = _cursor.getColumnIndexOrThrow("CATEGORY_NO");
            final int _cursorIndexOfChapterCnt = _cursor.getColumnIndexOrThrow("ChpaterCnt");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("IsDeleted");
            final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Book _item;
                _item = new Book();
                if (_cursor.isNull(_cursorIndexOfIdx)) {
                    _item.idx = null;
                } else {
                    _item.idx = _cursor.getInt(_cursorIndexOfIdx);
                }
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _item.code = null;
                } else {
                    _item.code = _cursor.getInt(_cursorIndexOfCode);
                }
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.storageFolderName = _cursor.getString(_cursorIndexOfStorageFolderName);
                _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.creator = _cursor.getString(_cursorIndexOfCreator);
                _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _item.subject = _cursor.getString(_cursorIndexOfSubject);
                _item.rights = _cursor.getString(_cursorIndexOfRights);
                _item.language = _cursor.getString(_cursorIndexOfLanguage);
                _item.firstDownloadDate = _cursor.getString(_cursorIndexOfFirstDownloadDate);
                _item.deviceDownloadDate = _cursor.getString(_cursorIndexOfDeviceDownloadDate);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.buyType = _cursor.getString(_cursorIndexOfBuyType);
                _item.fontName = _cursor.getString(_cursorIndexOfFontName);
                if (_cursor.isNull(_cursorIndexOfFontSize)) {
                    _item.fontSize = null;
                } else {
                    _item.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
                }
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _item.chapterIndex = null;
                } else {
                    _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                }
                if (_cursor.isNull(_cursorIndexOfPagePercent)) {
                    _item.pagePercent = null;
                } else {
                    _item.pagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
                }
                _item.lastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
                if (_cursor.isNull(_cursorIndexOfReadCount)) {
                    _item.readCount = null;
                } else {
                    _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                }
                if (_cursor.isNull(_cursorIndexOfIsRent)) {
                    _item.isRent = null;
                } else {
                    _item.isRent = _cursor.getInt(_cursorIndexOfIsRent);
                }
                if (_cursor.isNull(_cursorIndexOfIsSerial)) {
                    _item.isSerial = null;
                } else {
                    _item.isSerial = _cursor.getInt(_cursorIndexOfIsSerial);
                }
                _item.expireDate = _cursor.getString(_cursorIndexOfExpireDate);
                if (_cursor.isNull(_cursorIndexOfIsCartoon)) {
                    _item.isCartoon = null;
                } else {
                    _item.isCartoon = _cursor.getInt(_cursorIndexOfIsCartoon);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
                    _item.currentPage = null;
                } else {
                    _item.currentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentCssSeq)) {
                    _item.currentCssSeq = null;
                } else {
                    _item.currentCssSeq = _cursor.getInt(_cursorIndexOfCurrentCssSeq);
                }
                _item.chapterPath = _cursor.getString(_cursorIndexOfChapterPath);
                _item.ebFileNo = _cursor.getString(_cursorIndexOfEbFileNo);
                _item.stackNo = _cursor.getString(_cursorIndexOfStackNo);
                _item.fileVersion = _cursor.getString(_cursorIndexOfFileVersion);
                _item.productNo = _cursor.getString(_cursorIndexOfProductNo);
                _item.ebProductType = _cursor.getString(_cursorIndexOfEbProductType);
                _item.category = _cursor.getString(_cursorIndexOfCategory);
                _item.contentType = _cursor.getString(_cursorIndexOfContentType);
                _item.isFree = _cursor.getString(_cursorIndexOfIsFree);
                _item.layout = _cursor.getString(_cursorIndexOfLayout);
                _item.orientation = _cursor.getString(_cursorIndexOfOrientation);
                _item.spread = _cursor.getString(_cursorIndexOfSpread);
                _item.version = _cursor.getString(_cursorIndexOfVersion);
                _item.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.drmReqType = _cursor.getString(_cursorIndexOfDrmReqType);
                if (_cursor.isNull(_cursorIndexOfShelfNo)) {
                    _item.shelfNo = null;
                } else {
                    _item.shelfNo = _cursor.getInt(_cursorIndexOfShelfNo);
                }
                if (_cursor.isNull(_cursorIndexOfCategoryNo)) {
                    _item.categoryNo = null;
                } else {
                    _item.categoryNo = _cursor.getInt(_cursorIndexOfCategoryNo);
                }
                if (_cursor.isNull(_cursorIndexOfChapterCnt)) {
                    _item.chapterCnt = null;
                } else {
                    _item.chapterCnt = _cursor.getInt(_cursorIndexOfChapterCnt);
                }
                if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                    _item.isDeleted = null;
                } else {
                    _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one shelf's books in one category, highest _id first, combining the filter of the
     * other WithCategory methods with the key order of getBooksOrderById.
     */
    @Override
    public List<Book> getBooksOrderByIdWithCategory(final int shelfNo, final int categoryNo) {
        // Example: shelf 1, category 2 holding books with ids 3, 8 and 5 returns them as 8, 5, 3.
        final String _sql = "select *  from Book where FOLDER_NO = ? AND CATEGORY_NO = ? order by _id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, shelfNo);
        _argIndex = 2;
        _statement.bindLong(_argIndex, categoryNo);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfStorageFolderName = _cursor.getColumnIndexOrThrow("FileName");
            final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("BookCover");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
            final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("Creator");
            final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("Publisher");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("Subject");
            final int _cursorIndexOfRights = _cursor.getColumnIndexOrThrow("Rights");
            final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("Language");
            final int _cursorIndexOfFirstDownloadDate = _cursor.getColumnIndexOrThrow("DownloadDate");
            final int _cursorIndexOfDeviceDownloadDate = _cursor.getColumnIndexOrThrow("Date");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
            final int _cursorIndexOfBuyType = _cursor.getColumnIndexOrThrow("BuyType");
            final int _cursorIndexOfFontName = _cursor.getColumnIndexOrThrow("FontName");
            final int _cursorIndexOfFontSize = _cursor.getColumnIndexOrThrow("FontSize");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("ChapterIndex");
            final int _cursorIndexOfPagePercent = _cursor.getColumnIndexOrThrow("PagePercent");
            final int _cursorIndexOfLastReadDate = _cursor.getColumnIndexOrThrow("LastReadDate");
            final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("ReadCount");
            final int _cursorIndexOfIsRent = _cursor.getColumnIndexOrThrow("IsRent");
            final int _cursorIndexOfIsSerial = _cursor.getColumnIndexOrThrow("IsSerial");
            final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("DueDate");
            final int _cursorIndexOfIsCartoon = _cursor.getColumnIndexOrThrow("IsCartoon");
            final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("CurrentPage");
            final int _cursorIndexOfCurrentCssSeq = _cursor.getColumnIndexOrThrow("CurrentCssSeq");
            final int _cursorIndexOfChapterPath = _cursor.getColumnIndexOrThrow("ChpaterPath");
            final int _cursorIndexOfEbFileNo = _cursor.getColumnIndexOrThrow("ebFileNo");
            final int _cursorIndexOfStackNo = _cursor.getColumnIndexOrThrow("stackNo");
            final int _cursorIndexOfFileVersion = _cursor.getColumnIndexOrThrow("fileVer");
            final int _cursorIndexOfProductNo = _cursor.getColumnIndexOrThrow("prdNo");
            final int _cursorIndexOfEbProductType = _cursor.getColumnIndexOrThrow("ebprdTp");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("CATEGORY");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("CONTENT_TYPE");
            final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("free_yn");
            final int _cursorIndexOfLayout = _cursor.getColumnIndexOrThrow("LAYOUT");
            final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("ORIENTATION");
            final int _cursorIndexOfSpread = _cursor.getColumnIndexOrThrow("SPREAD");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("VERSION");
            final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("IDENTIFIER");
            final int _cursorIndexOfDrmReqType = _cursor.getColumnIndexOrThrow("drmreqtype");
            final int _cursorIndexOfShelfNo = _cursor.getColumnIndexOrThrow("FOLDER_NO");
            final int _cursorIndexOfCategoryNo = _cursor.getColumnIndexOrThrow("CATEGORY_NO");
            final int _cursorIndexOfChapterCnt = _cursor.getColumnIndexOrThrow("ChpaterCnt");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("IsDeleted");
            final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Book _item;
                _item = new Book();
                if (_cursor.isNull(_cursorIndexOfIdx)) {
                    _item.idx = null;
                } else {
                    _item.idx = _cursor.getInt(_cursorIndexOfIdx);
                }
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _item.code = null;
                } else {
                    _item.code = _cursor.getInt(_cursorIndexOfCode);
                }
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.storageFolderName = _cursor.getString(_cursorIndexOfStorageFolderName);
                _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.creator = _cursor.getString(_cursorIndexOfCreator);
                _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _item.subject = _cursor.getString(_cursorIndexOfSubject);
                _item.rights = _cursor.getString(_cursorIndexOfRights);
                _item.language = _cursor.getString(_cursorIndexOfLanguage);
                _item.firstDownloadDate = _cursor.getString(_cursorIndexOfFirstDownloadDate);
                _item.deviceDownloadDate = _cursor.getString(_cursorIndexOfDeviceDownloadDate);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.buyType = _cursor.getString(_cursorIndexOfBuyType);
                _item.fontName = _cursor.getString(_cursorIndexOfFontName);
                if (_cursor.isNull(_cursorIndexOfFontSize)) {
                    _item.fontSize = null;
                } else {
                    _item.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
                }
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _item.chapterIndex = null;
                } else {
                    _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                }
                if (_cursor.isNull(_cursorIndexOfPagePercent)) {
                    _item.pagePercent = null;
                } else {
                    _item.pagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
                }
                _item.lastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
                if (_cursor.isNull(_cursorIndexOfReadCount)) {
                    _item.readCount = null;
                } else {
                    _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                }
                if (_cursor.isNull(_cursorIndexOfIsRent)) {
                    _item.isRent = null;
                } else {
                    _item.isRent = _cursor.getInt(_cursorIndexOfIsRent);
                }
                if (_cursor.isNull(_cursorIndexOfIsSerial)) {
                    _item.isSerial = null;
                } else {
                    _item.isSerial = _cursor.getInt(_cursorIndexOfIsSerial);
                }
                _item.expireDate = _cursor.getString(_cursorIndexOfExpireDate);
                if (_cursor.isNull(_cursorIndexOfIsCartoon)) {
                    _item.isCartoon = null;
                } else {
                    _item.isCartoon = _cursor.getInt(_cursorIndexOfIsCartoon);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
                    _item.currentPage = null;
                } else {
                    _item.currentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentCssSeq)) {
                    _item.currentCssSeq = null;
                } else {
                    _item.currentCssSeq = _cursor.getInt(_cursorIndexOfCurrentCssSeq);
                }
                _item.chapterPath = _cursor.getString(_cursorIndexOfChapterPath);
                _item.ebFileNo = _cursor.getString(_cursorIndexOfEbFileNo);
                _item.stackNo = _cursor.getString(_cursorIndexOfStackNo);
                _item.fileVersion = _cursor.getString(_cursorIndexOfFileVersion);
                _item.productNo = _cursor.getString(_cursorIndexOfProductNo);
                _item.ebProductType = _cursor.getString(_cursorIndexOfEbProductType);
                _item.category = _cursor.getString(_cursorIndexOfCategory);
                _item.contentType = _cursor.getString(_cursorIndexOfContentType);
                _item.isFree = _cursor.getString(_cursorIndexOfIsFree);
                _item.layout = _cursor.getString(_cursorIndexOfLayout);
                _item.orientation = _cursor.getString(_cursorIndexOfOrientation);
                _item.spread = _cursor.getString(_cursorIndexOfSpread);
                _item.version = _cursor.getString(_cursorIndexOfVersion);
                _item.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.drmReqType = _cursor.getString(_cursorIndexOfDrmReqType);
                if (_cursor.isNull(_cursorIndexOfShelfNo)) {
                    _item.shelfNo = null;
                } else {
                    _item.shelfNo = _cursor.getInt(_cursorIndexOfShelfNo);
                }
                if (_cursor.isNull(_cursorIndexOfCategoryNo)) {
                    _item.categoryNo = null;
                } else {
                    _item.categoryNo = _cursor.getInt(_cursorIndexOfCategoryNo);
                }
                if (_cursor.isNull(_cursorIndexOfChapterCnt)) {
                    _item.chapterCnt = null;
                } else {
                    _item.chapterCnt = _cursor.getInt(_cursorIndexOfChapterCnt);
                }
                if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                    _item.isDeleted = null;
                } else {
                    _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Searches titles on every shelf with LIKE and returns the matches grouped by shelf number and
     * then sorted by title. The order uses folder_no and Title only; _id plays no part in it.
     */
    @Override
    public List<Book> getBooksOrderByIdWithWord(final String word) {
        // The word is used as the whole LIKE pattern, with no wildcards added here. "Moon" matches
        // only a title equal to Moon, ignoring ASCII case, while "%Moon%" matches any title
        // containing it. SQLite treats unquoted identifiers case-insensitively, so folder_no
        // refers to the FOLDER_NO column.
        final String _sql = "select *  from Book where Title like ? order by folder_no asc, Title asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null word binds NULL, and Title LIKE NULL is NULL for every row, so the result is an
        // empty list.
        if (word == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, word);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfStorageFolderName = _cursor.getColumnIndexOrThrow("FileName");
            final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("BookCover");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
            final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("Creator");
            final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("Publisher");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("Subject");
            final int _cursorIndexOfRights = _cursor.getColumnIndexOrThrow("Rights");
            final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("Language");
            final int _cursorIndexOfFirstDownloadDate = _cursor.getColumnIndexOrThrow("DownloadDate");
            final int _cursorIndexOfDeviceDownloadDate = _cursor.getColumnIndexOrThrow("Date");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
            final int _cursorIndexOfBuyType = _cursor.getColumnIndexOrThrow("BuyType");
            final int _cursorIndexOfFontName = _cursor.getColumnIndexOrThrow("FontName");
            final int _cursorIndexOfFontSize = _cursor.getColumnIndexOrThrow("FontSize");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("ChapterIndex");
            final int _cursorIndexOfPagePercent = _cursor.getColumnIndexOrThrow("PagePercent");
            final int _cursorIndexOfLastReadDate = _cursor.getColumnIndexOrThrow("LastReadDate");
            final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("ReadCount");
            final int _cursorIndexOfIsRent = _cursor.getColumnIndexOrThrow("IsRent");
            final int _cursorIndexOfIsSerial = _cursor.getColumnIndexOrThrow("IsSerial");
            final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("DueDate");
            final int _cursorIndexOfIsCartoon = _cursor.getColumnIndexOrThrow("IsCartoon");
            final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("CurrentPage");
            final int _cursorIndexOfCurrentCssSeq = _cursor.getColumnIndexOrThrow("CurrentCssSeq");
            final int _cursorIndexOfChapterPath = _cursor.getColumnIndexOrThrow("ChpaterPath");
            final int _cursorIndexOfEbFileNo = _cursor.getColumnIndexOrThrow("ebFileNo");
            final int _cursorIndexOfStackNo = _cursor.getColumnIndexOrThrow("stackNo");
            final int _cursorIndexOfFileVersion = _cursor.getColumnIndexOrThrow("fileVer");
            final int _cursorIndexOfProductNo = _cursor.getColumnIndexOrThrow("prdNo");
            final int _cursorIndexOfEbProductType = _cursor.getColumnIndexOrThrow("ebprdTp");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("CATEGORY");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("CONTENT_TYPE");
            final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("free_yn");
            final int _cursorIndexOfLayout = _cursor.getColumnIndexOrThrow("LAYOUT");
            final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("ORIENTATION");
            final int _cursorIndexOfSpread = _cursor.getColumnIndexOrThrow("SPREAD");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("VERSION");
            final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("IDENTIFIER");
            final int _cursorIndexOfDrmReqType = _cursor.getColumnIndexOrThrow("drmreqtype");
            final int _cursorIndexOfShelfNo = _cursor.getColumnIndexOrThrow("FOLDER_NO");
            final int _cursorIndexOfCategoryNo = _cursor.getColumnIndexOrThrow("CATEGORY_NO");
            final int _cursorIndexOfChapterCnt = _cursor.getColumnIndexOrThrow("ChpaterCnt");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("IsDeleted");
            final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Book _item;
                _item = new Book();
                if (_cursor.isNull(_cursorIndexOfIdx)) {
                    _item.idx = null;
                } else {
                    _item.idx = _cursor.getInt(_cursorIndexOfIdx);
                }
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _item.code = null;
                } else {
                    _item.code = _cursor.getInt(_cursorIndexOfCode);
                }
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.storageFolderName = _cursor.getString(_cursorIndexOfStorageFolderName);
                _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                // title is the field the pattern matched, and within one shelf the list is ordered
                // by it.
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.creator = _cursor.getString(_cursorIndexOfCreator);
                _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _item.subject = _cursor.getString(_cursorIndexOfSubject);
                _item.rights = _cursor.getString(_cursorIndexOfRights);
                _item.language = _cursor.getString(_cursorIndexOfLanguage);
                _item.firstDownloadDate = _cursor.getString(_cursorIndexOfFirstDownloadDate);
                _item.deviceDownloadDate = _cursor.getString(_cursorIndexOfDeviceDownloadDate);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.buyType = _cursor.getString(_cursorIndexOfBuyType);
                _item.fontName = _cursor.getString(_cursorIndexOfFontName);
                if (_cursor.isNull(_cursorIndexOfFontSize)) {
                    _item.fontSize = null;
                } else {
                    _item.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
                }
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _item.chapterIndex = null;
                } else {
                    _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                }
                if (_cursor.isNull(_cursorIndexOfPagePercent)) {
                    _item.pagePercent = null;
                } else {
                    _item.pagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
                }
                _item.lastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
                if (_cursor.isNull(_cursorIndexOfReadCount)) {
                    _item.readCount = null;
                } else {
                    _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                }
                if (_cursor.isNull(_cursorIndexOfIsRent)) {
                    _item.isRent = null;
                } else {
                    _item.isRent = _cursor.getInt(_cursorIndexOfIsRent);
                }
                if (_cursor.isNull(_cursorIndexOfIsSerial)) {
                    _item.isSerial = null;
                } else {
                    _item.isSerial = _cursor.getInt(_cursorIndexOfIsSerial);
                }
                _item.expireDate = _cursor.getString(_cursorIndexOfExpireDate);
                if (_cursor.isNull(_cursorIndexOfIsCartoon)) {
                    _item.isCartoon = null;
                } else {
                    _item.isCartoon = _cursor.getInt(_cursorIndexOfIsCartoon);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
                    _item.currentPage = null;
                } else {
                    _item.currentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentCssSeq)) {
                    _item.currentCssSeq = null;
                } else {
                    _item.currentCssSeq = _cursor.getInt(_cursorIndexOfCurrentCssSeq);
                }
                _item.chapterPath = _cursor.getString(_cursorIndexOfChapterPath);
                _item.ebFileNo = _cursor.getString(_cursorIndexOfEbFileNo);
                _item.stackNo = _cursor.getString(_cursorIndexOfStackNo);
                _item.fileVersion = _cursor.getString(_cursorIndexOfFileVersion);
                _item.productNo = _cursor.getString(_cursorIndexOfProductNo);
                _item.ebProductType = _cursor.getString(_cursorIndexOfEbProductType);
                _item.category = _cursor.getString(_cursorIndexOfCategory);
                _item.contentType = _cursor.getString(_cursorIndexOfContentType);
                _item.isFree = _cursor.getString(_cursorIndexOfIsFree);
                _item.layout = _cursor.getString(_cursorIndexOfLayout);
                _item.orientation = _cursor.getString(_cursorIndexOfOrientation);
                _item.spread = _cursor.getString(_cursorIndexOfSpread);
                _item.version = _cursor.getString(_cursorIndexOfVersion);
                _item.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.drmReqType = _cursor.getString(_cursorIndexOfDrmReqType);
                if (_cursor.isNull(_cursorIndexOfShelfNo)) {
                    _item.shelfNo = null;
                } else {
                    _item.shelfNo = _cursor.getInt(_cursorIndexOfShelfNo);
                }
                if (_cursor.isNull(_cursorIndexOfCategoryNo)) {
                    _item.categoryNo = null;
                } else {
                    _item.categoryNo = _cursor.getInt(_cursorIndexOfCategoryNo);
                }
                if (_cursor.isNull(_cursorIndexOfChapterCnt)) {
                    _item.chapterCnt = null;
                } else {
                    _item.chapterCnt = _cursor.getInt(_cursorIndexOfChapterCnt);
                }
                if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                    _item.isDeleted = null;
                } else {
                    _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs the same title search as getBooksOrderByIdWithWord, but joins each book to FOLDER_INFO
     * on its folder number and keeps only books whose folder row has isscrete equal to 0.
     */
    @Override
    public List<Book> getBooksOrderByIdWithWordWithoutSecretShelf(final String word) {
        // This is an inner join, so a book is dropped when no FOLDER_INFO row carries its folder
        // number, and that includes books with a NULL FOLDER_NO. If two FOLDER_INFO rows share a
        // folder number and both have isscrete 0, the book appears twice. Selecting Book.* limits
        // the result to Book's columns, which the name lookups below rely on.
        final String _sql = "select Book.* from Book, FOLDER_INFO where Book.folder_no = FOLDER_INFO.folder_no and FOLDER_INFO.isscrete = 0 and Title like ? order by folder_no asc, Title asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (word == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, word);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns selected through Book.* carry no table prefix in the result, so the same
            // name lookups used for single-table queries resolve here.
            final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfStorageFolderName = _cursor.getColumnIndexOrThrow("FileName");
            final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("BookCover");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
            final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("Creator");
            final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("Publisher");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("Subject");
            final int _cursorIndexOfRights = _cursor.getColumnIndexOrThrow("Rights");
            final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("Language");
            final int _cursorIndexOfFirstDownloadDate = _cursor.getColumnIndexOrThrow("DownloadDate");
            final int _cursorIndexOfDeviceDownloadDate = _cursor.getColumnIndexOrThrow("Date");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
            final int _cursorIndexOfBuyType = _cursor.getColumnIndexOrThrow("BuyType");
            final int _cursorIndexOfFontName = _cursor.getColumnIndexOrThrow("FontName");
            final int _cursorIndexOfFontSize = _cursor.getColumnIndexOrThrow("FontSize");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("ChapterIndex");
            final int _cursorIndexOfPagePercent = _cursor.getColumnIndexOrThrow("PagePercent");
            final int _cursorIndexOfLastReadDate = _cursor.getColumnIndexOrThrow("LastReadDate");
            final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("ReadCount");
            final int _cursorIndexOfIsRent = _cursor.getColumnIndexOrThrow("IsRent");
            final int _cursorIndexOfIsSerial = _cursor.getColumnIndexOrThrow("IsSerial");
            final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("DueDate");
            final int _cursorIndexOfIsCartoon = _cursor.getColumnIndexOrThrow("IsCartoon");
            final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("CurrentPage");
            final int _cursorIndexOfCurrentCssSeq = _cursor.getColumnIndexOrThrow("CurrentCssSeq");
            final int _cursorIndexOfChapterPath = _cursor.getColumnIndexOrThrow("ChpaterPath");
            final int _cursorIndexOfEbFileNo = _cursor.getColumnIndexOrThrow("ebFileNo");
            final int _cursorIndexOfStackNo = _cursor.getColumnIndexOrThrow("stackNo");
            final int _cursorIndexOfFileVersion = _cursor.getColumnIndexOrThrow("fileVer");
            final int _cursorIndexOfProductNo = _cursor.getColumnIndexOrThrow("prdNo");
            final int _cursorIndexOfEbProductType = _cursor.getColumnIndexOrThrow("ebprdTp");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("CATEGORY");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("CONTENT_TYPE");
            final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("free_yn");
            final int _cursorIndexOfLayout = _cursor.getColumnIndexOrThrow("LAYOUT");
            final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("ORIENTATION");
            final int _cursorIndexOfSpread = _cursor.getColumnIndexOrThrow("SPREAD");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("VERSION");
            final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("IDENTIFIER");
            final int _cursorIndexOfDrmReqType = _cursor.getColumnIndexOrThrow("drmreqtype");
            final int _cursorIndexOfShelfNo = _cursor.getColumnIndexOrThrow("FOLDER_NO");
            final int _cursorIndexOfCategoryNo = _cursor.getColumnIndexOrThrow("CATEGORY_NO");
            final int _cursorIndexOfChapterCnt = _cursor.getColumnIndexOrThrow("ChpaterCnt");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("IsDeleted");
            final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Book _item;
                _item = new Book();
                if (_cursor.isNull(_cursorIndexOfIdx)) {
                    _item.idx = null;
                } else {
                    _item.idx = _cursor.getInt(_cursorIndexOfIdx);
                }
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _item.code = null;
                } else {
                    _item.code = _cursor.getInt(_cursorIndexOfCode);
                }
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.storageFolderName = _cursor.getString(_cursorIndexOfStorageFolderName);
                _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.creator = _cursor.getString(_cursorIndexOfCreator);
                _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _item.subject = _cursor.getString(_cursorIndexOfSubject);
                _item.rights = _cursor.getString(_cursorIndexOfRights);
                _item.language = _cursor.getString(_cursorIndexOfLanguage);
                _item.firstDownloadDate = _cursor.getString(_cursorIndexOfFirstDownloadDate);
                _item.deviceDownloadDate = _cursor.getString(_cursorIndexOfDeviceDownloadDate);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.buyType = _cursor.getString(_cursorIndexOfBuyType);
                _item.fontName = _cursor.getString(_cursorIndexOfFontName);
                if (_cursor.isNull(_cursorIndexOfFontSize)) {
                    _item.fontSize = null;
                } else {
                    _item.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
                }
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _item.chapterIndex = null;
                } else {
                    _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                }
                if (_cursor.isNull(_cursorIndexOfPagePercent)) {
                    _item.pagePercent = null;
                } else {
                    _item.pagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
                }
                _item.lastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
                if (_cursor.isNull(_cursorIndexOfReadCount)) {
                    _item.readCount = null;
                } else {
                    _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                }
                if (_cursor.isNull(_cursorIndexOfIsRent)) {
                    _item.isRent = null;
                } else {
                    _item.isRent = _cursor.getInt(_cursorIndexOfIsRent);
                }
                if (_cursor.isNull(_cursorIndexOfIsSerial)) {
                    _item.isSerial = null;
                } else {
                    _item.isSerial = _cursor.getInt(_cursorIndexOfIsSerial);
                }
                _item.expireDate = _cursor.getString(_cursorIndexOfExpireDate);
                if (_cursor.isNull(_cursorIndexOfIsCartoon)) {
                    _item.isCartoon = null;
                } else {
                    _item.isCartoon = _cursor.getInt(_cursorIndexOfIsCartoon);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
                    _item.currentPage = null;
                } else {
                    _item.currentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentCssSeq)) {
                    _item.currentCssSeq = null;
                } else {
                    _item.currentCssSeq = _cursor.getInt(_cursorIndexOfCurrentCssSeq);
                }
                _item.chapterPath = _cursor.getString(_cursorIndexOfChapterPath);
                _item.ebFileNo = _cursor.getString(_cursorIndexOfEbFileNo);
                _item.stackNo = _cursor.getString(_cursorIndexOfStackNo);
                _item.fileVersion = _cursor.getString(_cursorIndexOfFileVersion);
                _item.productNo = _cursor.getString(_cursorIndexOfProductNo);
                _item.ebProductType = _cursor.getString(_cursorIndexOfEbProductType);
                _item.category = _cursor.getString(_cursorIndexOfCategory);
                _item.contentType = _cursor.getString(_cursorIndexOfContentType);
                _item.isFree = _cursor.getString(_cursorIndexOfIsFree);
                _item.layout = _cursor.getString(_cursorIndexOfLayout);
                _item.orientation = _cursor.getString(_cursorIndexOfOrientation);
                _item.spread = _cursor.getString(_cursorIndexOfSpread);
                _item.version = _cursor.getString(_cursorIndexOfVersion);
                _item.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.drmReqType = _cursor.getString(_cursorIndexOfDrmReqType);
                // shelfNo comes from Book's FOLDER_NO, which the join condition makes equal to the
                // folder number of the FOLDER_INFO row that passed the isscrete test.
                if (_cursor.isNull(_cursorIndexOfShelfNo)) {
                    _item.shelfNo = null;
                } else {
                    _item.shelfNo = _cursor.getInt(_cursorIndexOfShelfNo);
                }
                if (_cursor.isNull(_cursorIndexOfCategoryNo)) {
                    _item.categoryNo = null;
                } else {
                    _item.categoryNo = _cursor.getInt(_cursorIndexOfCategoryNo);
                }
                if (_cursor.isNull(_cursorIndexOfChapterCnt)) {
                    _item.chapterCnt = null;
                } else {
                    _item.chapterCnt = _cursor.getInt(_cursorIndexOfChapterCnt);
                }
                if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                    _item.isDeleted = null;
                } else {
                    _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the book whose FileName equals filename, or null when none does. The query has
     * neither ORDER BY nor LIMIT, so if several rows share the name, which one comes back depends
     * on SQLite's scan order.
     */
    @Override
    public Book getBookFromFileName(final String filename) {
        final String _sql = "select * from Book where FileName = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null filename binds NULL, which matches no row, so the method returns null.
        if (filename == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filename);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfStorageFolderName = _cursor.getColumnIndexOrThrow("FileName");
            final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("BookCover");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
            final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("Creator");
            final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("Publisher");
            final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("Subject");
            final int _cursorIndexOfRights = _cursor.getColumnIndexOrThrow("Rights");
            final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("Language");
            final int _cursorIndexOfFirstDownloadDate = _cursor.getColumnIndexOrThrow("DownloadDate");
            final int _cursorIndexOfDeviceDownloadDate = _cursor.getColumnIndexOrThrow("Date");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
            final int _cursorIndexOfBuyType = _cursor.getColumnIndexOrThrow("BuyType");
            final int _cursorIndexOfFontName = _cursor.getColumnIndexOrThrow("FontName");
            final int _cursorIndexOfFontSize = _cursor.getColumnIndexOrThrow("FontSize");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("ChapterIndex");
            final int _cursorIndexOfPagePercent = _cursor.getColumnIndexOrThrow("PagePercent");
            final int _cursorIndexOfLastReadDate = _cursor.getColumnIndexOrThrow("LastReadDate");
            final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("ReadCount");
            final int _cursorIndexOfIsRent = _cursor.getColumnIndexOrThrow("IsRent");
            final int _cursorIndexOfIsSerial = _cursor.getColumnIndexOrThrow("IsSerial");
            final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("DueDate");
            final int _cursorIndexOfIsCartoon = _cursor.getColumnIndexOrThrow("IsCartoon");
            final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("CurrentPage");
            final int _cursorIndexOfCurrentCssSeq = _cursor.getColumnIndexOrThrow("CurrentCssSeq");
            final int _cursorIndexOfChapterPath = _cursor.getColumnIndexOrThrow("ChpaterPath");
            final int _cursorIndexOfEbFileNo = _cursor.getColumnIndexOrThrow("ebFileNo");
            final int _cursorIndexOfStackNo = _cursor.getColumnIndexOrThrow("stackNo");
            final int _cursorIndexOfFileVersion = _cursor.getColumnIndexOrThrow("fileVer");
            final int _cursorIndexOfProductNo = _cursor.getColumnIndexOrThrow("prdNo");
            final int _cursorIndexOfEbProductType = _cursor.getColumnIndexOrThrow("ebprdTp");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("CATEGORY");
            final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("CONTENT_TYPE");
            final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("free_yn");
            final int _cursorIndexOfLayout = _cursor.getColumnIndexOrThrow("LAYOUT");
            final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("ORIENTATION");
            final int _cursorIndexOfSpread = _cursor.getColumnIndexOrThrow("SPREAD");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("VERSION");
            final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("IDENTIFIER");
            final int _cursorIndexOfDrmReqType = _cursor.getColumnIndexOrThrow("drmreqtype");
            final int _cursorIndexOfShelfNo = _cursor.getColumnIndexOrThrow("FOLDER_NO");
            final int _cursorIndexOfCategoryNo = _cursor.getColumnIndexOrThrow("CATEGORY_NO");
            final int _cursorIndexOfChapterCnt = _cursor.getColumnIndexOrThrow("ChpaterCnt");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("IsDeleted");
            final Book _result;
            // Only the first row is mapped. Any further matches stay unread and are discarded when
            // the cursor closes.
            if(_cursor.moveToFirst()) {
                _result = new Book();
                if (_cursor.isNull(_cursorIndexOfIdx)) {
                    _result.idx = null;
                } else {
                    _result.idx = _cursor.getInt(_cursorIndexOfIdx);
                }
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _result.code = null;
                } else {
                    _result.code = _cursor.getInt(_cursorIndexOfCode);
                }
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                // storageFolderName is read from FileName, so when a Book is returned this field
                // equals the filename argument.
                _result.storageFolderName = _cursor.getString(_cursorIndexOfStorageFolderName);
                _result.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.creator = _cursor.getString(_cursorIndexOfCreator);
                _result.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _result.subject = _cursor.getString(_cursorIndexOfSubject);
                _result.rights = _cursor.getString(_cursorIndexOfRights);
                _result.language = _cursor.getString(_cursorIndexOfLanguage);
                _result.firstDownloadDate = _cursor.getString(_cursorIndexOfFirstDownloadDate);
                _result.deviceDownloadDate = _cursor.getString(_cursorIndexOfDeviceDownloadDate);
                _result.type = _cursor.getString(_cursorIndexOfType);
                _result.buyType = _cursor.getString(_cursorIndexOfBuyType);
                _result.fontName = _cursor.getString(_cursorIndexOfFontName);
                if (_cursor.isNull(_cursorIndexOfFontSize)) {
                    _result.fontSize = null;
                } else {
                    _result.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
                }
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _result.chapterIndex = null;
                } else {
                    _result.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                }
                if (_cursor.isNull(_cursorIndexOfPagePercent)) {
                    _result.pagePercent = null;
                } else {
                    _result.pagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
                }
                _result.lastReadDate = _cursor.getString(_cursorIndexOfLastReadDate);
                if (_cursor.isNull(_cursorIndexOfReadCount)) {
                    _result.readCount = null;
                } else {
                    _result.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                }
                if (_cursor.isNull(_cursorIndexOfIsRent)) {
                    _result.isRent = null;
                } else {
                    _result.isRent = _cursor.getInt(_cursorIndexOfIsRent);
                }
                if (_cursor.isNull(_cursorIndexOfIsSerial)) {
                    _result.isSerial = null;
                } else {
                    _result.isSerial = _cursor.getInt(_cursorIndexOfIsSerial);
                }
                _result.expireDate = _cursor.getString(_cursorIndexOfExpireDate);
                if (_cursor.isNull(_cursorIndexOfIsCartoon)) {
                    _result.isCartoon = null;
                } else {
                    _result.isCartoon = _cursor.getInt(_cursorIndexOfIsCartoon);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
                    _result.currentPage = null;
                } else {
                    _result.currentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                }
                if (_cursor.isNull(_cursorIndexOfCurrentCssSeq)) {
                    _result.currentCssSeq = null;
                } else {
                    _result.currentCssSeq = _cursor.getInt(_cursorIndexOfCurrentCssSeq);
                }
                _result.chapterPath = _cursor.getString(_cursorIndexOfChapterPath);
                _result.ebFileNo = _cursor.getString(_cursorIndexOfEbFileNo);
                _result.stackNo = _cursor.getString(_cursorIndexOfStackNo);
                _result.fileVersion = _cursor.getString(_cursorIndexOfFileVersion);
                _result.productNo = _cursor.getString(_cursorIndexOfProductNo);
                _result.ebProductType = _cursor.getString(_cursorIndexOfEbProductType);
                _result.category = _cursor.getString(_cursorIndexOfCategory);
                _result.contentType = _cursor.getString(_cursorIndexOfContentType);
                _result.isFree = _cursor.getString(_cursorIndexOfIsFree);
                _result.layout = _cursor.getString(_cursorIndexOfLayout);
                _result.orientation = _cursor.getString(_cursorIndexOfOrientation);
                _result.spread = _cursor.getString(_cursorIndexOfSpread);
                _result.version = _cursor.getString(_cursorIndexOfVersion);
                _result.identifier = _cursor.getString(_cursorIndexOfIdentifier);
                _result.drmReqType = _cursor.getString(_cursorIndexOfDrmReqType);
                if (_cursor.isNull(_cursorIndexOfShelfNo)) {
                    _result.shelfNo = null;
                } else {
                    _result.shelfNo = _cursor.getInt(_cursorIndexOfShelfNo);
                }
                if (_cursor.isNull(_cursorIndexOfCategoryNo)) {
                    _result.categoryNo = null;
                } else {
                    _result.categoryNo = _cursor.getInt(_cursorIndexOfCategoryNo);
                }
                if (_cursor.isNull(_cursorIndexOfChapterCnt)) {
                    _result.chapterCnt = null;
                } else {
                    _result.chapterCnt = _cursor.getInt(_cursorIndexOfChapterCnt);
                }
                if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                    _result.isDeleted = null;
                } else {
                    _result.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                }
            }  else  {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the books carrying the given CATEGORY_NO on every shelf. The count is read with
     * getLong and returned as long. A number that no book uses gives 0 from the query's single
     * row.
     */
    @Override
    public long getCategoryCountFromCategory(final int categoryNo) {
        final String _sql = "select COUNT(*) from Book where CATEGORY_NO = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, categoryNo);
        final Cursor _cursor = __db.query(_statement);
        try {
            final long _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            }  else  {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Moves the named books to shelfNo in one UPDATE and returns how many rows changed. The SQL is
     * rebuilt on every call because the number of placeholders depends on the list length, which
     * is why it is compiled directly instead of kept as a shared statement. fileNames must not be
     * null, since its size is read before anything else.
     */
    @Override
    public long updateBookShelfInfo(final int shelfNo, final List<String> fileNames) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("update Book set FOLDER_NO = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" where FileName in (");
        // Example: three names give the text update Book set FOLDER_NO = ? where FileName in
        // (?,?,?), with shelfNo at index 1 and the names at indexes 2, 3 and 4.
        final int _inputSize = fileNames.size();
        // Writes one question mark per list entry, separated by commas. The loop below binds the
        // names in the same iteration order, so each placeholder gets the entry at its position.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        // compileStatement prepares the text built above against the open database, and a new
        // statement is made on every call.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, shelfNo);
        _argIndex = 2;
        // Binding starts at index 2 because index 1 holds shelfNo. A null entry binds NULL and
        // matches no row. A name listed twice still updates its row only once, because IN only
        // tests membership. Names that match no book add nothing to the count.
        for (String _item : fileNames) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Binding happens before the transaction begins, and only the execution runs inside it. An
        // exception during execution rolls the update back, so no book is moved.
        __db.beginTransaction();
        try {
            final long _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
