/*
 * Static entry point the screens use to report analytics. It holds a Context and Tracker set at
 * startup and forwards screen views and events to the shared DlkrGA. Before each hit it checks
 * login state. For a logged-in user with a non-empty temporary guest value, it stores that value
 * on DlkrGA as both the cd1 dimension and the user id. Until both setContext and setTracker have
 * been called, every send is dropped silently.
 */
package com.valmefen.ebook.wvga22.gtm;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.Tracker;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;

public class InterparkGA {

    public static final String TID = "UA-XXXXXXXX-X";

    private static String CATEGORY_PREFIX = "ABE-";

    public static String SCREEN_MYPAGE = "MYPAGE";
    public static String SCREEN_BUYLIST = "BUYLIST";
    public static String SCREEN_DOWNLOADLIST = "DOWNLOADLIST";
    public static String SCREEN_SEARCHVIEW = "SEARCHVIEW";
    public static String SCREEN_VIEWER = "VIEWER";
    public static String SCREEN_MAIN = "MAIN";

    /**
     * These rely on textual order: an initializer cannot read a static field declared later by its
     * simple name, so CATEGORY_PREFIX and the SCREEN_ values must stay above. For example,
     * CATEGORY_MYPAGE becomes "ABE-MYPAGE".
     */
    public static String CATEGORY_MYPAGE = CATEGORY_PREFIX + SCREEN_MYPAGE;
    public static String CATEGORY_BUYLIST = CATEGORY_PREFIX + SCREEN_BUYLIST;
    public static String CATEGORY_DOWNLOADLIST = CATEGORY_PREFIX + SCREEN_DOWNLOADLIST;
    public static String CATEGORY_SEARCHVIEW = CATEGORY_PREFIX + SCREEN_SEARCHVIEW;
    public static String CATEGORY_VIEWER = CATEGORY_PREFIX + SCREEN_VIEWER;

    public static String ACTION_PRODUCT_IMG = "내서재 > 상품이미지";
    public static String ACTION_PRODUCT_LIST = "내서재 > 상품리스트";
    public static String ACTION_BUYLIST = "구매목록 > 다운로드상품";
    public static String ACTION_DOWNLOADLIST = "다운로드목록 > 다운로드상품";
    public static String ACTION_SEARCHLIST = "검색 > 상품리스트";
    public static String ACTION_VIEWER_CONTROLLER = "뷰어 > 컨트롤러";

    public static String ACTION_VIEWER_TTS = "뷰어 > 컨트롤러 > TTS";

    public static String LABEL_CONTENT = "목차";
    public static String LABEL_SETTING = "설정";
    public static String LABEL_TTS = "TTS";

    public static String LABEL_TTS_TIMER = "타이머";
    public static String LABEL_TTS_SETTING = "괄호읽기설정";
    public static String LABEL_TTS_PREVIOUS = "이전문장";
    public static String LABEL_TTS_NEXT = "다음문장";
    public static String LABEL_TTS_VOICE = "성우선택";
    public static String LABEL_TTS_SPEED = "배속설정";
    public static String LABEL_TTS_PAUSE = "일시정지/재시작";
    public static String LABEL_TTS_RESTART = "일시정지/재시작";
    public static String LABEL_TTS_END = "TTS 종료";

    private static Context mContext = null;

    private static Tracker mTracker = null;

    public static void setContext(Context context){
        mContext = context;
    }

    public static void setTracker(Tracker tracker){
        mTracker = tracker;
    }

    /**
     * In the DlkrGA hit, event becomes the category, action the action and label the label;
     * screenName becomes the page title and is appended to the page path and URL.
     */
    public static void sendEvent(String screenName, String event, String action, String label) {
        if(mContext == null || mTracker == null){
            return;
        }

        DlkrGA dlkrGa = DlkrGA.getInstance();

        //로그인 상태면 UID에 tmpguest값 넣기
        if(EbookLogInManager.isLogin(mContext)) {
            String tmpguest = EbookLogInManager.getTmpGuest(mContext);
            if(!TextUtils.isEmpty(tmpguest)) {
                dlkrGa.setCustomValue("cd1", tmpguest);
                dlkrGa.setUID(tmpguest);
            }
        }
        dlkrGa.sendEvent(mTracker, screenName, event, action, label);
    }

    /**
     * Uses the same guard and user tagging as sendEvent, followed by a pageview hit instead of an
     * event.
     */
    public static void sendScreenName(String screenName) {
        if(mContext == null || mTracker == null){
            return;
        }

        DlkrGA dlkrGa = DlkrGA.getInstance();

        //로그인 상태면 UID에 tmpguest값 넣기
        if(EbookLogInManager.isLogin(mContext)) {
            String tmpguest = EbookLogInManager.getTmpGuest(mContext);
            if(!TextUtils.isEmpty(tmpguest)) {
                dlkrGa.setCustomValue("cd1", tmpguest);
                dlkrGa.setUID(tmpguest);
            }
        }
        dlkrGa.sendScreenView(mTracker, screenName);
    }
}
