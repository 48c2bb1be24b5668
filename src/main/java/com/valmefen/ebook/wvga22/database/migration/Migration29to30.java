/*
 * Points book covers at the URLs kept in BOOK_INFO, drops BOOK_INFO and BOOK_READ_DATA, then turns
 * text BuyType values into codes. The cover updates must run before the drop, since they read
 * BOOK_INFO.
 */
package com.valmefen.ebook.wvga22.database.migration;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration29to30 extends Migration {
    public static final String TAG = "Migration29to30";

    public Migration29to30(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        Log.d(TAG, "29");

        // replace local or missing covers with BOOK_INFO.bitmapurl
        database.execSQL("UPDATE Book SET BookCover = (SELECT BOOK_INFO.bitmapurl FROM BOOK_INFO WHERE BOOK_INFO.UUID = Book.uuid) " +
                        "WHERE BookCover like '/storage/%';");

        // This pass catches covers still null or empty. In either pass, a book with no BOOK_INFO
        // row of the same UUID gets NULL from the subquery.
        database.execSQL("UPDATE Book SET BookCover = (SELECT BOOK_INFO.bitmapurl FROM BOOK_INFO WHERE BOOK_INFO.UUID = Book.uuid) " +
                        "WHERE BookCover is null or BookCover = '';");

        database.execSQL("DROP TABLE IF EXISTS BOOK_INFO");
        database.execSQL("DROP TABLE IF EXISTS BOOK_READ_DATA;");

        database.execSQL("UPDATE Book SET BuyType = '01' where BuyType = '일반';");
        database.execSQL("UPDATE Book SET BuyType = '02' where BuyType = '대여';");
    }
}
