/*
 * Adds a sort_order column to FOLDER_INFO, numbers type 0 folders 1, 2, 3 and so on by folder_no
 * through a scratch RowNumber table, and creates RECENT_SEARCH_WORD.
 */
package com.valmefen.ebook.wvga22.database.migration;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration30to31 extends Migration {
    public static final String TAG = "Migration30to31";

    public Migration30to31(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        Log.d(TAG, "30 to 31");

        // ALTER TABLE ADD COLUMN throws when the column already exists, so catching the exception
        // lets a rerun go on to the numbering.
        try {
            database.execSQL("ALTER TABLE FOLDER_INFO ADD COLUMN sort_order INTEGER DEFAULT 0;");
        }catch (Exception e){
            // failure is ignored
        }

        //set order
        try {
            database.execSQL("create table IF NOT EXISTS RowNumber (rownum integer primary key autoincrement, folder_no integer);");

            database.execSQL("delete from RowNumber;");
            database.execSQL("insert into RowNumber (folder_no) select folder_no from FOLDER_INFO where type = 0 order by folder_no;");
            // Example: type 0 folders with folder_no 0, 5 and 9 get sort_order 1, 2 and 3, while
            // folders of other types keep their value, 0 when the column was just added.
            database.execSQL("update FOLDER_INFO set sort_order = (select rownum from RowNumber where RowNumber.folder_no = FOLDER_INFO.folder_no) where type = 0;");
        }finally {
            database.execSQL("drop table IF EXISTS RowNumber;");
        }

        database.execSQL("CREATE TABLE IF NOT EXISTS RECENT_SEARCH_WORD (_id INTEGER PRIMARY KEY, word TEXT, createDate TEXT);");
    }
}
