/*
 * Room entity for the Book table, one row per book on the device, holding reading position, rental
 * and purchase state, shelf number and layout metadata. Most fields map to explicit column names.
 * stackNo, uuid and ebFileNo have no ColumnInfo and are stored under their field names, while
 * isCheck and fileSize are ignored by Room and exist only in memory. Columns such as LAYOUT,
 * drmreqtype, CATEGORY and free_yn are among those the migration adds, so older rows may hold NULL
 * there.
 */
package com.valmefen.ebook.wvga22.database.model;

import android.content.Context;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class Book implements Serializable {

	/**
	 * Same as the no-argument constructor; every field starts at its declared default.
	 */
	public static Book build() { return new Book(); }

	@PrimaryKey @ColumnInfo(name = "_id") public Integer idx;
	@ColumnInfo(name = "Type") public String type;
	@ColumnInfo(name = "FileName") public String  storageFolderName;
	@ColumnInfo(name = "Title") public String  title;
	@ColumnInfo(name = "Creator") public String  creator;
	@ColumnInfo(name = "Publisher") public String  publisher;
	@ColumnInfo(name = "Date") public String  deviceDownloadDate; // yyyy-MM-dd HH:mm:ss
	@ColumnInfo(name = "CurrentPage") public Integer  currentPage = 0;
	@ColumnInfo(name = "DownloadDate") public String  firstDownloadDate; // yyyy-MM-dd HH:mm:ss
	@ColumnInfo(name = "PagePercent") public Double  pagePercent = 0.0;
	@ColumnInfo(name = "IsRent") public Integer  isRent = 0;
	@ColumnInfo(name = "BuyType") public String  buyType;
	@ColumnInfo(name = "Code") public Integer code;
	@ColumnInfo(name = "DueDate") public String  expireDate; // yyyy-MM-dd HH:mm:ss
	@ColumnInfo(name = "ChpaterCnt") public Integer  chapterCnt;
	@ColumnInfo(name = "Subject") public String  subject;
	@ColumnInfo(name = "Rights") public String  rights;
	@ColumnInfo(name = "IsSerial") public Integer  isSerial = 0;
	@ColumnInfo(name = "IsCartoon") public Integer  isCartoon = 0;
	@ColumnInfo(name = "ChapterIndex") public Integer  chapterIndex = 0;
	@ColumnInfo(name = "FontName") public String  fontName;
	@ColumnInfo(name = "FontSize") public Integer  fontSize = 0;
	@ColumnInfo(name = "Language") public String  language;
	@ColumnInfo(name = "ChpaterPath") public String  chapterPath;
	@ColumnInfo(name = "BookCover") public String  bookCover;
	@ColumnInfo(name = "CurrentCssSeq") public Integer currentCssSeq = 0;
	@ColumnInfo(name = "ReadCount") public Integer readCount = 0;
	@ColumnInfo(name = "LastReadDate") public String lastReadDate; // yyyy-MM-dd HH:mm:ss
	@ColumnInfo(name = "FOLDER_NO") public Integer shelfNo = 0; // Folder.no
	@ColumnInfo(name = "IsDeleted") public Integer isDeleted = 0;
	@ColumnInfo(name = "drmreqtype") public String drmReqType;

	@ColumnInfo(name = "CONTENT_TYPE") public String contentType;
	@ColumnInfo(name = "IDENTIFIER") public String identifier;
	@ColumnInfo(name = "LAYOUT") public String layout ;
	@ColumnInfo(name = "ORIENTATION") public String orientation;
	@ColumnInfo(name = "SPREAD") public String spread;
	@ColumnInfo(name = "VERSION") public String version;
	@ColumnInfo(name = "CATEGORY") public String category;
	@ColumnInfo(name = "ebprdTp") public String ebProductType;
	@ColumnInfo(name = "prdNo") public String productNo;
	@ColumnInfo(name = "fileVer") public String fileVersion;
	@ColumnInfo(name = "CATEGORY_NO") public Integer categoryNo;
	@ColumnInfo(name = "free_yn") public String isFree;

	public String stackNo;
	@Ignore public boolean isCheck;
	public String uuid;
	public String ebFileNo;
	@Ignore public long fileSize = 0;


	/**
	 * Only builds a string under the app cache directory; the file is not checked. For cache dir
	 * /c and storageFolderName abc it gives /c/abc/cover.jpg, and a null storageFolderName puts
	 * the text null in the path.
	 */
	public String getLocalCoverPath(Context context) {
		return context.getCacheDir() + "/" + storageFolderName + "/cover.jpg";
	}

	/**
	 * Codes stored in the Type column; the migration converts older textual types to 01 and 03.
	 */
	public class TYPE {
		public final static String ZIP = "02";
		public final static String EPUB = "01";
		public final static String PDF = "03";
	}

	/**
	 * Codes for the buyType field.
	 */
	public class BUY_TYPE {
		public final static String RENT = "02";
		public final static String BUY = "01";
	}

	@Override
	public String toString() {
		// Gives, for example, [7] and the title, then a newline and the creator after a fixed
		// label; a null idx or title prints as null.
		return String.format("[%d] %s\n\uc800\uc790:%s", idx, title, creator);
	}

}
