/*
 * Rebuilds the database from schema 28 to 29 through a fixed sequence of SQL statements on the
 * database Room hands in. It first drops tables and triggers by name. It then rebuilds Book,
 * BOOK_INFO, Bookmark and PageMarkINFO with the same steps each: rename the table to tmp, create
 * it again with the new column list, copy rows across by naming columns, and drop tmp. Between the
 * Book and BOOK_INFO rebuilds it rewrites folder data, so Book.CATEGORY_NO holds the old CATEGORY
 * number and CATEGORY holds the matching folder name. Every rebuild reuses the single name tmp, so
 * the steps must run in the order written.
 */
package com.valmefen.ebook.wvga22.database.migration;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * A Room Migration: Room picks it by the start and end versions passed to the constructor and then
 * calls migrate with the open database.
 */
public class Migration28to29 extends Migration {
    /**
     * Log tag for the one debug line written when migrate starts.
     */
    public static final String TAG = "Migration28to29";

    /**
     * The versions come in as arguments, so the caller decides which step of the upgrade path this
     * instance covers.
     */
    public Migration28to29(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Only a marker in the debug log; nothing below depends on it.
        Log.d(TAG, "28");

        //removed tables
        database.execSQL("DROP TABLE IF EXISTS seriesbook");
        // IF EXISTS turns each drop into a no-op on databases that never had the table, so the
        // list can name tables from any older schema.
        database.execSQL("DROP TABLE IF EXISTS BOOK_IMAGE;");
        database.execSQL("DROP TABLE IF EXISTS ENGINEINFO;");
        database.execSQL("DROP TABLE IF EXISTS BOOK_SYNC_INFO;");
        database.execSQL("DROP TABLE IF EXISTS DELETEITEM;");
        database.execSQL("DROP TABLE IF EXISTS BOOKFILE_INFO;");
        database.execSQL("DROP TABLE IF EXISTS FONT_INFO;");
        database.execSQL("DROP TABLE IF EXISTS CSS_INFO;");
        database.execSQL("DROP TABLE IF EXISTS BOOKPAGE_INFO;");
        database.execSQL("DROP TABLE IF EXISTS PageMarkPage;");
        database.execSQL("DROP TABLE IF EXISTS FOLDER_BOOKS;");
        database.execSQL("DROP TABLE IF EXISTS Chapter;");
        database.execSQL("DROP TABLE IF EXISTS NAV_POINT;");
        database.execSQL("DROP TABLE IF EXISTS NavPoint;");

        //removed triggers
        database.execSQL("DROP TRIGGER IF EXISTS Insert_PAGEMARKINFO");
        // SQLite removes a table's triggers when the table is dropped, so these named drops act
        // only on triggers still left in the schema, and IF EXISTS keeps them harmless when a
        // trigger is already gone.
        database.execSQL("DROP TRIGGER IF EXISTS DELETE_PAGEMARKINFO");
        database.execSQL("DROP TRIGGER IF EXISTS Insert_CSSINFO");
        database.execSQL("DROP TRIGGER IF EXISTS Update_CSSINFO");

        //Book
        database.execSQL("ALTER TABLE Book RENAME TO tmp");
        // Book was just renamed to tmp, so IF NOT EXISTS never skips this create here. Names such
        // as ChpaterPath and ChpaterCnt must keep exactly this spelling, because the copy below
        // names them on both sides. Defaults apply only to columns an INSERT leaves out, and the
        // copy lists each column of the new table, so copied rows keep their old values, NULLs
        // included.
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

        // Columns are named on both sides, so each listed column must exist in the old Book table
        // or the whole statement fails. LAYOUT and ORIENTATION are listed, so migrated rows keep
        // their stored values.
        database.execSQL("INSERT INTO Book (_id, Code, uuid, FileName, BookCover, DownloadDate, Title, Creator, Publisher, " +
                        "Subject, Rights, Language, Date, Type, BuyType, FontName, FontSize, ChapterIndex, PagePercent, LastReadDate, " +
                        "ReadCount, IsRent, IsSerial, DueDate, IsCartoon, CurrentPage, CurrentCssSeq, ChpaterPath, " +
                        "ebFileNo, stackNo, fileVer, prdNo, ebprdTp, CATEGORY, CONTENT_TYPE, free_yn, " +
                        "LAYOUT, ORIENTATION, SPREAD, " +
                        "VERSION, IDENTIFIER, drmreqtype, " +
                        "FOLDER_NO, CATEGORY_NO, ChpaterCnt, IsDeleted) " +
                        "SELECT _id, Code, uuid, FileName, BookCover, DownloadDate, Title, Creator, Publisher, " +
                        "Subject, Rights, Language, Date, Type, BuyType, FontName, FontSize, ChapterIndex, PagePercent, LastReadDate, " +
                        "ReadCount, IsRent, IsSerial, DueDate, IsCartoon, CurrentPage, CurrentCssSeq, ChpaterPath, " +
                        "ebFileNo, stackNo, fileVer, prdNo, ebprdTp, CATEGORY, CONTENT_TYPE, free_yn, " +
                        "LAYOUT, ORIENTATION, SPREAD, " +
                        "VERSION, IDENTIFIER, drmreqtype, " +
                        "FOLDER_NO, CATEGORY_NO, ChpaterCnt, IsDeleted " +
                        "FROM tmp");
        // tmp must be gone before the next table is renamed to tmp, since ALTER TABLE RENAME fails
        // when the target name is already taken.
        database.execSQL("DROP TABLE tmp");

        //folder
        database.execSQL("UPDATE FOLDER_INFO set folder_name='분류없음' WHERE folder_name=''");

        //update
        database.execSQL("UPDATE Book set CATEGORY_NO = CATEGORY");
        // Must run after CATEGORY was copied into CATEGORY_NO, because it overwrites CATEGORY.
        // Example: a book whose CATEGORY was 3 gets CATEGORY_NO 3 (INTEGER affinity turns a
        // numeric text '3' into 3). If FOLDER_INFO has folder_no 3 named 'Novels', CATEGORY
        // becomes 'Novels'. The names read here already reflect the FOLDER_INFO update above that
        // fills empty folder_name values. The EXISTS clause leaves CATEGORY untouched where no
        // folder matches; without it the subquery would set CATEGORY to NULL.
        database.execSQL("UPDATE Book SET CATEGORY = (SELECT FOLDER_INFO.folder_name FROM FOLDER_INFO WHERE FOLDER_INFO.folder_no = Book.CATEGORY_NO) " +
                "WHERE EXISTS (SELECT * FROM FOLDER_INFO WHERE FOLDER_INFO.folder_no = Book.CATEGORY_NO)");

        //BOOK_INFO
        database.execSQL("ALTER TABLE BOOK_INFO RENAME TO tmp");
        // Same rename, create, copy and drop sequence as Book. Book_Seq is an INTEGER PRIMARY KEY,
        // so copying it keeps each row's rowid.
        database.execSQL("CREATE TABLE IF NOT EXISTS BOOK_INFO (Book_Seq INTEGER PRIMARY KEY NOT NULL," +
                "ePubFileName TEXT," +
                "CSSInfoSeq INTEGER," +
                "ChapterIndex INTEGER," +
                "PageIndex INTEGER," +
                "BookCode TEXT," +
                "UUID TEXT," +
                "Content_ID TEXT," +
                "File_Type TEXT," +
                "DownLoad_Date TEXT," +
                "Expire_Date TEXT," +
                "Buy_Date TEXT," +
                "Category TEXT," +
                "Content_Type TEXT," +
                "Pblct_Type TEXT," +
                "Buy_Type TEXT," +
                "Adult_YN INTEGER," +
                "File_No TEXT," +
                "Supply_Entr TEXT," +
                "Dic_Type TEXT," +
                "Prd_Name TEXT," +
                "Prsn_Name TEXT," +
                "Reg_Date TEXT, " +
                "Seq_Num TEXT, " +
                "Prd_No TEXT, " +
                "Sub_Prd_Name TEXT, " +
                "FILEVER TEXT, " +
                "OPFPath TEXT," +
                "MediType TEXT," +
                "Title TEXT," +
                "Creator TEXT," +
                "Publisher TEXT," +
                "Subject TEXT," +
                "Source TEXT," +
                "Rights TEXT," +
                "Identifier TEXT," +
                "Language TEXT," +
                "Date TEXT," +
                "Type TEXT," +
                "BookPath TEXT," +
                "SpineCount INTEGER," +
                "YesSpineCount INTEGER," +
                "NoSpineCount INTEGER," +
                "BasePath TEXT," +
                "bitmapurl TEXT );");

        // As with Book, any column named here that the old BOOK_INFO lacks makes the whole
        // statement fail. Migration29to30 later reads UUID and bitmapurl from this table before
        // dropping it.
        database.execSQL("INSERT INTO BOOK_INFO (Book_Seq, ePubFileName, CSSInfoSeq, ChapterIndex, PageIndex, " +
                        "BookCode, UUID, Content_ID, File_Type, DownLoad_Date, Expire_Date, Buy_Date, " +
                        "Category, Content_Type, " +
                        "Pblct_Type, Buy_Type, Adult_YN, File_No, Supply_Entr, Dic_Type, Prd_Name, Prsn_Name, Reg_Date, " +
                        "Seq_Num, Prd_No, Sub_Prd_Name, FILEVER, " +
                        "OPFPath, MediType, Title, Creator, Publisher, Subject, Source, Rights, Identifier, Language, Date, Type, " +
                        "BookPath, SpineCount, YesSpineCount, NoSpineCount, BasePath, bitmapurl) " +
                        "SELECT Book_Seq, ePubFileName, CSSInfoSeq, ChapterIndex, PageIndex, " +
                        "BookCode, UUID, Content_ID, File_Type, DownLoad_Date, Expire_Date, Buy_Date, " +
                        "Category, Content_Type, " +
                        "Pblct_Type, Buy_Type, Adult_YN, File_No, Supply_Entr, Dic_Type, Prd_Name, Prsn_Name, Reg_Date, " +
                        "Seq_Num, Prd_No, Sub_Prd_Name, FILEVER, " +
                        "OPFPath, MediType, Title, Creator, Publisher, Subject, Source, Rights, Identifier, Language, Date, Type, " +
                        "BookPath, SpineCount, YesSpineCount, NoSpineCount, BasePath, bitmapurl " +
                        "FROM tmp");
        // Frees the tmp name for the Bookmark rebuild.
        database.execSQL("DROP TABLE tmp");

        //bookmark
        database.execSQL("ALTER TABLE Bookmark RENAME TO tmp");
        // IDX stays the INTEGER PRIMARY KEY and the copy carries it over, so bookmark ids do not
        // change.
        database.execSQL("CREATE TABLE IF NOT EXISTS Bookmark (IDX INTEGER PRIMARY KEY, BookCode INTEGER, FileName TEXT, CreateDate TEXT," +
                " Description TEXT, ChapterIndex INTEGER DEFAULT 0, PageIndex INTEGER DEFAULT 0, PagePercent REAL DEFAULT 0, Etc TEXT);");
        database.execSQL("INSERT INTO Bookmark (IDX, BookCode, FileName, CreateDate, Description, ChapterIndex, PageIndex, PagePercent, Etc) " +
                "SELECT IDX, BookCode, FileName, CreateDate, Description, ChapterIndex, PageIndex, PagePercent, Etc FROM tmp");
        // Frees tmp for the PageMarkINFO rebuild.
        database.execSQL("DROP TABLE tmp");


        //pagemark
        database.execSQL("ALTER TABLE PageMarkINFO RENAME TO tmp");
        // FILE_SEQ, MarkTYPE, ID, startpath, startoffset and CREATE_DATE are NOT NULL, so the copy
        // below aborts if any old row holds NULL in one of them.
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

        // _id is copied explicitly, so existing marks keep their ids, and SQLite raises the
        // AUTOINCREMENT counter to the largest copied _id. For example, after copying ids up to
        // 40, the next new mark gets 41.
        database.execSQL("INSERT INTO PageMarkINFO (_id, FILE_SEQ, MarkTYPE, ID, COLOR, startpath, startoffset, " +
                        "endpath, endoffset, textData, IsDel, CREATE_DATE, MODIFY_DATE, hasSpanTag, " +
                        "pageNo, pagepercent, offsetTop, Memo, NavSeq, Book_idx, CSS_SEQ) " +
                        "SELECT _id, FILE_SEQ, MarkTYPE, ID, COLOR, startpath, startoffset, " +
                        "endpath, endoffset, textData, IsDel, CREATE_DATE, MODIFY_DATE, hasSpanTag, " +
                        "pageNo, pagepercent, offsetTop, Memo, NavSeq, Book_idx, CSS_SEQ " +
                        "FROM tmp");
        // Last step; tmp is free again when migrate returns.
        database.execSQL("DROP TABLE tmp");
    }
}
