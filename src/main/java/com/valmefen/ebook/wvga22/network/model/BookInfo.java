package com.valmefen.ebook.wvga22.network.model;

import android.text.TextUtils;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.util.AppUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 도서 다운로드 정보 및 구매 정보.
 */

public class BookInfo extends BaseModel implements Serializable {
    
    /**
     * Nested payload of the same type; getBookList reads EBOOK_LIST from here, not from the outer
     * object.
     */
    public BookInfo resData;
    
    public List<BookInfo> EBOOK_LIST;              // 주소록 목록 조회
    public int PAGE_SIZE;
    public int CUR_PAGE;
    public int TOT_PAGE;
    public int TOT_CNT;
    public String ORD_DTS;                          // 구매일자
    public String STD_CLS_NO;                       // 스크래핑 시 STD
    public String PRD_NM;                           // 스크래핑 시  각 도서 타이틀, 회원도서검색 - WCLUB 상품명
    public String EB_FILE_NAME;                     // 도서 파일(권) 제목
    public long   FILE_SIZE;
    public String DOWN_PERIOD;                      // 스크래핑 시 다운로드 기간만료 YYYYMMDD
    public String USE_PERIOD;                       // 스크래핑 시 열람기간 만료 (구독만료) YYYYMMDD
    public String EB_FILE_NO;                       // 스크래핑 시  각 도서 일련번호, 회원도서검색 - 상품번호
    public String PBLCT_TP;                         // 구매에서만 구분값
    public String PRD_NO;                           // 주소록 관리용 상품번호 신규발행: 파일번호
    public String EB_IMG_URL;                       // 도서 이미지
    public String WRITER;                           // 도서 저자
    public String MAFC_NM;                          // 도서 출판사명
    public String STACK_NO;                         // 주소록 서재 구분값.
    public String SERIES_YN;
    public String SERIES_NO;
    public String SERIES_NM;
    public String SET_YN;                                   // 묶음여부
    public String SET_GBN;                                  // 세트상품 정렬
    public String DISP_NM;
    public String FREE_YN;                           // 스크래핑 시 무료여부 ( Y or null)
    public String DOWNLOAD_URL;
    public String DOWNLOAD_URL_20;                   // 기존 DOWNLOAD_URL 값  20버전 대응용
    public String DOWNLOAD_URL_CDN;                   // CDN 적용시(다운로드 성능 향상을위해) 변경된값
    
    public String EB_SALE_TP;                        // 상세구분
    // 01 : 구매
    // 02 : 대여
    // 04 : Web 캐시(point)
    
    public String EPUB_VERSION;
    // 10:전자책(Epub)
    // 20:eb책(pdf) 2.0
    // 21:그림책(EXE)
    // 22:펩탈몬
    // 23:해커스어학
    // 24:윤선생영어교실 (서재 목록에서 해커스어학과 동일하게 2권 이상 있으면 진입 시 도서 목록 노출)
    // 30:영한사전 스트라이커
    // 31:중한사전 스트라이커
    // 데이터가 없으면 MEDIA_TP 추가
    // [Y] (MEDIA_TP '10') 전자책
    // [Y] (MEDIA_TP '20') 전자책
    // [Y] (MEDIA_TP '30') 트이스트
    // [Y] (MEDIA_TP '50') 그림책
    
    public String EB_PRD_TP;                        // 상품구분 EB_PRD_TP
    // [Y] 30:트이스트
    // [Y] 50:그림책
    /*
    MEDIA_TP                  EB_PRD_TP    EPUB_VERSION
    10:전자책(Epub)            일반오디오북        10
    10:전자책(Epub)            일반글자포함오디오북 10
    20:eb책(pdf) 2.0          eb책(pdf) 2.0       20
    30:트이스트                 일반오디오북         30
    30:트이스트코미디           일반코미디오디오북   30
    30:트이스트동화             일반동화오디오북    30
    50:그림책                 그림책             21 */
    
    public String MEDIA_TP;                          // MEDIA_TP
    public String DRM_REQ_TYPE;                      // 도서 DRM Type (01:WEBTOON_VIEWER, 02:EXE_VIEWER)
    
    public int RESULT_CODE;
    public String MESSAGE;
    
    public long REAL_FILE_SIZE;
    
    /**
     * Lowercase fields hold download state. Their initial values ("" and -1) mean "not set yet".
     */
    public String download_status = "";             // 등록:주소록에 등록중, 중지:다운로드가 중지, 대기:대기상태(현재 다운로드 중), 실패:다운로드가 실패, 완료:다운로도가 완료되어 설치 진행 중, 성공:다운로드, 설치 완료
    public int download_percent;                     // 다운로드 퍼센트
    public int download_request_id = -1;            // PRDNO 로 해싱한 값.
    public boolean is_check = false;
    public int retry_cnt;
    public String real_download_url = "";
    
    private int disp_label_id = -1;
    private String disp_book_info;
    
    
    /**
     * Call on the outer envelope. If resData is null, this throws NullPointerException.
     */
    public List<BookInfo> getBookList() {
        return resData.EBOOK_LIST;
    }
    
    /**
     * Only rentals (EB_SALE_TP "02") with an end date get text. Purchases, other sale types and a
     * missing date all yield "".
     */
    public String getExpireDateText() {
        if (TextUtils.isEmpty(DOWNLOAD_END_DTS)) {
            return "";
        }
        if ("02".equals(EB_SALE_TP)) {                 // ( 구매구분코드 ) 01 : 구매, 02 : 대여, 04 : Web 캐시(point)
            if (AppUtil.isExpire(DOWNLOAD_END_DTS)) {
                return "대여기간 만료";
            }
            return "남은시간 " + AppUtil.getRemainExpireDate(DOWNLOAD_END_DTS);
        }
        return "";
    }
    
    
    public String DOWNLOAD_END_DTS;                  // (다운로드 만료)
    
    /**
     * DOWNLOAD_URL 중 CDN 또는 원본 URL
     */
    public String realDownloadUrl() {
        
        if (TextUtils.isEmpty(real_download_url)) {
            // EPUB_VERSION 30 and 31 always use DOWNLOAD_URL and never the CDN URL.
            if ("30".equals(EPUB_VERSION) || "31".equals(EPUB_VERSION)) {
                real_download_url = DOWNLOAD_URL;
            } else {
                // For every other type, a CDN URL, passed through AppUtil.getDownUrlPath, takes
                // precedence over DOWNLOAD_URL.
                if (!TextUtils.isEmpty(DOWNLOAD_URL_CDN)) {
                    real_download_url = DOWNLOAD_URL_CDN;
                    real_download_url = AppUtil.getDownUrlPath(real_download_url);
                } else {
                    real_download_url = DOWNLOAD_URL;
                }
            }
        }
        return real_download_url;
    }
    
    public int getDispLabelId() {
        // -1 means not computed. 0 means no label, so an unlabeled book is also computed only
        // once. A rental's expiry state is fixed at the first call on this object.
        if (disp_label_id == -1) {
            if ("02".equals(EB_SALE_TP)) {         // ( 구매구분코드 ) 01 : 구매, 02 : 대여, 04 : Web 캐시(point)
                // 대여 종료일자가 이미 만료됐다면
                if (AppUtil.isExpire(DOWNLOAD_END_DTS)) {
                    disp_label_id = R.drawable.rental_end_mark;
                } else {
                    disp_label_id = R.drawable.rental_mark;
                }
            } else if ("01".equals(EB_SALE_TP) && "Y".equals(FREE_YN)) {      // 무료도서
                disp_label_id = R.drawable.free_mark;
            } else {
                disp_label_id = 0;
            }
        }
        return disp_label_id;
    }
    
    /**
     * Builds "<date> 구매 / <size> / <type>" and caches it once non-empty. The date part is dropped
     * when conversion gives nothing, and the size part when FILE_SIZE is 0 or less.
     */
    public String getBookInfo() {
        if (TextUtils.isEmpty(disp_book_info)) {
            String buyDate = AppUtil.convertDateFormat(ORD_DTS);
            if (!TextUtils.isEmpty(buyDate)) {
                buyDate += " 구매 / ";
            } else {
                // The conversion may return null, so reset to "" to keep "null" out of the
                // concatenation.
                buyDate = "";
            }
            String fileSize = "";
            if (FILE_SIZE > 0) {
                fileSize = AppUtil.sizeCalculation(FILE_SIZE) + " / ";
            }
            disp_book_info = buyDate + fileSize + AppUtil.getBookType(MEDIA_TP, EB_PRD_TP, EPUB_VERSION);
        }
        return disp_book_info;
    }
}
