/*
 * Runs a full-screen book reader: onCreate reads member, stack, DRM key, path, cover and title
 * from the launching intent, stores them in DataManager and points ActorDefines at the book's
 * folder under external storage. Two seconds after the window attaches, webViewLoad loads a
 * bundled HTML page with the content folder and stack number as query parameters, first unpacking
 * the book's .drm/.zip on a background task when that folder is missing. Separately, loadDatus
 * reads the narration record list, fills mthumbList with thumbnail paths and wires a CurlView
 * whose CurlProvider draws each thumbnail as a page texture. movePrev and moveNext flip that curl
 * by feeding synthetic touch events from a worker thread to the main thread. A shared notice
 * layout, an autoplay block layout and a progress holder are shown and hidden on demand, and page
 * scripts reach the activity through four JavaScript interfaces.
 */
package grandma.interpark.com.interparkgrandma;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.valmefen.ebook.wvga22.util.FileUtil;

import grandma.interpark.com.interparkgrandma.actor.ActorDefines;
import grandma.interpark.com.interparkgrandma.actor.ActorMainLayout;
import grandma.interpark.com.interparkgrandma.actor.gson.ActorEntity;
import grandma.interpark.com.interparkgrandma.actor.gson.ActorSubEntity;
import grandma.interpark.com.interparkgrandma.curl.CurlPage;
import grandma.interpark.com.interparkgrandma.curl.CurlView;
import grandma.interpark.com.interparkgrandma.data.DataLoader;
import grandma.interpark.com.interparkgrandma.data.DataManager;
import grandma.interpark.com.interparkgrandma.data.PrefManager;
import grandma.interpark.com.interparkgrandma.function.ScriptInterectionMedia;
import grandma.interpark.com.interparkgrandma.function.ScriptInterectionSensor;
import grandma.interpark.com.interparkgrandma.function.ScriptInteretinAutoPlay;
import grandma.interpark.com.interparkgrandma.function.ScriptInteretinGlobal;
import grandma.interpark.com.interparkgrandma.http.GMWebView;
import grandma.interpark.com.interparkgrandma.sensor.AngleSensor;
import grandma.interpark.com.interparkgrandma.sensor.DecibelSensor;
import grandma.interpark.com.interparkgrandma.sensor.ShakeSensor;
import grandma.interpark.com.interparkgrandma.util.DrmUtil;
import grandma.interpark.com.interparkgrandma.util.Logger;
import grandma.interpark.com.interparkgrandma.util.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IProgress by forwarding every call to a ProgressHolder built over the layout's
 * progress view.
 */
public class GMViewActivity extends AbsWebViewActivity implements IProgress

{
    private static final String TAG = "GMViewActivity";

    private Context mContext;
    private LinearLayout mNoticeLayout;
    private LinearLayout mAutoplayBlockLayout;
    private ProgressHolder mProgressHolder;
    private ImageButton mAutoplayStopBtn;

    /**
     * Cleared in onCreate and again once loadDatus wires the curl view; public, so other classes
     * can read or set it.
     */
    public boolean mCurlIsLoaded;

    public boolean mBGPaused;

    /**
     * The intent's "path" extra with a trailing slash ensured; it sits after the external storage
     * directory both in the ActorDefines base path and in the .drm/.zip paths built by
     * webViewLoad.
     */
    private String mIntentHome;

    private ScriptInterectionSensor mSensorJasc;

    /**
     * These three sensors are handed in through setSensor and kept only so stopSensor can stop
     * them; each is null when none is held.
     */
    private ShakeSensor mShakeSensor;
    private AngleSensor mAngleSensor;
    private DecibelSensor mDecibelCall;

    private ScriptInterectionMedia mMediaJasc;

    public LinearLayout mMainActorLayout;
    private ActorMainLayout mActorMainLayout;

    private ScriptInteretinGlobal mGlobalJasc;

    private ScriptInteretinAutoPlay mAutoPlayJasc;

    /**
     * Page list for the curl view: slot 0 is an empty placeholder, then one full thumbnail path
     * per narration entry, then a copy of the last entry, so three entries give five items.
     * loadDatus appends to it without clearing it first, and CurlProvider and the flip methods
     * read its size.
     */
    public List<String> mthumbList = new ArrayList<>();

    /**
     * Message code that makes mCurlHandler hide the curl layout; public and static so other
     * classes can send it.
     */
    public static final int HIDE_CURL = 200;

    /**
     * Sent by movePrev and moveNext 100 ms after the new index is set so the curl layout becomes
     * visible while the page turns.
     */
    private final int SHOW_CURL = 100;
    /**
     * What-code mLoadHandler checks before loading the page into the WebView carried in the
     * message.
     */
    private final int LOAD_DRM_CONTENT = 100;

    /**
     * Any message, whatever its code, runs webViewLoad on the main thread; onAttachedToWindow
     * posts one with a two second delay.
     */
    Handler mWebLoadHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            webViewLoad();
            return false;
        }
    });

    /**
     * Loads the bundled index page into the WebView carried in msg.obj; messages with other codes
     * are ignored.
     */
    Handler mLoadHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == LOAD_DRM_CONTENT) {
                Logger.i(TAG, "mLoadHandler");

                String spaceName = DataManager.getInstance().getBookTitle();
                final WebView webView = (WebView) msg.obj;

                String jsonmainpath = ActorDefines.getContentsHome();

                // Uri.encode with "/" allowed keeps slashes and escapes other characters, so
                // "/sdcard/my book/" becomes "/sdcard/my%20book/". With the log setting on, the
                // title is glued right after the stack number, so stack "123" and title "Story"
                // give spaceID=123Story.
                if(Logger.mUseLogSetting)
                    webView.loadUrl("file:///android_asset/www/index.html" + "?contentInfomationURL="+ Uri.encode(jsonmainpath, "/")+ "&spaceID="+ DataManager.getInstance().getStackNo()+spaceName );
                else
                    webView.loadUrl("file:///android_asset/www/index.html" + "?contentInfomationURL="+ Uri.encode(jsonmainpath, "/")+ "&spaceID="+ DataManager.getInstance().getStackNo());


            }
            return false;
        }
    });

    /**
     * Unpacks the book off the main thread, then loads the page and reads the narration list on
     * the main thread in onPostExecute. params[0] is the .drm path and params[1] the .zip path;
     * fewer than two params throws in doInBackground. The result is always null.
     */
    class ContentLoad extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String drmPath = params[0];
            String contentPath = params[1];

            DrmUtil drmUtil = new DrmUtil(mContext);
            // Extraction blocks this background thread until it returns; onPostExecute runs only
            // afterwards, so the page and the narration list see the unpacked files.
            drmUtil.zipExtract(drmPath, contentPath);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Logger.i(TAG, "mLoadHandler");

            String spaceName = DataManager.getInstance().getBookTitle();

            String jsonmainpath = ActorDefines.getContentsHome();

            // Builds the same URL as mLoadHandler; onPostExecute runs on the main thread, so the
            // WebView can be used directly here.
            if(Logger.mUseLogSetting)
                getWebView().loadUrl("file:///android_asset/www/index.html" + "?contentInfomationURL="+ Uri.encode(jsonmainpath, "/")+ "&spaceID="+ DataManager.getInstance().getStackNo()+spaceName );
            else
                getWebView().loadUrl("file:///android_asset/www/index.html" + "?contentInfomationURL="+ Uri.encode(jsonmainpath, "/")+ "&spaceID="+ DataManager.getInstance().getStackNo());

            // the narration list is in the content just unpacked
            loadDatus();
        }
    }


    /**
     * The window feature is requested before setContentView, which Android requires, and the
     * layout is set before any findViewById.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, used for resource lookups by name and to build alert views.
        mContext = getApplicationContext();

        // hide status bar & fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Full screen, and the screen stays on while reading.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Logger and AlertView resources are set up before any logging or alert below uses them.
        Logger.initLogger(this);
        AlertView.initResources(this);

        Intent data = getIntent();
        String member_no = data.getStringExtra("MEMBER_NO");
        String stack_no = data.getStringExtra("STACK_NO");
        String drm_key = data.getStringExtra("drm_key");
        String path = data.getStringExtra("path");
        String book_cover = data.getStringExtra("\ud45c\uc9c0 \uc774\ubbf8\uc9c0");
        String book_title = data.getStringExtra("book_title");


        mIntentHome = path;
        // A slash is appended only when the path does not already end with one. "books" becomes
        // "books/", and "a/books" becomes "a/books/". A missing "path" extra makes endsWith
        // throw here.
        if (!mIntentHome.endsWith("/")) {
            mIntentHome += "/";
        }

        // Sets the base for ActorDefines; the content home read right after, and later by
        // webViewLoad, loadDatus and the thumbnail paths, all come from
        // ActorDefines.getContentsHome.
        ActorDefines.initPath(FileUtil.getExternalStorageDirectory(this) + mIntentHome, book_title);

        String homePath = ActorDefines.getContentsHome();
        // The DataManager singleton keeps these values for later readers, such as the stack number
        // and title in the page URL.
        DataManager.getInstance().setMemberNo(member_no);
        DataManager.getInstance().setStackNo(stack_no);
        DataManager.getInstance().setDrmKey(drm_key);
        DataManager.getInstance().setPath(homePath);
        DataManager.getInstance().setCoverImg(book_cover);
        DataManager.getInstance().setBookTitle(book_title);
        Logger.i(TAG, "onCreate.mIntentHome=" + mIntentHome);
        Logger.i(TAG, "onCreate.path=" + homePath);
        Logger.i(TAG, "onCreate.bookTitle=" + book_title);

        PrefManager prefManager = PrefManager.getInstance(this);
        // -100 stands for a missing key: on the first run the actor index preference is written as
        // 0, and an existing value is left alone. commit writes it synchronously.
        int actorIdx = prefManager.getSharedPreferences().getInt(DataManager
                .getInstance()
                .getActorIdx(), -100);
        if (actorIdx == -100) {


            SharedPreferences.Editor editor = prefManager.getSharedPreferences().edit();
            editor.putInt(DataManager
                    .getInstance()
                    .getActorIdx(), 0);
            editor.commit();
        }

        // set Layout
        setContentView(ResourceUtil.getResId(mContext, "dns_ui_gm_view_activity", "layout"));

        // Every view is found by resource name through ResourceUtil rather than by generated ids.
        GMWebView webView = (GMWebView) findViewById(ResourceUtil.getResId(mContext, "main_webview", "id"));
        setWebView(webView);
        mMainActorLayout = (LinearLayout) findViewById(ResourceUtil.getResId(mContext, "viewer_actor_layout", "id"));

        mNoticeLayout = (LinearLayout) findViewById(ResourceUtil.getResId(mContext, "main_notice_layout", "id"));

        mAutoplayBlockLayout = (LinearLayout) findViewById(ResourceUtil.getResId(mContext, "main_autoplay_block_layout", "id"));

        // The progress view must contain progress_layout and progress_bar, which ProgressHolder
        // looks up in its constructor.
        mProgressHolder = new ProgressHolder(findViewById(ResourceUtil.getResId(mContext, "main_progress", "id")));
        mAutoplayStopBtn = (ImageButton) findViewById(ResourceUtil.getResId(mContext, "main_autoplay_stop_btn", "id"));
        mAutoplayStopBtn.setOnClickListener(mAutoplayStopListener);

        mCurlIsLoaded = false;

        // Renders the WebView on a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // JSCommand...
        mSensorJasc = new ScriptInterectionSensor(this);
        mMediaJasc = new ScriptInterectionMedia(this);
        mGlobalJasc = new ScriptInteretinGlobal(this);
        mAutoPlayJasc = new ScriptInteretinAutoPlay(this);
        // The names given here are the objects page scripts call: SoundPlay, GestureControl,
        // GlobalCommand and ContentsAutoPlay. They are registered now, before the first page load,
        // which comes two seconds after the window attaches.
        webView.addJavascriptInterface(mMediaJasc, "SoundPlay");
        webView.addJavascriptInterface(mSensorJasc, "GestureControl");
        webView.addJavascriptInterface(mGlobalJasc, "GlobalCommand");
        webView.addJavascriptInterface(mAutoPlayJasc, "ContentsAutoPlay");


    }

    /**
     * Shows the autoplay pause view when the autoplay stop button is tapped; clicks from views
     * with other ids do nothing.
     */
    OnClickListener mAutoplayStopListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == ResourceUtil.getResId(mContext, "main_autoplay_stop_btn", "id")) {
                showAutoplayPauseView();
            }
        }
    };

    /**
     * Schedules webViewLoad and starts reading the narration list at once. When the content folder
     * does not exist yet, this first read fails and leaves the curl view unwired; ContentLoad
     * calls loadDatus again after extraction.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();


        mWebLoadHandler.sendEmptyMessageDelayed(0, 1000 * 2);

        loadDatus();

    }

    /**
     * Loads the page straight away when the content folder is a directory; otherwise it starts
     * ContentLoad, which loads the page after unpacking.
     */
    private void webViewLoad() {
        String path = ActorDefines.getContentsHome();


        //컨텐츠 폴더가 없으면 drm/zip 파일을 풀어서 html load
        String spaceName = DataManager.getInstance().getBookTitle();
        File contentFolder = new File(path);
        boolean isDir = contentFolder.isDirectory();
        if (!isDir) {
            // The archive base is the storage directory, the intent path and the title, so
            // "books/" and "Story" give ".../books/Story.drm" and ".../books/Story.zip".
            String zipPath = FileUtil.getExternalStorageDirectory(this) + mIntentHome + spaceName;
            new ContentLoad().execute(zipPath + ".drm", zipPath + ".zip");
        } else {

            Logger.i(TAG, "DRM 처리 =" + path);

            // Unlike mLoadHandler and ContentLoad, this URL never appends the title to spaceID,
            // even with the log setting on.
            getWebView()
                    .loadUrl("file:///android_asset/www/index.html?contentInfomationURL=" + Uri.encode(path, "/") + "&spaceID=" + DataManager.getInstance().getStackNo());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.i(TAG, "onNewIntent=" + intent);

    }

    /**
     * Asks the page's iframe to prepare its auto start effect, then shows the autoplay stop alert
     * in the notice layout.
     */
    private void showAutoplayPauseView() {
        getWebView().loadUrl("javascript:document.getElementById(\'iframe\').contentWindow.readyAutoStartEffect();");

        AlertAutoplayStop autoplayStop = new AlertAutoplayStop(this);
        showAlert(autoplayStop);
    }


    /**
     * Replaces any earlier actor screen with a new ActorMainLayout, shows it and stops all
     * sensors. The new layout is kept so onActivityResult can forward results to it.
     */
    public void showActorMain() {
        mMainActorLayout.removeAllViews();
        mActorMainLayout = new ActorMainLayout(this);

        mMainActorLayout.addView(mActorMainLayout);

        mMainActorLayout.setVisibility(View.VISIBLE);

        stopSensor();
    }


    public void getGestureStatus() {
        // Asks the page's iframe for its gesture status; onResume calls this on every resume.
        getWebView().loadUrl("javascript:document.getElementById(\'iframe\').contentWindow.getGesutreStatus();");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sensors stop whenever the activity is no longer visible.
        stopSensor();
    }

    protected void onResume() {
        super.onResume();

        getGestureStatus();

        if (this.mMediaJasc != null) {
            this.mMediaJasc.onResume();
        }
        // mCurlView stays null until loadDatus succeeds, hence the null checks here and in
        // onPause.
        if (this.mCurlView != null) {
            this.mCurlView.onResume();
        }
    }

    protected void onPause() {
        super.onPause();

        if (this.mMediaJasc != null) {
            this.mMediaJasc.onPause();
        }
        if (this.mCurlView != null) {
            this.mCurlView.onPause();
        }
    }

    /**
     * Stops all sounds, the script sensors and the WebView, then interrupts a running flip thread;
     * the interrupt breaks its sleep, so the loop ends and clears mIsAnimating.
     */
    protected void onDestroy() {
        super.onDestroy();

        //destroy소리 다 멈추기
        if (this.mMediaJasc != null) {
            this.mMediaJasc.destroy();
        }

        // Sensor..
        if(this.mSensorJasc != null){
            this.mSensorJasc.stopSensor();
        }


        // webview
        GMWebView wv = getWebView();
        if (wv != null) {
            wv.stopLoading();
            wv.clearCache(false);
            wv.onDestroy();
            Log.i(TAG, "onDestroy()");

        }

        if (mAnimTread != null && mAnimTread.isAlive()) {
            mAnimTread.interrupt();
        }
    }

    /**
     * Empties the notice layout and makes it visible; every public showAlert overload and
     * showAutoPlay call this first, so only one alert view shows at a time.
     */
    private void showAlert() {
        if (mNoticeLayout == null) {
            mNoticeLayout = (LinearLayout) ((GMViewActivity) mContext).findViewById(ResourceUtil.getResId(mContext, "main_notice_layout", "id"));
        }

        mNoticeLayout.removeAllViews();
        mNoticeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds an AlertView of the given type over the notice layout and adds it; the other
     * overloads differ only in the extra listener or value passed to AlertView.
     */
    public void showAlert(int type, OnClickListener clickListener) {
        showAlert();

        AlertView al = new AlertView(mContext, type, mNoticeLayout, clickListener);

        mNoticeLayout.addView(al);
    }

    /**
     * Shows a caller-built view as the alert; showAutoPlay below does the same.
     */
    public void showAlert(View v) {
        showAlert();
        mNoticeLayout.addView(v);
    }


    public void showAlert(int type, OnClickListener closeListener, int current_disonance) {
        showAlert();

        AlertView al = new AlertView(mContext, type, mNoticeLayout, closeListener, current_disonance);


        mNoticeLayout.addView(al);
    }

    public void showAlert(int type, OnClickListener closeListener, OnClickListener secondListener) {

        showAlert();

        AlertView al = new AlertView(mContext, type, mNoticeLayout, closeListener, secondListener);

        mNoticeLayout.addView(al);


    }

    public void showAutoPlay(View view) {

        showAlert();

        mNoticeLayout.addView(view);

    }


    /**
     * Empties the notice layout and removes it from layout with GONE.
     */
    public void hideAlert() {
        if (mNoticeLayout == null) {
            mNoticeLayout = (LinearLayout) ((GMViewActivity) mContext).findViewById(ResourceUtil.getResId(mContext, "main_notice_layout", "id"));
        }

        mNoticeLayout.removeAllViews();
        mNoticeLayout.setVisibility(View.GONE);

    }

    /**
     * The visibility of the autoplay block layout is the autoplay state itself: getAutoplayStatus
     * returns true exactly while it is shown.
     */
    public void showAutoplayBlockView() {
        if (mAutoplayBlockLayout == null) {
            mAutoplayBlockLayout = (LinearLayout) ((GMViewActivity) mContext).findViewById(ResourceUtil.getResId(mContext,
                    "main_autoplay_block_layout", "id"));
        }
        mAutoplayBlockLayout.setVisibility(View.VISIBLE);
    }

    public void hideAutoplayBlockView() {
        if (mAutoplayBlockLayout == null) {
            mAutoplayBlockLayout = (LinearLayout) ((GMViewActivity) mContext).findViewById(ResourceUtil.getResId(mContext,
                    "main_autoplay_block_layout", "id"));
        }
        mAutoplayBlockLayout.setVisibility(View.GONE);
    }

    public boolean getAutoplayStatus() {
        if (mAutoplayBlockLayout == null) {
            mAutoplayBlockLayout = (LinearLayout) ((GMViewActivity) mContext).findViewById(ResourceUtil.getResId(mContext,
                    "main_autoplay_block_layout", "id"));
        }
        return mAutoplayBlockLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Stops the script sensor and each stored sensor and nulls the stored ones, so a second call
     * leaves them alone.
     */
    public void stopSensor() {
        if(mSensorJasc != null){
            mSensorJasc.stopSensor();
        }

        if (mShakeSensor != null) {
            mShakeSensor.stopSensor();
            mShakeSensor = null;
        }

        if (mAngleSensor != null) {
            mAngleSensor.stopSensor();
            mAngleSensor = null;
        }

        if (mDecibelCall != null) {
            mDecibelCall.stop();
            mDecibelCall = null;
        }


    }

    /**
     * Only non-null arguments replace the stored sensors; passing null keeps whatever is stored.
     */
    public void setSensor(AngleSensor anglSensor, DecibelSensor decibelSensor, ShakeSensor shakeSensor) {

        if (anglSensor != null) {
            mAngleSensor = anglSensor;
        }

        if (decibelSensor != null) {
            mDecibelCall = decibelSensor;
        }

        if (shakeSensor != null) {
            mShakeSensor = shakeSensor;
        }
    }

    /**
     * Stops effect sounds and narration; background music keeps playing.
     */
    public void stopMedia() {
        if (mMediaJasc != null) {
            mMediaJasc.effectMStop(null);
            mMediaJasc.narrationMStop();
        }
    }

    public void onActivateSound(int val) {
        if (mMediaJasc != null) {
            mMediaJasc.onActivateSound(val);
        }
    }

    public void stopBg() {
        if (mMediaJasc != null) {
            mMediaJasc.bgMStop();
        }
    }

    public void pauseBg() {
        if (mMediaJasc != null) {
            mMediaJasc.bgMPause();
        }
    }

    public boolean isBgPlaying() {
        // Returns false when the media interface was never created.
        return mMediaJasc != null && mMediaJasc.isBgMPlaying();
    }

    public void resumeBg() {
        if (mMediaJasc != null) {
            mMediaJasc.bgMResume();
        }
    }

    public void stopNarration() {
        if (mMediaJasc != null) {
            mMediaJasc.narrationMStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the actor screen only while it is visible; the superclass
        // always gets them afterwards.
        if (mMainActorLayout.getVisibility() == View.VISIBLE) {
            if (mActorMainLayout != null) {
                mActorMainLayout.onLayoutActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created on the main thread with the activity, so runnables the flip threads post here run on
     * the main thread.
     */
    private Handler mAnimHandler = new Handler();

    /**
     * Pixels moved per synthetic touch step; 65 steps of 15 px move the touch 975 px in all.
     */
    private static final int mAnimTick = 15;

    private static final int mAnimCount = 65; // number of steps for click flipping.

    ;

    /**
     * Sleep between steps, so a flip posts its 65 events over roughly a second.
     */
    private static final long mAnimDelay = 15; // delay between steps, in ms.

    /**
     * The latest flip thread; onDestroy interrupts it if still alive.
     */
    private Thread mAnimTread = null;

    /**
     * Lets only one flip run at a time; set on the calling thread, and cleared when the index is
     * out of range, when the thread is interrupted, or 500 ms after the last event.
     */
    private boolean mIsAnimating = false;

    ;

    @Override
    public void setProgressType(int type) {
        mProgressHolder.setProgressType(type);

    }

    @Override
    public boolean isShowProgress() {

        return mProgressHolder.isShowProgress();
    }

    @Override
    public void showProgress() {

        mProgressHolder.showProgress();
    }

    @Override
    public void hideProgress() {

        mProgressHolder.hideProgress();
    }

    /**
     * Found in loadDatus; loadBitmap sets its side padding to centre each page.
     */
    private LinearLayout mCurlLayout;
    public CurlView mCurlView;

    /**
     * Drives the progress overlay: the root view's visibility is the shown state, and the bar's
     * background swaps between an animation and a still frame.
     */
    private class ProgressHolder implements IProgress {

        View rootView;
        LinearLayout progressLayout;
        ImageView progressBar;

        public ProgressHolder(View v) {
            rootView = v;
            progressLayout = (LinearLayout) v.findViewById(ResourceUtil.getResId(mContext, "progress_layout", "id"));
            progressBar = (ImageView) v.findViewById(ResourceUtil.getResId(mContext, "progress_bar", "id"));
        }

        @Override
        public void setProgressType(int type) {

            // Type 1 uses the download background; any other value uses the uploading one.
            if (type == 1) {
                progressLayout.setBackgroundResource(ResourceUtil.getResId(mContext, "dns_pop_godown", "drawable"));// down
            } else {
                progressLayout.setBackgroundResource(ResourceUtil.getResId(mContext, "dns_pop_uploading", "drawable"));// up
            }
        }

        @Override
        public boolean isShowProgress() {
            return rootView.getVisibility() == View.VISIBLE;
        }

        @Override
        public void showProgress() {
            rootView.setVisibility(View.VISIBLE);
            // The cast below assumes this resource is an animation list; a null background skips
            // start.
            progressBar.setBackgroundResource(ResourceUtil.getResId(mContext, "dns_progress_bar_anim", "anim"));
            AnimationDrawable progressAnimation = (AnimationDrawable) progressBar.getBackground();
            if (progressAnimation != null) {
                progressAnimation.start();
            }
        }

        @Override
        public void hideProgress() {
            rootView.setVisibility(View.GONE);
            // Resets the bar to a still image so the hidden view keeps no running animation.
            progressBar.setBackgroundResource(ResourceUtil.getResId(mContext, "dns_progress_bar1", "drawable"));
        }
    }

    /**
     * Keeps the current curl page index across a configuration change as an Integer, which
     * loadDatus reads back through getLastNonConfigurationInstance.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        if (mCurlView == null) {
            mCurlView = (CurlView) findViewById(ResourceUtil.getResId(mContext, "curl_view", "id"));
        }
        return mCurlView.getCurrentIndex();
    }

    /**
     * Supplies page textures to the CurlView from mthumbList.
     */
    private class CurlProvider implements CurlView.PageProvider {

        public CurlProvider() {
            Log.i(TAG, "jdoe.CurlProvider(List<String> urlList)");
        }

        @Override
        public int getPageCount() {
            // Counts every entry, including the empty slot 0 and the repeated last one.
            return mthumbList.size();
        }

        /**
         * Measures the thumbnail, scales its width to the requested height, pads the curl layout
         * to centre it, then draws it into a new transparent bitmap of that size.
         */
        private Bitmap loadBitmap(int width, int height, int index) {
            String thumbNail = mthumbList.get(index);
            Logger.i(TAG, "thumbNail.index=" + index + ", " + thumbNail);

            BitmapFactory.Options dimensions = new BitmapFactory.Options();

            // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
            dimensions.inJustDecodeBounds = true;
            boolean isThumbExist = new File(thumbNail).exists();
            Logger.i(TAG, "thumbNail.index=" + index + ", " + thumbNail + ", isThumbExist=" + isThumbExist);

            // 썸네일이 없으면 투명으로
            if (!(index == 0) && index <= mthumbList.size() && isThumbExist) {

                BitmapFactory.decodeFile(thumbNail, dimensions);

            } else {

                BitmapFactory.decodeResource(getResources(),
                                             ResourceUtil.getResId(GMViewActivity.this.mContext, "dns_gm_transparent", "drawable"),
                                             dimensions);

            }

            int imageH = dimensions.outHeight; // 이미지 원본 높이
            int imageW = dimensions.outWidth; // 이미지 원본 너비
            Logger.i(TAG, "loadBitmap.width=" + imageW + ", height=" + imageH + ", DeiviceWidth=" + width + ", DeiviceHeight=" + height);


            /**NOTE 기기마다 다른 이미지 보정 계산식*/
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Scale so the image fills the requested height: height 1200 and a 1600x1000 image
            // give range 1.2 and imageW 1920. The compound multiply casts back to int, dropping
            // any fraction.
            float range = (float) height / (float) imageH;
            Logger.i(TAG, "range=" + range);
            if (!(range == 0)) {
                imageW *= range;
            }
            // Equal side padding that centres the page on screen: a 2560 px wide screen and imageW
            // 1920 give 320 px each side. It is negative when the page is wider than the screen.
            final int padding = (dm.widthPixels - imageW) / 2;
            // Posted to the main thread so the padding change is applied there whichever thread
            // calls the provider.
            GMViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCurlLayout.setPadding(padding, 0, padding, 0);
                }
            });


            Bitmap b = Bitmap.createBitmap(imageW, height, Bitmap.Config.ARGB_8888);
            // Colour 0 is fully transparent, so any area the drawable leaves uncovered stays
            // see-through.
            b.eraseColor(0);

            Canvas c = new Canvas(b);

            Drawable d;
            if (!(index == 0) && index <= mthumbList.size() && isThumbExist) {

                // The file path is decoded into a bitmap drawable.
                d = new BitmapDrawable(thumbNail);

            } else {
                d = getResources().getDrawable(ResourceUtil.getResId(GMViewActivity.this.mContext, "dns_gm_transparent", "drawable"));
            }

            if (d != null) {
                int margin = 0;
                int border = 0;
                // Margin and border are 0, so the rectangle starts as the whole bitmap.
                Rect r = new Rect(margin, margin, imageW - margin, height - margin);

                int imageWidth = r.width() - (border * 2);
                // Fits the drawable inside the bitmap's imageW x height and keeps its aspect ratio, using
                // integer division. A 1920x1200 area and an 800x1200 drawable give a first height
                // of 2880. That is too tall, so the height is clamped to 1200 and the width
                // becomes 800, and left then moves by (1920 - 800) / 2 = 560.
                int imageHeight = imageWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth();
                if (imageHeight > r.height() - (border * 2)) {
                    imageHeight = r.height() - (border * 2);
                    imageWidth = imageHeight * d.getIntrinsicWidth() / d.getIntrinsicHeight();
                }

                // Centres the fitted drawable in the bitmap; with zero border this is just half
                // the leftover space on each axis.
                r.left += ((r.width() - imageWidth) / 2) - border;
                r.right = r.left + imageWidth + border + border;
                r.top += ((r.height() - imageHeight) / 2) - border;
                r.bottom = r.top + imageHeight + border + border;

                Paint p = new Paint();
                // Fills the drawable's area with transparent black before drawing it.
                p.setColor(0);
                c.drawRect(r, p);

                r.left += border;
                r.right -= border;

                r.top += border;
                r.bottom -= border;

                d.setBounds(r);
                d.draw(c);
            }

            return b;
        }

        @Override
        public void updatePage(CurlPage page, int width, int height, int index, int type) {

            if (index > mthumbList.size()) {
                return;
            }

            Bitmap front = loadBitmap(width, height, index);

            if (front == null) {
                return;
            }

            page.setTexture(front, CurlPage.SIDE_BOTH);
            page.setColor(Color.argb(127, 255, 255, 255), CurlPage.SIDE_BACK);
        }

    }

    /**
     * On every size change, forces one-page mode with 10% margins on each side.
     */
    private class SizeChangedObserver implements CurlView.SizeChangedObserver {

        @Override
        public void onSizeChanged(int w, int h) {
            Log.i(TAG, "jdoe.onSizeChanged");

            Log.i(TAG, "SHOW_ONE_PAGE");
            mCurlView.setViewMode(CurlView.SHOW_ONE_PAGE);
            mCurlView.setMargins(0.1f, 0.1f, 0.1f, 0.1f);
        }

    }

    /**
     * Moves the curl to currentIndex + 1 with mode 1, shows the curl layout 100 ms later and drags
     * a synthetic finger rightward across the view. With a 1080 px wide view the touch starts at x
     * 360 and ends at 360 + 975 = 1335.
     */
    public void movePrev(int currentIndex) {
        if (mIsAnimating) {
            return;
        }
        mIsAnimating = true;

        int pageIndex = currentIndex + 1;

        // With five list entries, currentIndex 3 gives page 4 and proceeds, while currentIndex 4
        // gives 5 and stops here; the flag is cleared so later flips are not blocked.
        if (pageIndex < 0 || pageIndex >= mthumbList.size()) {
            mIsAnimating = false;
            return;
        }

        mCurlView.setCurrentIndex(pageIndex, 1);

        mCurlHandler.sendEmptyMessageDelayed(SHOW_CURL, 100);

        // The first step is a DOWN, the last an UP and the rest MOVEs, all sharing one downTime so
        // the curl view reads them as a single gesture; each is handed to the main thread through
        // mAnimHandler.
        mAnimTread = new Thread(new Runnable() {
            @Override
            public void run() {
                long downTime = System.currentTimeMillis();
                long eventTime = downTime;
                float y = mCurlView.getHeight() / 2;
                float x = mCurlView.getWidth() / 3;

                int metaState = 0;

                for (int i = 0; i < mAnimCount; ++i) {
                    eventTime = System.currentTimeMillis();
                    x = x + mAnimTick;

                    int motionEvent = MotionEvent.ACTION_DOWN;
                    if (i == 0) {
                        motionEvent = MotionEvent.ACTION_DOWN;
                    } else if (i == (mAnimCount - 1)) {
                        motionEvent = MotionEvent.ACTION_UP;
                    } else {
                        motionEvent = MotionEvent.ACTION_MOVE;
                    }

                    // A fresh final event per step, so each posted runnable keeps its own
                    // coordinates.
                    final MotionEvent event = MotionEvent.obtain(downTime, eventTime,
                                                                 motionEvent, x, y, metaState);

                    mAnimHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            mCurlView.onMove(event);
                        }
                    });

                    try {
                        Thread.sleep(mAnimDelay);
                    } catch (InterruptedException e) {
                        mIsAnimating = false;
                        break;
                    }
                }

                // Keeps new flips blocked for a further 500 ms after the last event is posted.
                mAnimHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsAnimating = false;
                    }
                }, 500);
            }
        });
        mAnimTread.start();
    }

    /**
     * Moves the curl to currentIndex - 1 with mode 2 and drags from the right edge leftward: a
     * 1080 px view starts at 1065 and ends at 105. Index 0 and below are rejected the same way as
     * in movePrev.
     */
    public void moveNext(int currentIndex) {
        if (mIsAnimating) {
            return;
        }
        mIsAnimating = true;

        int pageIndex = currentIndex - 1;

        if (pageIndex < 0 || pageIndex >= mthumbList.size()) {
            mIsAnimating = false;
            return;
        }

        mCurlView.setCurrentIndex(pageIndex, 2);

        mCurlHandler.sendEmptyMessageDelayed(SHOW_CURL, 100);

        mAnimTread = new Thread(new Runnable() {
            @Override
            public void run() {
                long downTime = System.currentTimeMillis();
                long eventTime = downTime;
                float y = mCurlView.getHeight() / 2;
                float x = mCurlView.getWidth();

                int metaState = 0;

                for (int i = 0; i < mAnimCount; ++i) {
                    eventTime = System.currentTimeMillis();
                    x = x - mAnimTick;

                    int motionEvent = MotionEvent.ACTION_DOWN;
                    if (i == 0) {
                        motionEvent = MotionEvent.ACTION_DOWN;
                    } else if (i == (mAnimCount - 1)) {
                        motionEvent = MotionEvent.ACTION_UP;
                    } else {
                        motionEvent = MotionEvent.ACTION_MOVE;
                    }

                    final MotionEvent event = MotionEvent.obtain(downTime, eventTime,
                                                                 motionEvent, x, y, metaState);

                    mAnimHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            mCurlView.onMove(event);

                        }
                    });

                    try {
                        Thread.sleep(mAnimDelay);
                    } catch (InterruptedException e) {
                        mIsAnimating = false;
                        break;
                    }
                }

                mAnimHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsAnimating = false;
                    }
                }, 500);
            }
        });
        mAnimTread.start();
    }

    // curl 레이아웃을 보이거나 숨긴다
    public Handler mCurlHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == SHOW_CURL) {
                mCurlLayout.setVisibility(View.VISIBLE);
            } else if (msg.what == HIDE_CURL) {
                mCurlLayout.setVisibility(View.INVISIBLE);
            }

            return false;
        }
    });

    /**
     * Reads ops/narrationRecordList.json under the content home in the background through
     * DataLoader, then on success parses it with Gson, builds mthumbList and wires the curl view.
     * Any exception yields FAIL with its message, and the page list and curl view are then left as
     * they were.
     */
    private void loadDatus() {

        DataLoader.Callback loaderCallback = new DataLoader.Callback() {

            @Override
            public DataLoader.Result onInBackground(Object... params) {
                DataLoader.Result result = new DataLoader.Result();
                try {

                    String jsonPath = ActorDefines.getContentsHome();


                    String narrpath = jsonPath + "ops/narrationRecordList.json";

                    Logger.i(TAG, "narrpath=" + narrpath);

                    File file = new File(narrpath);

                    FileInputStream inputStream = new FileInputStream(file);

                    // The buffer is sized from available() and filled by a single read.
                    int size = inputStream.available();

                    byte[] buffer = new byte[size];

                    inputStream.read(buffer);

                    inputStream.close();

                    // Decodes the bytes with the platform default charset.
                    String jsonStr = new String(buffer);
                    result.flag = DataLoader.Result.SUCCESS;
                    result.result = jsonStr;
                } catch (Exception e) {
                    if (Logger.mUseLogSetting)
                        Logger.e(TAG, "loadDatus()", e);
                    result.flag = DataLoader.Result.FAIL;
                    result.result = e.getMessage();
                }
                return result;
            }

            @Override
            public void onPostExecute(DataLoader.Result result) {
                super.onPostExecute(result);
                if (result.flag == DataLoader.Result.SUCCESS) {

                    Gson gson = new Gson();
                    ActorEntity entity = gson.fromJson(result.result.toString(), ActorEntity.class);

                    if (Logger.mUseLogSetting)
                        Logger.i(TAG, "entity=" + entity);

                    List<ActorSubEntity> list = entity.getList();

                    // Thumbnail paths are relative to the content home. Entries "img/1.png" and
                    // "img/2.png" give "", home + "img/1.png", home + "img/2.png" and home +
                    // "img/2.png" again.
                    mthumbList.add("");
                    for (int i = 1; i < list.size() + 1; i++) {
                        String thumbnailPath = ActorDefines.getContentsHome() + list.get(i - 1).getThumbnail();
                        Logger.i(TAG, "thumbnailPath[" + i + "]" + thumbnailPath);
                        mthumbList.add(thumbnailPath);
                    }
                    final int pageLen = mthumbList.size();
                    // Repeats the last entry; with an empty narration list, pageLen is 1 and the
                    // empty placeholder is repeated.
                    mthumbList.add(mthumbList.get(pageLen - 1));

                    if (getLastNonConfigurationInstance() != null) {
                        final int pageIdx = ((Integer) getLastNonConfigurationInstance()).intValue();
                    }

                    // The views are found and the provider attached only after the list is built,
                    // so the provider's first page count already includes every entry.
                    mCurlLayout = (LinearLayout) findViewById(ResourceUtil.getResId(mContext, "curl_layout", "id"));
                    mCurlView = (CurlView) findViewById(ResourceUtil.getResId(mContext, "curl_view", "id"));
                    mCurlView.setSizeChangedObserver(new SizeChangedObserver());
                    mCurlView.setPageProvider(new CurlProvider());

                    mCurlIsLoaded = false;
                }
            }
        };
        // Starts the loader, which runs onInBackground off the main thread and onPostExecute with
        // its result.
        new DataLoader(loaderCallback).execute();
    }
}
