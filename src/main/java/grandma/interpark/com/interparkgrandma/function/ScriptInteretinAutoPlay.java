/*
 * Bridges page JavaScript into the viewer activity to run automatic page playback, posting each
 * piece of UI work to a main-thread handler because the interface methods are called off the UI
 * thread. The page reports its position through autoPlay. A middle page gets a start prompt, while
 * the first or last page schedules homeHandler to block autoplay and go home. Once autoplay runs,
 * each contentLoadedDone advances mCurrPage and schedules effectHandler to start the next page
 * effect, and it queues finishHandler once the last page is reached. mCurrPage and mTotalPage are
 * shared by all these callbacks.
 */
package grandma.interpark.com.interparkgrandma.function;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import grandma.interpark.com.interparkgrandma.AbsWebViewActivity;
import grandma.interpark.com.interparkgrandma.AlertAutoplayStart;
import grandma.interpark.com.interparkgrandma.AlertView;
import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.data.DataManager;
import grandma.interpark.com.interparkgrandma.data.PrefManager;
import grandma.interpark.com.interparkgrandma.http.GMWebView;
import grandma.interpark.com.interparkgrandma.util.Logger;

import org.xwalk.core.JavascriptInterface;

/**
 * 페이지 오토 플레이를 위한 script interface
 */
public class ScriptInteretinAutoPlay  {
    private final String TAG = ScriptInteretinAutoPlay.class.getSimpleName();
    /**
     * Bound to the looper of the thread that builds this object, so runnables posted from script
     * callbacks run there.
     */
    protected final Handler mHandler = new Handler();

    /**
     * Message codes read by effectHandler: SHOW_MENU clicks the menu button and AUTOPLAY_EFFECT
     * starts the iframe's effect.
     */
    private final int SHOW_MENU = 0;
    private final int AUTOPLAY_EFFECT = 1;
    private GMViewActivity mActivity;
    /**
     * Playback position: homeHandler sets it to 1, and finishHandler or non-autoplay loading reset
     * it to 0.
     */
    public int mCurrPage = 0;
    private int mTotalPage = 0;

    private GMWebView mWebView = null;
    private View.OnClickListener mClickListener;

    public void setOnClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }

    public ScriptInteretinAutoPlay(AbsWebViewActivity act) {
        // The cast throws ClassCastException unless the activity passed in is a GMViewActivity.
        mActivity = (GMViewActivity)act;
        mWebView = act.getWebView();
    }
    // 첫 페이지나 마지막 페이지이면 HOME으로 가고, 그 외에는 오토 플레이 시작 안내를 보여준다
    // @param, currentPage : 현재 페이지, totalPage : 총 페이지 수
    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void autoPlay(int currentPage, int totalPage) {
        mCurrPage = currentPage;
        mTotalPage = totalPage;
        if(Logger.mUseLogSetting) Logger.d(TAG, "autoPlay().currpage=" + mCurrPage + ", totalpage=" + mTotalPage + ", autoplay=" + mActivity.getAutoplayStatus());
        // Example: currentPage 3 of 10 shows the start prompt with mCurrPage moved to 4, while
        // currentPage 1 or 10 goes home.
        if((mCurrPage != mTotalPage) && (mCurrPage != 1)) {
            if(mCurrPage != 1) {
                // Keeps the counter one ahead of the page the script reported, naming the page
                // autoplay will load next.
                ++mCurrPage;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mActivity.showAlert(new AlertAutoplayStart(mActivity, mWebView, ScriptInteretinAutoPlay.this));
                }
            });
        } else {
            // Waits 100 ms before the home handler blocks autoplay and navigates.
            homeHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    // 오토 플레이 차단 화면을 띄우고 HOME 버튼을 클릭한다
    Handler homeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mActivity.showAutoplayBlockView();
            // Home is treated as page 1, the same position autoPlay sends home.
            mCurrPage = 1;
            mWebView.loadUrl("javascript:document.getElementById(\"btn_home\").click();");
            // Returning false lets Handler also run its own handleMessage, which does nothing by
            // default.
            return false;
        }
    });

    // 오토플레이로 모든 페이지를 넘긴 뒤 완료 알림을 보여주고 메뉴를 노출하기 위한 핸들러
    Handler finishHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mCurrPage = 0;
            mActivity.showAlert(AlertView.UI_ALERT_FINISH, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu click is delayed 100 ms inside the page, then the alert and block
                    // view are removed on the native side.
                    mWebView.loadUrl("javascript:setTimeout(function () {$(\"#btn_menu\").trigger(\"click\");}, 100);");
                    mActivity.hideAlert();
                    mActivity.hideAutoplayBlockView();
                }
            });

            return false;
        }
    });

    // 오토 플레이 이펙트 실행 또는 메뉴 노출을 위한 핸들러
    Handler effectHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == AUTOPLAY_EFFECT) {
                mWebView.loadUrl("javascript:document.getElementById('iframe').contentWindow.autoStartEffect();");
            } else if(msg.what == SHOW_MENU) {
                mWebView.loadUrl("javascript:$('#btn_menu').trigger('click');");
            }
            return false;
        }
    });

    // 컨텐츠 로드가 끝나면, 오토 플레이 중이면 다음 이펙트를 예약하고 아니면 페이지를 재생한다.
    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void contentLoadedDone() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.stopSensor();
                // A last page keeps the curl visible for 1500 ms, any other page for 100 ms.
                // Example: mCurrPage 10 of 10 gives 1500.
                int delay = mCurrPage >= mTotalPage ? 1500 : 100;
                mActivity.mCurlHandler.sendEmptyMessageDelayed(GMViewActivity.HIDE_CURL, delay);

                if (Logger.mUseLogSetting) Logger.i(TAG, "contentLoadedDone.mCurrPage=" + mActivity.getAutoplayStatus() + ", " + mCurrPage + ", mTotalPage=" + mTotalPage);

                if(mActivity.getAutoplayStatus() == true) {
                    // On the last page both messages run: the effect fires at 1500 ms and the
                    // finish alert at 2000 ms, and the counter still increments.
                    if(mCurrPage >= mTotalPage) {
                        finishHandler.sendEmptyMessageDelayed(0, 2000);
                    }

                    ++mCurrPage;
                    effectHandler.sendEmptyMessageDelayed(AUTOPLAY_EFFECT, 1500);
                } else {
                    mCurrPage = 0;
                    // Reads the stored int under the current actor index key. With no entry the
                    // default -1 plays page 0; any stored value plays page 1.
                    int idx = PrefManager.getInstance(mActivity).getSharedPreferences().getInt(DataManager.getInstance().getActorIdx(), -1);
                    int pageIndex = 0;
                    if(idx != -1) {
                        pageIndex = 1;
                    }

                    // The index is passed to playPage as a quoted string, e.g. playPage('1').
                    mWebView.loadUrl("javascript:document.getElementById('iframe').contentWindow.playPage('" + pageIndex + "')");
                }
            }
        });
    }
    
    /**
     * Advances the slider by clicking its right button in the page.
     */
    @JavascriptInterface
    
    @android.webkit.JavascriptInterface
    public void nextPage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Logger.mUseLogSetting) Logger.d(TAG, "nextPage");
                mWebView.loadUrl("javascript:$('#btnSlideRight').trigger('click');");
            }
        });
    }
}
