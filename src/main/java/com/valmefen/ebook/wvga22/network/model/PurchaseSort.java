package com.valmefen.ebook.wvga22.network.model;

import java.io.Serializable;

/**
 * Description : 주소록 정렬 목록
 */

public class PurchaseSort implements Serializable {
    /**
     * Implements Serializable directly because it does not extend BaseModel.
     */
    public String title;
    public String EB_VIEW_TP;
    public String EB_SALE_TP;
    public String HIDDEN;
    public String SORT_TYPE;    // A:작가순, S:저자순, T:제목순, D:다운로드수, N:신상품순, P:누적포인트
    public String SERIES_NO;    // 시리즈 구분(Y:시리즈이외, N:시리즈, X:미표시)
    public String SET_PRD_NO;
    public boolean is_select;
    public boolean notCallPurchastList;
}
