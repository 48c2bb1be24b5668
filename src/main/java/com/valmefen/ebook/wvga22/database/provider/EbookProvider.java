/*
 * Exposes the e-book database to other components as a content provider under a single authority.
 * Each incoming URI is resolved by a static UriMatcher to an integer code. The code is then mapped
 * to a table name, and a second path segment, when present, becomes a row id. query, insert,
 * update and delete pass these values to ProviderRepository's static methods, which build and run
 * the SQL. Apart from the matcher built once in the static block, the provider keeps no state.
 * Only some codes map to a non-empty table name, so the other registered paths reach the
 * repository with an empty name.
 */
package com.valmefen.ebook.wvga22.database.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.database.repository.ProviderRepository;

import java.util.List;

/**
 * URIMatching을 이용하여 Request 받은 URI 요청을 구분하고, ProviderRepository를 이용하여 테이블 쿼리를 수정 및 요청하여 Cursor를 리턴한다.
 */
public class EbookProvider extends ContentProvider {
    public static final String TAG = EbookProvider.class.getSimpleName();

    /**
     * Every pattern in the static block is registered under this authority. A URI with this
     * authority and the path books matches BOOKS, while the same path under any other authority
     * matches nothing.
     */
    public static final String AUTHORITY = "com.valmefen.ebook.wvga22";

    /**
     * Match codes returned by sUriMatcher. Most pairs register a bare path for the plural code and
     * a path ending in a number for the matching ID code. BOOK_READ_DATA_ID, SERISEBOOK_ID and
     * PDF_ID are bare paths despite their names. The shown switches only depend on each value
     * being distinct.
     */
    private static final int BOOKFILE_INFOS = 1;
    private static final int BOOKFILE_INFO_ID = 2;
    private static final int FONT_INFOS = 3;
    private static final int FONT_INFO_ID = 4;
    private static final int CSS_INFOS = 5;
    private static final int CSS_INFO_ID = 6;
    private static final int BOOKPAGE_INFOS = 7;
    private static final int BOOKPAGE_INFO_ID = 8;
    private static final int PAGEMARK_INFOS = 9;
    private static final int PAGEMARK_INFO_ID = 10;
    private static final int PAGEMARKPAGES = 11;
    private static final int PAGEMARKPAGE_ID = 12;
    private static final int BOOKS = 13;
    private static final int BOOK_ID = 14;
    private static final int BOOKMARKS = 15;
    private static final int BOOKMARK_ID = 16;
    private static final int NAVIPOINTS = 17;
    private static final int NAVIPOINT_ID = 18;
    private static final int CHAPTERS = 19;
    private static final int CHAPTER_ID = 20;
    private static final int NAVIPOINTORDERS = 21;
    private static final int NAVIPOINTORDERS_ID = 22;
    private static final int BOOK_INFOS = 23;
    private static final int BOOK_INFO_ID = 24;
    private static final int PageMarkorderINFOS = 25;
    private static final int FOLDER_BOOKS = 26;
    private static final int FOLDER_INFO = 27;
    private static final int BOOKPAGE_INFO_TITLE = 28;
    private static final int SELECT_FOLDER_INFOS = 29;
    private static final int SEARCH_FOLDER_INFOS = 30;
    private static final int BOOK_IMAGES = 32;
    private static final int BOOK_IMAGE_ID = 33;
    private static final int ENGINEVER_ID = 34;
    private static final int ENGINEVERS = 35;
    private static final int BOOKSYNCINFO_ID = 36;
    private static final int BOOKSYNCINFOS = 37;
    private static final int DELETEITEM_ID = 38;
    private static final int DELETEITEMS = 39;
    private static final int BOOK_READ_DATA_ID = 40;
    private static final int SERISEBOOK_ID = 41;
    private static final int PDF_ID = 42;
    private static final int BOOKS_CATEGORY = 43;


    /**
     * Built once in the static initializer and shared by query, insert, update and delete. Nothing
     * in this class adds patterns after class load.
     */
    private static final android.content.UriMatcher sUriMatcher;

    static {
        // NO_MATCH is -1. match returns it for any URI that fits no pattern, and the default
        // branch of getTableName turns it into an empty table name.
        sUriMatcher = new android.content.UriMatcher(android.content.UriMatcher.NO_MATCH);

        // In these patterns # matches a single segment made only of digits. So book/12 yields
        // BOOK_ID, while book/abc matches nothing and falls to NO_MATCH.
        sUriMatcher.addURI(AUTHORITY, "books", BOOKS);
        sUriMatcher.addURI(AUTHORITY, "book/#", BOOK_ID);
        // book_category reads the same Book table as books. Because its path has one segment,
        // getId returns an empty id and no _id condition is added.
        sUriMatcher.addURI(AUTHORITY, "book_category", BOOKS_CATEGORY);

        sUriMatcher.addURI(AUTHORITY, "book_infos", BOOK_INFOS);
        sUriMatcher.addURI(AUTHORITY, "book_info/#", BOOK_INFO_ID);

        sUriMatcher.addURI(AUTHORITY, "bookmarks", BOOKMARKS);
        sUriMatcher.addURI(AUTHORITY, "bookmark/#", BOOKMARK_ID);

        sUriMatcher.addURI(AUTHORITY, "bookfile_infos", BOOKFILE_INFOS);
        sUriMatcher.addURI(AUTHORITY, "bookfile_info/#", BOOKFILE_INFO_ID);

        sUriMatcher.addURI(AUTHORITY, "font_infos", FONT_INFOS);
        sUriMatcher.addURI(AUTHORITY, "font_info/#", FONT_INFO_ID);

        sUriMatcher.addURI(AUTHORITY, "css_infos", CSS_INFOS);
        sUriMatcher.addURI(AUTHORITY, "css_info/#", CSS_INFO_ID);

        sUriMatcher.addURI(AUTHORITY, "bookpage_infos", BOOKPAGE_INFOS);
        sUriMatcher.addURI(AUTHORITY, "bookpage_info/#", BOOKPAGE_INFO_ID);

        sUriMatcher.addURI(AUTHORITY, "pagemark_infos", PAGEMARK_INFOS);
        sUriMatcher.addURI(AUTHORITY, "pagemark_info/#", PAGEMARK_INFO_ID);

        sUriMatcher.addURI(AUTHORITY, "pagemarkpages", PAGEMARKPAGES);
        sUriMatcher.addURI(AUTHORITY, "pagemarkpage/#", PAGEMARKPAGE_ID);

        sUriMatcher.addURI(AUTHORITY, "navipoints", NAVIPOINTS);
        sUriMatcher.addURI(AUTHORITY, "navipoint/#", NAVIPOINT_ID);

        sUriMatcher.addURI(AUTHORITY, "chapters", CHAPTERS);
        sUriMatcher.addURI(AUTHORITY, "chapter/#", CHAPTER_ID);

        sUriMatcher.addURI(AUTHORITY, "navipointorders", NAVIPOINTORDERS);
        sUriMatcher.addURI(AUTHORITY, "navipointorder/#", NAVIPOINTORDERS_ID);

        // These six paths take no numeric segment. pagemarkorder_infos, folder_books, folder_info
        // and the two folder-info paths differ only in which table getTableName gives them, and
        // three of them get an empty name.
        sUriMatcher.addURI(AUTHORITY, "pagemarkorder_infos", PageMarkorderINFOS);
        sUriMatcher.addURI(AUTHORITY, "folder_books", FOLDER_BOOKS);
        sUriMatcher.addURI(AUTHORITY, "folder_info", FOLDER_INFO);
        sUriMatcher.addURI(AUTHORITY, "bookpage_infos_title", BOOKPAGE_INFO_TITLE);
        sUriMatcher.addURI(AUTHORITY, "select_folder_infos", SELECT_FOLDER_INFOS);
        sUriMatcher.addURI(AUTHORITY, "search_folder_infos", SEARCH_FOLDER_INFOS);

        sUriMatcher.addURI(AUTHORITY, "book_images", BOOK_IMAGES);
        sUriMatcher.addURI(AUTHORITY, "book_image/#", BOOK_IMAGE_ID);

        sUriMatcher.addURI(AUTHORITY, "engineinfos", ENGINEVERS);
        sUriMatcher.addURI(AUTHORITY, "engineinfo/#", ENGINEVER_ID);

        // Unlike most pairs, which switch from a plural to a singular word, the bare and numbered
        // sync-info paths share the base booksyncinfo. The same holds for deleteitem below.
        sUriMatcher.addURI(AUTHORITY, "booksyncinfo", BOOKSYNCINFOS);
        sUriMatcher.addURI(AUTHORITY, "booksyncinfo/#", BOOKSYNCINFO_ID);

        sUriMatcher.addURI(AUTHORITY, "deleteitem", DELETEITEMS);
        sUriMatcher.addURI(AUTHORITY, "deleteitem/#", DELETEITEM_ID);

        sUriMatcher.addURI(AUTHORITY, "bookreaddata", BOOK_READ_DATA_ID);

        sUriMatcher.addURI(AUTHORITY, "seriesbook", SERISEBOOK_ID);
        sUriMatcher.addURI(AUTHORITY, "pdfdata", PDF_ID);
    }

    /**
     * No setup happens here. Each repository call gets the database through
     * EbookDatabase.getInstance with the provider's context, so the provider is ready as soon as
     * it is created.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * URI 별 필터된 Cursor 반환
     * @param uri           : uri 비교 분기를 위한 변수
     * @param projection    : 테이블 필드명 조회 대상
     * @param selection     : where 구문
     * @param selectionArgs : where 구문 배열
     * @param sortOrder     : order by 구문
     * @return              : 필터된 Cursor
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The match code selects the table, and the same URI supplies the id. For example,
        // bookmark/7 gives the table Bookmark and the id 7, and the repository adds _id=7 to the
        // where clause. Failures inside ProviderRepository.get are caught there and come back as
        // an empty cursor, not an exception.
        int matchCode = sUriMatcher.match(uri);
        String tableName = getTableName(matchCode);
        String id = getId(matchCode, uri);
        Cursor cursor = ProviderRepository.get(getContext(), tableName, projection, selection, selectionArgs, id, sortOrder);

        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Insert된 데이터의 Id를 붙인 Uri 반환
     * @return              : insert된 데이터의 Id가 붙은 Uri (실패 시 -1)
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        // ContentValues go straight to the table picked by the match code. Any id segment in the
        // URI is ignored, because the new row's id comes from the database.
        int matchCode = sUriMatcher.match(uri);
        String tableName = getTableName(matchCode);
        long id = ProviderRepository.insert(getContext(), tableName, contentValues);
        // ProviderRepository.insert returns -1 when it catches an error. A returned row id of 0 is
        // also not greater than 0, so it falls to the -1 branch as well. A caller therefore has to
        // parse the last segment of the returned URI to tell success from failure.
        if (id > 0) {
            return ContentUris.withAppendedId(uri, id);
        }
        return ContentUris.withAppendedId(uri, -1);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // The table name and id are resolved exactly as in query. The switch then overrides the
        // name for Book URIs only.
        int matchCode = sUriMatcher.match(uri);
        String tableName = getTableName(matchCode);
        String id = getId(matchCode, uri);

        //Book 테이블은 이 경로로 삭제하지 않는다
        switch(matchCode){
            case BOOKS:
            case BOOK_ID:
                tableName = "";
                break;
            default:
                break;
        }
        // If a URI carries neither a selection nor an id, the repository's where clause is just
        // 1=1, which matches every row of the resolved table.
        return ProviderRepository.delete(getContext(), tableName, selection, selectionArgs, id);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        // ProviderRepository.update turns a non-empty id into a bound _id=? argument appended to
        // the caller's selection. So bookmark/3 with the selection pageIndex=? updates only the
        // row whose _id is 3 and whose pageIndex matches.
        int matchCode = sUriMatcher.match(uri);
        String tableName = getTableName(matchCode);
        String id = getId(matchCode, uri);
        return ProviderRepository.update(getContext(), tableName, contentValues, selection, selectionArgs, id);
    }

    /**
     * The match code is not consulted. Any URI with two or more path segments yields its second
     * segment. For example, book/5 gives "5" and books gives "". Because # patterns only match
     * digits, ids from matched URIs are numeric strings.
     */
    private String getId(int matchCode, Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 1) {
            return uri.getPathSegments().get(1);
        }
        return "";
    }

    /**
     * matchCode에 따라 테이블 명을 변경시킨다.
     * @return          : tableName
     */
    private String getTableName(int matchCode) {
        // Maps a match code to the table the repository should touch. Only PageMarkINFO,
        // FOLDER_BOOKS, FOLDER_INFO, BOOK_READ_DATA, Bookmark, BOOK_INFO, Book and PDFDATA are
        // ever returned. Every other registered code and NO_MATCH yield an empty string.
        String tableName;
        switch (matchCode) {
            case BOOKFILE_INFOS: {
                tableName = "";
                break;
            }
            case BOOKFILE_INFO_ID: {
                tableName = "";
                break;
            }
            case FONT_INFOS: {
                tableName = "";
                break;
            }
            case FONT_INFO_ID: {
                tableName = "";
                break;
            }
            case CSS_INFOS: {
                tableName = "";
                break;
            }
            case CSS_INFO_ID: {
                tableName = "";
                break;
            }
            case BOOKPAGE_INFOS: {
                tableName = "";
                break;
            }
            case BOOKPAGE_INFO_ID: {
                tableName = "";
                break;
            }
            // The bare pagemark_infos path and pagemarkorder_infos both resolve to PageMarkINFO,
            // while the numbered pagemark_info/# path gets an empty name.
            case PAGEMARK_INFOS: {
                tableName = "PageMarkINFO";
                break;
            }
            case PAGEMARK_INFO_ID: {
                tableName = "";
                break;
            }
            case PAGEMARKPAGES: {
                tableName = "";
                break;
            }
            case PAGEMARKPAGE_ID: {
                tableName = "";
                break;
            }
            case NAVIPOINTS: {
                tableName = "";
                break;
            }
            case NAVIPOINT_ID: {
                tableName = "";
                break;
            }
            case CHAPTERS: {
                tableName = "";
                break;
            }
            case CHAPTER_ID: {
                tableName = "";
                break;
            }
            case NAVIPOINTORDERS: {
                tableName = "";
                break;
            }
            case NAVIPOINTORDERS_ID: {
                tableName = "";
                break;
            }
            case PageMarkorderINFOS: {
                tableName = "PageMarkINFO";
                break;
            }
            case FOLDER_BOOKS: {
                tableName = "FOLDER_BOOKS";
                break;
            }
            case FOLDER_INFO: {
                tableName = "FOLDER_INFO";
                break;
            }
            case BOOKPAGE_INFO_TITLE: {
                tableName = "";
                break;
            }
            case SELECT_FOLDER_INFOS: {
                tableName = "";
                break;
            }
            case SEARCH_FOLDER_INFOS: {
                tableName = "";
                break;
            }
            case BOOK_IMAGES: {
                tableName = "";
                break;
            }
            case BOOK_IMAGE_ID: {
                tableName = "";
                break;
            }
            case ENGINEVER_ID: {
                tableName = "";
                break;
            }
            case ENGINEVERS: {
                tableName = "";
                break;
            }
            case BOOKSYNCINFO_ID: {
                tableName = "";
                break;
            }
            case BOOKSYNCINFOS: {
                tableName = "";
                break;
            }
            case BOOK_READ_DATA_ID: {
                tableName = "BOOK_READ_DATA";
                break;
            }
            // The bare and numbered bookmark paths share the Bookmark table. The id, if any,
            // narrows the query to one row.
            case BOOKMARK_ID:
            case BOOKMARKS: {
                tableName = "Bookmark";
                break;
            }
            case BOOK_INFO_ID:
            case BOOK_INFOS: {
                tableName = "BOOK_INFO";
                break;
            }
            // Three codes resolve to Book. delete later blanks the name again for BOOKS and
            // BOOK_ID but not for BOOKS_CATEGORY.
            case BOOK_ID:
            case BOOKS_CATEGORY:
            case BOOKS: {
                tableName = "Book";
                break;
            }
            case SERISEBOOK_ID: {
                tableName = "";
                break;
            }
            case PDF_ID: {
                tableName = "PDFDATA";
                break;
            }
            // Reached by NO_MATCH and by registered codes such as DELETEITEMS and DELETEITEM_ID
            // that have no case of their own.
            default: {
                tableName = "";
                break;
            }
        }
        return tableName;
    }
}
