/*
 * Room entity for PDFDATA, one XML string of marks per row linked to a book by Book_idx; its three
 * columns match the table the migration recreates.
 */
package com.valmefen.ebook.wvga22.database.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "PDFDATA")
public class PDFmark {
	@PrimaryKey @ColumnInfo(name = "_id") public Integer idx;
	@NonNull @ColumnInfo(name = "Book_idx") public Integer bookIdx;
	@ColumnInfo(name = "currDeviceXml") public String markXml;
}
