/*
 * Room entity for the Bookmark table: a reading position by chapter, page and percent, with a
 * description and a creation time string.
 */
package com.valmefen.ebook.wvga22.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class Bookmark implements Serializable {
	@PrimaryKey @ColumnInfo(name = "IDX") public Integer idx;
	/**
	 * Stores the book's integer index in a column named BookCode.
	 */
	@ColumnInfo(name = "BookCode") public Integer bookIdx;
	@ColumnInfo(name = "ChapterIndex") public Integer chapterIndex = 0;
	@ColumnInfo(name = "PageIndex") public Integer pageIndex = 0;
	@ColumnInfo(name = "PagePercent") public Double pagePercent = 0.0;
	@ColumnInfo(name = "CreateDate") public String createDate; // yyyy-MM-dd HH:mm:ss
	@ColumnInfo(name = "Description") public String description;
	@ColumnInfo(name = "Etc") public String etc;
	@ColumnInfo(name = "FileName") public String fileName;
}
