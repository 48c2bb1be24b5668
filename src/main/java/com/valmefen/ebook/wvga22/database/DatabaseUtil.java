/*
 * Two static helpers run raw queries on a SupportSQLiteDatabase to check a table's columns or
 * rows, closing their cursors in finally blocks.
 */
package com.valmefen.ebook.wvga22.database;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class DatabaseUtil {

    /**
     * A LIMIT 0 query returns no rows, but its cursor still lists the table's columns; any
     * exception, such as a missing table, yields false.
     */
    public static boolean existsColumnInTable(SupportSQLiteDatabase inDatabase, String inTable, String columnToCheck) {
        Cursor cursor = null;
        try {
            cursor = inDatabase.query("SELECT * FROM " + inTable + " LIMIT 0", null);

            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            if (cursor.getColumnIndex(columnToCheck) != -1)
                return true;
            else
                return false;

        } catch (Exception Exp) {
            // Something went wrong. Missing the database? The table?
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Each column becomes "=?" joined by "and", bound in order from values, so the two arrays must
     * match one to one; with null or empty columns, any row counts. Exceptions from the query
     * reach the caller because it runs outside the try.
     */
    public static boolean hasDataInTable(SupportSQLiteDatabase inDatabase, String tableName, String[] columns, String[] values) {
        Cursor cursor = null;
        String sql = "SELECT * FROM " + tableName;

        if (columns != null && columns.length > 0) {
            sql += " where " + columns[0] + "=?";
            for (int i = 1; i < columns.length; i++)
                sql += " and " + columns[i] + "=?";
        }


        cursor = inDatabase.query(sql, values);

        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
