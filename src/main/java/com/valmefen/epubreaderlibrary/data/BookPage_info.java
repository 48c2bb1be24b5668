package com.valmefen.epubreaderlibrary.data;

import android.net.Uri;

/**
 * 컨텐츠OPF중 최종적으로 웹뷰가 로딩될 에러처리된 CSS번호, 파일번호 (임시로드)
 */
@Deprecated
public class BookPage_info {
    /**
     * Same authority as Book.AUTHORITY, so these URIs go to the same provider.
     */
    public static final String AUTHORITY = "com.valmefen.ebook.wvga22";
    public static final String BOOKPAGE_INFO_AUTHORITY = "com.valmefen.ebook.wvga22/bookpage_infos";
    public static final String BOOKPAGE_INFO_TITLE_AUTHORITY = "com.valmefen.ebook.wvga22/bookpage_infos_title";

    public static final String TABLE = "BOOKPAGE_INFO";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri BOOKPAGE_INFO_CONTENT_URI = Uri.parse("content://" + BOOKPAGE_INFO_AUTHORITY);
    public static final Uri BOOKPAGE_INFO_TITLE_CONTENT_URI = Uri.parse("content://" + BOOKPAGE_INFO_TITLE_AUTHORITY);


    /**
     * The values are stored column names, and renaming a string breaks reads of existing rows.
     */
    public static final String BOOKPAGE_SEQ = "BOOKPAGE_SEQ";
    public static final String CSS_SEQ = "CSS_SEQ";		//*이 파일에서 페이지나누기 작업 기준으로 사용된 CssSeq
    public static final String FILE_SEQ = "FILE_SEQ";	//*로드한 페이지 파일번호 ex) 0~8
    public static final String FILE_PATH = "FILE_PATH";		//*실제 최종 웹뷰에 로드된 파일경로 태초 contentinfo.opf로부터 상대경로 로드에 필요함.
    public static final String PAGECOUNT = "PageCount";		//*하나의 XHTML에서 얻어지는 총 페이지 수
    public static final String BOOK_IDX = "Book_idx"; // Book 테이블 ROW (_id) 값
    public static final String CHAPTERINDEX = "ChapterIndex";
    public static final String SUMPAGECOUNT = "SumPageCount";
    /**
     * Queries use the value prevChapterPageTotalCount, not the constant's name.
     */
    public static final String PREVCHAPTERPAGETOALCOUNT = "prevChapterPageTotalCount";
}
