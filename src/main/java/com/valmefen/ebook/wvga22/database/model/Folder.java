/*
 * Room entity for FOLDER_INFO, where each row is a shelf or a category according to type, and may
 * be in secret mode. Queries that count books per folder return DataFolder rows. build copies each
 * count into the embedded Folder, because Room ignores bookCount and so cannot fill it on Folder
 * directly.
 */
package com.valmefen.ebook.wvga22.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "FOLDER_INFO")
public class Folder implements Serializable {
    @PrimaryKey @ColumnInfo(name = "_id") public Integer idx;
    @ColumnInfo(name = "folder_no") public Integer no;
    @ColumnInfo(name = "folder_name") public String name;
    @ColumnInfo(name = "sort_order") public Integer sortOrder;
    @ColumnInfo(name = "last_epub_num") public Integer lastEpubIdx;
    @Ignore
    public Integer bookCount;
    /**
     * Without ColumnInfo this maps to a column named type, which the migration adds with default
     * 0.
     */
    public Integer type = TYPE.SHELF; // 0: shelf, 1: category
    @Ignore
    public boolean isCheck;
    @ColumnInfo(name = "isscrete") public Integer isSecretMode = SECRET.FALSE;

    @Override
    public String toString() {
        // Any type other than TYPE.SHELF, such as CATEGORY, gets the second label.
        return String.format("[%d/%d] %s (%s)", idx, no, name, type == TYPE.SHELF ? "\ucc45\uc7a5" : "\uce74\ud14c\uace0\ub9ac");
    }

    public class SECRET {
        public final static int TRUE = 1;
        public final static int FALSE = 0;
    }

    public class TYPE {
        public final static int SHELF = 0;
        public final static int CATEGORY = 1;
    }

    /**
     * A null list gives an empty list. Otherwise the input order is kept and each embedded Folder
     * is reused, with its count written into it.
     */
    public static List<Folder> build(List<DataFolder> data) {
        List<Folder> folderList = new ArrayList<>();
        for (int i = 0; data != null && i < data.size(); i++) {
            data.get(i).folder.bookCount = data.get(i).bookCount;
            folderList.add(data.get(i).folder);
        }
        return folderList;
    }

    /**
     * Result holder for a query that selects the folder columns plus a book_count column.
     */
    public static class DataFolder {
        @Embedded public Folder folder;
        @ColumnInfo(name = "book_count") public Integer bookCount;
    }
}
