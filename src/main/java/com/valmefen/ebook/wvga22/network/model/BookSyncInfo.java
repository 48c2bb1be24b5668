/*
 * Reading-sync response model; the nested resData carries either a single record's fields or the
 * READ_EBOOK_LIST of records.
 */
package com.valmefen.ebook.wvga22.network.model;

import java.util.List;

/**
 * Description : 읽기 동기화 정보
 */

public class BookSyncInfo extends BaseModel {
    
    public int RESULT_CODE = -1; // -1 : 오류, 1 : 성공, 2 : 삭제된 도서
    /**
     * Ids start at -1 and page counts at 0 until a response fills them.
     */
    public int STACK_NO = -1;
    public int EB_FILE_NO = -1;
    public String TERM_TP = "";
    public int FILE_SEQ = 0;
    public int READ_PAGE_CNT = 0;
    public int TOTAL_PAGE_CNT = 0;
    public String FILE_VER = "1.0";
    public String CURR_DEVICE_XML = "";
    
    public List<BookSyncInfo> READ_EBOOK_LIST; // 읽기정보 조회
    
    public BookSyncInfo resData;
    
}
