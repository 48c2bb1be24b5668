/*
 * Holds one book document's full path, file name, title, two position indexes and optional HTML
 * text, all as public mutable fields.
 */
package com.valmefen.epubreaderlibrary.book;

public class Chapter {

	public String spinePath;
	public String xhtmlFileName;
	public String title;
	public int chapterIndex;
	public int orderIndex;           // EPUB에서 해당 챕터의 표시 순서 정보.

	public String htmlText;

	public Chapter(String spinePath, String xhtmlFileName, String title, int chapterIndex, int orderIndex) {
		this.spinePath = spinePath;
		this.chapterIndex = chapterIndex;
		this.xhtmlFileName = xhtmlFileName;
		this.title = title;
		this.orderIndex = orderIndex;
	}
}
