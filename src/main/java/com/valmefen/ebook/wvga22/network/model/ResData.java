/*
 * Payload of the device authentication response, held in DeviceAuthResponse.resData.
 */
package com.valmefen.ebook.wvga22.network.model;

/**
 * Description : 기기 인증 응답
 */

public class ResData {
    
    public String MESSAGE;
    public int TERM_CNT;
    /**
     * Unlike the int result codes of the other models, this one is a String, so compare it as
     * text, for example "0".equals(RESULT_CODE).
     */
    public String RESULT_CODE;              // 0:구독권 구매  1:일반 인증
    public String BISCUIT_MEM_YN;            // N : 회원이 아닙니다
    public String MEM_NO;                    // REF_KEY
    
    @Override
    public String toString() {
        // Debug text with the string fields quoted and TERM_CNT unquoted.
        return "ResData{"
                + "MESSAGE='" + MESSAGE + '\''
                + ", TERM_CNT=" + TERM_CNT
                + ", RESULT_CODE='" + RESULT_CODE + '\''
                + ", BISCUIT_MEM_YN='" + BISCUIT_MEM_YN + '\''
                + ", MEM_NO='" + MEM_NO + '\''
                + '}';
    }
    
}
