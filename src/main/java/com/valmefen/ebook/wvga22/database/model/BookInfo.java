/*
 * Room entity for BOOK_INFO, a per-book record keyed by Book_Seq that holds package paths such as
 * OPF and base path, spine counts, content and file types, and purchase and supplier details.
 * Several fields share names with Book, such as title, creator, storageFolderName, uuid and
 * productNo, but nothing here ties the two tables together. FILEVER is the column the migration
 * adds when it is absent.
 */
package com.valmefen.ebook.wvga22.database.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "BOOK_INFO")
public class BookInfo {
	@NonNull @PrimaryKey @ColumnInfo(name = "Book_Seq") public Integer bookIdx;
	@ColumnInfo(name = "Content_ID") public String contentId;
	@ColumnInfo(name = "BookCode") public String bookCode;
	@ColumnInfo(name = "Title") public String title;
	@ColumnInfo(name = "CSSInfoSeq") public Integer cssInfoSeq;
	@ColumnInfo(name = "Type") public String type;
	@ColumnInfo(name = "Creator") public String creator;
	@ColumnInfo(name = "Publisher") public String publisher;
	@ColumnInfo(name = "BookPath") public String bookPath;
	@ColumnInfo(name = "PageIndex") public Integer pageIndex;
	@ColumnInfo(name = "ChapterIndex") public Integer chapterIndex;
	@ColumnInfo(name = "Date") public String deviceDownloadDate; // yyyy-MM-dd HH:mm:ss
	@ColumnInfo(name = "ePubFileName") public String storageFolderName;
	@ColumnInfo(name = "Category") public String category;
	@ColumnInfo(name = "UUID") public String uuid;
	@ColumnInfo(name = "BasePath") public String basePath;
	@ColumnInfo(name = "OPFPath") public String opfPath;
	@ColumnInfo(name = "DownLoad_Date") public Date firstDownloadDate; // yyyy-MM-dd HH:mm:ss
	@ColumnInfo(name = "Expire_Date") public Date expireDate; // yyyy-MM-dd HH:mm:ss
	@ColumnInfo(name = "Content_Type") public String contentType;
	@ColumnInfo(name = "File_Type") public String fileType;
	@ColumnInfo(name = "File_No") public String fileNo;
	@ColumnInfo(name = "Buy_Type") public String buyType;
	@ColumnInfo(name = "Pblct_Type") public String pblctType;
	@ColumnInfo(name = "Rights") public String rights;
	@ColumnInfo(name = "Language") public String language;
	@ColumnInfo(name = "Subject") public String subject;
	@ColumnInfo(name = "Identifier") public String identifier;
	@ColumnInfo(name = "Source") public String source;
	@ColumnInfo(name = "Sub_Prd_Name") public String subProductNo;
	@ColumnInfo(name = "Prd_Name") public String productName;
	@ColumnInfo(name = "Seq_Num") public String seqNum;
	@ColumnInfo(name = "Supply_Entr") public String supplyEntr;
	@ColumnInfo(name = "Reg_Date") public Date regDate;
	@ColumnInfo(name = "Buy_Date") public Date buyDate; // yyyy-MM-dd HH:mm:ss
	@ColumnInfo(name = "Prsn_Name")	public String personName;
	/**
	 * Room stores a Boolean as INTEGER 0 or 1, and null as NULL.
	 */
	@ColumnInfo(name = "Adult_YN") public Boolean isAdultContent;
	@ColumnInfo(name = "MediType") public String mediaType;
	/**
	 * The three spine counts are stored as given; nothing here keeps them consistent with each
	 * other.
	 */
	@ColumnInfo(name = "SpineCount") public Integer spineCount;
	@ColumnInfo(name = "YesSpineCount") public Integer yesSpineCount;
	@ColumnInfo(name = "NoSpineCount") public Integer noSpineCount;
	@ColumnInfo(name = "bitmapurl") public String bitmapUrl;
	@ColumnInfo(name = "Dic_Type") public String dicType;
	@ColumnInfo(name = "FILEVER") public String fileVersion;
	@ColumnInfo(name = "Prd_No") public String productNo;
}
