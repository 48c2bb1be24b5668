/*
 * Implements BookmarkDAO against a RoomDatabase. The constructor builds one reusable statement
 * holder per write, and each interface method runs its SQL through them. Every write follows one
 * pattern: begin a transaction, execute, mark it successful, and end it in finally so an exception
 * rolls the change back. Reads bind the book index into a pooled query, copy each cursor row into
 * a model object, then close the cursor and release the query. Nullable integer and real columns
 * are tested with isNull first, since Cursor.getInt and getDouble would turn NULL into zero.
 */
package com.valmefen.ebook.wvga22.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.database.model.PDFmark;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkDAO_Impl implements BookmarkDAO {
  /**
   * Database shared by every adapter and statement below; all transactions and queries run on it.
   */
  private final RoomDatabase __db;

  /**
   * Each adapter binds one entity's fields to a prepared INSERT, DELETE or UPDATE. Each is created
   * once in the constructor and reused for every call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBookmark;

  private final EntityInsertionAdapter __insertionAdapterOfPDFmark;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBookmark;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPDFmark;

  /**
   * Shared statements for the parameterless table wipes. acquire() hands out the prepared
   * statement, and release() must return it after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmarkTable;

  private final SharedSQLiteStatement __preparedStmtOfDeletePageMarkINFO;

  private final SharedSQLiteStatement __preparedStmtOfDeletePDFDATA;

  public BookmarkDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT fails the statement with an exception on a key conflict, such as reusing
        // an existing IDX. A null IDX lets SQLite assign the next row id.
        return "INSERT OR ABORT INTO `Bookmark`(`IDX`,`BookCode`,`FileName`,`CreateDate`,`Description`,`ChapterIndex`,`PageIndex`,`PagePercent`,`Etc`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        // Parameter positions are 1-based and follow the column list of the INSERT. A null field
        // is bound as SQL NULL rather than unboxed, which would throw.
        if (value.idx == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.idx);
        }
        if (value.bookIdx == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.bookIdx);
        }
        if (value.fileName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.fileName);
        }
        if (value.createDate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.createDate);
        }
        if (value.description == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.description);
        }
        if (value.chapterIndex == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.chapterIndex);
        }
        if (value.pageIndex == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.pageIndex);
        }
        if (value.pagePercent == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.pagePercent);
        }
        if (value.etc == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.etc);
        }
      }
    };
    this.__insertionAdapterOfPDFmark = new EntityInsertionAdapter<PDFmark>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `PDFDATA`(`_id`,`Book_idx`,`currDeviceXml`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PDFmark value) {
        // Uses the same null-or-value binding for the three PDFDATA columns; markXml goes into
        // currDeviceXml.
        if (value.idx == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.idx);
        }
        if (value.bookIdx == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.bookIdx);
        }
        if (value.markXml == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.markXml);
        }
      }
    };
    this.__deletionAdapterOfBookmark = new EntityDeletionOrUpdateAdapter<Bookmark>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key only. A Bookmark whose idx is null binds NULL, and IDX = NULL
        // matches no row, so nothing is deleted.
        return "DELETE FROM `Bookmark` WHERE `IDX` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        if (value.idx == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.idx);
        }
      }
    };
    this.__updateAdapterOfPDFmark = new EntityDeletionOrUpdateAdapter<PDFmark>(__db) {
      @Override
      public String createQuery() {
        // The key is bound twice: position 1 rewrites _id with the same value, and position 4
        // selects the row. A null idx matches no row, so the update returns 0.
        return "UPDATE OR ABORT `PDFDATA` SET `_id` = ?,`Book_idx` = ?,`currDeviceXml` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PDFmark value) {
        if (value.idx == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.idx);
        }
        if (value.bookIdx == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.bookIdx);
        }
        if (value.markXml == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.markXml);
        }
        if (value.idx == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.idx);
        }
      }
    };
    // The SQL text is fixed, so one compiled statement per table wipe can be reused across calls.
    this.__preparedStmtOfDeleteBookmarkTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Bookmark";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePageMarkINFO = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from PageMarkINFO";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePDFDATA = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from PDFDATA";
        return _query;
      }
    };
  }

  @Override
  public long insertBookmark(Bookmark bookmark) {
    // endTransaction in finally commits only if setTransactionSuccessful ran. Any exception from
    // the insert skips that call, so the transaction is rolled back and the exception propagates.
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the new row id, for example 12 when SQLite assigned IDX 12.
      long _result = __insertionAdapterOfBookmark.insertAndReturnId(bookmark);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertPDFmark(PDFmark pdFmark) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPDFmark.insertAndReturnId(pdFmark);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBookmark(Bookmark bookmark) {
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which this void method drops.
      __deletionAdapterOfBookmark.handle(bookmark);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updatePDFmark(PDFmark pdFmark) {
    __db.beginTransaction();
    try {
      // Returns how many rows the update changed: 1 when a PDFDATA row with that _id exists, 0
      // otherwise.
      int _total = __updateAdapterOfPDFmark.handle(pdFmark);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteBookmarkTable() {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmarkTable.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, or 0 for an already empty table.
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBookmarkTable.release(_stmt);
    }
  }

  @Override
  public int deletePageMarkINFO() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePageMarkINFO.acquire();
    __db.beginTransaction();
    try {
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePageMarkINFO.release(_stmt);
    }
  }

  @Override
  public int deletePDFDATA() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePDFDATA.acquire();
    __db.beginTransaction();
    try {
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePDFDATA.release(_stmt);
    }
  }

  @Override
  public List<Bookmark> getBookmarks(int bookIdx) {
    final String _sql = "select *  from Bookmark where BookCode = ?";
    // Acquires a pooled query with one argument slot; it is released in finally once the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bookIdx is matched against the BookCode column.
    _statement.bindLong(_argIndex, bookIdx);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws if the
      // result lacks a column.
      final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("IDX");
      final int _cursorIndexOfBookIdx = _cursor.getColumnIndexOrThrow("BookCode");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("FileName");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("CreateDate");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("Description");
      final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("ChapterIndex");
      final int _cursorIndexOfPageIndex = _cursor.getColumnIndexOrThrow("PageIndex");
      final int _cursorIndexOfPagePercent = _cursor.getColumnIndexOrThrow("PagePercent");
      final int _cursorIndexOfEtc = _cursor.getColumnIndexOrThrow("Etc");
      // The list is sized from the row count; no matching rows gives an empty list, never null.
      final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bookmark _item;
        _item = new Bookmark();
        // isNull is checked first because getInt and getDouble return 0 for NULL, which would turn
        // a missing value into index 0.
        if (_cursor.isNull(_cursorIndexOfIdx)) {
          _item.idx = null;
        } else {
          _item.idx = _cursor.getInt(_cursorIndexOfIdx);
        }
        if (_cursor.isNull(_cursorIndexOfBookIdx)) {
          _item.bookIdx = null;
        } else {
          _item.bookIdx = _cursor.getInt(_cursorIndexOfBookIdx);
        }
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.createDate = _cursor.getString(_cursorIndexOfCreateDate);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
          _item.chapterIndex = null;
        } else {
          _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
        }
        if (_cursor.isNull(_cursorIndexOfPageIndex)) {
          _item.pageIndex = null;
        } else {
          _item.pageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
        }
        if (_cursor.isNull(_cursorIndexOfPagePercent)) {
          _item.pagePercent = null;
        } else {
          _item.pagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
        }
        _item.etc = _cursor.getString(_cursorIndexOfEtc);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PDFmark getPDFmarks(int bookIdx) {
    final String _sql = "select *  from PDFDATA where Book_idx = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookIdx);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdx = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfBookIdx = _cursor.getColumnIndexOrThrow("Book_idx");
      final int _cursorIndexOfMarkXml = _cursor.getColumnIndexOrThrow("currDeviceXml");
      final PDFmark _result;
      // Only the first row is read, so extra rows for the same Book_idx are ignored; with no row,
      // the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new PDFmark();
        if (_cursor.isNull(_cursorIndexOfIdx)) {
          _result.idx = null;
        } else {
          _result.idx = _cursor.getInt(_cursorIndexOfIdx);
        }
        if (_cursor.isNull(_cursorIndexOfBookIdx)) {
          _result.bookIdx = null;
        } else {
          _result.bookIdx = _cursor.getInt(_cursorIndexOfBookIdx);
        }
        _result.markXml = _cursor.getString(_cursorIndexOfMarkXml);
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
