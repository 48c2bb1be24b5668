/*
 * Names the provider URI and the columns of the page table; getPageMarkInfos reads its Page and
 * CSS_SEQ values alongside each mark, qualified by TABLE.
 */
package com.valmefen.epubreaderlibrary.data;

import android.net.Uri;

public class PageMarkPage
{
	public static final String AUTHORITY = "com.valmefen.ebook.wvga22";
	public static final String TABLE = "PageMarkPage";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	public static final Uri PAGEMARKPAGE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "pagemarkpages");

	public static final String PAGEMARKINFO_AUTHORITY = AUTHORITY + "/" + "pagemarkpages";
	
	public static final String MARKSEQ = "_id";
	/**
	 * Read as a string and parsed into the mark's page number.
	 */
	public static final String PAGENO = "Page";
	public static final String CSS_SEQ = "CSS_SEQ";
	public static final String BOOK_IDX = "Book_idx";
}
