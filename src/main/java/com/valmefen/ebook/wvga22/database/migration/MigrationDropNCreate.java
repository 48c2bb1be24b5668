/*
 * Throws away the whole schema and builds a fresh one, keeping no user data. It reads every table
 * name from sqlite_master, drops those not starting with sqlite_, drops four named triggers, and
 * then creates Book, Bookmark and PageMarkINFO with the same definitions Migration28to29 gives
 * them, plus PDFDATA and FOLDER_INFO. FOLDER_INFO is seeded with one folder row, so the library
 * starts with a folder numbered 0.
 */
package com.valmefen.ebook.wvga22.database.migration;

import android.database.Cursor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the numbered migrations, the result does not depend on the old schema, so it can be
 * registered for whatever start version the caller passes.
 */
public class MigrationDropNCreate extends Migration {
    public static final String TAG = "MigrationDropNCreate";

    public MigrationDropNCreate(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Logs the version the database reports before any change.
        Log.d(TAG, "MigrationDropNCreate " + database.getVersion());

        // Only rows of type 'table' are read; their indexes go away with the table drops.
        Cursor cursor = database.query("SELECT name FROM sqlite_master WHERE type='table'");
        try {
            // All names are collected before any drop, so the schema is not changed while the
            // cursor is still reading sqlite_master.
            List<String> tables = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            for (String tableName : tables) {
                // Names starting with sqlite_, such as sqlite_sequence, belong to SQLite itself
                // and are left alone.
                if (!tableName.startsWith("sqlite_")) {
                    database.execSQL("DROP TABLE IF EXISTS " + tableName);
                    Log.d(TAG, "Dropped table " + tableName);
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even when a DROP throws.
            cursor.close();
        }

        // Dropping the tables above already removed their triggers; these named drops clear any
        // that remain and otherwise do nothing.
        database.execSQL("DROP TRIGGER IF EXISTS Insert_PAGEMARKINFO");
        database.execSQL("DROP TRIGGER IF EXISTS DELETE_PAGEMARKINFO");
        database.execSQL("DROP TRIGGER IF EXISTS Insert_CSSINFO");
        database.execSQL("DROP TRIGGER IF EXISTS Update_CSSINFO");


//Book
        database.execSQL("CREATE TABLE IF NOT EXISTS Book (_id INTEGER PRIMARY KEY," +
                        "Code INTEGER," +
                        "uuid TEXT," +
                        "FileName TEXT," +
                        "BookCover TEXT," +
                        "DownloadDate TEXT," +
                        "Title TEXT," +
                        "Creator TEXT," +
                        "Publisher TEXT," +
                        "Subject TEXT," +
                        "Rights TEXT," +
                        "Language TEXT," +
                        "Date TEXT," +
                        "Type TEXT," +
                        "BuyType TEXT," +
                        "FontName TEXT," +
                        "FontSize INTEGER DEFAULT 0," +
                        "ChapterIndex INTEGER DEFAULT 0," +
                        "PagePercent REAL DEFAULT 0," +
                        "LastReadDate TEXT," +
                        "ReadCount INTEGER DEFAULT 0," +
                        "IsRent INTEGER DEFAULT 0," +
                        "IsSerial INTEGER DEFAULT 0," +
                        "DueDate TEXT," +
                        "IsCartoon INTEGER DEFAULT 0," +
                        "CurrentPage INTEGER DEFAULT 0, " +
                        "CurrentCssSeq INTEGER DEFAULT 0, " +
                        "ChpaterPath TEXT, " +
                        "ebFileNo TEXT," +
                        "stackNo TEXT, " +
                        "fileVer TEXT, " +
                        "prdNo TEXT, " +
                        "ebprdTp TEXT," +
                        "CATEGORY TEXT, " +
                        "CONTENT_TYPE TEXT," +
                        "free_yn TEXT, " +
                        "LAYOUT TEXT," +
                        "ORIENTATION TEXT, " +
                        "SPREAD TEXT, " +
                        "VERSION TEXT," +
                        "IDENTIFIER TEXT, " +
                        "drmreqtype TEXT, " +
                        "FOLDER_NO INTEGER DEFAULT 0, " +
                        " CATEGORY_NO INTEGER, " +
                        "ChpaterCnt INTEGER, " +
                        "IsDeleted INTEGER DEFAULT 0);");

//Bookmark
        database.execSQL("CREATE TABLE IF NOT EXISTS Bookmark (IDX INTEGER PRIMARY KEY, BookCode INTEGER, FileName TEXT, CreateDate TEXT," +
                " Description TEXT, ChapterIndex INTEGER DEFAULT 0, PageIndex INTEGER DEFAULT 0, PagePercent REAL DEFAULT 0, Etc TEXT);");

//PageMarkINFO
        database.execSQL("CREATE TABLE IF NOT EXISTS PageMarkINFO (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        "FILE_SEQ INTEGER NOT NULL," +
                        "MarkTYPE TEXT NOT NULL," +
                        "ID TEXT NOT NULL," +
                        "COLOR TEXT," +
                        "startpath TEXT NOT NULL," +
                        "startoffset INTEGER NOT NULL," +
                        "endpath TEXT," +
                        "endoffset INTEGER," +
                        "textData TEXT," +   // 10
                        "IsDel INTEGER," +
                        "CREATE_DATE TEXT NOT NULL," +
                        "MODIFY_DATE TEXT," +
                        "hasSpanTag INTEGER," +
                        "pageNo INTEGER," +
                        "pagepercent INTEGER," +
                        "offsetTop INTEGER," +
                        "Memo TEXT," +
                        "NavSeq INTEGER," +
                        "Book_idx INTEGER," +   // 20
                        "CSS_SEQ INTEGER);");

        // Book_idx is NOT NULL, so each PDFDATA row must name a book.
        database.execSQL("CREATE TABLE IF NOT EXISTS PDFDATA (_id INTEGER PRIMARY KEY, Book_idx INTEGER NOT NULL, currDeviceXml text);");

        // Created without sort_order; Migration30to31 adds that column with ALTER TABLE.
        database.execSQL("CREATE TABLE IF NOT EXISTS FOLDER_INFO (_id INTEGER PRIMARY KEY, folder_no INTEGER, folder_name TEXT, type INTEGER DEFAULT 0, " +
                        "isscrete INTEGER DEFAULT 0," +
                        " last_epub_num INTEGER " +
                        ");");

        // VALUES fills the six columns by position: _id 0, folder_no 0, the fixed folder name,
        // type 0, isscrete 0 and last_epub_num 0. Because type is 0, the numbering in
        // Migration30to31 includes this row.
        database.execSQL("INSERT INTO FOLDER_INFO VALUES(0, 0, '내서재', 0, 0, 0);");
    }
}
