package com.valmefen.ebook.wvga22.view.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talsara.drm.xsync.DRMServer;
import com.talsara.drm.xsync.DRMZipFile;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.database.repository.BookmarkRepository;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.view.costomwidget.photoview.PhotoView;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;
import com.valmefen.ebook.wvga22.view.reader.adapter.ComicBookmarkAdapter;
import com.valmefen.ebook.wvga22.view.reader.adapter.ComicReaderViewAdapter;
import com.valmefen.ebook.wvga22.view.reader.adapter.ComicReaderViewAdapterX25;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Robolectric tests of the comic reader and its bookmark grid, run with no active network. book()
 * writes five coloured 8×8 PNG pages into a plain zip at the book's DRM path; plainPackage opens
 * that zip through DRMServer. readerShowingPages then hands the opened package to ComicReaderView.
 * The tests turn pages by tap, seek bar and reverse reading, apply the gray filter, and read
 * pixels back to tell the pages apart. The last two tests show that DRM types 20 and 25 stop with
 * a toast and finish when their open fails. Native graphics mode is used so bitmaps hold real
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = CpuGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicReaderTest {
    /** Page colours in reading order; the zip holds them as 8.png .. 12.png, stored out of order. */
    private static final int[] PAGES = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA};

    /**
     * The Robolectric application, used for paths, services and intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void offline() {
        shadowOf(app).grantPermissions(PermissionUtil.getPhonePermissionName());
        // No active network for every test in this class.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @After
    public void resetDatabase() throws Exception {
        // Runs after every test, so the bookmark rows added by one test do not carry into the
        // next.
        TabsTestSupport.closeDatabase();
    }

    /** A comic whose package file is a plain zip of the five pages. */
    private Book book(String drmReqType) throws Exception {
        // The fixed idx 7 is the key the bookmark test stores its bookmark under.
        Book book = Book.build();
        book.idx = 7;
        book.title = "만화";
        book.type = "02";
        book.stackNo = "S7";
        book.ebFileNo = "F7";
        book.storageFolderName = "C7";
        book.drmReqType = drmReqType;
        // Parent folders are created first, because the DRM path's folders may not exist in a
        // fresh sandbox.
        File file = new File(FileUtil.getDrmPath(app, book.storageFolderName));
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // Written out of number order so the reader must sort by file number, not by zip
            // order.
            for (String name : new String[] {"10.png", "8.png", "12.png", "9.png", "11.png"}) {
                Bitmap page = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                // The file number minus 8 picks the colour: 10.png gets PAGES[2], the third page.
                page.eraseColor(PAGES[Integer.parseInt(name.substring(0, name.indexOf('.'))) - 8]);
                zip.putNextEntry(new ZipEntry(name));
                // PNG is lossless, so a page decoded straight from the zip has exactly its PAGES
                // colour.
                page.compress(Bitmap.CompressFormat.PNG, 100, zip);
            }
        }
        return book;
    }

    /** The package as the 2.5 engine's stand-in opens it: what the licence check would let through. */
    private DRMZipFile plainPackage(Book book) {
        // The store database path is passed to DRMServer along with the files folder.
        return new DRMServer(app.getFilesDir().getPath(), new File(app.getFilesDir(), "MAStorage.db").getPath())
                .OpenZipFile(FileUtil.getDrmPath(app, book.storageFolderName));
    }

    private ComicReaderActivity openReader(Book book) {
        Intent intent = new Intent(app, ComicReaderActivity.class)
                .putExtra("book", book).putExtra("key", "k").putExtra("puid", "p").putExtra("memno", "m");
        // setup runs create, start and resume, so the reader's own open logic has already run when
        // this returns.
        return Robolectric.buildActivity(ComicReaderActivity.class, intent).setup().get();
    }

    /** A reader whose own open does nothing (no DRM type), handed the package behind the licence check. */
    private ComicReaderActivity readerShowingPages() throws Exception {
        // Passing null as the DRM type gives the case the helper's comment describes, so the pages
        // come only from the open call below.
        Book book = book(null);
        ComicReaderActivity activity = openReader(book);
        ((ComicReaderView) activity.findViewById(R.id.view_comic)).open(book, plainPackage(book));
        // Runs the tasks posted by open that are already due.
        idle(0);
        return activity;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs what falls due, so delayed
        // page turns and animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Asserts the page shown at a pager item; a page read back from the JPEG cache is near its colour. */
    private static void assertShown(int color, ComicReaderView view, int pagerItem) {
        // Reads the middle pixel of an 8×8 page.
        int shown = view.getComicReaderViewAdapter().getComicBitmap(pagerItem).getPixel(4, 4);
        // Checks blue, green and red (shifts 0, 8, 16), each within 7; for 0xFF43A047 green is
        // 0xA0, so a shown green of 0x9A passes and 0x98 fails. Alpha is not checked.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Math.abs((shown >> shift & 0xFF) - (color >> shift & 0xFF)) < 8);
        }
    }

    private static ArrayList<PhotoView> livePages(ComicReaderView view) {
        // The ViewPager is the view's first child.
        ViewPager pager = (ViewPager) view.getChildAt(0);
        ArrayList<PhotoView> pages = new ArrayList<>();
        // Only the pages the pager has attached are returned, not every page of the book.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            // Each pager page holds a ViewGroup whose first child is the PhotoView.
            pages.add((PhotoView) ((ViewGroup) page.getChildAt(0)).getChildAt(0));
        }
        return pages;
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, with no move between, form a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the page turn time to run before the caller asserts.
        idle(400);
    }

    @Test
    public void pagesInNumberOrderTurnByTapSeekAndReverse() throws Exception {
        ComicReaderActivity activity = readerShowingPages();
        ComicReaderView view = activity.findViewById(R.id.view_comic);
        ViewPager pager = (ViewPager) view.getChildAt(0);

        // Five zip entries give five pages.
        assertEquals(5, view.getTotalPageCount());
        ComicReaderViewAdapter adapter = view.getComicReaderViewAdapter();
        for (int i = 0; i < 5; i++) {
            // readComicBitmap decodes from the zip, so each page must match its colour exactly and
            // in number order.
            assertEquals(PAGES[i], adapter.readComicBitmap(i).getPixel(4, 4));
        }
        // The page at the pager's current item is read through getComicBitmap and compared within
        // the tolerance.
        assertShown(PAGES[0], view, pager.getCurrentItem());

        PhotoView page = livePages(view).get(0);
        // A tap near the right edge, at 90% of the width, moves on one page: from page 1 to page
        // 2.
        tap(page, page.getWidth() * 0.9f, page.getHeight() * 0.5f);
        assertEquals(2, view.getCurrentPage());
        // The page label shows the same 1-based number as getCurrentPage.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_current_page)).getText().toString());

        SeekBar seekBar = activity.findViewById(R.id.sb_page);
        // Progress counts from 0, so progress 4 is page 5.
        seekBar.setProgress(4);
        // The stop-tracking callback is called directly, as the end of a drag would call it; the
        // jump happens there.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(700);
        assertEquals(5, view.getCurrentPage());

        // Reverse reading keeps the current page but reverses the pager: page 5 becomes item 0 and
        // page 4 item 1.
        activity.onClickReverseRead(null);
        idle(900);
        assertEquals(5, view.getCurrentPage());
        assertEquals(0, pager.getCurrentItem());
        assertShown(PAGES[4], view, 0);
        assertShown(PAGES[3], view, 1);
    }

    @Test
    public void grayFilterTurnsTheShownPagesGray() throws Exception {
        ComicReaderActivity activity = readerShowingPages();
        ComicReaderView view = activity.findViewById(R.id.view_comic);

        // The filter is applied to the pages already on screen.
        activity.onClickFilterGray(null);
        idle(500);

        for (PhotoView page : livePages(view)) {
            int shown = ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(4, 4);
            // Equal red, green and blue make a gray pixel.
            assertEquals(Color.red(shown), Color.green(shown));
            assertEquals(Color.green(shown), Color.blue(shown));
            // A nonzero value shows the page was not turned black.
            assertNotEquals(Color.red(shown), 0);
        }
    }

    @Test
    public void bookmarkedPageIsInTheGridAndATapReturnsIt() throws Exception {
        // The 2.0 open of the screen refuses the plain zip ("not xsync"); the grid is then handed the
        // package behind that check.
        Book book = book("20");
        // The bookmark stores page index 2, the third page, whose thumbnail must match PAGES[2].
        BookmarkRepository.insertBookmark(app, book.idx, 2);
        ArrayList<Bookmark> bookmarks = BookmarkRepository.getBookmarkList(app, book.idx);
        Intent intent = new Intent(app, ComicBookmarkActivity.class)
                .putExtra("book", book).putExtra("bookmarkList", bookmarks).putExtra("key", "k");
        ComicBookmarkActivity activity = Robolectric.buildActivity(ComicBookmarkActivity.class, intent).setup().get();
        idle(200);
        // The test builds its own adapter over the plain package and sets it on the grid.
        activity.bookmarkAdapter = new ComicBookmarkAdapter(activity, bookmarks,
                new ComicReaderViewAdapterX25(activity, null, plainPackage(book)));
        // The binding's list is given the new adapter before the grid is shown.
        activity.binding.rvBookmark.setAdapter(activity.bookmarkAdapter);
        activity.onClickBookmark(null);
        idle(100);

        RecyclerView grid = activity.binding.rvBookmark;
        assertEquals(1, grid.getAdapter().getItemCount());
        // The thumbnail is scaled, so each colour channel is allowed a wider margin of 23.
        int thumb = ((ComicBookmarkAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(0)).bitmap.getPixel(0, 0);
        assertTrue(Math.abs(Color.blue(thumb) - Color.blue(PAGES[2])) < 24 && Math.abs(Color.red(thumb) - Color.red(PAGES[2])) < 24);

        View cell = grid.getChildAt(0);
        // The tap is sent to the grid at the centre of its first cell.
        tap(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
        assertTrue(activity.isFinishing());
        // The grid returns page 3 for the bookmark stored as index 2.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("page", -1));
    }

    @Test
    public void bookmarksOfA20ComicWhoseFileIsGoneSayItAndClose() throws Exception {
        Book book = book("20");
        // The assertion also proves the file existed, so the activity meets a file that was
        // written and then removed.
        assertTrue(new File(FileUtil.getDrmPath(app, book.storageFolderName)).delete());
        Intent intent = new Intent(app, ComicBookmarkActivity.class)
                .putExtra("book", book).putExtra("bookmarkList", new ArrayList<Bookmark>()).putExtra("key", "k");
        ComicBookmarkActivity activity = Robolectric.buildActivity(ComicBookmarkActivity.class, intent).setup().get();
        idle(200);

        // The activity finishes after showing this message.
        assertEquals("도서 파일이 잘못 저장 되었습니다.\n서재에서 삭제 후 다시 다운로드 부탁 드립니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drm25ComicStopsAtTheLicenceRefusal() throws Exception {
        // DRM type 25 makes the reader's own open run; with no network set in offline(), the
        // licence request is refused.
        ComicReaderActivity activity = openReader(book("25"));
        // A longer wait, so the open and its refusal have run before the toast is read.
        idle(1500);

        assertEquals("DRM 라이선스를 가져오지 못했습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // No pages are loaded when the open stops at the licence.
        assertEquals(0, ((ComicReaderView) activity.findViewById(R.id.view_comic)).getTotalPageCount());
    }
}
