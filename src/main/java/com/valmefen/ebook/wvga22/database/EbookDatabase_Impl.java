/*
 * Sets up and serves a Room database with six tables: Book, Bookmark, PageMarkINFO, FOLDER_INFO,
 * PDFDATA and RECENT_SEARCH_WORD. createOpenHelper builds a RoomOpenHelper callback that creates
 * or drops the tables and checks the live schema after a migration. On open, that callback records
 * the connection and starts invalidation tracking before any user callback runs.
 * createInvalidationTracker lists the same six tables for observers, and clearAllTables empties
 * them in one transaction before compacting the file. The five DAO getters each build their DAO on
 * first use under a lock on this object, then return that same instance.
 */
package com.valmefen.ebook.wvga22.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valmefen.ebook.wvga22.database.dao.BookDAO;
import com.valmefen.ebook.wvga22.database.dao.BookDAO_Impl;
import com.valmefen.ebook.wvga22.database.dao.BookInfoDAO;
import com.valmefen.ebook.wvga22.database.dao.BookInfoDAO_Impl;
import com.valmefen.ebook.wvga22.database.dao.BookmarkDAO;
import com.valmefen.ebook.wvga22.database.dao.BookmarkDAO_Impl;
import com.valmefen.ebook.wvga22.database.dao.FolderDAO;
import com.valmefen.ebook.wvga22.database.dao.FolderDAO_Impl;
import com.valmefen.ebook.wvga22.database.dao.RecentSearchWordDAO;
import com.valmefen.ebook.wvga22.database.dao.RecentSearchWordDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database behind EbookDatabase; it caches one DAO per getter and uses this object itself
 * as the lock that guards each DAO's first creation.
 */
@SuppressWarnings("unchecked")
public final class EbookDatabase_Impl extends EbookDatabase {
  /**
   * Each DAO field starts null and is written only inside its getter's synchronized block;
   * volatile lets the getter's unlocked null check see a fully built instance that another thread
   * stored.
   */
  private volatile FolderDAO _folderDAO;

  private volatile BookDAO _bookDAO;

  private volatile BookInfoDAO _bookInfoDAO;

  private volatile BookmarkDAO _bookmarkDAO;

  private volatile RecentSearchWordDAO _recentSearchWordDAO;

  /**
   * Returns the SQLite helper made by the configuration's factory; the schema work itself (create,
   * drop, validate, open) lives in the RoomOpenHelper callback built here.
   */
  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // Schema version 31 goes to the delegate, and RoomOpenHelper compares it with the stored
    // version to choose between creating, migrating or just opening. The two strings after the
    // delegate are the identity hashes that the helper checks against the row in
    // room_master_table. A schema change therefore has to update them together with the SQL and
    // the validation maps below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(31) {
      // Runs on a database file with no schema yet, and again after dropAllTables in a destructive
      // migration; IF NOT EXISTS keeps a repeated run from failing on tables that are already
      // there.
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        // Book's `_id` is INTEGER PRIMARY KEY without NOT NULL, so SQLite treats it as the rowid
        // alias and assigns a value when an insert leaves it null; every column here is nullable,
        // which matches the false notNull flags in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Book` (`_id` INTEGER, `Code` INTEGER, `uuid` TEXT, `FileName` TEXT, `BookCover` TEXT, `Title` TEXT, `Creator` TEXT, `Publisher` TEXT, `Subject` TEXT, `Rights` TEXT, `Language` TEXT, `DownloadDate` TEXT, `Date` TEXT, `Type` TEXT, `BuyType` TEXT, `FontName` TEXT, `FontSize` INTEGER, `ChapterIndex` INTEGER, `PagePercent` REAL, `LastReadDate` TEXT, `ReadCount` INTEGER, `IsRent` INTEGER, `IsSerial` INTEGER, `DueDate` TEXT, `IsCartoon` INTEGER, `CurrentPage` INTEGER, `CurrentCssSeq` INTEGER, `ChpaterPath` TEXT, `ebFileNo` TEXT, `stackNo` TEXT, `fileVer` TEXT, `prdNo` TEXT, `ebprdTp` TEXT, `CATEGORY` TEXT, `CONTENT_TYPE` TEXT, `free_yn` TEXT, `LAYOUT` TEXT, `ORIENTATION` TEXT, `SPREAD` TEXT, `VERSION` TEXT, `IDENTIFIER` TEXT, `drmreqtype` TEXT, `FOLDER_NO` INTEGER, `CATEGORY_NO` INTEGER, `ChpaterCnt` INTEGER, `IsDeleted` INTEGER, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmark` (`IDX` INTEGER, `BookCode` INTEGER, `FileName` TEXT, `CreateDate` TEXT, `Description` TEXT, `ChapterIndex` INTEGER, `PageIndex` INTEGER, `PagePercent` REAL, `Etc` TEXT, PRIMARY KEY(`IDX`))");
        // PageMarkINFO declares NOT NULL on seven columns: _id, FILE_SEQ, MarkTYPE, ID, startpath,
        // startoffset and CREATE_DATE. An insert that leaves any of them null fails with a
        // constraint error, and the validation map sets notNull true for exactly these seven.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PageMarkINFO` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `FILE_SEQ` INTEGER NOT NULL, `MarkTYPE` TEXT NOT NULL, `ID` TEXT NOT NULL, `COLOR` TEXT, `startpath` TEXT NOT NULL, `startoffset` INTEGER NOT NULL, `endpath` TEXT, `endoffset` INTEGER, `textData` TEXT, `IsDel` INTEGER, `CREATE_DATE` TEXT NOT NULL, `MODIFY_DATE` TEXT, `hasSpanTag` INTEGER, `pageNo` INTEGER, `pagepercent` INTEGER, `offsetTop` INTEGER, `Memo` TEXT, `NavSeq` INTEGER, `Book_idx` INTEGER, `CSS_SEQ` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FOLDER_INFO` (`_id` INTEGER, `folder_no` INTEGER, `folder_name` TEXT, `type` INTEGER, `isscrete` INTEGER, `last_epub_num` INTEGER, `sort_order` INTEGER, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PDFDATA` (`_id` INTEGER, `Book_idx` INTEGER NOT NULL, `currDeviceXml` TEXT, PRIMARY KEY(`_id`))");
        // With AUTOINCREMENT, SQLite does not reuse the _id of a deleted row and keeps its counter
        // in sqlite_sequence; the key itself is left nullable here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RECENT_SEARCH_WORD` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `word` TEXT, `createDate` TEXT)");
        // room_master_table holds the identity hash that RoomOpenHelper reads back on open; INSERT
        // OR REPLACE on a fixed id keeps a single row even when this method runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9399f02437f3815250476b45d3ba7848\")");
      }

      // Drops the six app tables but leaves room_master_table, whose one row is overwritten when
      // createAllTables runs next; registered callbacks are not told about the drop.
      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Book`");
        _db.execSQL("DROP TABLE IF EXISTS `Bookmark`");
        _db.execSQL("DROP TABLE IF EXISTS `PageMarkINFO`");
        _db.execSQL("DROP TABLE IF EXISTS `FOLDER_INFO`");
        _db.execSQL("DROP TABLE IF EXISTS `PDFDATA`");
        _db.execSQL("DROP TABLE IF EXISTS `RECENT_SEARCH_WORD`");
      }

      // Runs after createAllTables on a new database and forwards the event to each registered
      // callback in list order; the null check skips the loop when no list exists.
      @Override
      protected void onCreate(@NonNull SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on each open, after any create or migration step has finished.
      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // mDatabase is assigned first, so the tracker setup and any callback reached from here can
        // already find this connection through the base class.
        mDatabase = _db;
        // Prepares change tracking on this connection for the tables named in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations and checks each table in turn. For each one it builds the expected
      // TableInfo, reads the real one with TableInfo.read, and throws IllegalStateException at the
      // first mismatch, naming the entity and printing both layouts. To add or alter a column,
      // change both the CREATE statement and the matching block here.
      @Override
      protected void validateMigration(@NonNull SupportSQLiteDatabase _db) {
        // The capacity 46 equals Book's column count. TableInfo.Column takes the name, the
        // declared type, notNull and the column's 1-based place in the primary key, where 0 means
        // not part of it. So `_id`, with 1, is the only key column.
        final HashMap<String, TableInfo.Column> _columnsBook = new HashMap<String, TableInfo.Column>(46);
        _columnsBook.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsBook.put("Code", new TableInfo.Column("Code", "INTEGER", false, 0));
        _columnsBook.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsBook.put("FileName", new TableInfo.Column("FileName", "TEXT", false, 0));
        _columnsBook.put("BookCover", new TableInfo.Column("BookCover", "TEXT", false, 0));
        _columnsBook.put("Title", new TableInfo.Column("Title", "TEXT", false, 0));
        _columnsBook.put("Creator", new TableInfo.Column("Creator", "TEXT", false, 0));
        _columnsBook.put("Publisher", new TableInfo.Column("Publisher", "TEXT", false, 0));
        _columnsBook.put("Subject", new TableInfo.Column("Subject", "TEXT", false, 0));
        _columnsBook.put("Rights", new TableInfo.Column("Rights", "TEXT", false, 0));
        _columnsBook.put("Language", new TableInfo.Column("Language", "TEXT", false, 0));
        _columnsBook.put("DownloadDate", new TableInfo.Column("DownloadDate", "TEXT", false, 0));
        _columnsBook.put("Date", new TableInfo.Column("Date", "TEXT", false, 0));
        _columnsBook.put("Type", new TableInfo.Column("Type", "TEXT", false, 0));
        _columnsBook.put("BuyType", new TableInfo.Column("BuyType", "TEXT", false, 0));
        _columnsBook.put("FontName", new TableInfo.Column("FontName", "TEXT", false, 0));
        _columnsBook.put("FontSize", new TableInfo.Column("FontSize", "INTEGER", false, 0));
        _columnsBook.put("ChapterIndex", new TableInfo.Column("ChapterIndex", "INTEGER", false, 0));
        _columnsBook.put("PagePercent", new TableInfo.Column("PagePercent", "REAL", false, 0));
        _columnsBook.put("LastReadDate", new TableInfo.Column("LastReadDate", "TEXT", false, 0));
        _columnsBook.put("ReadCount", new TableInfo.Column("ReadCount", "INTEGER", false, 0));
        _columnsBook.put("IsRent", new TableInfo.Column("IsRent", "INTEGER", false, 0));
        _columnsBook.put("IsSerial", new TableInfo.Column("IsSerial", "INTEGER", false, 0));
        _columnsBook.put("DueDate", new TableInfo.Column("DueDate", "TEXT", false, 0));
        _columnsBook.put("IsCartoon", new TableInfo.Column("IsCartoon", "INTEGER", false, 0));
        _columnsBook.put("CurrentPage", new TableInfo.Column("CurrentPage", "INTEGER", false, 0));
        _columnsBook.put("CurrentCssSeq", new TableInfo.Column("CurrentCssSeq", "INTEGER", false, 0));
        _columnsBook.put("ChpaterPath", new TableInfo.Column("ChpaterPath", "TEXT", false, 0));
        _columnsBook.put("ebFileNo", new TableInfo.Column("ebFileNo", "TEXT", false, 0));
        _columnsBook.put("stackNo", new TableInfo.Column("stackNo", "TEXT", false, 0));
        _columnsBook.put("fileVer", new TableInfo.Column("fileVer", "TEXT", false, 0));
        _columnsBook.put("prdNo", new TableInfo.Column("prdNo", "TEXT", false, 0));
        _columnsBook.put("ebprdTp", new TableInfo.Column("ebprdTp", "TEXT", false, 0));
        _columnsBook.put("CATEGORY", new TableInfo.Column("CATEGORY", "TEXT", false, 0));
        _columnsBook.put("CONTENT_TYPE", new TableInfo.Column("CONTENT_TYPE", "TEXT", false, 0));
        _columnsBook.put("free_yn", new TableInfo.Column("free_yn", "TEXT", false, 0));
        _columnsBook.put("LAYOUT", new TableInfo.Column("LAYOUT", "TEXT", false, 0));
        _columnsBook.put("ORIENTATION", new TableInfo.Column("ORIENTATION", "TEXT", false, 0));
        _columnsBook.put("SPREAD", new TableInfo.Column("SPREAD", "TEXT", false, 0));
        _columnsBook.put("VERSION", new TableInfo.Column("VERSION", "TEXT", false, 0));
        _columnsBook.put("IDENTIFIER", new TableInfo.Column("IDENTIFIER", "TEXT", false, 0));
        _columnsBook.put("drmreqtype", new TableInfo.Column("drmreqtype", "TEXT", false, 0));
        _columnsBook.put("FOLDER_NO", new TableInfo.Column("FOLDER_NO", "INTEGER", false, 0));
        _columnsBook.put("CATEGORY_NO", new TableInfo.Column("CATEGORY_NO", "INTEGER", false, 0));
        _columnsBook.put("ChpaterCnt", new TableInfo.Column("ChpaterCnt", "INTEGER", false, 0));
        _columnsBook.put("IsDeleted", new TableInfo.Column("IsDeleted", "INTEGER", false, 0));
        // Book has no foreign keys or indices, but these empty sets still take part in equals, so
        // a migration that added an index, say on Title, would make this check fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBook = new TableInfo("Book", _columnsBook, _foreignKeysBook, _indicesBook);
        // TableInfo.read queries the live schema; if the table is missing, the result has no
        // columns and cannot equal the 46-column expectation.
        final TableInfo _existingBook = TableInfo.read(_db, "Book");
        // Example: if a migration created FontSize as TEXT rather than INTEGER, the column maps
        // differ, equals returns false, and the message shows Expected with INTEGER and Found with
        // TEXT.
        if (!_infoBook.equals(_existingBook)) {
          throw new IllegalStateException("Migration didn't properly handle Book(com.valmefen.ebook.wvga22.database.model.Book).\n"
                  + " Expected:\n" + _infoBook + "\n"
                  + " Found:\n" + _existingBook);
        }
        // Bookmark's key is IDX rather than _id; like Book's key it is nullable, and the 9 map
        // entries match the 9 columns in its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(9);
        _columnsBookmark.put("IDX", new TableInfo.Column("IDX", "INTEGER", false, 1));
        _columnsBookmark.put("BookCode", new TableInfo.Column("BookCode", "INTEGER", false, 0));
        _columnsBookmark.put("FileName", new TableInfo.Column("FileName", "TEXT", false, 0));
        _columnsBookmark.put("CreateDate", new TableInfo.Column("CreateDate", "TEXT", false, 0));
        _columnsBookmark.put("Description", new TableInfo.Column("Description", "TEXT", false, 0));
        _columnsBookmark.put("ChapterIndex", new TableInfo.Column("ChapterIndex", "INTEGER", false, 0));
        _columnsBookmark.put("PageIndex", new TableInfo.Column("PageIndex", "INTEGER", false, 0));
        _columnsBookmark.put("PagePercent", new TableInfo.Column("PagePercent", "REAL", false, 0));
        _columnsBookmark.put("Etc", new TableInfo.Column("Etc", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("Bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(_db, "Bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
          throw new IllegalStateException("Migration didn't properly handle Bookmark(com.valmefen.ebook.wvga22.database.model.Bookmark).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        final HashMap<String, TableInfo.Column> _columnsPageMarkINFO = new HashMap<String, TableInfo.Column>(21);
        // PageMarkINFO is the only table whose `_id` is checked with notNull true, since its key
        // is declared NOT NULL. Its pagepercent is INTEGER while Book's PagePercent is REAL, and
        // each must keep its own type to pass.
        _columnsPageMarkINFO.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsPageMarkINFO.put("FILE_SEQ", new TableInfo.Column("FILE_SEQ", "INTEGER", true, 0));
        _columnsPageMarkINFO.put("MarkTYPE", new TableInfo.Column("MarkTYPE", "TEXT", true, 0));
        _columnsPageMarkINFO.put("ID", new TableInfo.Column("ID", "TEXT", true, 0));
        _columnsPageMarkINFO.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0));
        _columnsPageMarkINFO.put("startpath", new TableInfo.Column("startpath", "TEXT", true, 0));
        _columnsPageMarkINFO.put("startoffset", new TableInfo.Column("startoffset", "INTEGER", true, 0));
        _columnsPageMarkINFO.put("endpath", new TableInfo.Column("endpath", "TEXT", false, 0));
        _columnsPageMarkINFO.put("endoffset", new TableInfo.Column("endoffset", "INTEGER", false, 0));
        _columnsPageMarkINFO.put("textData", new TableInfo.Column("textData", "TEXT", false, 0));
        _columnsPageMarkINFO.put("IsDel", new TableInfo.Column("IsDel", "INTEGER", false, 0));
        _columnsPageMarkINFO.put("CREATE_DATE", new TableInfo.Column("CREATE_DATE", "TEXT", true, 0));
        _columnsPageMarkINFO.put("MODIFY_DATE", new TableInfo.Column("MODIFY_DATE", "TEXT", false, 0));
        _columnsPageMarkINFO.put("hasSpanTag", new TableInfo.Column("hasSpanTag", "INTEGER", false, 0));
        _columnsPageMarkINFO.put("pageNo", new TableInfo.Column("pageNo", "INTEGER", false, 0));
        _columnsPageMarkINFO.put("pagepercent", new TableInfo.Column("pagepercent", "INTEGER", false, 0));
        _columnsPageMarkINFO.put("offsetTop", new TableInfo.Column("offsetTop", "INTEGER", false, 0));
        _columnsPageMarkINFO.put("Memo", new TableInfo.Column("Memo", "TEXT", false, 0));
        _columnsPageMarkINFO.put("NavSeq", new TableInfo.Column("NavSeq", "INTEGER", false, 0));
        _columnsPageMarkINFO.put("Book_idx", new TableInfo.Column("Book_idx", "INTEGER", false, 0));
        _columnsPageMarkINFO.put("CSS_SEQ", new TableInfo.Column("CSS_SEQ", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPageMarkINFO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPageMarkINFO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPageMarkINFO = new TableInfo("PageMarkINFO", _columnsPageMarkINFO, _foreignKeysPageMarkINFO, _indicesPageMarkINFO);
        final TableInfo _existingPageMarkINFO = TableInfo.read(_db, "PageMarkINFO");
        if (!_infoPageMarkINFO.equals(_existingPageMarkINFO)) {
          throw new IllegalStateException("Migration didn't properly handle PageMarkINFO(com.valmefen.ebook.wvga22.database.model.EPubBookMark).\n"
                  + " Expected:\n" + _infoPageMarkINFO + "\n"
                  + " Found:\n" + _existingPageMarkINFO);
        }
        // FOLDER_INFO is looked up and compared by its exact SQL name; only the local variable
        // names drop the underscore.
        final HashMap<String, TableInfo.Column> _columnsFOLDERINFO = new HashMap<String, TableInfo.Column>(7);
        _columnsFOLDERINFO.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsFOLDERINFO.put("folder_no", new TableInfo.Column("folder_no", "INTEGER", false, 0));
        _columnsFOLDERINFO.put("folder_name", new TableInfo.Column("folder_name", "TEXT", false, 0));
        _columnsFOLDERINFO.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
        _columnsFOLDERINFO.put("isscrete", new TableInfo.Column("isscrete", "INTEGER", false, 0));
        _columnsFOLDERINFO.put("last_epub_num", new TableInfo.Column("last_epub_num", "INTEGER", false, 0));
        _columnsFOLDERINFO.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFOLDERINFO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFOLDERINFO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFOLDERINFO = new TableInfo("FOLDER_INFO", _columnsFOLDERINFO, _foreignKeysFOLDERINFO, _indicesFOLDERINFO);
        final TableInfo _existingFOLDERINFO = TableInfo.read(_db, "FOLDER_INFO");
        if (!_infoFOLDERINFO.equals(_existingFOLDERINFO)) {
          throw new IllegalStateException("Migration didn't properly handle FOLDER_INFO(com.valmefen.ebook.wvga22.database.model.Folder).\n"
                  + " Expected:\n" + _infoFOLDERINFO + "\n"
                  + " Found:\n" + _existingFOLDERINFO);
        }
        final HashMap<String, TableInfo.Column> _columnsPDFDATA = new HashMap<String, TableInfo.Column>(3);
        _columnsPDFDATA.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        // Book_idx is the one notNull column in PDFDATA, matching its NOT NULL in the CREATE
        // statement; `_id` stays nullable like Book's key.
        _columnsPDFDATA.put("Book_idx", new TableInfo.Column("Book_idx", "INTEGER", true, 0));
        _columnsPDFDATA.put("currDeviceXml", new TableInfo.Column("currDeviceXml", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPDFDATA = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPDFDATA = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPDFDATA = new TableInfo("PDFDATA", _columnsPDFDATA, _foreignKeysPDFDATA, _indicesPDFDATA);
        final TableInfo _existingPDFDATA = TableInfo.read(_db, "PDFDATA");
        if (!_infoPDFDATA.equals(_existingPDFDATA)) {
          throw new IllegalStateException("Migration didn't properly handle PDFDATA(com.valmefen.ebook.wvga22.database.model.PDFmark).\n"
                  + " Expected:\n" + _infoPDFDATA + "\n"
                  + " Found:\n" + _existingPDFDATA);
        }
        final HashMap<String, TableInfo.Column> _columnsRECENTSEARCHWORD = new HashMap<String, TableInfo.Column>(3);
        // TableInfo.Column has no autoincrement field, so AUTOINCREMENT on this `_id` is not
        // checked; only its name, type, nullability and key position are compared.
        _columnsRECENTSEARCHWORD.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsRECENTSEARCHWORD.put("word", new TableInfo.Column("word", "TEXT", false, 0));
        _columnsRECENTSEARCHWORD.put("createDate", new TableInfo.Column("createDate", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRECENTSEARCHWORD = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRECENTSEARCHWORD = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRECENTSEARCHWORD = new TableInfo("RECENT_SEARCH_WORD", _columnsRECENTSEARCHWORD, _foreignKeysRECENTSEARCHWORD, _indicesRECENTSEARCHWORD);
        final TableInfo _existingRECENTSEARCHWORD = TableInfo.read(_db, "RECENT_SEARCH_WORD");
        if (!_infoRECENTSEARCHWORD.equals(_existingRECENTSEARCHWORD)) {
          throw new IllegalStateException("Migration didn't properly handle RECENT_SEARCH_WORD(com.valmefen.ebook.wvga22.database.model.RecentSearchWord).\n"
                  + " Expected:\n" + _infoRECENTSEARCHWORD + "\n"
                  + " Found:\n" + _existingRECENTSEARCHWORD);
        }
      }
    }, "9399f02437f3815250476b45d3ba7848", "49aa982f9b774fdc260aa2de644034ac");
    // Passes the database name from the configuration and the open callback to the factory in
    // DatabaseConfiguration, which decides the concrete SQLite implementation behind the helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @NonNull
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists every table from createAllTables; observers can watch only the names given here, so a
    // new table has to be added to this list as well as to the schema code.
    return new InvalidationTracker(this, "Book","Bookmark","PageMarkINFO","FOLDER_INFO","PDFDATA","RECENT_SEARCH_WORD");
  }

  /**
   * Empties all six tables, then flushes the write-ahead log and compacts the file; the schema and
   * the room_master_table row stay in place.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The six deletes share one transaction: if any DELETE throws, setTransactionSuccessful is
      // never reached and endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Book`");
      _db.execSQL("DELETE FROM `Bookmark`");
      _db.execSQL("DELETE FROM `PageMarkINFO`");
      _db.execSQL("DELETE FROM `FOLDER_INFO`");
      _db.execSQL("DELETE FROM `PDFDATA`");
      _db.execSQL("DELETE FROM `RECENT_SEARCH_WORD`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed on failure too, and the
      // checkpoint and VACUUM after it run in both cases.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main database file; the returned
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If clearAllTables was called within an outer
      // transaction, endTransaction closed only the nested one, this check is false, and VACUUM is
      // skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: once the DAO exists, the unlocked read returns it without locking. The
   * second check inside the lock stops two racing threads from both building one, so every caller
   * shares a single BookDAO_Impl made with this database.
   */
  @Override
  public BookDAO getBookDAO() {
    if (_bookDAO != null) {
      return _bookDAO;
    } else {
      synchronized(this) {
        if(_bookDAO == null) {
          _bookDAO = new BookDAO_Impl(this);
        }
        return _bookDAO;
      }
    }
  }

  /**
   * Same steps as getBookDAO; since every getter synchronizes on this, a first call here waits
   * while another getter is building its own DAO.
   */
  @Override
  public BookInfoDAO getBookInfoDAO() {
    if (_bookInfoDAO != null) {
      return _bookInfoDAO;
    } else {
      synchronized(this) {
        if(_bookInfoDAO == null) {
          _bookInfoDAO = new BookInfoDAO_Impl(this);
        }
        return _bookInfoDAO;
      }
    }
  }

  /**
   * Builds the FolderDAO_Impl on the first call only; later calls return the cached field without
   * taking the lock.
   */
  @Override
  public FolderDAO getFolderDAO() {
    if (_folderDAO != null) {
      return _folderDAO;
    } else {
      synchronized(this) {
        if(_folderDAO == null) {
          _folderDAO = new FolderDAO_Impl(this);
        }
        return _folderDAO;
      }
    }
  }

  /**
   * BookmarkDAO_Impl is created once and kept in the volatile field, so repeated calls return the
   * same object.
   */
  @Override
  public BookmarkDAO getBookmarkDAO() {
    if (_bookmarkDAO != null) {
      return _bookmarkDAO;
    } else {
      synchronized(this) {
        if(_bookmarkDAO == null) {
          _bookmarkDAO = new BookmarkDAO_Impl(this);
        }
        return _bookmarkDAO;
      }
    }
  }

  /**
   * Follows the same check, lock, check order as the other getters and passes this database to the
   * DAO's constructor.
   */
  @Override
  public RecentSearchWordDAO getRecentSearchWordDAO() {
    if (_recentSearchWordDAO != null) {
      return _recentSearchWordDAO;
    } else {
      synchronized(this) {
        if(_recentSearchWordDAO == null) {
          _recentSearchWordDAO = new RecentSearchWordDAO_Impl(this);
        }
        return _recentSearchWordDAO;
      }
    }
  }
}
