/*
 * Drives PDFReaderActivity under Robolectric on the three-page PDF from PDFViewTest.makePdf. Each
 * test gets its screen from reader(), which starts the activity from a Book extra, runs the main
 * looper, opens the PDF bytes in the activity's PDFView and waits for the page label to read 1.
 * The tap helpers send a down/up pair and then advance the looper so posted handlers run. tapRow
 * first lays a RecyclerView out at 480x800 so its rows have bounds to hit. The tests cover
 * side-tap paging, bookmarks with a cached thumbnail, search, highlights that survive a second
 * reader, and the contents list.
 */
package com.valmefen.ebook.wvga22.view.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.database.repository.BookmarkRepository;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.util.otto.event.PDFAnnotationEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;
import com.valmefen.ebook.wvga22.view.reader.model.PDFAnnotation;
import com.valmefen.ebook.wvga22.view.reader.model.PDFContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import udk.android.reader.view.pdf.PDFView;
import udk.android.reader.view.pdf.PDFViewTest;

/**
 * The PDF reader begins behind the licence check: the book has no DRM type, so the reader opens
 * nothing itself, and the test hands its PDFView the plain PDF the check would have let through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PDFReaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built once per test in setUp and reused by every reader() call, so the second reader in the
     * highlight test opens the same document.
     */
    private byte[] pdf;

    @Before
    public void setUp() throws Exception {
        // Granted before any activity is built, so the reader finds this permission already held.
        shadowOf(app).grantPermissions(PermissionUtil.getPhonePermissionName());
        // No active network, so the reader runs offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // pdfbox-android needs its resource loader set up with a context before a document is
        // parsed.
        PDFBoxResourceLoader.init(app);
        pdf = PDFViewTest.makePdf();
    }

    @After
    public void resetDatabase() throws Exception {
        // Runs after every test, closing the database through TabsTestSupport.
        TabsTestSupport.closeDatabase();
    }

    /**
     * idx 9 and folder "P9" must match the assertions: bookmarks are read back for book 9, and the
     * thumbnail is looked for under cacheDir/P9.
     */
    private static Book book() {
        Book book = Book.build();
        book.idx = 9;
        book.title = "피디에프";
        book.type = "03";
        book.stackNo = "S9";
        book.ebFileNo = "F9";
        book.storageFolderName = "P9";
        return book;
    }

    private static PDFView pdfView(Activity activity) {
        // Relies on the layout nesting: the PDFView is the first child of the first child of the
        // content frame. A different nesting fails the cast.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (PDFView) root.getChildAt(0);
    }

    /** A reader on the screen with the test PDF open at page 1. */
    private ActivityController<PDFReaderActivity> reader() throws Exception {
        Intent intent = new Intent(app, PDFReaderActivity.class)
                .putExtra("book", book()).putExtra("key", "k").putExtra("puid", "p").putExtra("memno", "m");
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<PDFReaderActivity> controller = Robolectric.buildActivity(PDFReaderActivity.class, intent).setup();
        final PDFReaderActivity activity = controller.get();
        // Lets the reader's delayed startup work run before the test opens the document in its
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The PDF is opened at page 1. PDFView pages, bookmark pageIndex and PDFAnnotation.page
        // all count from 1 in these tests.
        pdfView(activity).openPDF(new ByteArrayInputStream(pdf), 1);
        PDFViewTest.waitFor("the first page", () -> "1".contentEquals(label(activity, R.id.tv_current_page)));
        return controller;
    }

    private static CharSequence label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /**
     * Both events share downTime t, and the up comes 50 ms later, which makes a short tap. The 400
     * ms idle then runs whatever the gesture posted.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void tapRow(RecyclerView list, int row) {
        // Measures and lays the list out explicitly, because the host has not laid it out and its
        // children would have no bounds. The row argument is a child index, which matches the
        // adapter position only while position 0 is the first child shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View child = list.getChildAt(row);
        // Coordinates are relative to the list, so this hits the centre of the child.
        tap(list, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
    }

    @Test
    public void thePageLabelFollowsASideTapAndTheBookmarkToggleKeepsARowAndAThumbnail() throws Exception {
        final PDFReaderActivity activity = reader().get();
        assertEquals("/3", label(activity, R.id.tv_total_page).toString());

        PDFView view = pdfView(activity);
        // A tap at 85% of the width, halfway down, falls on the right side and turns forward. On a
        // 480-pixel-wide view that is x = 408.
        tap(view, view.getWidth() * 0.85f, view.getHeight() * 0.5f);
        PDFViewTest.waitFor("page 2", () -> "2".contentEquals(label(activity, R.id.tv_current_page)));
        assertEquals(2, view.getPage());

        // A null view is enough here. The bookmark is stored for page 2 of book 9, and its
        // thumbnail is written as 2.jpg in cacheDir/P9.
        activity.onClickBookmark(null);
        ArrayList<Bookmark> bookmarks = BookmarkRepository.getBookmarkList(app, 9);
        assertEquals(1, bookmarks.size());
        assertEquals(2, (int) bookmarks.get(0).pageIndex);
        assertTrue(new File(new File(app.getCacheDir(), "P9"), "2.jpg").isFile());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_bookmark).getVisibility());
    }

    @Test
    public void aSearchShowsOnlyThePageWithTheWordAndAnAbsentWordShowsNoResult() throws Exception {
        final PDFReaderActivity activity = reader().get();
        final PDFSearchView search = activity.findViewById(R.id.view_search);
        final RecyclerView grid = search.findViewById(R.id.rv_search);
        final TextView empty = search.findViewById(R.id.tv_empty);
        // The panel is opened before each search.
        search.open(false);

        search.search("zebra");
        // The search is taken as finished once the progress bar is GONE.
        PDFViewTest.waitFor("the hits", () -> search.findViewById(R.id.pb_searching).getVisibility() == View.GONE);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Tapping the single hit moves the reader to page 2, the only page with the word.
        tapRow(grid, 0);
        assertEquals(2, pdfView(activity).getPage());

        search.open(false);
        search.search("nowhere");
        PDFViewTest.waitFor("no hits", () -> empty.getVisibility() == View.VISIBLE);
        // The empty message is the query followed directly by the no_search_result string, with no
        // separator.
        assertEquals("nowhere" + app.getString(R.string.no_search_result), empty.getText().toString());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void aHighlightIsSavedShownAgainInANewReaderAndListedInTheMarks() throws Exception {
        ActivityController<PDFReaderActivity> first = reader();
        PDFViewTest.longPressFirstWord(pdfView(first.get()));
        PDFViewTest.waitFor("the selection", () -> "alpha".equals(pdfView(first.get()).getSelectedText()));
        // Posting a HIGHLIGHT event on the bus, with "alpha" selected, makes the reader save the
        // mark. Its XML records the first page as page="0", while the view and the annotation use
        // 1.
        BusProvider.getInstance().post(new PDFAnnotationEvent(PDFAnnotationEvent.ACTION.HIGHLIGHT));
        assertTrue(BookmarkRepository.getPDFmark(app, 9).markXml.contains("<highlight page=\"0\""));
        // The first reader is fully destroyed, so the second can only get the highlight from what
        // was stored.
        first.pause().stop().destroy();

        final PDFReaderActivity second = reader().get();
        // getAnnotationIds(1) counts the annotations drawn on page 1.
        PDFViewTest.waitFor("the saved highlight", () -> pdfView(second).getAnnotationIds(1).size() == 1);

        second.onClickMarkList(null);
        // The mark list is started with a plain startActivity, and its intent carries the
        // highlights as a serializable "highlightList".
        Intent marks = shadowOf(second).getNextStartedActivity();
        ArrayList<PDFAnnotation> highlights = (ArrayList<PDFAnnotation>) marks.getSerializableExtra("highlightList");
        assertEquals(1, highlights.size());
        assertEquals("alpha", highlights.get(0).block);

        // Robolectric does not start the recorded intent, so the list activity is built from it by
        // hand.
        PDFmarksActivity list = Robolectric.buildActivity(PDFmarksActivity.class, marks).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.rv);
        assertEquals(1, rows.getAdapter().getItemCount());
        tapRow(rows, 0);
        Intent result = shadowOf(list).getResultIntent();
        // The result marks its data as an annotation through the intent's type field.
        assertEquals("annotation", result.getType());
        assertEquals(1, ((PDFAnnotation) result.getSerializableExtra("data")).page);
    }

    @Test
    public void theContentsListShowsTheOutlineAndReturnsTheTappedPage() throws Exception {
        PDFReaderActivity activity = reader().get();
        activity.onContentsClick(null);
        // The contents intent is captured and used to build PDFContentsActivity, since nothing
        // starts it.
        Intent contents = shadowOf(activity).getNextStartedActivity();

        PDFContentsActivity list = Robolectric.buildActivity(PDFContentsActivity.class, contents).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_contents);
        // Two outline entries. Row 1, the second, leads to "Chapter Two" on page 2.
        assertEquals(2, rows.getAdapter().getItemCount());
        tapRow(rows, 1);
        PDFContent chosen = (PDFContent) shadowOf(list).getResultIntent().getSerializableExtra("data");
        assertEquals("Chapter Two", chosen.title);
        assertEquals(2, chosen.page);
    }
}
