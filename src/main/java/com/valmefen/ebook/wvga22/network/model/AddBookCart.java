/*
 * Server response model whose payload arrives nested in resData of the same type.
 */
package com.valmefen.ebook.wvga22.network.model;

/**
 * Description : 도서 담아 가기
 */

public class AddBookCart extends BaseModel {
    
    public int    RESULT_CODE;
    public String MESSAGE;
    
    public AddBookCart resData;
    
}
