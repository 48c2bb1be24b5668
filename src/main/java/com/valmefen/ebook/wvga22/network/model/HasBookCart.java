package com.valmefen.ebook.wvga22.network.model;

import java.util.List;

/**
 * Description : 장바구니에 담긴 도서 확인
 */

public class HasBookCart extends BaseModel {
    
    public String EXIST_YN; // 시리즈 구분 값 Y : 빈깡통 존재함 N : 없음
    public String EBOOK_YN; // Y: 구매한 도서 N:구매하지 않은 도서
    public String CART_MSG;
    
    public String STD_CLS_NO;
    public String PRD_NM;
    public String PRD_NO;
    /**
     * No default is set, so an unset RESULT_CODE reads as 0, the "service unavailable" code.
     */
    public int RESULT_CODE; // -1 : 로그인 필요 , 0 : 서비스 불가 도서 1 : 장바구니에 담음
    
    public List<HasBookCart> PRD_LIST;
    
    public HasBookCart resData;
    
}
