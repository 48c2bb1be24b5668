package com.valmefen.ebook.wvga22.network.model;

import java.util.List;

/**
 * Description : 검색 결과
 */

public class SearchResult extends BaseModel {
    
    /**
     * Nested payload of the same type; its data list holds further SearchResult items.
     */
    public SearchResult resData;
    
    public int totalCnt;
    public String PRDNM;          // - 시리즈 검색 시 시리즈명
    public String SALEUNITCOST;
    public String AUTHOR;
    public String LIST_IMG;        // 이미지
    public String BLCPOINT;        // 적립 포인트 (구독권은 서비스 끝날때까지 0)
    public String CART_PRD_NO;     // 장바구니 등록
    
    public List<SearchResult> data;
    
}
