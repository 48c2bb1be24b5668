/*
 * Shows one book in a Crosswalk XWalkView that loads a bundled HTML reader page pointed at the
 * book's unpacked folder. onCreate inflates a layout found by name, then initFrontView builds and
 * attaches the view, then loadWebviews reads the intent extras. That order matters because each
 * step uses the layout or view that the step before it set. When the folder is missing, DrmLoad
 * first decrypts and unpacks the encrypted copy in the background, and the page loads only if that
 * succeeds. The page talks back through the GlobalCommand object, and the back key is passed to
 * the page instead of closing the activity.
 */
package com.valmefen.interparkgeneralaio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.interparkgeneralaio.util.DLog;
import com.valmefen.interparkgeneralaio.util.DrmLoad;
import com.valmefen.interparkgeneralaio.util.ResourceUtil;

import java.io.File;

import org.chromium.base.CommandLine;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class GeneralAIOActivity extends Activity {
    private static final String TAG = GeneralAIOActivity.class.getSimpleName();

    private Context context;
    /**
     * Book folder built in loadWebviews; it is also the stem of the .drm and .zip paths handed to
     * DrmLoad.
     */
    private String fullPath;

    /**
     * Created in initFrontView, so it stays null until onCreate has run that step; onBackPressed
     * and the load callbacks rely on it.
     */
    private XWalkView xWalkView;

    /**
     * Parent that receives the XWalkView; it must be set before initFrontView adds the view to it.
     */
    private LinearLayout layout;

    /**
     * Exposed to page script as GlobalCommand, so the page can end the reader through gotoLibrary.
     */
    public class GlobalFunction {
        private final String TAG = GlobalFunction.class.getSimpleName();

        /**
         * Both annotations are present so the method is marked callable from script under either
         * annotation type.
         */
        @JavascriptInterface

        @android.webkit.JavascriptInterface
        public void gotoLibrary() {
            DLog.d(TAG, "gotoLibrary!");
            Handler handler = new Handler();
            // finish is posted through a Handler on the calling thread's looper rather than called
            // inline inside the script callback.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    GeneralAIOActivity.this.finish();

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is kept for the name lookups and for the Toast shown in onFail.
        context = getApplicationContext();

        // Layout and view ids are looked up by name at runtime; the layout must hold a
        // LinearLayout with id layout_webview, or the cast here or the addView in initFrontView
        // fails.
        setContentView(ResourceUtil.getResId(context, "activity_general_aio", "layout"));

        layout = (LinearLayout) findViewById(ResourceUtil.getResId(context, "layout_webview", "id"));

        initFrontView();

        loadWebviews();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes the activity directly; the page's
        // API_onBackPressed handler on #content gets the key and can call
        // GlobalCommand.gotoLibrary to leave.
        xWalkView.load("javascript:$(\'#content\').API_onBackPressed();", null);
        Log.d(TAG, "javascript:$(\'#content\').API_onBackPressed();");
    }

    private void initFrontView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        xWalkView = new XWalkView(this, this);

        // JavaScript is switched on and the pull-to-refresh effect off before any page loads;
        // without script, the javascript: back call and GlobalCommand would do nothing.
        XWalkPreferences.setValue("enable-javascript", true);
        CommandLine.getInstance().appendSwitch("--disable-pull-to-refresh-effect");
        xWalkView.setLayoutParams(params);
        xWalkView.setResourceClient(new MyResourceClient(xWalkView));
        xWalkView.setUIClient(new MyUIClient(xWalkView));
        xWalkView.addJavascriptInterface(new GlobalFunction(), "GlobalCommand");
        xWalkView.setLayerType(View.LAYER_TYPE_HARDWARE, null); // 하드웨아 가속
        layout.addView(xWalkView);
    }

    private void loadWebviews() {
        Intent intent = getIntent();
        intent.getStringExtra("MEMBER_NO");
        String stackNo = intent.getStringExtra("STACK_NO");
        String drmKey = intent.getStringExtra("drm_key");
        String path = intent.getStringExtra("path");
        intent.getStringExtra("표지 이미지");
        String title = intent.getStringExtra("book_title");
        // Plain concatenation, so path needs separators at both ends; "/books/" + "T" gives
        // "<files root>/books/T", the root the app's FileUtil keeps the books under. The unpacked book
        // is this folder, and the encrypted file is fullPath + ".drm".
        fullPath = FileUtil.getExternalStorageDirectory(this) + path + title;
        File bookPath = new File(fullPath);

        // index.html gets the book folder with a trailing separator, URL-encoded (separators kept),
        // and stackNo as spaceID.
        final String finalUrl = "file:///android_asset/www_general/index.html?" + "contentInfomationURL="
                + Uri.encode(fullPath + File.separator, File.separator) + "&spaceID=" + stackNo;

        // Example: path "/books/" and title "T" give the folder <root>/books/T; if that is not a
        // directory, <root>/books/T.drm is decrypted toward <root>/books/T.zip. DrmUtil drops that
        // extension, so the files land in <root>/books/T and later launches take the direct
        // branch.
        if (!bookPath.isDirectory()) {
            DLog.d(TAG, "drm execute with path:" + fullPath);
            new DrmLoad(GeneralAIOActivity.this, new DrmLoad.IDrm() {
                @Override
                public void onSuccess() {
                    xWalkView.load(finalUrl, null);
                }

                @Override
                public void onFail() {
                    // On failure the user sees a toast and the activity closes, so no page is
                    // loaded over a missing folder.
                    Toast.makeText(context, "도서를 읽어오지 못했습니다. 잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }).execute(fullPath + ".drm", fullPath + ".zip", drmKey);
        } else {
            DLog.d(TAG, "direct load with url:" + finalUrl);
            xWalkView.load(finalUrl, null);
        }

    }


    /**
     * Keeps the default resource handling and only logs when a page finishes loading.
     */
    private class MyResourceClient extends XWalkResourceClient {
        MyResourceClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            super.onLoadFinished(view, url);

            DLog.d(TAG, "onLoadFinished()");

        }
    }

    /**
     * Adds nothing to the default UI client behaviour.
     */
    private class MyUIClient extends XWalkUIClient {
        MyUIClient(XWalkView view) {
            super(view);
        }

    }
}
