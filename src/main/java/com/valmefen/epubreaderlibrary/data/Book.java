package com.valmefen.epubreaderlibrary.data;

import android.net.Uri;

public class Book {

    /**
     * Base authority; the other four strings repeat it with a path appended, so changing it means
     * changing all five.
     */
    public static final String AUTHORITY = "com.valmefen.ebook.wvga22";
    public static final String BOOK_AUTHORITY = "com.valmefen.ebook.wvga22/books";
    public static final String SELECT_BOOK_AUTHORITY = "com.valmefen.ebook.wvga22/select_folder_infos";
    public static final String SEARCH_BOOK_AUTHORITY = "com.valmefen.ebook.wvga22/search_folder_infos";
    public static final String BOOKREADDATA = "com.valmefen.ebook.wvga22/bookreaddata";

    public static final String TABLE = "Book";

    /**
     * Built once at class load; Uri.parse does not validate, so a mistyped authority is not caught
     * here.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri BOOK_CONTENT_URI = Uri.parse("content://" + BOOK_AUTHORITY);
    public static final Uri SELECT_BOOK_CONTENT_URI = Uri.parse("content://" + SELECT_BOOK_AUTHORITY);
    public static final Uri SEARCH_BOOK_CONTENT_URI = Uri.parse("content://" + SEARCH_BOOK_AUTHORITY);
    public static final Uri BOOKREADDATA_CONTENT_URI = Uri.parse("content://" + BOOKREADDATA);

    /**
     * Column names: the string values, not the constant names, are what reach the provider, so
     * values such as "ChpaterCnt" must stay identical to the stored columns while the constants
     * themselves may be renamed.
     */
    public static final String FILENAME = "FileName";
    public static final String TITLE = "Title";
    public static final String CODE = "Code";
    public static final String TYPE = "Type";
    public static final String CREATOR1 = "Creator";
    public static final String PUBLISHER = "Publisher";
    public static final String DATE = "Date";
    public static final String SUBJECT = "Subject";
    public static final String ISRENT = "IsRent";
    public static final String RIGHTS = "Rights";
    public static final String IDX = "_id";
    public static final String LANGUAGE = "Language";
    public static final String BOOKCOVER = "BookCover";
    public static final String LASTREADDATE = "LastReadDate";
    public static final String BUYTYPE = "BuyType";
    public static final String DUEDATE = "DueDate";
    public static final String ISSERIAL = "IsSerial";
    public static final String ISCARTOON = "IsCartoon";
    public static final String READCOUNT = "ReadCount";
    public static final String CHPATERCNT = "ChpaterCnt";
    public static final String CURRENTPAGE = "CurrentPage";
    public static final String PAGEPERCENT = "PagePercent";
    public static final String CHAPTERINDEX = "ChapterIndex";
    public static final String CURRENTCSSSEQ = "CurrentCssSeq";
    public static final String DOWNLOADDATE = "DownloadDate";
    public static final String ISDELETED = "IsDeleted";
    public static final String CHPATERPATH = "ChpaterPath";
    public static final String FONTNAME = "FontName";
    public static final String FONTSIZE = "FontSize";

    /**
     * These values mix lower, camel and upper case; any code comparing them as map keys or strings
     * must use exactly the same case.
     */
    public static final String UUID = "uuid";
    public static final String STATCKNO = "stackNo";
    public static final String PRDNO = "prdNo";
    public static final String EBFILENO = "ebFileNo";
    public static final String DRMREQTYPE = "drmreqtype";
    public static final String LAYOUT = "LAYOUT";
    public static final String ORIENTATION = "ORIENTATION";
    public static final String SPREAD = "SPREAD";
    public static final String VERSION = "VERSION";
    public static final String FILEVER = "fileVer";
}
