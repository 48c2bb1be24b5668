/*
 * Room migration that brings an older database up to the current schema in one pass. It drops
 * obsolete tables and triggers, adds missing columns, creates BOOK_READ_DATA and PDFDATA, then
 * rewrites rows so that books, folders and type codes fit the model entities. Most schema steps
 * are guarded by IF EXISTS, IF NOT EXISTS or a DatabaseUtil column check. The order matters
 * because later updates use columns that earlier ALTER statements add, such as FOLDER_INFO.type
 * and Book.CATEGORY.
 */
package com.valmefen.ebook.wvga22.database.migration;

import android.database.Cursor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.valmefen.ebook.wvga22.database.DatabaseUtil;

/**
 * Holds no state; all work happens in migrate, on the database Room passes in.
 */
public class MigrationPickedDropNAlter extends Migration {

    public static final String TAG = "MigrationPickedDropNAlter";

    /**
     * Room runs migrate when it upgrades a database from version start to version end.
     */
    public MigrationPickedDropNAlter(int start, int end) {
        super(start, end);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Logs the version that the database reports before any step runs.
        Log.d(TAG, "MigrationPickedDropNAlter : " + database.getVersion());

        /*
         * Table DROP
         */
        database.execSQL("DROP TABLE IF EXISTS " + "ENGINEINFO;");
        database.execSQL("DROP TABLE IF EXISTS " + "BOOK_SYNC_INFO;");
        database.execSQL("DROP TABLE IF EXISTS " + "DELETEITEM;");
        database.execSQL("DROP TABLE IF EXISTS " + "BOOKFILE_INFO;");
        database.execSQL("DROP TABLE IF EXISTS " + "BOOKPAGE_INFO;");
        database.execSQL("DROP TABLE IF EXISTS " + "Chapter;");
        database.execSQL("DROP TABLE IF EXISTS " + "BOOK_IMAGE;");
        database.execSQL("DROP TABLE IF EXISTS " + "seriesbook;");
        database.execSQL("DROP TABLE IF EXISTS " + "FONT_INFO;");
        database.execSQL("DROP TABLE IF EXISTS " + "CSS_INFO;");
        database.execSQL("DROP TABLE IF EXISTS " + "PageMarkPage;");
        database.execSQL("DROP TABLE IF EXISTS " + "FOLDER_BOOKS;");
        database.execSQL("DROP TABLE IF EXISTS " + "NAV_POINT;");
        database.execSQL("DROP TABLE IF EXISTS " + "NavPoint;");

        /*
         * Trigger DROP
         */
        database.execSQL("DROP TRIGGER IF EXISTS Insert_PAGEMARKINFO");
        database.execSQL("DROP TRIGGER IF EXISTS DELETE_PAGEMARKINFO");
        database.execSQL("DROP TRIGGER IF EXISTS Insert_CSSINFO");
        database.execSQL("DROP TRIGGER IF EXISTS Update_CSSINFO");


        /*
         * ALTER TABLE
         */
        if (!DatabaseUtil.existsColumnInTable(database,"Book", "LAYOUT"))
            database.execSQL("ALTER TABLE Book ADD COLUMN LAYOUT TEXT;");

        // Each column is added only when the helper reports it absent, because SQLite rejects ADD
        // COLUMN for a column that already exists; existing rows get NULL in these TEXT columns.
        if (!DatabaseUtil.existsColumnInTable(database,"Book", "ORIENTATION"))
            database.execSQL("ALTER TABLE Book ADD COLUMN ORIENTATION TEXT;");

        if (!DatabaseUtil.existsColumnInTable(database,"Book", "SPREAD"))
            database.execSQL("ALTER TABLE Book ADD COLUMN SPREAD TEXT;");

        if (!DatabaseUtil.existsColumnInTable(database,"Book", "VERSION"))
            database.execSQL("ALTER TABLE Book ADD COLUMN VERSION TEXT;");

        if (!DatabaseUtil.existsColumnInTable(database,"Book", "IDENTIFIER"))
            database.execSQL("ALTER TABLE Book ADD COLUMN IDENTIFIER TEXT;");

        // Matches the BookReadData entity; IF NOT EXISTS keeps an existing table and its rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS BOOK_READ_DATA (" +
                "_id INTEGER PRIMARY KEY," +
                " param TEXT," +
                " date TEXT" +
                ");");

        // The backfill runs only in the step that creates the column, so existing books get
        // drmreqtype '20' once and later rows are left alone.
        if (!DatabaseUtil.existsColumnInTable(database,"Book", "drmreqtype")) {
            database.execSQL("ALTER TABLE Book ADD COLUMN drmreqtype TEXT;");
            database.execSQL("update Book set drmreqtype='20';");
        }

        // SQLite table names are case-insensitive, so PageMarkInfo here and PageMarkINFO below
        // name the same table, the one EPubBookMark maps.
        if (!DatabaseUtil.existsColumnInTable(database,"PageMarkInfo", "hasSpanTag"))
            database.execSQL("ALTER TABLE PageMarkInfo ADD COLUMN hasSpanTag INTEGER;");

        // Adding pagepercent first clears the table, since delete with a null where clause removes
        // every row, so marks saved before this column existed are lost.
        if (!DatabaseUtil.existsColumnInTable(database,"PageMarkINFO", "pagepercent")) {
            database.delete("PageMarkINFO", null, null);
            database.execSQL("ALTER TABLE PageMarkINFO ADD COLUMN pagepercent INTEGER;");
        }

        if (!DatabaseUtil.existsColumnInTable(database,"Book", "CATEGORY")) {
            database.execSQL("ALTER TABLE Book ADD COLUMN CATEGORY TEXT;");
        }

        if (!DatabaseUtil.existsColumnInTable(database,"Book", "CONTENT_TYPE")) {
            database.execSQL("ALTER TABLE Book ADD COLUMN CONTENT_TYPE TEXT;");
        }

        if (!DatabaseUtil.existsColumnInTable(database,"BOOK_INFO", "FILEVER")) {
            database.execSQL("ALTER TABLE BOOK_INFO ADD COLUMN FILEVER TEXT;");
        }

        // The defaults of 0 read as Folder.TYPE.SHELF and Folder.SECRET.FALSE, so existing folders
        // become non-secret shelves.
        if (!DatabaseUtil.existsColumnInTable(database,"FOLDER_INFO", "type")) {
            database.execSQL("ALTER TABLE FOLDER_INFO ADD COLUMN type INTEGER DEFAULT 0;");
        }

        if (!DatabaseUtil.existsColumnInTable(database,"FOLDER_INFO", "isscrete")) {
            database.execSQL("ALTER TABLE FOLDER_INFO ADD COLUMN isscrete INTEGER DEFAULT 0;");
        }

        if (!DatabaseUtil.existsColumnInTable(database,"Book", "FOLDER_NO"))
            database.execSQL("ALTER TABLE Book ADD COLUMN FOLDER_NO INTEGER DEFAULT 0;");

        if (!DatabaseUtil.existsColumnInTable(database,"Book", "CATEGORY_NO"))
            database.execSQL("ALTER TABLE Book ADD COLUMN CATEGORY_NO INTEGER;");

        if (!DatabaseUtil.existsColumnInTable(database,"Book", "ebprdTp"))
            database.execSQL("ALTER TABLE Book ADD COLUMN ebprdTp TEXT;");

        if (!DatabaseUtil.existsColumnInTable(database,"Book", "free_yn"))
            database.execSQL("ALTER TABLE Book ADD COLUMN free_yn TEXT;");

        // EBFILENO is Book's ebFileNo field, which has no ColumnInfo and keeps its field name;
        // SQLite matches column names case-insensitively.
        database.execSQL("delete from Book where Book.EBFILENO is null or Book.EBFILENO ='';");

        // When a folder with the first name exists but none with the second, it is renamed to the
        // second name, a category folder is added and every book is assigned to both. When the
        // first name is absent, a folder with the second name is inserted if missing.
        if (DatabaseUtil.hasDataInTable(database, "Folder_info", new String[]{"FOLDER_NAME"}, new String[]{"\ub0b4\ucc45\uc7a5"})) {
            if (!DatabaseUtil.hasDataInTable(database, "Folder_info", new String[]{"FOLDER_NAME"}, new String[]{"\ub0b4\uc11c\uc7ac"})) {
                database.execSQL("update Folder_info set FOLDER_NAME='\ub0b4\uc11c\uc7ac', type=0 where FOLDER_NAME='\ub0b4\ucc45\uc7a5';");
                // Resets every folder to type 0 before the insert, so afterwards only the new
                // folder has type 1, which Folder treats as a category.
                database.execSQL("update Folder_info set type=0;");

                // The new folder_no is one above the current maximum; with folder numbers 0 and 2
                // present it becomes 3. Querying before the insert keeps the new row out of the
                // count.
                Cursor cursor_max_no = database.query("SELECT MAX(FOLDER_NO) + 1 FROM Folder_info;");
                cursor_max_no.moveToFirst();
                int folder_no = cursor_max_no.getInt(0);
                cursor_max_no.close();

                database.execSQL("insert into Folder_info (folder_no, folder_name, type) values (?, '\ubd84\ub958\uc5c6\uc74c', 1)", new Object[]{folder_no});

                Cursor cursor_new_folder = database.query("SELECT FOLDER_NO FROM Folder_info WHERE FOLDER_NAME='\ub0b4\uc11c\uc7ac';");
                cursor_new_folder.moveToFirst();
                int cur_folder_no = cursor_new_folder.getInt(0);
                cursor_new_folder.close();

                // No WHERE clause: every book goes into the renamed shelf through FOLDER_NO, and
                // its CATEGORY is set to the new folder's number.
                database.execSQL("update Book set FOLDER_NO=?, CATEGORY=?", new Object[]{cur_folder_no, folder_no});
            }
        } else {
            if (!DatabaseUtil.hasDataInTable(database, "Folder_info", new String[]{"FOLDER_NAME"}, new String[]{"\ub0b4\uc11c\uc7ac"})) {
                database.execSQL("INSERT INTO FOLDER_INFO VALUES(0, 0, '\ub0b4\uc11c\uc7ac', 0, 0, 0);");
            }
        }

        // Turns the older textual TYPE values into the codes in Book.TYPE, where '01' is EPUB and
        // '03' is PDF. The first two updates also set EBPRDTP to '01' or '02', keeping the
        // distinction the old values carried. Rows that already hold codes match no WHERE clause.
        database.execSQL("update Book set TYPE='01', EBPRDTP='01' where TYPE='\uc77c\ubc18'");
        database.execSQL("update Book set TYPE='01', EBPRDTP='02' where TYPE='\ub9cc\ud654'");
        database.execSQL("update Book set TYPE='03' where TYPE='pdf'");

        database.execSQL("CREATE TABLE " + "IF NOT EXISTS PDFDATA" +
                " (_id INTEGER PRIMARY KEY, Book_idx INTEGER NOT NULL, currDeviceXml text" +
                ");");

        // A PDFDATA that has stack_no is the older layout. The CREATE above does nothing when the
        // table exists, so this drop, which discards its rows, is what gives it the three columns
        // PDFmark maps.
        if (DatabaseUtil.existsColumnInTable(database,"PDFDATA", "stack_no")) {
            database.execSQL("DROP TABLE PDFDATA;");
            database.execSQL("CREATE TABLE IF NOT EXISTS PDFDATA" +
                    " (_id INTEGER PRIMARY KEY, Book_idx INTEGER NOT NULL, currDeviceXml text" +
                    ");");
        }

    }
}
