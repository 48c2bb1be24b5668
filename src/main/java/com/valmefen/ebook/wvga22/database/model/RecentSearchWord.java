/*
 * Room entity for RECENT_SEARCH_WORD, one searched word per row with its time; Room generates the
 * id on insert.
 */
package com.valmefen.ebook.wvga22.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "RECENT_SEARCH_WORD")
public class RecentSearchWord {
    @PrimaryKey(autoGenerate = true) public Integer _id;
    public String word;
    public Date createDate;
}
