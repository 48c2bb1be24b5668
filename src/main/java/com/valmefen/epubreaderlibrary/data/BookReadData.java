/*
 * Exposes the read-data content URI; its value equals Book.BOOKREADDATA_CONTENT_URI.
 */
package com.valmefen.epubreaderlibrary.data;

import android.net.Uri;

public class BookReadData {
	
	public static final String BOOKREADDATA_AUTHORITY = "com.valmefen.ebook.wvga22/bookreaddata";
	
    public static final Uri BOOKREADDATA_CONTENT_URI = Uri.parse("content://" + BOOKREADDATA_AUTHORITY);
}
