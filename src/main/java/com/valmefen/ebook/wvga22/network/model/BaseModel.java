package com.valmefen.ebook.wvga22.network.model;

import java.io.Serializable;

/**
 * Description : 로그인, 회원가입, 오류.
 */

public class BaseModel implements Serializable {
    
    /**
     * Shared status fields inherited by every response model here that extends this class.
     */
    public int resCode;                                // 878 : 회원이 아닙니다.
    public String resMessage;
    
}
