/*
 * Builds EPubReaderActivity, lets EpubTestBook place the book in a temporary folder, and then acts
 * as the page's scripts would. pageLoads answers the size and layout requests through the
 * WebViewLayout bridge and the page-load callbacks, and call() invokes TextSelection bridge
 * methods by reflection. markSelection answers a highlight request with the JSON the page would
 * send back. Every test starts on chapter one, laid out as three 360-pixel columns, and stores its
 * marks under a book index of its own. idle() advances the main looper 500 ms after each step.
 */
package com.valmefen.epubreaderlibrary;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valmefen.epubreaderlibrary.control.CustomWebView;
import com.valmefen.epubreaderlibrary.data.BookInfo;
import com.valmefen.epubreaderlibrary.data.DataManager;
import com.valmefen.epubreaderlibrary.data.PageMarkInfo;
import com.valmefen.epubreaderlibrary.util.XPathUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The EPUB reader on a plain book of three chapters (EpubTestBook), offline. The WebView runs no
 * script here, so the page's side is played by calling its bridges ("WebViewLayout",
 * "TextSelection") with what android.selection.js and the reader's own scripts would answer.
 */
@RunWith(RobolectricTestRunner.class)
public class EPubReaderTest {
    /**
     * Static, because JUnit makes a new instance for each test. It starts at 1000, so the first
     * test uses index 1001.
     */
    private static int bookIdx = 1000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context app;
    private EPubReaderActivity activity;
    private CustomWebView web;
    private ShadowWebView webShadow;

    @Before
    public void openBook() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // No active network, so the reader runs offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // the database outlives a test; each test's marks belong to a book of its own
        BookInfo.setPrefIdx(app, String.valueOf(++bookIdx));
        BookInfo.setPrefTitle(app, "Test Book");

        // Built without extras: the book is handed over by EpubTestBook.open rather than through
        // the intent.
        activity = Robolectric.buildActivity(EPubReaderActivity.class).setup().get();
        EpubTestBook.open(activity, tmp.newFolder("Books"));
        idle();
        // Looked up only after the looper has run, so the reader's web view is in place.
        web = activity.findViewById(R.id.view_web);
        webShadow = shadowOf(web);
        // Chapter one reports three pages, which the paging test relies on: three right taps cross
        // into chapter two.
        pageLoads("ch1.xhtml", 3);
    }

    @Test
    public void tocListsChaptersInPlayOrderAndOpensTheThird() throws Exception {
        centreTap();
        activity.findViewById(R.id.ib_toc).performClick();
        idle();

        ListView toc = activity.findViewById(R.id.lv_toc);
        assertEquals(3, toc.getAdapter().getCount());
        String[] titles = {"Chapter One", "Chapter Two", "Chapter Three"};
        for (int i = 0; i < 3; i++) {
            View row = toc.getAdapter().getView(i, null, toc);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_chapter_title)).getText().toString());
        }

        // Position 2 is the third entry, Chapter Three, which fills a single page.
        toc.performItemClick(toc.getAdapter().getView(2, null, toc), 2, 0);
        idle();
        pageLoads("ch3.xhtml", 1);
        String html = webShadow.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Charlie ends it."));
        // The column width comes from the client width of 360 reported in pageLoads.
        assertTrue(html.contains("-webkit-column-width: 360.0px"));
        assertTrue(html.contains("file:///android_asset/js/android.selection.js"));
        // The base URL is the chapter's path inside the book, so relative links in the chapter
        // resolve against OEBPS/.
        assertEquals("file:///OEBPS/ch3.xhtml", webShadow.getLastLoadDataWithBaseURL().baseUrl);
        // the TOC entry's anchor is looked up on the new page
        assertTrue(webShadow.getLastEvaluatedJavascript().contains("getNodePageIndex(\"part3\")"));
    }

    @Test
    public void sideTapsTurnPagesAndChapters() throws Exception {
        View left = activity.findViewById(R.id.v_left);
        View right = activity.findViewById(R.id.v_right);

        // On the first page of the first chapter a left tap does not turn the page. It shows an
        // alert instead, which the test dismisses.
        left.performClick();
        idle();
        assertEquals("첫번째 챕터입니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Each right tap scrolls by one column of 360. Chapter one is 1080 wide, so the scroll
        // goes 0, 360, 720, and a third tap loads chapter two with the scroll back at 0.
        right.performClick();
        idle();
        assertEquals(360, web.getScrollX());
        right.performClick();
        idle();
        assertEquals(720, web.getScrollX());
        right.performClick();
        idle();
        pageLoads("ch2.xhtml", 2);
        assertTrue(webShadow.getLastLoadDataWithBaseURL().data.contains("Then Bravo walks in."));
        assertEquals(0, web.getScrollX());

        // A left tap on chapter two's first page goes back to chapter one. Only the requested URL
        // is checked here.
        left.performClick();
        idle();
        assertTrue(webShadow.getLastLoadedUrl().contains("ch1.xhtml"));
    }

    @Test
    public void highlightAndMemoAreStoredListedAndDeleted() throws Exception {
        // Chapter one's text yields "Alpha" as a selection stored as a plain highlight.
        markSelection(R.id.tv_highlight, "HIGHLIGHT", "Alpha");
        assertEquals(1, marks(DataManager.MarkType.Highlight).size());
        assertEquals("Alpha", marks(DataManager.MarkType.Highlight).get(0).getTextData());

        // ids are made to the second
        Thread.sleep(1000 - System.currentTimeMillis() % 1000 + 20);
        // The memo item uses the type HIGHLIGHT_MEMO. Its note is only saved when done is pressed
        // after text is entered.
        markSelection(R.id.tv_memo, "HIGHLIGHT_MEMO", "book");
        EditText memo = activity.findViewById(R.id.et_memo);
        memo.setText("a note");
        activity.findViewById(R.id.tv_done).performClick();
        idle();
        ArrayList<PageMarkInfo> memos = marks(DataManager.MarkType.Memo);
        assertEquals(1, memos.size());
        assertEquals("a note", memos.get(0).getMemo());

        // The centre tap shows the menu bar that holds the read-note button.
        centreTap();
        activity.findViewById(R.id.ib_read_note).performClick();
        idle();
        ReadNoteFragment notes = (ReadNoteFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_fragment_read_note");
        ListView highlights = noteList(notes, 0);
        View row = highlights.getAdapter().getView(0, null, highlights);
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
        ListView memoList = noteList(notes, 1);
        View memoRow = memoList.getAdapter().getView(0, null, memoList);
        assertEquals("a note", ((TextView) memoRow.findViewById(R.id.tv_memo)).getText().toString());

        // Deleting asks for confirmation, and the mark goes only after the positive button. The
        // list adapter is refreshed too.
        row.findViewById(R.id.ib_delete).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, marks(DataManager.MarkType.Highlight).size());
        assertEquals(0, highlights.getAdapter().getCount());
        memoRow.findViewById(R.id.ib_delete).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, marks(DataManager.MarkType.Memo).size());
    }

    @Test
    public void bookmarkToggles() throws Exception {
        centreTap();
        // The first press asks the page for the XPath of the current page. The bookmark is stored
        // only when that answer comes back through the bridge.
        activity.findViewById(R.id.ib_book_mark).performClick();
        idle();
        assertTrue(webShadow.getLastEvaluatedJavascript().contains("getXPathFromCurrentPage(\"insert_book_mark\",0)"));
        call("returnXPathFromCurrentPage", "insert_book_mark", "html/body[1]/p[1]", 0);
        idle();
        assertEquals(1, marks(DataManager.MarkType.Bookmark).size());
        // Page 0 of chapter one's three pages is stored as 33 percent.
        assertEquals(33, marks(DataManager.MarkType.Bookmark).get(0).getPagePercent());

        // A second press on the marked page removes the bookmark without a script round trip.
        activity.findViewById(R.id.ib_book_mark).performClick();
        idle();
        assertEquals(0, marks(DataManager.MarkType.Bookmark).size());
    }

    @Test
    public void searchFindsAWordOfChapterTwoOnly() throws Exception {
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("Bravo");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search runs on the AsyncTask pool, so the test waits for that pool and not only the
        // looper.
        waitForSearch();

        ListView results = activity.findViewById(R.id.lv_search_result);
        assertEquals(1, results.getAdapter().getCount());
        XPathUtil.SearchResult hit = (XPathUtil.SearchResult) results.getAdapter().getItem(0);
        // Chapter indexes count from 0, so 1 is chapter two, where "Bravo" appears.
        assertEquals(1, hit.getChapterIndex());
        assertEquals("Then Bravo walks in.", hit.getResultText());

        // A query of only a space is refused with a toast instead of a search.
        search.setText(" ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(app.getString(R.string.message_search_no_keyword), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlainFileIsRefusedByTheLicenceCheck() throws Exception {
        File books = tmp.newFolder("Shelf");
        // A plain zip of the book is written where the reader expects the licensed file ebook.drm.
        new File(books, "plain").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(books, "plain/ebook.drm"))) {
            out.write(EpubTestBook.zip());
        }
        Intent intent = new Intent(app, EPubReaderActivity.class)
                .putExtra("dir", books.getPath() + "/").putExtra("name", "plain").putExtra("drmReqType", "20")
                .putExtra("puid", "device").putExtra("memno", "member").putExtra("stack_no", "1");
        EPubReaderActivity refused = Robolectric.buildActivity(EPubReaderActivity.class, intent).setup().get();
        idle();
        // The refusal shows an alert, and the reader fragment is never added.
        assertEquals("책을 불러오지 못했습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(refused.getSupportFragmentManager().findFragmentByTag("tag_fragment_epub_reader"));
    }

    // --- the page's side and the user's hands

    /** What happens once a chapter is asked for: the page reports its size, loads and counts its pages. */
    private void pageLoads(String chapterFile, int pages) throws Exception {
        // The reader first loads a URL that names getClientSize and the chapter file, before any
        // chapter content.
        assertTrue(webShadow.getLastLoadedUrl().contains("getClientSize"));
        assertTrue(webShadow.getLastLoadedUrl().contains(chapterFile));
        String entry = "OEBPS/" + chapterFile;
        EPubReaderFragment.JavaScriptInterface layout = (EPubReaderFragment.JavaScriptInterface) webShadow.getJavascriptInterface("WebViewLayout");
        // A 360 by 640 client, which sets the 360-pixel column width seen in the loaded HTML.
        layout.getClientSize("360", "640", entry);
        idle();
        webShadow.performSuccessfulPageLoadClientCallbacks();
        // After the page-load callbacks, the reader waits for the selection library to report
        // itself loaded before it asks for the content size.
        call("onLoadHLibrary");
        idle();
        assertTrue(webShadow.getLastLoadedUrl().contains("applyContentSize"));
        // The content width is 360 times the page count, so three pages report "1080".
        layout.applyContentSize("360", String.valueOf(360 * pages), "640");
        idle();
    }

    /** Selects text, picks an item of the selection menu, and answers as the page script would. */
    private void markSelection(int menuItem, String type, String text) throws Exception {
        // The selection rectangle and text, as the page reports them. The reader answers by
        // showing its selection popup.
        call("selectionChanged", 10f, 20f, 80f, 30f, text);
        idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(menuItem).performClick();
        idle();
        // Captures the id the reader generated, "high_" plus 14 digits, from the script it asked
        // the page to run.
        Matcher js = Pattern.compile("android\\.selection\\.highlight\\(\"(high_\\d{14})\",\"" + type + "\"\\)")
                .matcher(webShadow.getLastEvaluatedJavascript());
        assertTrue(webShadow.getLastEvaluatedJavascript(), js.find());
        String id = js.group(1);
        // Returns the saved highlight as the page would. The id is used as anchor and database id,
        // and a single range covers the first paragraph from 0 to the text length, for example 5
        // for "Alpha".
        call("onSaveHighlight", id, "{\"custom\":{\"" + id + "\":{\"db_id\":\"" + id + "\",\"db_type\":\"" + type + "\"}},"
                + "\"ranges\":[{\"anchorID\":\"" + id + "\",\"startContainer\":\"html/body[1]/p[1]\",\"startOffset\":0,"
                + "\"endContainer\":\"html/body[1]/p[1]\",\"endOffset\":" + text.length() + ",\"text\":\"" + text + "\"}]}", type);
        idle();
    }

    /**
     * (180, 300) is the middle of the 360-wide view, away from the side tap zones. The tap brings
     * up the centre menu.
     */
    private void centreTap() {
        long now = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 180, 300, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 180, 300, 0));
        idle();
        assertNotNull(activity.findViewById(R.id.view_center));
    }

    private ListView noteList(ReadNoteFragment notes, int tab) {
        // Tab 0 holds highlights and tab 1 memos. Switching tabs lets the pager create that tab's
        // child fragment.
        ViewPager pager = notes.getView().findViewById(R.id.container);
        pager.setCurrentItem(tab);
        idle();
        // The pager's children are matched by their section_number argument, not by order.
        for (Fragment child : notes.getChildFragmentManager().getFragments()) {
            if (child.getArguments().getInt("section_number") == tab) {
                return child.getView().findViewById(R.id.lv_read_note);
            }
        }
        throw new AssertionError("no list for tab " + tab);
    }

    private ArrayList<PageMarkInfo> marks(DataManager.MarkType type) {
        // Reads the marks of the current test's book index. The null argument applies no further
        // filter.
        return DataManager.getPageMarkInfos(app, BookInfo.getPrefIdx(app), null, type);
    }

    /**
     * Finds the first declared method with this name and argument count. Method.invoke unboxes the
     * Float and Integer arguments into primitive parameters.
     */
    private void call(String name, Object... args) throws Exception {
        Object bridge = webShadow.getJavascriptInterface("TextSelection");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // setAccessible lets the test call bridge methods that are not public.
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    private void waitForSearch() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls every 20 ms until the pool has no active or queued task, giving up after 10
        // seconds without failing.
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
        // Runs the main looper afterwards, so results posted by the finished task reach the list.
        idle();
    }

    private static void idle() {
        // 500 ms of looper time lets both immediate and shortly delayed posts run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
