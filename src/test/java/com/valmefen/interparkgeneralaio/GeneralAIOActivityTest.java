/*
 * Robolectric tests that start GeneralAIOActivity with launch extras and inspect the WebView it
 * builds. They check the asset URL the page is loaded with, and that back and the page's
 * gotoLibrary command both act through the WebView. They also check that a title with URL-special
 * characters survives whole in the query, and that an undecryptable .drm file ends in a toast and
 * finish. Each test uses its own storage folder: B30, B31 or B32.
 */
package com.valmefen.interparkgeneralaio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

/** The EPUB 3 viewer as EbookActivityManager starts it, on a book already unpacked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeneralAIOActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loadsThePlayerWithTheBookFolderAndTheLibraryCommandCloses() {
        // The activity is expected to resolve the path and book_title extras to this folder;
        // mkdirs returns false if it already exists, which fails the assertion.
        File book = new File(FileUtil.getStoragePath(app, "B30"), "ebook");
        assertTrue(new File(book, "META-INF").mkdirs());
        Intent intent = new Intent(app, GeneralAIOActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("MEMBER_NO", "10001");
        intent.putExtra("STACK_NO", "123400001");
        intent.putExtra("drm_key", "10001puid");
        intent.putExtra("path", FileUtil.getPath(File.separator, File.separator, "interparkbiscuit/.nomedia/Books", "B30"));
        intent.putExtra("book_title", "ebook");

        GeneralAIOActivity activity = Robolectric.buildActivity(GeneralAIOActivity.class, intent).setup().get();
        ViewGroup xWalkView = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_webview)).getChildAt(0);
        ShadowWebView web = shadowOf((WebView) xWalkView.getChildAt(0));
        // The URL carries the book folder with a trailing slash, and spaceID taken from the
        // STACK_NO extra.
        assertEquals("file:///android_asset/www_general/index.html?contentInfomationURL=" + book.getPath() + "/&spaceID=123400001",
                web.getLastLoadedUrl());

        // back goes to the page, which decides
        activity.onBackPressed();
        assertEquals("javascript:$('#content').API_onBackPressed();", web.getLastLoadedUrl());
        // Back alone leaves the activity open.
        assertTrue(!activity.isFinishing());

        ((GeneralAIOActivity.GlobalFunction) web.getJavascriptInterface("GlobalCommand")).gotoLibrary();
        // Runs whatever the gotoLibrary call left queued on the main looper before finishing is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTitleWithAnAmpersandReachesThePageWhole() {
        // In an unencoded URL the '&' would start a new query parameter and the '#' a fragment,
        // cutting the value at ".../Q"; reading it back whole through Uri shows both arrive
        // encoded.
        File book = new File(FileUtil.getStoragePath(app, "B31"), "Q&A #1");
        assertTrue(new File(book, "META-INF").mkdirs());
        // The intent helper leaves out MEMBER_NO and the launcher category, which this check does
        // not need.
        WebView web = webOf(Robolectric.buildActivity(GeneralAIOActivity.class, intent("B31", "Q&A #1")).setup().get());

        String query = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("contentInfomationURL");
        assertEquals(book.getPath() + "/", query);
    }

    @Test
    public void aBookThatDoesNotDecryptIsReportedAndClosed() throws Exception {
        // Only a .drm file holding text that is not an XSync file is written, with no unpacked
        // book folder beside it.
        File drm = new File(FileUtil.getStoragePath(app, "B32"), "ebook.drm");
        assertTrue(drm.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(drm)) {
            out.write("not an xsync file".getBytes("UTF-8"));
        }
        GeneralAIOActivity activity = Robolectric.buildActivity(GeneralAIOActivity.class, intent("B32", "ebook")).setup().get();

        // Idles the main looper and sleeps so results posted from other threads can arrive; after
        // 500 tries, about five seconds, it stops and the assertion below fails.
        for (int tries = 0; !activity.isFinishing() && tries < 500; tries++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals("도서를 읽어오지 못했습니다. 잠시 후 다시 시도해주세요", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the launch intent for a book stored under the given folder id, with the same stack
     * number and DRM key in every test.
     */
    private Intent intent(String folder, String title) {
        return new Intent(app, GeneralAIOActivity.class)
                .putExtra("STACK_NO", "123400001")
                .putExtra("drm_key", "10001puid")
                .putExtra("path", FileUtil.getPath(File.separator, File.separator, "interparkbiscuit/.nomedia/Books", folder))
                .putExtra("book_title", title);
    }

    /**
     * Same view path as the first test: the layout_webview container's first child is a ViewGroup
     * whose first child is the WebView.
     */
    private static WebView webOf(GeneralAIOActivity activity) {
        ViewGroup xWalkView = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_webview)).getChildAt(0);
        return (WebView) xWalkView.getChildAt(0);
    }
}
