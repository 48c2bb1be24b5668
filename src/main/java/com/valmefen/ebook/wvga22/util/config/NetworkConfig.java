/*
 * Collects the hosts, paths and full URLs the app calls, building most by joining a host constant
 * with a path. Because each field is a static final String made only from literals and other such
 * constants, the values are compile-time constants and are copied into the classes that read them,
 * so a change needs those classes rebuilt. storeUrl is the one run-time hook: it lets a system
 * property replace a store address without a rebuild.
 */
package com.valmefen.ebook.wvga22.util.config;

public class NetworkConfig {

    /**
     * A constant true, so code guarded by it can be dropped at compile time and readers keep the
     * value they were built with.
     */
    public final static boolean RELEASE_VERSION = true;  //배포시  true , 개발시 false

    //==============================================================================================
    // 쇼핑몰 URL 호출 시 필요한 코드
    //==============================================================================================

    public final static String DOMAIN = ".bookshop.example";
    /**
     * Each derived URL below starts from one of these three hosts, so changing a host changes
     * every URL built on it.
     */
    public final static String BASE_URL = "http://mbook.bookshop.example";
    public final static String API_URL = "https://book.bookshop.example";
    public final static String MOBILE_API_URL = "https://mobileapi.bookshop.example";
    /**
     * Ends with "prdNo=", so a product number is appended to form a product page address;
     * BOOK_DETAIL_LINK follows the same pattern from BASE_URL.
     */
    public final static String WEB_PURCHASE_URL = "https://mbook.bookshop.example/shop/product/detail?prdNo=";
    public final static String WEB_CART_URL = "https://mbook.bookshop.example/shop/cart/main";

    public final static String DEVICE_API_URL = "/newbiscuit/Device.do";
    public final static String ORDER_PATH = "/newbiscuit/Order.do";
    public final static String PURCHASE_LIST_PATH = "/newbiscuit/MyPage.do";
    public final static String SEARCH_LIST_PATH = "/newmobile/shop/search.do";
    public final static String CHECK_PERIOD = "/book/index.html";

    public final static String MY_URL = BASE_URL + "/my/main";
    public final static String ORDER_URL = BASE_URL + "/shop/ordersearch/main";

    /**
     * Joins API_URL with DEVICE_API_URL; SYNC_LAST_PAGE and UPDATE_LAST_READ hold the very same
     * string, so all three calls share one endpoint.
     */
    public final static String DOWNLOAD_SAVE_INFO_URL = API_URL + DEVICE_API_URL;
    public final static String SYNC_LAST_PAGE = DOWNLOAD_SAVE_INFO_URL;
    public final static String UPDATE_LAST_READ = DOWNLOAD_SAVE_INFO_URL;

    public final static String DEVICE_MANAGER = BASE_URL + "/biscuit/my/myDeviceManage";
    // 각종 공지 URL
    public final static String SETTING_NOTI = BASE_URL + "/biscuit/notice/notification";
    public final static String SETTING_FAQ = BASE_URL + "/biscuit/notice/faq";
    public final static String SETTING_ONE_ON_ONE = BASE_URL + "/biscuit/my/inquiry";
    public final static String SETTING_MEM_CLAUSE = BASE_URL + "/biscuit/notice/memberClause";
    public final static String SETTING_PRIVACY = BASE_URL + "/biscuit/notice/privacy";

    /**
     * Ends with "searchKey=", so the search term is appended as the query value.
     */
    public final static String SEARCH_URL = BASE_URL + "/search/main?searchKey=";
    /**
     * Joins MOBILE_API_URL with CHECK_PERIOD.
     */
    public final static String BOOK_PERIOD = MOBILE_API_URL + CHECK_PERIOD;


    public final static String BOOK_DETAIL_LINK = BASE_URL + "/shop/product/detail?prdNo=";

    /**
     * A relative path with no host and no leading slash, unlike the paths above, so whatever base
     * it is joined to must end with a slash.
     */
    public final static String INIT_URL = "ebook/TerminalOzInterface.do";

    //==============================================================================================
    // 상세보기
    //==============================================================================================

    public final static String DETAIL_GOOD_URL = BASE_URL + "/shop/product/detail";

    /**
     * Only a host; PUSH_MEMBER and PUSH_MESSAGE are paths starting with a slash, to be appended to
     * it.
     */
    public final static String PUSH_URL = MOBILE_API_URL;
    public final static String PUSH_MEMBER = "/ntf/member/index.html";
    public final static String PUSH_MESSAGE =   "/ntf/message/index.html";

    //==============================================================================================
    // 딥 링크 호출
    //==============================================================================================

    public final static String HOST_LINK = "link";

    public final static String INTERPARK_BOOK_SCHEME = "bookshopnbook";
    public final static String INTERPARK_EBOOK_SCHEME = "bookshopebook";

    /**
     * Joins scheme, "://", HOST_LINK and "?link=", so the value to open is appended after the
     * final "=".
     */
    public final static String SCHEME_BOOK_LINK = INTERPARK_BOOK_SCHEME + "://" + HOST_LINK + "?link=";

    //==============================================================================================
    // 구글 번역기
    //==============================================================================================

    public final static String TRANSLATE_GOOGLE_API = "https://translation.googleapis.com/";

    //==============================================================================================
    // 전자책 스토어
    //==============================================================================================

    public final static String EBOOK_STORE_URL = BASE_URL + "/html/bookPark/book/ebook.html?RES_CODE=200&RES_MESSAGE=success";

    /**
     * The store server the app's calls go to: the system property ebook.store.url when it is set
     * (a replacement server on this machine), otherwise the given url.
     */
    public static String storeUrl(String url) {
        // The property is read on every call, so a value set after startup applies to the next
        // call; only a missing key falls back to url, while an empty value is returned as is.
        return System.getProperty("ebook.store.url", url);
    }

}
