/*
 * Room entity for BOOK_READ_DATA, matching the table the migration creates: an id, a text
 * parameter and a date string.
 */
package com.valmefen.ebook.wvga22.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "BOOK_READ_DATA")
public class BookReadData {
    @PrimaryKey @ColumnInfo(name = "_id") public Integer idx;
    public String param;
    public String date;
}
