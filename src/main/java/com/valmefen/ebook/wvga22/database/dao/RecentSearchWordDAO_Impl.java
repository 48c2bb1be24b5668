/*
 * Implements RecentSearchWordDAO on top of a RoomDatabase. The constructor builds one insertion
 * adapter and three shared delete statements that are reused across calls. Each write runs in its
 * own transaction and returns the new row id or the affected row count. Reads bind their arguments
 * into a pooled RoomSQLiteQuery and map cursor rows into RecentSearchWord objects. createDate goes
 * through DateTypeConverter in both directions, so stored strings and Date fields stay in one
 * format.
 */
package com.valmefen.ebook.wvga22.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valmefen.ebook.wvga22.database.converter.DateTypeConverter;
import com.valmefen.ebook.wvga22.database.model.RecentSearchWord;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RecentSearchWordDAO_Impl implements RecentSearchWordDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRecentSearchWord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLastSearchWord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSearchWord;

  public RecentSearchWordDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentSearchWord = new EntityInsertionAdapter<RecentSearchWord>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement with an exception. Bind
        // positions 1 to 3 must follow the column order listed here.
        return "INSERT OR ABORT INTO `RECENT_SEARCH_WORD`(`_id`,`word`,`createDate`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentSearchWord value) {
        // A null _id is bound as NULL rather than 0.
        if (value._id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value._id);
        }
        if (value.word == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.word);
        }

        final String _tmp;
        // The Date is stored as the string DateTypeConverter produces, and a null conversion
        // result is bound as NULL.
        _tmp = DateTypeConverter.toString(value.createDate);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteLastSearchWord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery selects only the single smallest _id, so one call removes at most one row.
        // On an empty table it removes nothing and returns 0.
        final String _query = "DELETE FROM RECENT_SEARCH_WORD WHERE _id IN (SELECT _id FROM RECENT_SEARCH_WORD ORDER BY _id ASC LIMIT 1)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RECENT_SEARCH_WORD";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSearchWord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RECENT_SEARCH_WORD WHERE word = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertSearchWord(RecentSearchWord recentSearchWord) {
    // setTransactionSuccessful is reached only if the insert does not throw, so endTransaction in
    // finally rolls the insert back on failure.
    __db.beginTransaction();
    try {
      // The adapter binds the entity and returns the row id of the inserted row.
      long _result = __insertionAdapterOfRecentSearchWord.insertAndReturnId(recentSearchWord);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteLastSearchWord() {
    // The shared statement is acquired before the transaction and released in finally, so the next
    // call can reuse it even after an exception.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLastSearchWord.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLastSearchWord.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteSearchWord(String word) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSearchWord.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null word is bound as NULL. Because `word = NULL` is never true in SQL,
      // deleteSearchWord(null) deletes nothing and returns 0.
      if (word == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, word);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSearchWord.release(_stmt);
    }
  }

  @Override
  public List<RecentSearchWord> getRecentSearchWordList(int limit) {
    final String _sql = "SELECT * FROM RECENT_SEARCH_WORD ORDER BY _id DESC LIMIT ?";
    // The pooled query is sized for one bind argument, which must be released after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With limit 10, the 10 rows with the highest _id come back, newest first. In SQLite a
    // negative LIMIT means no upper bound.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved once before the loop, and getColumnIndexOrThrow throws if a
      // column is absent from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
      final List<RecentSearchWord> _result = new ArrayList<RecentSearchWord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RecentSearchWord _item;
        _item = new RecentSearchWord();
        final Integer _tmpId;
        // _id is a nullable Integer, so a NULL column stays null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item._id = _tmpId;
        _item.word = _cursor.getString(_cursorIndexOfWord);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCreateDate);
        // This reverses the string form written by the insert adapter.
        _item.createDate = DateTypeConverter.toDate(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally keeps both from leaking if row
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getRecentSearchWordCount() {
    final String _sql = "SELECT COUNT(*) FROM RECENT_SEARCH_WORD";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) always yields one row, and the 0 fallback only covers an unexpectedly empty
      // cursor.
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
}
