/*
 * Passes page-wide JavaScript events to GMViewActivity, each posted through mHandler so the
 * activity is touched on that handler's thread. Every page change stops media. The first change
 * after the curl view loads only sets mCurlIsLoaded. Later changes resume paused background music
 * and then move backward or forward by comparing the new and previous page numbers.
 */
package grandma.interpark.com.interparkgrandma.function;

import android.os.Handler;
import android.view.View;

import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.util.Logger;

import org.xwalk.core.JavascriptInterface;

/**
 * 각각의 페이지에서 사용하는 함수들의 script interface
 */
public class ScriptInteretinGlobal {
    private final String TAG = ScriptInteretinGlobal.class.getSimpleName();
    protected final Handler mHandler = new Handler();
    private GMViewActivity mActivity;
    private View.OnClickListener mClickListener;

    public void setOnClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }
    public ScriptInteretinGlobal(GMViewActivity act) {
        mActivity = act;
    }

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public void actorsList() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.showActorMain();
            }
        });
    }

    // pageDestroyEvent
    // 미디어를 중지하고, 페이지 이동 방향에 따라 이전/다음 페이지로 이동한다.
    // currpage : 현재 페이지, beforepage : 이전 페이지
    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void pageDestroy(final int stackPos, final int currpage, final int beforepage) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Logging is gated by Logger.mUseLogSetting.
                if (Logger.mUseLogSetting) Logger.d(TAG, "pageDestroy.pageNum=" + currpage + ",mCurlIsLoaded=" + mActivity.mCurlIsLoaded);

                mActivity.stopMedia();
                // The first destroy event after the curl view loads only marks it as loaded and
                // skips music resume and navigation.
                if(!mActivity.mCurlIsLoaded) {
                    mActivity.mCurlIsLoaded = true;
                    return;
                }

                // BG 음악 Resume
                if(mActivity.mBGPaused) {
                    mActivity.mBGPaused = false;
                    mActivity.resumeBg();
                }

                // Example: currpage 2, beforepage 3 calls movePrev(2); currpage 4, beforepage 3
                // calls moveNext(4); equal pages do nothing.
                if(currpage == beforepage) return;
                if(currpage < beforepage) {
                    mActivity.movePrev(currpage);
                } else {
                    mActivity.moveNext(currpage);
                }
            }
        });
    }

    // 현재 액티비티를 종료한다.
    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void gotoLibrary() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Logger.mUseLogSetting) Logger.d(TAG, "gotoLibrary");
                // Ends the viewer activity, returning to whatever screen launched it.
                mActivity.finish();
            }
        });
    }

    // 사운드 활성화 이벤트를 액티비티에 전달한다.
    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void activateSound(final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Logger.mUseLogSetting) Logger.d(TAG, "activateSound.type=" + type);
                // The type value is forwarded unchanged; the activity decides its meaning.
                mActivity.onActivateSound(type);
            }
        });
    }
}
