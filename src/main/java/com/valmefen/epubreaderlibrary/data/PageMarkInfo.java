/*
 * Defines the provider URIs and column names of the page-mark table, and a mutable record of one
 * mark that DataManager fills from cursor rows or turns into ContentValues. Several string
 * constants are stored values rather than column names: the mark types, the color names and the
 * bookmark id prefix are written into rows. The getters and setters do no checks, so fields keep
 * their defaults of 0 and null until a setter runs. log() flattens every field into one
 * comma-separated line for debug output.
 */
package com.valmefen.epubreaderlibrary.data;

import android.net.Uri;

public class PageMarkInfo
{
	/**
	 * Pattern with a four-digit year and a 24-hour hour field.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"; 
	
	public static final String AUTHORITY = "com.valmefen.ebook.wvga22";
	/**
	 * Used to qualify the projection and selection columns in DataManager.
	 */
	public static final String TABLE = "PageMarkINFO";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	/**
	 * Target of every page-mark query, insert, update and delete in DataManager.
	 */
	public static final Uri PAGEMARKINFO_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "pagemark_infos");
	public static final Uri PAGEMARKINFO_ORDER_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "pagemarkorder_infos");

	public static final String PAGEMARKINFO_AUTHORITY = AUTHORITY + "/" + "pagemark_infos";
	/**
	 * Written out literally; it equals AUTHORITY followed by /pagemarkorder_infos.
	 */
	public static final String PAGEMARKINFO_ORDER_AUTHORITY = "com.valmefen.ebook.wvga22/pagemarkorder_infos";
	

	/**
	 * The mark sequence is the provider's _id row key; DataManager keeps only the first row for
	 * each value when reading.
	 */
	public static final String MARKSEQ = "_id";
	public static final String FILE_SEQ = "FILE_SEQ";
	public static final String MARKTYPE = "MarkTYPE";
	/**
	 * Both highlights and memos are written with this type; only a non-empty Memo column separates
	 * them.
	 */
	public static final String MARK_TYPE_HIGHLIGHT = "HIGHLIGHT";
	public static final String MARK_TYPE_HIGHLIGHT_MEMO = "HIGHLIGHT_MEMO";
	public static final String MARK_TYPE_BOOKMARK = "BOOKMARK";
	public static final String ID = "ID";
	public static final String ID_FRONT_HIGHLIGHT = "high_";
	/**
	 * Prefix of bookmark ids; insertBookMark appends a formatted time to it.
	 */
	public static final String ID_FRONT_BOOKMARK = "bookmark_";
	public static final String COLOR = "COLOR";
	/**
	 * Colors are stored as these names; insertPageMarkInfo uses green for an empty memo and the
	 * memo color otherwise.
	 */
	public static final String COLOR_HIGHLIGHT_GREEN = "highlight_green";
	public static final String COLOR_HIGHLIGHT_MEMO = "highlight_memo";
	public static final String STARTPATH = "startpath";
	public static final String STARTOFFSET = "startoffset";
	public static final String ENDPATH = "endpath";
	public static final String ENDOFFSET = "endoffset";
	public static final String TEXTDATA = "textData";
	public static final String ISDEL = "IsDel";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String MODIFY_DATE = "MODIFY_DATE";
	/**
	 * Written on insert, but getPageMarkInfos takes the page number from PageMarkPage's Page
	 * column instead.
	 */
	public static final String PAGENO = "pageNo";
	public static final String PAGEPERCENT = "pagepercent";
	public static final String OFFSETTOP = "offsetTop";
	public static final String MEMO = "Memo";
	public static final String BOOK_IDX = "Book_idx";
	public static final String CSS_SEQ = "CSS_SEQ";
	public static final String NAV_SEQ = "NavSeq";
	
	/**
	 * Set only on rows read back from the provider; new marks keep 0.
	 */
	private int markSeq;
	/**
	 * Reset to 1 on read when it exceeds the current chapter count.
	 */
	private int fileSeq;
	private String markType;
	private String id;
	private String color;
	private String startPath;
	private String startOffset;
	private String endPath;
	private String endOffset;
	private String textData;
	private String isDel;
	private String createDate;
	private String modifyDate;
	/**
	 * -2 for newly inserted marks; 0 when the value read back could not be parsed.
	 */
	private int pageNo;
	private String offsetTop;
	private int pagePercent;
	private String memo;
	private int bookIdx;
	/**
	 * -1 for newly inserted marks, the same as navSeq.
	 */
	private long cssSeq;
	private long navSeq;
	
	public int getFileSeq()
	{
		return fileSeq;
	}
	public void setFileSeq(int fileSeq)
	{
		this.fileSeq = fileSeq;
	}
	public int getMarkSeq()
	{
		return markSeq;
	}
	public void setMarkSeq(int markSeq)
	{
		this.markSeq = markSeq;
	}
	public String getMarkType()
	{
		return markType;
	}
	public void setMarkType(String markType)
	{
		this.markType = markType;
	}
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getColor()
	{
		return color;
	}
	public void setColor(String color)
	{
		this.color = color;
	}
	public String getStartPath()
	{
		return startPath;
	}
	public void setStartPath(String startPath)
	{
		this.startPath = startPath;
	}
	public String getStartOffset()
	{
		return startOffset;
	}
	public void setStartOffset(String startOffset)
	{
		this.startOffset = startOffset;
	}
	public String getEndPath()
	{
		return endPath;
	}
	public void setEndPath(String endPath)
	{
		this.endPath = endPath;
	}
	public String getEndOffset()
	{
		return endOffset;
	}
	public void setEndOffset(String endOffset)
	{
		this.endOffset = endOffset;
	}
	public String getTextData()
	{
		return textData;
	}
	public void setTextData(String textData)
	{
		this.textData = textData;
	}
	public String getIsDel()
	{
		return isDel;
	}
	public void setIsDel(String isDel)
	{
		this.isDel = isDel;
	}
	public String getCreateDate()
	{
		return createDate;
	}
	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}
	public String getModifyDate()
	{
		return modifyDate;
	}
	public void setModifyDate(String modifyDate)
	{
		this.modifyDate = modifyDate;
	}
	public int getPageNo()
	{
		return pageNo;
	}
	public void setPageNo(int pageNo)
	{
		this.pageNo = pageNo;
	}
	public int getPagePercent()
	{
		return pagePercent;
	}
	public void setPagePercent(int pagePercent)
	{
		this.pagePercent = pagePercent;
	}
	public String getOffsetTop()
	{
		return offsetTop;
	}
	public void setOffsetTop(String offsetTop)
	{
		this.offsetTop = offsetTop;
	}
	public String getMemo()
	{
		return memo;
	}
	public void setMemo(String memo)
	{
		this.memo = memo;
	}
	public int getBookIdx()
	{
		return bookIdx;
	}
	public void setBookIdx(int bookIdx)
	{
		this.bookIdx = bookIdx;
	}
	public long getCssSeq()
	{
		return cssSeq;
	}
	public void setCssSeq(long cssSeq)
	{
		this.cssSeq = cssSeq;
	}
	public long getNavSeq()
	{
		return navSeq;
	}
	public void setNavSeq(long navSeq)
	{
		this.navSeq = navSeq;
	}
	
	/**
	 * Null fields print as "null"; getPageMarkInfos logs this line for each row it returns.
	 */
	public String log()
	{
		String str ="";
		str = "markSeq=" + markSeq;
		str += ", fileSeq=" + fileSeq;
		str += ", markType=" + markType;
		str += ", id=" + id;
		str += ", color=" + color;
		str += ", startPath=" + startPath;
		str += ", startOffset=" + startOffset;
		str += ", endPath=" + endPath;
		str += ", endOffset=" + endOffset;
		str += ", textData=" + textData;
		str += ", isDel=" + isDel;
		str += ", createDate=" + createDate;
		str += ", modifyDate=" + modifyDate;
		str += ", pageNo=" + pageNo;
		str += ", pagePercent=" + pagePercent;
		str += ", offsetTop=" + offsetTop;
		str += ", memo=" + memo;
		str += ", bookIdx=" + bookIdx;
		str += ", cssSeq=" + cssSeq;
		str += ", navSeq=" + navSeq;
		
		return str;
	}
}
