/*
 * Device authentication response that does not extend BaseModel, so it declares its own resCode
 * and resMessage and types resData as ResData.
 */
package com.valmefen.ebook.wvga22.network.model;

/**
 * Description : 기기 인증
 */

public class DeviceAuthResponse {
    
    public int resCode;    // 0:정상  878: 회원이 아닙니다.
    public String resMessage;
    public ResData resData;
    
    @Override
    public String toString() {
        return "DeviceCheckResponse{" + "resCode='" + resCode + '\'' + ", resMessage='" + resMessage + '\'' + ", resData=" + resData + '}';
    }
    
}
