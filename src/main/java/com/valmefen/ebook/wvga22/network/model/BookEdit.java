/*
 * Response model whose nested resData, of the same type, carries the result code, message and book
 * file, stack and view values.
 */
package com.valmefen.ebook.wvga22.network.model;

/**
 * Description : 도서 주소록에 담아 가기
 */

public class BookEdit extends BaseModel {
    
    public int    RESULT_CODE;
    public String MESSAGE;
    public String EB_FILE_NO;
    public String STACK_NO;
    public String EB_VIEW_TP;
    
    public BookEdit resData;
    
}
