/*
 * Holds the SQLite table-creation statements and matching table-name constants for the e-book
 * library. It covers books, bookmarks, per-book info, EPUB page marks, recent search words, read
 * data, PDF marks and folders. Every statement uses CREATE TABLE IF NOT EXISTS, so running it
 * against a database that already has the table leaves that table's columns unchanged. Column
 * names here must match, spelling included, the names used in the DAO queries and insert
 * statements, for example Book.FOLDER_NO, Bookmark.IDX and PDFDATA.currDeviceXml. A table declared
 * with INTEGER PRIMARY KEY gets a row id from SQLite when a row is inserted with a null key.
 * PageMarkINFO also uses AUTOINCREMENT, so its ids are not reused after deletion.
 */
package com.valmefen.ebook.wvga22.database;

/**
 * 데이터 베이스 SQL 정보 저장용 클래스
 *
 */
@SuppressWarnings({"SpellCheckingInspection", "SpellCheckingInspection"})
public class Schema
{
    /**
     * Book 테이블 생성 SQL
     */
    public static final String CREATE_BOOK = "CREATE TABLE IF NOT EXISTS Book (_id INTEGER PRIMARY KEY,Code INTEGER,uuid TEXT,FileName TEXT,BookCover TEXT,DownloadDate TEXT,Title TEXT,Creator TEXT,Publisher TEXT,"
            + "Subject TEXT,Rights TEXT,Language TEXT,Date TEXT,Type TEXT,BuyType TEXT,FontName TEXT,FontSize INTEGER DEFAULT 0,ChapterIndex INTEGER DEFAULT 0,PagePercent REAL DEFAULT 0,"
            + "LastReadDate TEXT,ReadCount INTEGER DEFAULT 0,IsRent INTEGER DEFAULT 0,IsSerial INTEGER DEFAULT 0,DueDate TEXT,IsCartoon INTEGER DEFAULT 0,"
            + "CurrentPage INTEGER DEFAULT 0, CurrentCssSeq INTEGER DEFAULT 0, ChpaterPath TEXT, ebFileNo TEXT,stackNo TEXT, fileVer TEXT, prdNo TEXT, ebprdTp TEXT,CATEGORY TEXT, "
            +"CONTENT_TYPE TEXT,free_yn TEXT, LAYOUT TEXT,ORIENTATION TEXT, SPREAD TEXT, VERSION TEXT,IDENTIFIER TEXT, drmreqtype TEXT, FOLDER_NO INTEGER DEFAULT 0,  CATEGORY_NO INTEGER, ChpaterCnt INTEGER, IsDeleted INTEGER DEFAULT 0);";
    /**
     * Book 테이블 명
     */
    public static final String TABLE_BOOK = "Book";

    /**
     * Bookmark 테이블 생성 SQL
     */
    public static final String CREATE_BOOKMARK = "CREATE TABLE IF NOT EXISTS Bookmark (IDX INTEGER PRIMARY KEY, BookCode INTEGER, FileName TEXT, CreateDate TEXT, Description TEXT, ChapterIndex INTEGER DEFAULT 0, PageIndex INTEGER DEFAULT 0, PagePercent REAL DEFAULT 0, Etc TEXT);";
    /**
     * Bookmark 테이블 명
     */
    public static final String TABLE_BOOKMARK = "Bookmark";

    /**
     * BOOK_INFO 테이블 생성 SQL
     */
    public static final String CREATE_BOOK_INFO = "CREATE TABLE IF NOT EXISTS BOOK_INFO (Book_Seq INTEGER PRIMARY KEY NOT NULL, ePubFileName TEXT, CSSInfoSeq INTEGER, ChapterIndex INTEGER, PageIndex INTEGER, BookCode TEXT, UUID TEXT, Content_ID TEXT, File_Type TEXT, DownLoad_Date TEXT, Expire_Date TEXT, Buy_Date TEXT, Category TEXT, Content_Type TEXT, Pblct_Type TEXT, Buy_Type TEXT, Adult_YN INTEGER, File_No TEXT, Supply_Entr TEXT, Dic_Type TEXT, Prd_Name TEXT, Prsn_Name TEXT, Reg_Date TEXT, Seq_Num TEXT, Prd_No TEXT, Sub_Prd_Name TEXT, FILEVER TEXT, OPFPath TEXT, MediType TEXT, Title TEXT, Creator TEXT, Publisher TEXT, Subject TEXT, Source TEXT, Rights TEXT, Identifier TEXT, Language TEXT, Date TEXT, Type TEXT, BookPath TEXT, SpineCount INTEGER, YesSpineCount INTEGER, NoSpineCount INTEGER, BasePath TEXT,bitmapurl TEXT );";
    /**
     * BOOK_INFO 테이블 명
     */
    public static final String TABLE_BOOK_INFO = "BOOK_INFO";

    /**
     * EPUB_BOOKMARK 테이블 (PageMarkINFO) 생성 SQL
     * _id = INTEGER PRIMARY KEY AUTOINCREMENT
     * startpath = 시작 부분 PATH
     * endpath = 끝 부분 PATH
     * CREATE_DATE = 생성일
     * MODIFY_DATE = 수정일
     */
    public static final String CREATE_EPUB_BOOKMARK = "CREATE TABLE IF NOT EXISTS PageMarkINFO (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FILE_SEQ INTEGER NOT NULL, MarkTYPE TEXT NOT NULL, ID TEXT NOT NULL, COLOR TEXT, startpath TEXT NOT NULL, startoffset INTEGER NOT NULL, endpath TEXT, " + "endoffset INTEGER, textData TEXT, IsDel INTEGER, CREATE_DATE TEXT NOT NULL, MODIFY_DATE TEXT, hasSpanTag INTEGER, pageNo INTEGER, pagepercent INTEGER, " + "offsetTop INTEGER, Memo TEXT, NavSeq INTEGER, Book_idx INTEGER, CSS_SEQ INTEGER);";
    /**
     * EPUB_BOOKMARK 테이블 명
     */
    public static final String TABLE_EPUB_BOOKMARK = "PageMarkINFO";

    /**
     * Recent_Search_Word 테이블 생성 SQL
     */
    public static final String CREATE_RECENT_SEARCH_WORD = "CREATE TABLE IF NOT EXISTS RECENT_SEARCH_WORD (_id INTEGER PRIMARY KEY, word TEXT, createDate TEXT);";

    /**
     * BOOK_READ_DATA 테이블 생성 SQL
     * _id = INTEGER PRIMARY KEY
     */
    public static final String CREATE_READ_DATA = "CREATE TABLE IF NOT EXISTS BOOK_READ_DATA (_id INTEGER PRIMARY KEY, param TEXT, date TEXT);";

    /**
     * BOOK_READ_DATA 테이블 명
     */
    public static final String TABLE_BOOK_READ_DATA = "BOOK_READ_DATA";

    // PDFDATA keeps one XML text per book in currDeviceXml, written from PDFmark.markXml. Book_idx
    // is NOT NULL, so inserting a mark without a book index fails the constraint. Book_idx is not
    // declared unique, and the per-book lookup reads only the first matching row.
    public static final String CREATE_PDF_MARK = "CREATE TABLE IF NOT EXISTS PDFDATA (_id INTEGER PRIMARY KEY, Book_idx INTEGER NOT NULL, currDeviceXml text);";

    /**
     * PDFDATA 테이블 명
     */
    public static final String TABLE_PDFMARK = "PDFDATA";


    /**
     * 폴더별 관리를 위한 DB
     */
    public static final String CREATE_FOLDER = "CREATE TABLE IF NOT EXISTS FOLDER_INFO (_id INTEGER PRIMARY KEY, folder_no INTEGER, folder_name TEXT, type INTEGER DEFAULT 0, isscrete INTEGER DEFAULT 0, last_epub_num INTEGER );";

    // FOLDER_INFO.folder_no is the value stored in Book.FOLDER_NO. The title search that hides
    // secret shelves joins on it and keeps only rows whose isscrete is 0, so a book whose folder
    // has no row here drops out of that search. New Book rows default to folder 0.
    public static final String TABLE_FOLDER = "FOLDER_INFO";
}
