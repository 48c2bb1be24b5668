package com.valmefen.ebook.wvga22.util.flurry;

public class FlurryEventData {


    /**
     * The values are the key names logged to Flurry. Renaming a field changes nothing there, but
     * renaming a value starts a new key.
     */
    public static final String KEY_EB_FILE_NO = "EB_FILE_NO";// EBFile번호
    public static final String KEY_STACK_NO = "STACK_NO";// 스텍 번호
    /**
     * Sent as "PRO_NO", not "PRD_NO".
     */
    public static final String KEY_PRD_NO = "PRO_NO";// 제품번호
    public static final String KEY_TITLE = "TITLE";// 제품 제목
    public static final String KEY_CATEGORY = "CATEGORY";// 제품 카테고리
    public static final String KEY_CATEGORY_NO = "CATEGORY_NO";// 제품 카테고리번호

    public static final String KEY_ERROR_CODE = "ERROR_CODE";// 에러 코드번호
    public static final String KEY_ERROR_MESSAGE = "ERROR_MESSAGE"; // 에러 메세지

    public static final String KEY_DEVICE_AUTH_REGIST = "DEVICE_AUTH_REGIST"; // 단말기 인증 등록
    public static final String KEY_DEVICE_AUTH_CHECK = "DEVICE_AUTH_CHECK"; // 단말기 인증 확인
    /**
     * This value keeps the KEY_ prefix, unlike the other keys.
     */
    public static final String KEY_MY_DEVICE_CHECK = "KEY_MY_DEVICE_CHECK";

    public static final String KEY_OPENID = "OPENID"; // openID
    /**
     * sendFlurry adds AI and KOREA_TIME to every event, overwriting any caller values under these
     * keys.
     */
    public static final String KEY_AI = "AI"; // AI
    public static final String KEY_KOREA_TIME = "KOREA_TIME"; // Korea Time

    public static final String LOGIN = "LOGIN"; // 로그인
    public static final String LOGOUT = "LOGOUT"; // 로그아웃
    public static final String READER_OPEN = "READER_OPEN"; // 뷰어 사용
    public static final String DOWNLOAD_BOOK_FAIL = "DOWNLOAD_BOOK_FAIL"; // 다운로드 실패

    public static final String DB_DATA_VALIDATE = "DB_DATA_VALIDATE"; // db 정합성 에러
    public static final String COMIC_READER_ERROR = "COMIC_READER_ERROR"; // 만화 뷰어 에러
    public static final String PDF_READER_ERROR = "PDF_READER_ERROR"; // PDF 뷰어 에러
    public static final String DRM_MANAGER = "DRM_MANAGER"; // DRM 매니저

    public static final String MEM_STATUS = "MEM_STATUS"; // 멤버십 상태

}
