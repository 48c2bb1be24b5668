/*
 * Reads and writes the reader's bookmarks, highlights and memos through a content provider, and
 * also stores a book-read record and looks up a book cover. getPageMarkInfos turns each cursor row
 * into a PageMarkInfo, drops repeated _id values, resets out-of-range file numbers to 1 and trims
 * stored element paths. Both saving entry points fill a PageMarkInfo with placeholder page, CSS
 * and navigation values and hand it to the private insertPageMarkInfo. Highlight saving first asks
 * getPageMarkIds for the ids already stored for that file and skips them. Each method opens its
 * own cursor or resolver call, so no state is kept between calls.
 */
package com.valmefen.epubreaderlibrary.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.valmefen.epubreaderlibrary.book.EPubContent;
import com.valmefen.epubreaderlibrary.log.DLog;
import com.valmefen.epubreaderlibrary.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and each takes a Context whose content resolver reaches the provider
 * named by PageMarkInfo's URIs.
 */
public class DataManager
{
	/**
	 * Written as the CSS and navigation sequence of every newly inserted mark.
	 */
	private static final int NONE_VALUE = -1;
	/**
	 * Written as the page number of every newly inserted mark; getPageMarkInfos rewrites paths
	 * only when the page it reads is -1 or more.
	 */
	private static final int NONE_VALUE2 = -2;
	
	/**
	 * Read by getPageMarkInfos only when no file sequence is given; All falls into the default
	 * branch and returns every mark of the book.
	 */
	public static enum MarkType
	{
		Highlight, Memo, Bookmark, All
	}

	/**
	 * 책갈피/하일라이트/메모 목록 가져오기
	 * @param context	어플리케이션 context
	 * @param bookIdx	책 idx
	 * @param fileSeq	파일 순번 (null이면 eMarkType으로 조회)
	 * @param eMarkType	조회할 마크 종류
	 * @return 마크 정보 목록
	 */
	public static ArrayList<PageMarkInfo> getPageMarkInfos(Context context, String bookIdx, String fileSeq, MarkType eMarkType)
	{
		// Stays null if the query throws SQLiteException; the NullPointerException from
		// cur.getCount() below is then caught, and an empty list is returned.
		Cursor cur = null;
		
		// Columns are qualified with their table name because the result also carries the page
		// number and CSS sequence under PageMarkPage's table name.
		String[] PROJECTION = new String[] {
				PageMarkInfo.TABLE + "." + PageMarkInfo.BOOK_IDX,
				PageMarkInfo.TABLE + "." + PageMarkInfo.FILE_SEQ,
				PageMarkInfo.TABLE + "." + PageMarkInfo.MARKSEQ,
				PageMarkInfo.TABLE + "." + PageMarkInfo.MARKTYPE,
				PageMarkInfo.TABLE + "." + PageMarkInfo.ID,
				PageMarkInfo.TABLE + "." + PageMarkInfo.COLOR,
				PageMarkInfo.TABLE + "." + PageMarkInfo.STARTPATH,
				PageMarkInfo.TABLE + "." + PageMarkInfo.STARTOFFSET,
				PageMarkInfo.TABLE + "." + PageMarkInfo.ENDPATH,
				PageMarkInfo.TABLE + "." + PageMarkInfo.ENDOFFSET,
				PageMarkInfo.TABLE + "." + PageMarkInfo.TEXTDATA,
				PageMarkInfo.TABLE + "." + PageMarkInfo.ISDEL,
				PageMarkInfo.TABLE + "." + PageMarkInfo.CREATE_DATE,
				PageMarkInfo.TABLE + "." + PageMarkInfo.MODIFY_DATE,
				PageMarkInfo.TABLE + "." + PageMarkInfo.OFFSETTOP,
				PageMarkInfo.TABLE + "." + PageMarkInfo.MEMO, 
				PageMarkInfo.TABLE + "." + PageMarkInfo.NAV_SEQ,
				PageMarkInfo.TABLE + "." + PageMarkInfo.PAGEPERCENT,
				
				PageMarkPage.TABLE + "." + PageMarkPage.PAGENO,
				PageMarkPage.TABLE + "." + PageMarkPage.CSS_SEQ
				
				};
		try
		{
			// A file sequence takes precedence, so eMarkType is ignored and every mark type in
			// that file is returned.
			if (fileSeq != null)
			{
				cur = context.getContentResolver().query(PageMarkInfo.PAGEMARKINFO_CONTENT_URI, 
						PROJECTION,
						"PageMarkInfo.book_idx=? and PageMarkInfo.file_seq=?",
						new String[] {bookIdx, fileSeq}, null);
			}
			else
			{
				switch (eMarkType)
				{
				// A plain highlight is a HIGHLIGHT row whose Memo equals the empty string; under
				// SQL comparison rules, a NULL memo matches neither this branch nor the Memo
				// branch.
				case Highlight:
					cur = context.getContentResolver().query(PageMarkInfo.PAGEMARKINFO_CONTENT_URI, 
							PROJECTION,
							"PageMarkInfo.book_idx=? and PageMarkInfo.MarkTYPE=? and PageMarkInfo.Memo=?",
							new String[] {bookIdx, PageMarkInfo.MARK_TYPE_HIGHLIGHT, ""}, null);
					break;
				// Memos are stored as HIGHLIGHT rows too, so only a non-empty Memo column tells
				// them apart.
				case Memo:
					cur = context.getContentResolver().query(PageMarkInfo.PAGEMARKINFO_CONTENT_URI, 
							PROJECTION,
							"PageMarkInfo.book_idx=? and PageMarkInfo.MarkTYPE=? and PageMarkInfo.Memo!=?",
							new String[] {bookIdx, PageMarkInfo.MARK_TYPE_HIGHLIGHT, ""}, null);
					break;
				case Bookmark:
					cur = context.getContentResolver().query(PageMarkInfo.PAGEMARKINFO_CONTENT_URI, 
							PROJECTION,
							"PageMarkInfo.book_idx=? and PageMarkInfo.MarkTYPE=? ",
							new String[] {bookIdx, PageMarkInfo.MARK_TYPE_BOOKMARK }, null);
					break;
				default:
					cur = context.getContentResolver().query(PageMarkInfo.PAGEMARKINFO_CONTENT_URI, 
							PROJECTION,
							"PageMarkInfo.book_idx=?",
							new String[] {bookIdx}, null);
					break;
				}
			}
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}

		ArrayList<PageMarkInfo> list = new ArrayList<PageMarkInfo>();
		// Holds the _id of each row already turned into a PageMarkInfo; later rows with the same
		// _id are skipped, so only the first is kept.
		ArrayList<Integer> listSeq = new ArrayList<Integer>();
		try
		{
			DLog.d("DataManager", "count:" + cur.getCount());
			if (cur.moveToFirst())
			{
				while (!cur.isAfterLast())
				{
					int fileSeqValue = cur.getInt(cur.getColumnIndex(PageMarkInfo.FILE_SEQ));
					int markSeq = cur.getInt(cur.getColumnIndex(PageMarkInfo.MARKSEQ));
					
					if (listSeq.contains(markSeq)) 
					{
						// The cursor must be advanced before continue, or the loop would read the
						// same row forever.
						cur.moveToNext();
						continue;
					}
					
					String markType = cur.getString(cur.getColumnIndex(PageMarkInfo.MARKTYPE));
					String id = cur.getString(cur.getColumnIndex(PageMarkInfo.ID));
					String color = cur.getString(cur.getColumnIndex(PageMarkInfo.COLOR));
					String sPath = cur.getString(cur.getColumnIndex(PageMarkInfo.STARTPATH));
					String sOffSet = cur.getString(cur.getColumnIndex(PageMarkInfo.STARTOFFSET));
					String ePath = cur.getString(cur.getColumnIndex(PageMarkInfo.ENDPATH));
					String eOffSet = cur.getString(cur.getColumnIndex(PageMarkInfo.ENDOFFSET));
					String textData = cur.getString(cur.getColumnIndex(PageMarkInfo.TEXTDATA));
					String isDel = cur.getString(cur.getColumnIndex(PageMarkInfo.ISDEL));
					String createDate = cur.getString(cur.getColumnIndex(PageMarkInfo.CREATE_DATE));
					String modifyDate = cur.getString(cur.getColumnIndex(PageMarkInfo.MODIFY_DATE));
					String offsetTop = cur.getString(cur.getColumnIndex(PageMarkInfo.OFFSETTOP));
					String memo = cur.getString(cur.getColumnIndex(PageMarkInfo.MEMO));
					int pagePercent = cur.getInt(cur.getColumnIndex(PageMarkInfo.PAGEPERCENT));
					int bookIdxValue = cur.getInt(cur.getColumnIndex(PageMarkInfo.BOOK_IDX));
					long navSeq = cur.getInt(cur.getColumnIndex(PageMarkInfo.NAV_SEQ));
					
					int pageNo = 0;
					// Read as a string and parsed, so a null or non-numeric page leaves pageNo at
					// 0 once the NumberFormatException is logged.
					String tempPageNo = cur.getString(cur.getColumnIndex(PageMarkPage.PAGENO));
					try
					{
						pageNo = Integer.parseInt(tempPageNo);
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace();
					}
					
					// A page read as -2 or lower keeps its stored paths unchanged; a page of 0
					// from a failed parse is still rewritten.
					if (pageNo >= -1)
					{
						// Example: if getChapterCount() returns 10, a stored value of 11 becomes
						// 1, while 10 is kept.
						if (fileSeqValue > EPubContent.getInstance().getChapterCount()) fileSeqValue = 1; //챕터 수를 넘는 파일 순번은 1챕터로
						
						// 이전 뷰어에서 덧붙인 경로 제거
						sPath = sPath.replace("BODY[00001]/DIV[00001]/DIV[00001]/", "");
						ePath = ePath.replace("BODY[00001]/DIV[00001]/DIV[00001]/", "");
						
						// Start and end paths drop different SPAN steps: the start loses
						// SPAN[00000]/ and SPAN[00001]/, and the end loses SPAN[00001]/ and
						// SPAN[00002]/. Example: the start path
						// BODY[00001]/DIV[00001]/DIV[00001]/SPAN[00000]/P[00002] ends as P[00002].
						sPath = sPath.replace("SPAN[00000]/", "");
						ePath = ePath.replace("SPAN[00001]/", "");
						sPath = sPath.replace("SPAN[00001]/", "");
						ePath = ePath.replace("SPAN[00002]/", "");
					}
					
					long cssSeq = cur.getInt(cur.getColumnIndex(PageMarkPage.CSS_SEQ));
					
					
					PageMarkInfo pageMarkInfo = new PageMarkInfo();
					pageMarkInfo.setFileSeq(fileSeqValue);
					pageMarkInfo.setMarkSeq(markSeq);
					pageMarkInfo.setMarkType(markType);
					pageMarkInfo.setId(id);
					pageMarkInfo.setColor(color);
					pageMarkInfo.setStartPath(sPath);
					pageMarkInfo.setStartOffset(sOffSet);
					pageMarkInfo.setEndPath(ePath);
					pageMarkInfo.setEndOffset(eOffSet);
					pageMarkInfo.setTextData(textData);
					pageMarkInfo.setIsDel(isDel);
					pageMarkInfo.setCreateDate(createDate);
					pageMarkInfo.setModifyDate(modifyDate);
					pageMarkInfo.setPageNo(pageNo);
					pageMarkInfo.setPagePercent(pagePercent);
					pageMarkInfo.setOffsetTop(offsetTop);
					pageMarkInfo.setMemo(memo);
					pageMarkInfo.setBookIdx(bookIdxValue);
					pageMarkInfo.setCssSeq(cssSeq);
					pageMarkInfo.setNavSeq(navSeq);
					
					DLog.d("DataManager", pageMarkInfo.log());
					// An _id is recorded only after its row is fully built, so the duplicate check
					// covers kept rows only.
					listSeq.add(markSeq);
					list.add(pageMarkInfo);
					cur.moveToNext();
				}
			}
		}
		catch (NullPointerException e)
		{
			// Any NullPointerException, such as one from a null path or a null cursor, ends the
			// loop, and the marks collected so far are still returned.
			e.printStackTrace();
		}
		// The check is needed because a failed query leaves cur null.
		if (cur != null)
		{
			cur.close();
		}
		
		return list;
	}
	
	/**
	 * Returns the distinct ID values stored for one book and file, in cursor order, or an empty
	 * list when nothing matches; the highlight insert uses this list to skip marks that are
	 * already saved.
	 */
	public static ArrayList<String> getPageMarkIds(Context context, String bookIdx, String fileSeq)
	{
		String[] PROJECTION = new String[] { PageMarkInfo.TABLE + "." + PageMarkInfo.ID };
		ArrayList<String> list = new ArrayList<String>();

		Cursor cur = context.getContentResolver().query(PageMarkInfo.PAGEMARKINFO_CONTENT_URI, PROJECTION,
				"PageMarkInfo.book_idx=? and PageMarkInfo.file_seq=? ", new String[] { bookIdx, fileSeq }, null);
		try
		{
			DLog.d("DataManager", "count:" + cur.getCount());
			if (cur.moveToFirst())
			{
				while (!cur.isAfterLast())
				{
					String id = cur.getString(cur.getColumnIndex(PageMarkInfo.ID));
					// Keeps each ID once even when several rows carry it; for example, rows a, b,
					// a give [a, b].
					if (!list.contains(id))
					{
						list.add(id);
					}
					cur.moveToNext();
				}
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		
		cur.close();
		return list;
	}
	/**
	 * 하일라이트/메모 저장
	 * @param memo	메모 내용
	 */
	public static void insertPageMarkInfo(Context context, int fileSeq, String mCurrentChapterHighlightPath, int pagePercent, String id, String memo)
	{
		DLog.d("insertPageMarkInfo","saveHighlight------------------------------------------------------------");
		DLog.d("insertPageMarkInfo",mCurrentChapterHighlightPath);
		// Fetched once, before the loop, for the book index held in preferences and for this file.
		ArrayList<String> listId = getPageMarkIds(context, BookInfo.getPrefIdx(context), String.valueOf(fileSeq));
		
		try
		{
			// Expects an object holding a ranges array and a custom object keyed by each range's
			// anchorID, where each entry holds a db_id. Any missing key raises JSONException,
			// which ends the loop; ranges saved before it stay saved.
			JSONObject jsonObject = new JSONObject(mCurrentChapterHighlightPath);
			
			JSONArray jsonArray = jsonObject.getJSONArray("ranges");
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
				String anchorID = jsonObjectItem.getString("anchorID");
				String startContainer = jsonObjectItem.getString("startContainer");
				String endContainer = jsonObjectItem.getString("endContainer");
				String startOffset = jsonObjectItem.getString("startOffset");
				String endOffset = jsonObjectItem.getString("endOffset");
				String text = jsonObjectItem.getString("text");
				
				String db_id = jsonObject.getJSONObject("custom").getJSONObject(anchorID).getString("db_id");
				
				// With a non-null id, only the range carrying that db_id is saved; with a null id,
				// every range is considered.
				if (id != null && !db_id.equals(id)) continue;
				
				// Skips a range whose db_id is already stored for this book and file.
				if (listId.contains(db_id)) continue;
				
				PageMarkInfo pageMarkInfo = new PageMarkInfo();
				pageMarkInfo.setFileSeq(fileSeq);
				pageMarkInfo.setMarkType(PageMarkInfo.MARK_TYPE_HIGHLIGHT);
				pageMarkInfo.setId(db_id);
				// memo must be non-null. An empty memo gives the green color and any text gives
				// the memo color; the mark type stays HIGHLIGHT either way.
				if (memo.length() > 0)
				{
					pageMarkInfo.setColor(PageMarkInfo.COLOR_HIGHLIGHT_MEMO);
				}
				else
				{
					pageMarkInfo.setColor(PageMarkInfo.COLOR_HIGHLIGHT_GREEN);
				}
				pageMarkInfo.setStartPath(startContainer);
				pageMarkInfo.setStartOffset(startOffset);
				pageMarkInfo.setEndPath(endContainer);
				pageMarkInfo.setEndOffset(endOffset);
				String currentTime =  DateUtil.formatDateFullTime(new Date());
				pageMarkInfo.setCreateDate(currentTime);
				pageMarkInfo.setModifyDate(currentTime);
				// The page is stored as -2, and the CSS and navigation sequences as -1; isDel and
				// offsetTop are left null.
				pageMarkInfo.setPageNo(NONE_VALUE2);
				pageMarkInfo.setPagePercent(pagePercent);
				// The preference index must parse as an int; otherwise NumberFormatException
				// escapes, because only JSONException is caught.
				pageMarkInfo.setBookIdx(Integer.parseInt(BookInfo.getPrefIdx(context)));
				pageMarkInfo.setCssSeq(NONE_VALUE);
				pageMarkInfo.setNavSeq(NONE_VALUE);
				pageMarkInfo.setMemo(memo);
				pageMarkInfo.setTextData(text);
				
				insertPageMarkInfo(context, pageMarkInfo);
			}
					
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 책갈피 저장
	 * @return 저장한 책갈피 정보
	 */
	public static PageMarkInfo insertBookMark(Context context, int fileSeq, String path, String offset, int percent)
	{
		PageMarkInfo pageMarkInfo = new PageMarkInfo();
		pageMarkInfo.setFileSeq(fileSeq);
		pageMarkInfo.setMarkType(PageMarkInfo.MARK_TYPE_BOOKMARK);
		// The id is the bookmark prefix followed by the current time as formatted by
		// DateUtil.formatDateTime; deletePageMark removes bookmarks by this id.
		pageMarkInfo.setId(PageMarkInfo.ID_FRONT_BOOKMARK + DateUtil.formatDateTime(new Date()));
		pageMarkInfo.setColor("");
		pageMarkInfo.setStartPath(path);
		pageMarkInfo.setStartOffset(offset);
		pageMarkInfo.setEndPath("");
		pageMarkInfo.setEndOffset("");
		String currentTime =  DateUtil.formatDateFullTime(new Date());
		pageMarkInfo.setCreateDate(currentTime);
		pageMarkInfo.setModifyDate(currentTime);
		pageMarkInfo.setPageNo(NONE_VALUE2);
		pageMarkInfo.setPagePercent(percent);
		pageMarkInfo.setBookIdx(Integer.parseInt(BookInfo.getPrefIdx(context)));
		pageMarkInfo.setCssSeq(NONE_VALUE);
		pageMarkInfo.setNavSeq(NONE_VALUE);
		pageMarkInfo.setMemo("");
		pageMarkInfo.setTextData("");
		
		// The returned object's markSeq stays 0, because the row id produced by the insert is not
		// copied back.
		insertPageMarkInfo(context, pageMarkInfo);
		
		return pageMarkInfo;
	}

	/**
	 * Writes every column except _id, which the provider assigns; fields that were never set, such
	 * as isDel and offsetTop, are stored as null.
	 */
	private static void insertPageMarkInfo(Context context, PageMarkInfo pageMarkInfo)
	{
		ContentValues cv = new ContentValues();

		cv.put(PageMarkInfo.FILE_SEQ, pageMarkInfo.getFileSeq());
		cv.put(PageMarkInfo.MARKTYPE, pageMarkInfo.getMarkType());
		cv.put(PageMarkInfo.ID, pageMarkInfo.getId());
		cv.put(PageMarkInfo.COLOR, pageMarkInfo.getColor());
		cv.put(PageMarkInfo.STARTPATH, pageMarkInfo.getStartPath());
		cv.put(PageMarkInfo.STARTOFFSET, pageMarkInfo.getStartOffset());
		cv.put(PageMarkInfo.ENDPATH, pageMarkInfo.getEndPath());
		cv.put(PageMarkInfo.ENDOFFSET, pageMarkInfo.getEndOffset());
		cv.put(PageMarkInfo.CREATE_DATE, pageMarkInfo.getCreateDate());
		cv.put(PageMarkInfo.MODIFY_DATE, pageMarkInfo.getModifyDate());
		cv.put(PageMarkInfo.PAGENO, pageMarkInfo.getPageNo());
		cv.put(PageMarkInfo.PAGEPERCENT, pageMarkInfo.getPagePercent());
		cv.put(PageMarkInfo.BOOK_IDX, pageMarkInfo.getBookIdx());
		cv.put(PageMarkInfo.CSS_SEQ, pageMarkInfo.getCssSeq());
		cv.put(PageMarkInfo.NAV_SEQ, pageMarkInfo.getNavSeq());
		cv.put(PageMarkInfo.ISDEL, pageMarkInfo.getIsDel());
		cv.put(PageMarkInfo.OFFSETTOP, pageMarkInfo.getOffsetTop());
		cv.put(PageMarkInfo.MEMO, pageMarkInfo.getMemo());
		cv.put(PageMarkInfo.TEXTDATA, pageMarkInfo.getTextData());
		
		Uri uri = context.getContentResolver().insert(PageMarkInfo.PAGEMARKINFO_CONTENT_URI, cv);
		
		try
		{
			// The parsed row id is discarded; this call only logs a stack trace when the last
			// segment of the returned URI is not numeric.
			Long.parseLong(uri.getLastPathSegment());
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 책갈피/하일라이트/ 삭제
	 * @param id	삭제할 마크 id
	 */
	public static void deletePageMark(Context context, String id)
	{
		ContentResolver resolver = context.getContentResolver();
		// Removes every row carrying this ID, whatever its mark type or file; the logged count
		// shows how many rows matched.
		int deletedRow = resolver.delete(PageMarkInfo.PAGEMARKINFO_CONTENT_URI, PageMarkInfo.TABLE + "." + PageMarkInfo.ID + "=?",
				new String[] { id });
		DLog.d("DataManager", "delete PageMarkInfo id:" + id + ", row:" + deletedRow);
		
	}
	
	/**
	 * 메모 가져오기
	 * @param id	메모id
	 * @return 메모 내용
	 */
	public static String getPageMarkMemo(Context context, String id)
	{
		String[] PROJECTION = new String[] { PageMarkInfo.TABLE + "." + PageMarkInfo.MARKSEQ, PageMarkInfo.TABLE + "." + PageMarkInfo.MEMO };

		Cursor cur = context.getContentResolver().query(PageMarkInfo.PAGEMARKINFO_CONTENT_URI, PROJECTION,
				"PageMarkInfo.ID=?", new String[] { id }, null);
		String memo = "";
		
		try
		{
			if (cur.moveToFirst())
			{
				while (!cur.isAfterLast())
				{
					// When several rows share the ID, the memo of the last row wins; when none
					// match, "" is returned.
					memo = cur.getString(cur.getColumnIndex(PageMarkInfo.MEMO));
					
					cur.moveToNext();
				}
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		
		cur.close();
		return memo;
	}
	
	/**
	 * 텍스트 가져오기
	 * @param id	메모id
	 * @return 텍스트 내용
	 */
	public static String getPageMarkText(Context context, String id)
	{
		String[] PROJECTION = new String[] { PageMarkInfo.TABLE + "." + PageMarkInfo.TEXTDATA };

		Cursor cur = context.getContentResolver().query(PageMarkInfo.PAGEMARKINFO_CONTENT_URI, PROJECTION,
				"PageMarkInfo.ID=?", new String[] { id }, null);
		String memo = "";
		
		try
		{
			if (cur.moveToFirst())
			{
				while (!cur.isAfterLast())
				{
					// The texts of all matching rows are joined, each followed by a space. For
					// example, rows "foo" and "bar" give "foo bar ", and a null text adds "null ".
					memo = memo + cur.getString(cur.getColumnIndex(PageMarkInfo.TEXTDATA)) + " ";
					
					cur.moveToNext();
				}
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		
		cur.close();
		return memo;
	}
	
	/**
	 * 메모 업데이트
	 * @param id	메모id
	 * @param memo	메모 내용
	 */
	public static void updateMemo(Context context, String id, String memo)
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues upvalues = new ContentValues();
		upvalues.put(PageMarkInfo.MEMO, memo);
		// Updates every row with this ID; unlike the other queries, the selection uses the bare
		// column name without the table prefix.
		cr.update(PageMarkInfo.PAGEMARKINFO_CONTENT_URI, upvalues, PageMarkInfo.ID + "=?", new String[] { id });
	}
	
	/**
	 * 책읽은 날짜 넣어주기
	 * @param param	param
	 * @param date	date
	 */
	public static void insertBookReadData(Context context, String param, String date)
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues insertValues = new ContentValues();
		insertValues.put("param", param);
		insertValues.put("date", date);
		Uri newRow = cr.insert(BookReadData.BOOKREADDATA_CONTENT_URI, insertValues);
		// ContentUris.parseId reads the numeric last segment of the returned URI, and the value is
		// used only for the log.
		DLog.d("DataManager", "insertBookReadData id: " + ContentUris.parseId(newRow));
	}
	
	/**
	 * 책표지 가져오기
	 * @param ebFileNo	eb id
	 * @return cover 표지경로
	 */
	public static String getBookCover(Context context, String ebFileNo)
	{
		String[] PROJECTION = new String[] { "Book.BookCover" };

		Cursor cur = context.getContentResolver().query(Book.BOOK_CONTENT_URI, PROJECTION,
				"Book.ebFileNo=?", new String[] { ebFileNo }, null);
		String cover = "";
		
		try
		{
			if (cur.moveToFirst())
			{
				while (!cur.isAfterLast())
				{
					// When several books match, the last row's cover is returned; when no book has
					// that ebFileNo, "" is returned.
					cover = cur.getString(cur.getColumnIndex("BookCover"));
					
					cur.moveToNext();
				}
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		cur.close();
		return cover;
	}
}
