/*
 * JavaScript bridge that lets the book's page play background music, narration and short sound
 * effects through a MediaBox, and hear back when a clip ends. Background music and narration use
 * MediaBox's bg and fg slots, while each effect gets its own MediaPlayer, tracked in
 * mEffectPlayVec and capped at three. Every completion is posted to mHandler, which runs the
 * page's callback string through loadUrl. Bridge methods lock this object, and destroy locks it
 * too while releasing effects; onActivateSound can mute narration until it is re-enabled.
 */
package grandma.interpark.com.interparkgrandma.function;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import grandma.interpark.com.interparkgrandma.AbsWebViewActivity;
import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.actor.ActorDefines;
import grandma.interpark.com.interparkgrandma.data.DataManager;
import grandma.interpark.com.interparkgrandma.data.PrefManager;
import grandma.interpark.com.interparkgrandma.http.GMWebView;
import grandma.interpark.com.interparkgrandma.media.IMediaState;
import grandma.interpark.com.interparkgrandma.media.MediaBox;
import grandma.interpark.com.interparkgrandma.util.Logger;

import java.io.File;
import java.util.Vector;

import org.xwalk.core.JavascriptInterface;

public class ScriptInterectionMedia implements IMediaState {
    private static final String TAG = ScriptInterectionMedia.class.getSimpleName();
    /**
     * Upper bound on effect players held at once; effectMPlay frees the oldest ones before adding
     * a new one.
     */
    private static final int MAX_EFFECT_PLAY_COUNT = 3;

    /**
     * Bound to the constructing thread's looper, so every posted loadUrl runs there, normally on
     * the main thread where the WebView has to be used.
     */
    private final Handler mHandler = new Handler();
    private View.OnClickListener mClickListener;

    private AbsWebViewActivity mContext;
    private GMWebView mWebView;
    private MediaBox mediaBox = null;

    /**
     * 효과음 플레이어 수거
     */
    private Vector<MediaPlayer> mEffectPlayVec = new Vector<>();

    /**
     * 나레이션 무음 여부
     */
    private boolean ignoreNarration = false;

    /**
     * Reads the web view from the activity during construction, so the activity's web view must
     * already exist by then.
     */
    public ScriptInterectionMedia(AbsWebViewActivity context) {
        mContext = context;
        mWebView = context.getWebView();
        mediaBox = new MediaBox(context);
    }

    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public synchronized void bgMPlay(String url, final String callback) {
        // The URL and callback are recorded in DataManager before playback is attempted, so they
        // are kept even when setBg refuses the URL.
        DataManager.getInstance().setBgUrl(url);
        DataManager.getInstance().setBgCallBack(callback);
        // When setBg returns false, nothing plays and the callback is never run.
        if(mediaBox.setBg(url)) {
            mediaBox.startBg(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:" + callback);
                        }
                    });

                }
            });
        }
    };

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public synchronized void bgMStop() {
        mediaBox.stopBg();
    };

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public synchronized boolean isBgMPlaying() {
        return mediaBox.isBgPlaying();
    };

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public synchronized void bgMResume() {
        mediaBox.resumeBg();
    }

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public synchronized void bgMPause() {
        mediaBox.pauseBg();
    };

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public synchronized void narrationMPlay(String pageId, String actorId, final String callback) {

        // Narration was muted by onActivateSound(0), so this returns without playing and without
        // calling the callback.
        if (ignoreNarration) {
            return;
        }

        SharedPreferences spf = PrefManager.getInstance(mContext).getSharedPreferences();

        // Looks up the actor saved for this member and stack, keyed by DataManager.getActorIdx; -1
        // means no actor has been saved.
        int actorIdx = spf.getInt(DataManager.getInstance().getActorIdx(), -1);

        if(Logger.mUseLogSetting) Logger.i(TAG, "narrationMPlay()pageId=" + pageId + ", scriptId=" + actorId + ", actorIdx=" + actorIdx);

        // The autoplay check casts mContext to GMViewActivity, so this path needs that subclass.
        if (actorIdx == -1) {
            // 저장된 배우가 없으면 자동재생일 때만 기본 배우(0)로 재생한다.
            if (((GMViewActivity) mContext).getAutoplayStatus()) {
                actorIdx = 0;
            } else {
                return;
            }
        }

        // ActorDefines maps the page and script ids to a file name; a null or empty name marks a
        // page without narration.
        String fileName = ActorDefines.getNarationFileName(pageId, actorId);

        if(Logger.mUseLogSetting) Logger.i(TAG, "narrationMPlay():fileName=" + fileName + ", callback=" + callback);

        // Narration 제외 페이지
        if (fileName == null || "".equals(fileName)) {
            // For such pages the callback is still posted at once, so the page carries on as if
            // narration had finished.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:" + callback);
                }
            });
            return;
        }

        String actorPath = ActorDefines.getActorPath(actorIdx, false);

        // The path is the actor's folder from getActorPath plus the file name.
        String narationFilePath = actorPath + fileName;

        boolean isFileExist = new File(narationFilePath).exists();

        if(Logger.mUseLogSetting) Logger.i(TAG, "narrationMPlay():narrPath=" + narationFilePath + ", isFileExist=" + isFileExist);

        // When the chosen actor lacks the file, the same name under actor 0's folder is used
        // instead. That fallback is not checked for existence, and setFg decides whether it plays.
        if(!isFileExist) {
            narationFilePath = ActorDefines.getActorPath(0, false) + fileName;
        }

        if(mediaBox.setFg(narationFilePath)) {
            mediaBox.startFg(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:" + callback);
                        }
                    });
                }
            });
        }
    };

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public synchronized void narrationMDirectPlay(String url, final String callback) {
        if (ignoreNarration) {
            return;
        }

        // There is no actor lookup or fallback here: the URL goes straight to the fg slot, and a
        // refused URL gets no callback.
        if(mediaBox.setFg(url)) {
            if(Logger.mUseLogSetting) Logger.i(TAG, "narrationMDirectPlay" + " url=" + url);
            mediaBox.startFg(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:" + callback);
                        }
                    });
                }
            });
        }
    };

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public synchronized void narrationMStop() {
        mediaBox.stopFg();
    };

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public void effectMPlay(String url, final String callback) {
        synchronized(ScriptInterectionMedia.this) {
            // 최대 개수를 넘으면 오래된 효과음 플레이어부터 해제한다.
            if(mEffectPlayVec.size() >= MAX_EFFECT_PLAY_COUNT) {
                for(int i = mEffectPlayVec.size() - MAX_EFFECT_PLAY_COUNT; i >= 0; --i) {
                    MediaPlayer mPlayer = mEffectPlayVec.get(i);
                    if(mPlayer.isPlaying()) {
                        mPlayer.pause();
                    }
                    // The player is paused before release so it goes quiet at once, and it is
                    // removed from the list so effectMStop and destroy never touch it again.
                    mPlayer.release();
                    mEffectPlayVec.remove(i);
                }
            }

            // When doEffect returns null, nothing is added to the tracked players.
            MediaPlayer player = mediaBox.doEffect(url, new EffectMediaCompletionListener(callback));

            if(player != null) {
                mEffectPlayVec.add(player);
            }
        }
    };

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public void effectMStop(String url) {
        synchronized(ScriptInterectionMedia.this) {
            if (Logger.mUseLogSetting)
                Logger.i(TAG, "effectMStop" + " url=" + url);

            if (mEffectPlayVec == null) return;

            // Releases every tracked effect whatever the url; the url argument is only logged.
            for (int i = 0; i < mEffectPlayVec.size(); ++i) {
                MediaPlayer player = mEffectPlayVec.get(i);

                if (player.isPlaying()) {
                    player.pause();
                }

                player.release();
            }
            mEffectPlayVec.clear();
        }
    };

    private class EffectMediaCompletionListener implements MediaPlayer.OnCompletionListener {
        String callback;

        public EffectMediaCompletionListener(String callback) {
            this.callback = callback;
        }

        @Override
        public void onCompletion(MediaPlayer mp)  {
            // Vector.remove takes the vector's own lock, so this runs without this object's
            // monitor. The finished player is dropped from tracking here.
            mEffectPlayVec.remove(mp);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "javascript:" + callback);
                    mWebView.loadUrl("javascript:" + callback);
                }
            });
        }
    };

    /**
     * Releases effect players, clears the ActorDefines narration data, then tears down mediaBox.
     * The effect players are released under the same monitor as the bridge methods.
     */
    public void destroy() {
        synchronized(ScriptInterectionMedia.this) {
            if(mEffectPlayVec != null) {
                for (MediaPlayer player : mEffectPlayVec) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    player.release();
                }
                mEffectPlayVec.clear();
            }
        }

        ActorDefines.clearNarrationArr();

        mediaBox.destroy();
    }

    @Override
    public void onResume() {
        if(mediaBox != null) {
            mediaBox.onResume();
        }
    }

    @Override
    public void onPause() {
        if(mediaBox != null) {
            mediaBox.onPause();
        }
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void onActivateSound(int state) {
        // State 0 stops the current narration and mutes later narration calls. Any other value
        // only unmutes, so narration comes back with the next play call.
        if (state == 0) {
            narrationMStop();
            ignoreNarration = true;
        } else {
            ignoreNarration = false;
        }
    }
}
