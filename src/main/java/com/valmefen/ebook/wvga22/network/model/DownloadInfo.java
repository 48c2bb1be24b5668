/*
 * Download response model; the result code and message arrive nested in resData.
 */
package com.valmefen.ebook.wvga22.network.model;

/**
 * Description : 다운로드 정보
 */

public class DownloadInfo extends BaseModel {
    
    public int RESULT_CODE;
    public String MESSAGE;
    
    public DownloadInfo resData;
    
}
