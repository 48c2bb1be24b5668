/*
 * Turns a table name plus content-provider style arguments into SQL against EbookDatabase and
 * returns the raw result. get assembles a full select string, while insert, delete and update go
 * through the writable database of the open helper. Every method catches any exception and reports
 * the operation and its arguments through FlurryEvent. It then returns an empty cursor or -1
 * instead of throwing. The class keeps no mutable state; EbookProvider supplies the table name and
 * an id parsed from the URI.
 */
package com.valmefen.ebook.wvga22.database.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valmefen.ebook.wvga22.database.EbookDatabase;
import com.valmefen.ebook.wvga22.util.flurry.FlurryEvent;

import java.util.Arrays;

public class ProviderRepository {
     private final static String TAG = ProviderRepository.class.getSimpleName();

     private static final Boolean INSERT_SYNC = true;

    //쿼리 실패 시 결과가 없는 Cursor를 반환한다
    public static Cursor get(Context context, String tableName, String[] projection, String selection, String[] selectionArgs, String id, String sortOrder) {
        String strProjection = "*";
        String strSortOrder = "";
        // Arrays.toString gives "[title, author]" for two columns. Stripping the first and last
        // characters leaves "title, author" for the select list. A null or empty projection keeps
        // "*".
        if (projection != null && projection.length > 0) {
            strProjection = Arrays.toString(projection);
            strProjection = strProjection.substring(1, strProjection.length() - 1);
        }
        strProjection = customProjection(strProjection);

        // Starting from 1=1 lets each optional clause be added with a leading " and " no matter
        // which clauses are present. For example, the selection title=? with the id 4 gives "
        // where 1=1 and title=? and _id=4".
        String strQuery = " where 1=1";
        if (!TextUtils.isEmpty(selection)) {
            strQuery += " and " + selection;
        }
        if (!TextUtils.isEmpty(id)) {
            strQuery += " and _id=" + id;
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            strSortOrder = " order by " + sortOrder;
        }

        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        // With the table Book and the sort order title, this becomes "select * from Book where 1=1
        // order by title". The selectionArgs are bound to the ? marks when the query runs.
        String query = String.format("select %s from %s%s%s", strProjection, tableName, strQuery, strSortOrder);

        try {
            return ebookDatabase.query(query, selectionArgs);
        } catch (Exception e) {
           FlurryEvent.getInstance(context).sendFlurryEvent("CONTENT_PROVIDER", "SELECT", query, "SELECTION", String.valueOf(selection), "SELECTION_ARGS",
                    selectionArgs == null ? "" : String.valueOf(selectionArgs));
        }
        // Fallback query that yields a cursor with one column and zero rows, so callers of get
        // never receive null.
        return ebookDatabase.query("select 1 where 1 != 1", new String[0]);
    }

    public static long insert(Context context, String tableName, ContentValues values) {
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);

        try {
            // With CONFLICT_FAIL, a constraint violation makes the insert fail. Any exception,
            // including that one, is reported and turned into -1 below.
            return ebookDatabase.getOpenHelper().getWritableDatabase().insert(tableName, SQLiteDatabase.CONFLICT_FAIL, values);
        } catch (Exception e) {
            FlurryEvent.getInstance(context).sendFlurryEvent("CONTENT_PROVIDER", "INSERT", tableName,"CONTENT_VALUES", values == null ? "" : values.toString());

        }

        return -1;
    }

    public static int delete(Context context, String tableName, String selection, String[] selectionArgs, String id) {
        // Same 1=1 prefix as in get. With no selection and no id, the clause stays 1=1 and every
        // row of the table is deleted.
        String strQuery = "1=1";
        if (!TextUtils.isEmpty(selection)) {
            strQuery += " and " + selection;
        }
        if (!TextUtils.isEmpty(id)) {
            strQuery += " and _id=" + id;
        }
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);

        try {
            return ebookDatabase.getOpenHelper().getWritableDatabase().delete(tableName, strQuery, selectionArgs);
        } catch (Exception e) {
            FlurryEvent.getInstance(context).sendFlurryEvent("CONTENT_PROVIDER", "DELETE", tableName, "SELECTION", String.valueOf(selection), "SELECTION_ARGS",
                    selectionArgs == null ? "" : String.valueOf(selectionArgs));
        }
        return -1;
    }

    public static int update(Context context, String tableName, ContentValues values, String selection, String[] selectionArgs, String id) {
        // Here the id is bound as a parameter and not concatenated. The caller's selection is
        // wrapped in parentheses so that an OR inside it cannot escape the _id condition. For
        // example, the selection a=? with the args ["x"] and the id "7" becomes "(a=?) and _id=?"
        // with ["x", "7"].
        if (!TextUtils.isEmpty(id)) {
            selection = TextUtils.isEmpty(selection) ? "_id=?" : "(" + selection + ") and _id=?";
            // When selectionArgs is null, a one-slot array is created. Otherwise the array is
            // copied one slot longer, so the caller's array is never modified, and the id fills
            // the last slot either way.
            selectionArgs = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
            selectionArgs[selectionArgs.length - 1] = id;
        }
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        try {
            return ebookDatabase.getOpenHelper().getWritableDatabase().update(tableName, SQLiteDatabase.CONFLICT_FAIL, values, selection, selectionArgs);
        } catch (Exception e) {
            FlurryEvent.getInstance(context).sendFlurryEvent("CONTENT_PROVIDER", "UPDATE", tableName, "SELECTION", String.valueOf(selection), "SELECTION_ARGS",
                    selectionArgs == null ? "" : String.valueOf(selectionArgs), "CONTENT_VALUES", values == null ? "" : values.toString());
        }
        return -1;
    }

    //PageMarkPage.Page, PageMarkPage.CSS_SEQ 컬럼은 '-1' 값으로 대체
    private static String customProjection(String strProjection) {
        // Both columns come back as the literal '-1' under their plain names. This applies
        // whenever the joined projection text contains either qualified name, so clients asking
        // for them get -1 rather than the stored values.
        return strProjection.replace("PageMarkPage.Page", "'-1' AS Page").replace("PageMarkPage.CSS_SEQ", "'-1' AS CSS_SEQ");
    }
}
