/*
 * Reads and writes the FOLDER_INFO table, whose rows act as shelves when type is 0 and as
 * categories when type is 1, for an Android Room database. Writes go through one insertion
 * adapter, one update adapter and six reusable SQL statements, all built once in the constructor
 * against the same database handle. Every write method opens a transaction, marks it successful
 * only after the statement returns, and ends it in a finally block, so an exception rolls the
 * change back. Reads bind their arguments into a pooled query, copy each cursor row into a new
 * Folder field by field, and close the cursor and release the query in finally.
 */
package com.valmefen.ebook.wvga22.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valmefen.ebook.wvga22.database.model.Folder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FolderDAO with SQL written out in full; the column names used here (_id, folder_no,
 * folder_name, type, isscrete, last_epub_num, sort_order) must match the table, or
 * getColumnIndexOrThrow fails at read time.
 */
public final class FolderDAO_Impl implements FolderDAO {
  /**
   * Shared database handle; it runs every query, owns the transactions, and backs every adapter
   * and statement below.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and reused by both insert methods, which differ only in name.
   */
  private final EntityInsertionAdapter<Folder> __insertionAdapterOfFolder;

  /**
   * Used by updateShelf and updateShelves; it matches rows on _id alone, so only the row whose _id
   * equals folder.idx is changed.
   */
  private final EntityDeletionOrUpdateAdapter<Folder> __updateAdapterOfFolder;

  /**
   * Pooled delete by _id; acquire() hands out the compiled statement and release() must return it
   * after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCategoryFromCategoryId;

  /**
   * Runs the same SQL as the category delete but is kept as its own pooled statement, so the two
   * methods never share one statement object.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteShelfFromIdx;

  /**
   * Deletes every row whose _id is not 0, shelves and categories alike, since the query has no
   * type filter.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteShelf;

  private final SharedSQLiteStatement __preparedStmtOfUpdateShelfName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateShelfLock;

  /**
   * Moves the matched row to _id 0 and folder_no 0, which makes it the kind of row deleteShelf
   * leaves in place.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMyLibraryNo;

  /**
   * Builds all adapters and statements eagerly; none of them touches the database until a DAO
   * method runs, so creating this object costs no query.
   */
  public FolderDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFolder = new EntityInsertionAdapter<Folder>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint clash, such as a duplicate _id, throw and abort only
        // this statement; the enclosing transaction then ends without being marked successful.
        return "INSERT OR ABORT INTO `FOLDER_INFO`(`_id`,`folder_no`,`folder_name`,`type`,`isscrete`,`last_epub_num`,`sort_order`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Folder value) {
        // Each nullable Integer field binds NULL when unset and its long value otherwise; the
        // placeholder numbers 1 to 7 follow the column order listed in the query text.
        if (value.idx == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.idx);
        }
        if (value.no == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.no);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.type);
        }
        if (value.isSecretMode == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.isSecretMode);
        }
        if (value.lastEpubIdx == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.lastEpubIdx);
        }
        if (value.sortOrder == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.sortOrder);
        }
      }
    };
    this.__updateAdapterOfFolder = new EntityDeletionOrUpdateAdapter<Folder>(__db) {
      @Override
      public String createQuery() {
        // The same seven columns are set in the same order as the insert, plus an eighth
        // placeholder for the WHERE clause.
        return "UPDATE OR ABORT `FOLDER_INFO` SET `_id` = ?,`folder_no` = ?,`folder_name` = ?,`type` = ?,`isscrete` = ?,`last_epub_num` = ?,`sort_order` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Folder value) {
        if (value.idx == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.idx);
        }
        if (value.no == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.no);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.type);
        }
        if (value.isSecretMode == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.isSecretMode);
        }
        if (value.lastEpubIdx == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.lastEpubIdx);
        }
        if (value.sortOrder == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.sortOrder);
        }
        // idx is bound a second time as the WHERE key, so the SET of _id writes back the value it
        // already had; a Folder with a null idx matches no row, because _id = NULL is never true
        // in SQL.
        if (value.idx == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.idx);
        }
      }
    };
    // Deletes at most one row, matched on its _id, whatever its type.
    this.__preparedStmtOfDeleteCategoryFromCategoryId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from FOLDER_INFO where _id = ?";
        return _query;
      }
    };
    // Same SQL as the category delete; the DAO exposes it under a shelf name for callers that hold
    // an idx.
    this.__preparedStmtOfDeleteShelfFromIdx = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from FOLDER_INFO where _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteShelf = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row with _id 0, such as one set by updateMyLibraryNo, is the only kind this statement
        // keeps.
        final String _query = "delete from FOLDER_INFO where _id != 0";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateShelfName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null name is bound as SQL NULL by updateShelfName, which clears folder_name on the
        // matched row.
        final String _query = "update FOLDER_INFO set folder_name = ? where _id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateShelfLock = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update FOLDER_INFO set isscrete = ? where _id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMyLibraryNo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both folder_no and _id are overwritten; if another row already has _id 0, the statement
        // will fail wherever _id is unique, and the transaction will roll back.
        final String _query = "update FOLDER_INFO set folder_no = 0, _id = 0 where _id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one Folder inside its own transaction and returns the new SQLite rowid that
   * insertAndReturnId reports.
   */
  @Override
  public long insertMyLibrary(Folder folder) {
    long _result;
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped, endTransaction rolls back, and
      // the exception reaches the caller with no result returned.
      _result = __insertionAdapterOfFolder.insertAndReturnId(folder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  /**
   * Same path as insertMyLibrary; the row type comes only from category.type, not from which
   * method is called.
   */
  @Override
  public long insertCategory(Folder category) {
    long _result;
    __db.beginTransaction();
    try {
      _result = __insertionAdapterOfFolder.insertAndReturnId(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  /**
   * Returns how many rows the update changed: 1 when a row with folder.idx exists, 0 when none
   * does.
   */
  @Override
  public int updateShelf(Folder folder) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the Folder into the shared update statement and runs it once; its count is
      // added to a total that starts at 0.
      _total += __updateAdapterOfFolder.handle(folder);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the whole list in one transaction, so one failing Folder rolls back the updates
   * already made for earlier ones in the same call.
   */
  @Override
  public int updateShelves(List<Folder> folders) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per element and sums the row counts; for example,
      // three Folders of which two exist in the table give 2.
      _total += __updateAdapterOfFolder.handleMultiple(folders);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose _id equals categoryId and returns the number of rows removed, 0 or 1.
   */
  @Override
  public int deleteCategoryFromCategoryId(int categoryId) {
    // The statement is acquired before the transaction begins and released after it ends, so its
    // placeholders are always rebound before each run.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCategoryFromCategoryId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, categoryId);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing only after endTransaction keeps the statement out of the pool until this call is
      // completely done with it.
      __preparedStmtOfDeleteCategoryFromCategoryId.release(_stmt);
    }
  }

  /**
   * Deletes by _id with its own pooled statement; a missing idx gives 0 and no error.
   */
  @Override
  public int deleteShelfFromIdx(int idx) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteShelfFromIdx.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, idx);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteShelfFromIdx.release(_stmt);
    }
  }

  /**
   * Takes no arguments, so nothing is bound; it returns how many rows were removed, which is 0
   * when only _id 0 rows, or no rows, exist.
   */
  @Override
  public int deleteShelf() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteShelf.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteShelf.release(_stmt);
    }
  }

  /**
   * Renames the row whose _id is idx; the return value is the int row count widened to long, 0
   * when no row matches.
   */
  @Override
  public long updateShelfName(String shelfName, int idx) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateShelfName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Placeholder 1 is folder_name and placeholder 2 is the _id key, in the order they appear in
      // the SQL.
      if (shelfName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, shelfName);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, idx);
      final long _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateShelfName.release(_stmt);
    }
  }

  /**
   * Sets isscrete on one row inside a transaction; the two ints fill placeholders 1 and 2 in the
   * order of the binds below, and the row count comes back as a long.
   */
  @Override
  public long updateShelfLock(int idx, int isSecretMode) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateShelfLock.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, idx);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, isSecretMode);
      final long _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateShelfLock.release(_stmt);
    }
  }

  /**
   * Rewrites the row at _id idx so that its _id and folder_no both become 0; it returns 1 if a row
   * was changed and 0 if none had that _id.
   */
  @Override
  public long updateMyLibraryNo(int idx) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMyLibraryNo.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, idx);
      final long _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMyLibraryNo.release(_stmt);
    }
  }

  /**
   * Reads no transaction because it only runs one SELECT; the result is meant as the next unused
   * number across both folder_no and _id.
   */
  @Override
  public int nextFolderNo() {
    // Takes the larger of the two column maxima and adds 1; with a largest folder_no of 5 and a
    // largest _id of 7 it returns MAX(5, 7) + 1 = 8.
    final String _sql = "select MAX(MAX(folder_no), MAX(_id)) + 1 from FOLDER_INFO";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate SELECT without GROUP BY always yields exactly one row, so moveToFirst
      // succeeds; on an empty table that row holds NULL, and the int read then depends on how the
      // cursor maps NULL to int.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Works like nextFolderNo on sort_order alone; with sort orders 0, 1 and 4 present it returns 5,
   * not the first gap.
   */
  @Override
  public int nextSortOrder() {
    final String _sql = "select MAX(sort_order) + 1 from FOLDER_INFO";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Folder> getAllShelves() {
    // Only type 0 rows are returned, ordered by sort_order; rows with equal sort_order come back
    // in no guaranteed order.
    final String _sql = "select * "+
            " from FOLDER_INFO where type = 0 order by sort_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before the loop; a missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNo = _cursor.getColumnIndexOrThrow("folder_no");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("folder_name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsSecretMode = _cursor.getColumnIndexOrThrow("isscrete");
      final int _cursorIndexOfLastEpubIdx = _cursor.getColumnIndexOrThrow("last_epub_num");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sort_order");
      // getCount only sizes the list up front; moveToNext starts before the first row, so the loop
      // reads every row, and an empty result gives an empty list rather than null.
      final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Folder _item;
        _item = new Folder();
        // isNull is checked first because getInt cannot represent NULL; a NULL column leaves the
        // boxed field null instead of 0.
        if (_cursor.isNull(_cursorIndexOfIdx)) {
          _item.idx = null;
        } else {
          _item.idx = _cursor.getInt(_cursorIndexOfIdx);
        }
        if (_cursor.isNull(_cursorIndexOfNo)) {
          _item.no = null;
        } else {
          _item.no = _cursor.getInt(_cursorIndexOfNo);
        }
        _item.name = _cursor.getString(_cursorIndexOfName);
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getInt(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfIsSecretMode)) {
          _item.isSecretMode = null;
        } else {
          _item.isSecretMode = _cursor.getInt(_cursorIndexOfIsSecretMode);
        }
        if (_cursor.isNull(_cursorIndexOfLastEpubIdx)) {
          _item.lastEpubIdx = null;
        } else {
          _item.lastEpubIdx = _cursor.getInt(_cursorIndexOfLastEpubIdx);
        }
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _item.sortOrder = null;
        } else {
          _item.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Folder.DataFolder> getAllDataShelves() {
    // The LEFT OUTER JOIN keeps shelves that have no books, and COUNT(BOOK._id) counts only
    // matched book rows, so such a shelf gets book_count 0; a shelf with folder_no 3 and two books
    // with FOLDER_NO 3 gets 2.
    final String _sql = "select FOLDER_INFO.*, COUNT(BOOK._id) as book_count "+
            " from FOLDER_INFO LEFT OUTER JOIN BOOK " +
            "   on FOLDER_INFO.folder_no = BOOK.FOLDER_NO where FOLDER_INFO.type = 0 group by FOLDER_INFO.folder_no order by FOLDER_INFO.sort_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNo = _cursor.getColumnIndexOrThrow("folder_no");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("folder_name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsSecretMode = _cursor.getColumnIndexOrThrow("isscrete");
      final int _cursorIndexOfLastEpubIdx = _cursor.getColumnIndexOrThrow("last_epub_num");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sort_order");
      // book_count is the alias from the SELECT list and is read alongside the seven FOLDER_INFO
      // columns.
      final int _cursorIndexOfBookCount = _cursor.getColumnIndexOrThrow("book_count");
      final List<Folder.DataFolder> _result = new ArrayList<Folder.DataFolder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Folder _tmpFolder;
        // A Folder is built unless all seven folder columns are NULL together; if even one holds a
        // value, the row becomes a Folder with the other fields left null.
        if (! (_cursor.isNull(_cursorIndexOfIdx) && _cursor.isNull(_cursorIndexOfNo) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfIsSecretMode) && _cursor.isNull(_cursorIndexOfLastEpubIdx) && _cursor.isNull(_cursorIndexOfSortOrder))) {
          _tmpFolder = new Folder();
          if (_cursor.isNull(_cursorIndexOfIdx)) {
            _tmpFolder.idx = null;
          } else {
            _tmpFolder.idx = _cursor.getInt(_cursorIndexOfIdx);
          }
          if (_cursor.isNull(_cursorIndexOfNo)) {
            _tmpFolder.no = null;
          } else {
            _tmpFolder.no = _cursor.getInt(_cursorIndexOfNo);
          }
          _tmpFolder.name = _cursor.getString(_cursorIndexOfName);
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpFolder.type = null;
          } else {
            _tmpFolder.type = _cursor.getInt(_cursorIndexOfType);
          }
          if (_cursor.isNull(_cursorIndexOfIsSecretMode)) {
            _tmpFolder.isSecretMode = null;
          } else {
            _tmpFolder.isSecretMode = _cursor.getInt(_cursorIndexOfIsSecretMode);
          }
          if (_cursor.isNull(_cursorIndexOfLastEpubIdx)) {
            _tmpFolder.lastEpubIdx = null;
          } else {
            _tmpFolder.lastEpubIdx = _cursor.getInt(_cursorIndexOfLastEpubIdx);
          }
          if (_cursor.isNull(_cursorIndexOfSortOrder)) {
            _tmpFolder.sortOrder = null;
          } else {
            _tmpFolder.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
          }
        }  else  {
          // When every folder column is NULL, the DataFolder still gets added, with a null folder
          // and whatever count the row holds.
          _tmpFolder = null;
        }
        final Folder.DataFolder _item;
        _item = new Folder.DataFolder();
        // COUNT never yields NULL, so in practice bookCount is always set; the null check only
        // guards the boxed field.
        if (_cursor.isNull(_cursorIndexOfBookCount)) {
          _item.bookCount = null;
        } else {
          _item.bookCount = _cursor.getInt(_cursorIndexOfBookCount);
        }
        _item.folder = _tmpFolder;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first type 1 row whose name equals categoryName, or null when none matches.
   */
  @Override
  public Folder getCategoryFromCategoryName(String categoryName) {
    // Matching uses SQL equality on folder_name, which SQLite compares case-sensitively by
    // default, and only type 1 rows are searched.
    final String _sql = "select * from FOLDER_INFO where type = 1 and folder_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and folder_name = NULL is never true, so a null name always
    // yields a null result.
    if (categoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNo = _cursor.getColumnIndexOrThrow("folder_no");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("folder_name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsSecretMode = _cursor.getColumnIndexOrThrow("isscrete");
      final int _cursorIndexOfLastEpubIdx = _cursor.getColumnIndexOrThrow("last_epub_num");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sort_order");
      final Folder _result;
      // Only the first row is read; if several categories share the name, which one comes back is
      // not fixed, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new Folder();
        if (_cursor.isNull(_cursorIndexOfIdx)) {
          _result.idx = null;
        } else {
          _result.idx = _cursor.getInt(_cursorIndexOfIdx);
        }
        if (_cursor.isNull(_cursorIndexOfNo)) {
          _result.no = null;
        } else {
          _result.no = _cursor.getInt(_cursorIndexOfNo);
        }
        _result.name = _cursor.getString(_cursorIndexOfName);
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _result.type = _cursor.getInt(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfIsSecretMode)) {
          _result.isSecretMode = null;
        } else {
          _result.isSecretMode = _cursor.getInt(_cursorIndexOfIsSecretMode);
        }
        if (_cursor.isNull(_cursorIndexOfLastEpubIdx)) {
          _result.lastEpubIdx = null;
        } else {
          _result.lastEpubIdx = _cursor.getInt(_cursorIndexOfLastEpubIdx);
        }
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _result.sortOrder = null;
        } else {
          _result.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the categories used by books on one shelf, found through the books' CATEGORY_NO
   * values.
   */
  @Override
  public List<Folder> getCategoryFromBooks(int folderNo) {
    // The subquery gathers the distinct CATEGORY_NO values of books whose FOLDER_NO is folderNo,
    // and the outer query keeps type 1 rows whose folder_no is one of them; if books on shelf 2
    // carry categories 4 and 9, the rows with folder_no 4 and 9 are returned.
    final String _sql = "select * from FOLDER_INFO where type = 1 and folder_no IN ( select distinct CATEGORY_NO from Book where FOLDER_NO = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folderNo);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNo = _cursor.getColumnIndexOrThrow("folder_no");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("folder_name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsSecretMode = _cursor.getColumnIndexOrThrow("isscrete");
      final int _cursorIndexOfLastEpubIdx = _cursor.getColumnIndexOrThrow("last_epub_num");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sort_order");
      final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
      // Rows come in no set order; an empty list means no book on that shelf has a CATEGORY_NO
      // matching a category row.
      while(_cursor.moveToNext()) {
        final Folder _item;
        _item = new Folder();
        if (_cursor.isNull(_cursorIndexOfIdx)) {
          _item.idx = null;
        } else {
          _item.idx = _cursor.getInt(_cursorIndexOfIdx);
        }
        if (_cursor.isNull(_cursorIndexOfNo)) {
          _item.no = null;
        } else {
          _item.no = _cursor.getInt(_cursorIndexOfNo);
        }
        _item.name = _cursor.getString(_cursorIndexOfName);
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getInt(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfIsSecretMode)) {
          _item.isSecretMode = null;
        } else {
          _item.isSecretMode = _cursor.getInt(_cursorIndexOfIsSecretMode);
        }
        if (_cursor.isNull(_cursorIndexOfLastEpubIdx)) {
          _item.lastEpubIdx = null;
        } else {
          _item.lastEpubIdx = _cursor.getInt(_cursorIndexOfLastEpubIdx);
        }
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _item.sortOrder = null;
        } else {
          _item.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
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
   * Returns rows of any type whose folder_name equals shelfName; this is how both a shelf and a
   * category with the same name can be found in one call.
   */
  @Override
  public List<Folder> getAllFoldersFromShelfName(String shelfName) {
    final String _sql = "select *  from FOLDER_INFO where folder_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name matches nothing under SQL equality, so the method returns an empty list rather
    // than failing.
    if (shelfName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, shelfName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNo = _cursor.getColumnIndexOrThrow("folder_no");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("folder_name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsSecretMode = _cursor.getColumnIndexOrThrow("isscrete");
      final int _cursorIndexOfLastEpubIdx = _cursor.getColumnIndexOrThrow("last_epub_num");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sort_order");
      final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Folder _item;
        _item = new Folder();
        if (_cursor.isNull(_cursorIndexOfIdx)) {
          _item.idx = null;
        } else {
          _item.idx = _cursor.getInt(_cursorIndexOfIdx);
        }
        if (_cursor.isNull(_cursorIndexOfNo)) {
          _item.no = null;
        } else {
          _item.no = _cursor.getInt(_cursorIndexOfNo);
        }
        _item.name = _cursor.getString(_cursorIndexOfName);
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getInt(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfIsSecretMode)) {
          _item.isSecretMode = null;
        } else {
          _item.isSecretMode = _cursor.getInt(_cursorIndexOfIsSecretMode);
        }
        if (_cursor.isNull(_cursorIndexOfLastEpubIdx)) {
          _item.lastEpubIdx = null;
        } else {
          _item.lastEpubIdx = _cursor.getInt(_cursorIndexOfLastEpubIdx);
        }
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _item.sortOrder = null;
        } else {
          _item.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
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
   * Narrows the name lookup to one type value; for example, shelfName "A" with type 0 finds only
   * shelves named "A".
   */
  @Override
  public List<Folder> getShelvesFromShelfName(String shelfName, int type) {
    // Both placeholders are bound before the query runs: the name as text, or NULL, at 1 and the
    // type at 2.
    final String _sql = "select * from FOLDER_INFO where folder_name = ? and type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (shelfName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, shelfName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNo = _cursor.getColumnIndexOrThrow("folder_no");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("folder_name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsSecretMode = _cursor.getColumnIndexOrThrow("isscrete");
      final int _cursorIndexOfLastEpubIdx = _cursor.getColumnIndexOrThrow("last_epub_num");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sort_order");
      final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Folder _item;
        _item = new Folder();
        if (_cursor.isNull(_cursorIndexOfIdx)) {
          _item.idx = null;
        } else {
          _item.idx = _cursor.getInt(_cursorIndexOfIdx);
        }
        if (_cursor.isNull(_cursorIndexOfNo)) {
          _item.no = null;
        } else {
          _item.no = _cursor.getInt(_cursorIndexOfNo);
        }
        _item.name = _cursor.getString(_cursorIndexOfName);
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getInt(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfIsSecretMode)) {
          _item.isSecretMode = null;
        } else {
          _item.isSecretMode = _cursor.getInt(_cursorIndexOfIsSecretMode);
        }
        if (_cursor.isNull(_cursorIndexOfLastEpubIdx)) {
          _item.lastEpubIdx = null;
        } else {
          _item.lastEpubIdx = _cursor.getInt(_cursorIndexOfLastEpubIdx);
        }
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _item.sortOrder = null;
        } else {
          _item.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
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
   * Looks up one row by _id and returns null when no row has that id.
   */
  @Override
  public Folder getShelfFromId(int idx) {
    // No type filter is applied, so an idx belonging to a category row returns that category.
    final String _sql = "select * from FOLDER_INFO where _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idx);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNo = _cursor.getColumnIndexOrThrow("folder_no");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("folder_name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsSecretMode = _cursor.getColumnIndexOrThrow("isscrete");
      final int _cursorIndexOfLastEpubIdx = _cursor.getColumnIndexOrThrow("last_epub_num");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sort_order");
      final Folder _result;
      if(_cursor.moveToFirst()) {
        _result = new Folder();
        if (_cursor.isNull(_cursorIndexOfIdx)) {
          _result.idx = null;
        } else {
          _result.idx = _cursor.getInt(_cursorIndexOfIdx);
        }
        if (_cursor.isNull(_cursorIndexOfNo)) {
          _result.no = null;
        } else {
          _result.no = _cursor.getInt(_cursorIndexOfNo);
        }
        _result.name = _cursor.getString(_cursorIndexOfName);
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _result.type = _cursor.getInt(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfIsSecretMode)) {
          _result.isSecretMode = null;
        } else {
          _result.isSecretMode = _cursor.getInt(_cursorIndexOfIsSecretMode);
        }
        if (_cursor.isNull(_cursorIndexOfLastEpubIdx)) {
          _result.lastEpubIdx = null;
        } else {
          _result.lastEpubIdx = _cursor.getInt(_cursorIndexOfLastEpubIdx);
        }
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _result.sortOrder = null;
        } else {
          _result.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row of any type whose folder_no equals folderNo, or null; the whole Folder
   * is returned, not only its name.
   */
  @Override
  public Folder getShelfNameFromFolderNo(int folderNo) {
    // If a shelf and a category share a folder_no, the first matching row wins, in no guaranteed
    // order.
    final String _sql = "select * from FOLDER_INFO where folder_no = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folderNo);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNo = _cursor.getColumnIndexOrThrow("folder_no");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("folder_name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsSecretMode = _cursor.getColumnIndexOrThrow("isscrete");
      final int _cursorIndexOfLastEpubIdx = _cursor.getColumnIndexOrThrow("last_epub_num");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sort_order");
      final Folder _result;
      if(_cursor.moveToFirst()) {
        _result = new Folder();
        if (_cursor.isNull(_cursorIndexOfIdx)) {
          _result.idx = null;
        } else {
          _result.idx = _cursor.getInt(_cursorIndexOfIdx);
        }
        if (_cursor.isNull(_cursorIndexOfNo)) {
          _result.no = null;
        } else {
          _result.no = _cursor.getInt(_cursorIndexOfNo);
        }
        _result.name = _cursor.getString(_cursorIndexOfName);
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _result.type = _cursor.getInt(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfIsSecretMode)) {
          _result.isSecretMode = null;
        } else {
          _result.isSecretMode = _cursor.getInt(_cursorIndexOfIsSecretMode);
        }
        if (_cursor.isNull(_cursorIndexOfLastEpubIdx)) {
          _result.lastEpubIdx = null;
        } else {
          _result.lastEpubIdx = _cursor.getInt(_cursorIndexOfLastEpubIdx);
        }
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _result.sortOrder = null;
        } else {
          _result.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the row by a fixed folder_name literal embedded in the SQL, so a row renamed through
   * updateShelfName is no longer found here.
   */
  @Override
  public Folder getMyLibrary() {
    // The literal is part of the query text and is compared with = like any bound name; the query
    // has no placeholders, hence an argument count of 0.
    final String _sql = "select * from FOLDER_INFO where folder_name = '내서재'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNo = _cursor.getColumnIndexOrThrow("folder_no");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("folder_name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsSecretMode = _cursor.getColumnIndexOrThrow("isscrete");
      final int _cursorIndexOfLastEpubIdx = _cursor.getColumnIndexOrThrow("last_epub_num");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sort_order");
      final Folder _result;
      if(_cursor.moveToFirst()) {
        _result = new Folder();
        if (_cursor.isNull(_cursorIndexOfIdx)) {
          _result.idx = null;
        } else {
          _result.idx = _cursor.getInt(_cursorIndexOfIdx);
        }
        if (_cursor.isNull(_cursorIndexOfNo)) {
          _result.no = null;
        } else {
          _result.no = _cursor.getInt(_cursorIndexOfNo);
        }
        _result.name = _cursor.getString(_cursorIndexOfName);
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _result.type = _cursor.getInt(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfIsSecretMode)) {
          _result.isSecretMode = null;
        } else {
          _result.isSecretMode = _cursor.getInt(_cursorIndexOfIsSecretMode);
        }
        if (_cursor.isNull(_cursorIndexOfLastEpubIdx)) {
          _result.lastEpubIdx = null;
        } else {
          _result.lastEpubIdx = _cursor.getInt(_cursorIndexOfLastEpubIdx);
        }
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _result.sortOrder = null;
        } else {
          _result.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the isscrete value of the row with _id idx, read by position since only one column is
   * selected.
   */
  @Override
  public int isSecretShelf(int idx) {
    final String _sql = "select isscrete from FOLDER_INFO where _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idx);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // A missing row gives 0, the same as a row whose isscrete is 0, so callers cannot tell the
        // two apart from this value.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists category names used by books that have no matching type 1 row yet.
   */
  @Override
  public List<String> getNotInsertedCategoryList() {
    // EXCEPT returns the distinct CATEGORY values of Book minus the folder_name values of type 1
    // rows; with book categories X, Y and Y and one category row named X, the result is just Y.
    final String _sql = "SELECT distinct(CATEGORY) FROM Book except SELECT FOLDER_NAME FROM FOLDER_INFO WHERE type = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      // Results have no defined order; a NULL category can appear as a null entry when no type 1
      // row has a null name, since EXCEPT treats NULLs as equal.
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the type 1 row whose folder_no is categoryNo, or null when none exists.
   */
  @Override
  public Folder getCategoryByNo(int categoryNo) {
    // The type filter keeps a shelf that happens to share the same folder_no from being returned.
    final String _sql = "SELECT * FROM FOLDER_INFO WHERE type = 1 and folder_no = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryNo);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNo = _cursor.getColumnIndexOrThrow("folder_no");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("folder_name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsSecretMode = _cursor.getColumnIndexOrThrow("isscrete");
      final int _cursorIndexOfLastEpubIdx = _cursor.getColumnIndexOrThrow("last_epub_num");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sort_order");
      final Folder _result;
      // When more than one category has this folder_no, only the first row read is returned.
      if(_cursor.moveToFirst()) {
        _result = new Folder();
        if (_cursor.isNull(_cursorIndexOfIdx)) {
          _result.idx = null;
        } else {
          _result.idx = _cursor.getInt(_cursorIndexOfIdx);
        }
        if (_cursor.isNull(_cursorIndexOfNo)) {
          _result.no = null;
        } else {
          _result.no = _cursor.getInt(_cursorIndexOfNo);
        }
        _result.name = _cursor.getString(_cursorIndexOfName);
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _result.type = _cursor.getInt(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfIsSecretMode)) {
          _result.isSecretMode = null;
        } else {
          _result.isSecretMode = _cursor.getInt(_cursorIndexOfIsSecretMode);
        }
        if (_cursor.isNull(_cursorIndexOfLastEpubIdx)) {
          _result.lastEpubIdx = null;
        } else {
          _result.lastEpubIdx = _cursor.getInt(_cursorIndexOfLastEpubIdx);
        }
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _result.sortOrder = null;
        } else {
          _result.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
