/*
 * Builds a three-page PDF with PDFBox, opens it in a PDFView inside a Robolectric activity, and
 * checks the viewer from outside through its listeners and getters. Each test opens the view and
 * waits until an event arrives, because opening, page turns and searching report back through
 * listeners rather than on return. The waits poll a condition while idling the main looper, so
 * work posted there runs as it would on a device. PAGES, TEXT_X, TEXT_TOP and FONT are shared by
 * makePdf, which draws the text, and longPressFirstWord, which computes where to touch it.
 */
package udk.android.reader.view.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import udk.android.reader.pdf.TextSearchEvent;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.res.Message;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PDFViewTest {
    /** The words of each page, drawn at 72 pt from the left, 100 pt from the top, 24 pt high. */
    public static final String[] PAGES = {"alpha apple", "beta zebra", "gamma grape"};
    public static final float TEXT_X = 72, TEXT_TOP = 100, FONT = 24;

    private Activity activity;
    private byte[] pdf;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PDFBox needs its resource loader set up with a context before makePdf can build a
        // document.
        PDFBoxResourceLoader.init(activity);
        pdf = makePdf();
    }

    /** Three pages of text with an outline entry for pages 1 and 2 (PDFBoxResourceLoader.init first). */
    public static byte[] makePdf() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDDocumentOutline outline = new PDDocumentOutline();
            doc.getDocumentCatalog().setDocumentOutline(outline);
            for (int i = 0; i < PAGES.length; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, FONT);
                    // PDF y grows upward from the bottom, so the baseline sits at A4 height minus
                    // 100 minus 24 pt; the 24 pt glyphs then start about 100 pt below the top
                    // edge.
                    cs.newLineAtOffset(TEXT_X, PDRectangle.A4.getHeight() - TEXT_TOP - FONT);
                    cs.showText(PAGES[i]);
                    cs.endText();
                }
                // Only pages 1 and 2 get outline entries; page 3 has none.
                if (i < 2) {
                    PDOutlineItem item = new PDOutlineItem();
                    item.setTitle(i == 0 ? "Chapter One" : "Chapter Two");
                    item.setDestination(page);
                    outline.addLast(item);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /**
     * Gives the condition 20 s of real time, idling the main looper and sleeping 20 ms between
     * checks; it fails with the given description on timeout.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs anything the last check made ready, so the test continues with the
        // main looper drained.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view on the screen with the test file open at page 1; events land in the lists. */
    private PDFView open(final List<Integer> pages, final List<Boolean> opened) throws Exception {
        PDFView view = new PDFView(activity);
        // The view is placed in the activity's window, filling it, before the PDF is opened.
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setPDFViewListener(new PDFViewAdapter() {
            @Override
            public void onOpenCompleted(PDFViewEvent event) {
                opened.add(true);
            }

            @Override
            public void onPageChanged(PDFViewEvent event) {
                pages.add(event.page);
            }
        });
        // Opens from an in-memory copy of the shared bytes at page 1; the wait below returns once
        // onOpenCompleted has fired.
        view.openPDF(new ByteArrayInputStream(pdf), 1);
        waitFor("open", () -> !opened.isEmpty());
        return view;
    }

    @Test
    public void opensTurnsPagesAndReportsEachChange() throws Exception {
        // Synchronized because the waits read this list while page events add to it.
        List<Integer> pages = Collections.synchronizedList(new ArrayList<Integer>());
        List<Boolean> opened = new ArrayList<Boolean>();
        PDFView view = open(pages, opened);

        assertEquals(3, view.getPageCount());
        assertEquals(1, view.getPage());
        waitFor("first page", () -> pages.contains(1));

        assertTrue(view.nextPage());
        waitFor("page 2", () -> pages.contains(2));
        assertEquals(2, view.getPage());
        assertTrue(view.prevPage());
        // By now the list holds 1 and 2, so contains(1) is already true; waiting for a third entry
        // (1, 2, 1) is what shows the step back was reported.
        waitFor("back to page 1", () -> pages.size() >= 3);
        assertEquals(1, view.getPage());
        view.page(3);
        waitFor("page 3", () -> pages.contains(3));
        // At the last page nextPage returns false and the page stays at 3.
        assertFalse(view.nextPage());
        assertEquals(3, view.getPage());
    }

    @Test
    public void findsAWordOnlyOnItsPageAndReadsTheOutlineAndThumbnails() throws Exception {
        PDFView view = open(new ArrayList<Integer>(), new ArrayList<Boolean>());
        final List<Integer> hits = Collections.synchronizedList(new ArrayList<Integer>());
        final List<Boolean> finished = new ArrayList<Boolean>();
        view.getTextSearchService().addListener(new TextSearchListener() {
            public void onTextSearchStarted(TextSearchEvent event) {
            }

            public void onTextSearchedInPage(TextSearchEvent event) {
                hits.add(event.page);
            }

            public void onTextSearchFinished(TextSearchEvent event) {
                finished.add(true);
            }

            public void onTextSearchDisposed(TextSearchEvent event) {
            }
        });
        // Page 2 holds "zebra" in lower case, so the single hit expected below shows this search,
        // with these arguments, matches regardless of case.
        view.getTextSearchService().startSearch("ZEBRA", false, false, 0);
        waitFor("search", () -> !finished.isEmpty());
        // Exactly one hit, on page 2; "alpha apple" and "gamma grape" must not match.
        assertEquals(Collections.singletonList(2), hits);
        assertEquals("ZEBRA", view.getTextSearchService().getLastSearchWord());

        String outline = view.getOutline();
        // Outline entries come back as XML-like text with 1-based page numbers.
        assertTrue(outline, outline.contains("<outline page=\"1\" title=\"Chapter One\">"));
        assertTrue(outline, outline.contains("<outline page=\"2\" title=\"Chapter Two\">"));

        // Asks for a 120-pixel-wide thumbnail of page 2; A4 is taller than wide, so the height
        // must exceed the width.
        Bitmap thumbnail = view.getThumbnailedBitmap(120, 2);
        assertEquals(120, thumbnail.getWidth());
        assertTrue(thumbnail.getHeight() > thumbnail.getWidth());
    }

    /** Presses long on the middle of the page's first word, as a reader selects text. */
    public static void longPressFirstWord(PDFView view) {
        RenderedPDF rendered = view.getRenderedPDF();
        float zoom = view.getZoom();
        // 10 pt right of the text start lands inside "alpha"; page points are scaled by the zoom,
        // then mapped to view coordinates.
        float x = rendered.pdfX2rsX((TEXT_X + 10) * zoom);
        // 100 + 12 = 112 pt from the top, the middle of the 24 pt text line, is scaled and mapped
        // the same way.
        float y = rendered.pdfY2rsY((TEXT_TOP + FONT / 2) * zoom);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 700 ms of main-looper time pass between down and up, so the press is held long rather
        // than tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aHighlightOnSelectedTextTravelsThroughXfdfAndCanBeDeleted() throws Exception {
        PDFView view = open(new ArrayList<Integer>(), new ArrayList<Boolean>());
        final List<RectF> menuAreas = Collections.synchronizedList(new ArrayList<RectF>());
        view.setPDFViewContextMenuListener(new PDFViewContextMenuListener() {
            public boolean onActivateContextMenuForSelectedText(RectF area) {
                menuAreas.add(area);
                return true;
            }

            public boolean onActivateContextMenuForSelectedAnnotation(RectF area) {
                return true;
            }

            public void onDeactivateContextMenu() {
            }
        });
        longPressFirstWord(view);
        waitFor("the selection menu", () -> !menuAreas.isEmpty());
        // The long press selects just the word under the finger, not the whole line.
        assertEquals("alpha", view.getSelectedText());

        // The highlight goes on page 1, where the selection is, and page 2 stays empty.
        view.addAnnotationHighlightForSelectedText();
        List<String> ids = view.getAnnotationIds(1);
        assertEquals(1, ids.size());
        String id = ids.get(0);
        assertEquals(Message.HIGHLIGHT, view.getAnnotationSubject(1, id));
        assertEquals("alpha", view.getAreaText(1, id));
        assertTrue(view.getAnnotationIds(2).isEmpty());

        StringWriter xfdf = new StringWriter();
        view.exportXFDF(xfdf);
        // XFDF counts pages from 0, so the annotation made on page 1 is written as page="0".
        assertTrue(xfdf.toString(), xfdf.toString().contains("<highlight page=\"0\" name=\"" + id + "\""));

        // A new view on the same PDF bytes has no annotation, so the highlight lived only in the
        // first view.
        PDFView fresh = open(new ArrayList<Integer>(), new ArrayList<Boolean>());
        assertTrue(fresh.getAnnotationIds(1).isEmpty());
        // Import restores the highlight under the same id, subject and text.
        fresh.importXFDF(xfdf.toString().getBytes("UTF-8"));
        assertEquals(Collections.singletonList(id), fresh.getAnnotationIds(1));
        assertEquals(Message.HIGHLIGHT, fresh.getAnnotationSubject(1, id));
        assertEquals("alpha", fresh.getAreaText(1, id));

        fresh.deleteAnnotation(1, id);
        assertTrue(fresh.getAnnotationIds(1).isEmpty());
        // After deletion the subject lookup gives null for the removed id.
        assertNull(fresh.getAnnotationSubject(1, id));
    }

    @Test
    public void playAllOnADocumentWithoutMediaEndsAtOnce() throws Exception {
        PDFView view = open(new ArrayList<Integer>(), new ArrayList<Boolean>());
        boolean[] ended = {false};
        // With no media in the document, play all must still call its end callback.
        view.uiPlayAllMultimedia(activity, () -> ended[0] = true);
        waitFor("the end of play all", () -> ended[0]);
    }

    @Test
    public void aStreamThatIsNoPdfFiresTheOpenFailureListener() throws Exception {
        // The open helper is not used because it waits for a successful open that never comes
        // here.
        PDFView view = new PDFView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final List<String> failures = Collections.synchronizedList(new ArrayList<String>());
        view.setOnPDFOpenFailureListener(new PDFView.OnPDFOpenFailureListener() {
            public void onPDFOpenFailure(String message) {
                failures.add(message);
            }
        });
        view.openPDF(new ByteArrayInputStream("This is not a PDF".getBytes("UTF-8")), 1);
        waitFor("the failure", () -> !failures.isEmpty());
        assertNotNull(failures.get(0));
        // The failure listener got a message and the view does not count as opened.
        assertFalse(view.isOpened());
    }
}
