/*
 * Exercises MainActivity's purchase-list tab and the downloads its rows start, against a local
 * store server for the member signed in as reader1. Before each test the database is opened, the
 * member's preferences are written, the phone permission is granted and the full purchase list is
 * shown, and setup waits until the list has rows. Tests then tap a row's status area and poll with
 * waitFor, because store answers and downloads arrive from other threads. They read each
 * BookInfo's download_status, which the app changes on the same objects the tests hold.
 */
package com.valmefen.ebook.wvga22.view.main.purchaselist;

import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.context;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.fragment;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.idle;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.open;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.openDatabase;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.row;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.signIn;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.start;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.util.otto.event.DownloadEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.main.MainActivity;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;
import com.valmefen.stubs.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The purchase-list tab against the store replacement (member reader1), and the download queue
 * (BookDownloadManager over the ThinDownloadManager stand-in) that its rows start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseTabTest {
    /**
     * Taken once in setup; the later filters, sorts and reloads are expected to refill this same
     * adapter, since the helpers read it.
     */
    private MainActivity main;
    private PurchaseAdapter adapter;

    /**
     * Started once for the whole class; tests build store URLs from the ebook.store.url system
     * property.
     */
    @BeforeClass
    public static void startStore() throws IOException {
        StoreServer.start();
    }

    @Before
    public void openPurchaseTab() throws Exception {
        openDatabase();
        signIn("100001", "DEVICE-TAB-01", "reader1");
        // Grants whichever permission PermissionUtil names as the phone one, before the screen
        // starts.
        shadowOf((Application) context()).grantPermissions(PermissionUtil.getPhonePermissionName());
        main = start(MainActivity.class);
        // the left menu's 전체 구매목록
        main.onGoToBottomMenu(1, 0, -1, -1);
        idle();
        RecyclerView list = fragment(main, PurchaseListFragment.class).getView().findViewById(R.id.rv);
        adapter = (PurchaseAdapter) list.getAdapter();
        // The rows come from the store's answer; waitFor polls for up to 10 s, and an empty list
        // fails setup.
        assertTrue(waitFor(() -> adapter.getItemCount() > 0));
    }

    @After
    public void tearDown() throws Exception {
        TabsTestSupport.reset();
    }

    @Test
    public void listsTheMembersBooksFiltersRentalsAndSortsByTitle() throws Exception {
        // Each row's status label is derived from the store's data for that book, and the book
        // marked hidden is left out of the list.
        assertEquals("받기", status("바다의 노래"));
        assertEquals("만료", status("숲속 음악회"));
        assertEquals("세트", status("세계 명작 세트"));
        assertEquals("시리즈", status("마법 학교"));
        assertNull("a hidden book is not listed", find("우주 소년"));

        main.onGoToBottomMenu(1, 2, -1, -1); // 대여 목록
        // The reload is asynchronous; waiting until 바다의 노래 has gone tells that the rental answer
        // has replaced the full list.
        assertTrue(waitFor(() -> adapter.getItemCount() > 0 && find("바다의 노래") == null));
        // Compared as sets because this check is not about order.
        assertEquals(new HashSet<>(Arrays.asList("마법 학교", "영어 문법 100", "빛의 지도", "숲속 음악회")), new HashSet<>(titles()));
        // Every row of the rental list carries sale type 02.
        for (BookInfo info : adapter.getList()) assertEquals("02", info.EB_SALE_TP);

        fragment(main, PurchaseListFragment.class).getView().findViewById(R.id.tv_select_sort).performClick();
        idle();
        RecyclerView sorts = fragment(main, PurchaseSortDialogFragment.class).getView().findViewById(R.id.recycler_sort);
        // Kept so the wait can tell the reordered list from the old one of the same size.
        List<String> before = titles();
        row(sorts, 1).performClick(); // 제목순
        assertTrue(waitFor(() -> adapter.getItemCount() == before.size() && !titles().equals(before)));
        List<String> sorted = new ArrayList<>(titles());
        // sort(null) uses String's natural order, so the tab's title order must agree with it on
        // these titles.
        sorted.sort(null);
        assertEquals(sorted, titles());
    }

    @Test
    public void downloadSavesTheFileTheRowAndCountsOneOfOne() throws Exception {
        // Records the progress counter at each START event; one download alone must read (1/1).
        List<String> counts = new ArrayList<>();
        Object recorder = new Object() {
            @Subscribe
            public void onDownload(DownloadEvent event) {
                if (event.getAction() == DownloadEvent.ACTION.START) {
                    counts.add(((TextView) main.mDownloadProgressView.findViewById(R.id.tv_cnt)).getText().toString());
                }
            }
        };
        // Registered on the shared bus; reset() clears the bus's handler maps, so it is not
        // carried into the next test.
        BusProvider.getInstance().register(recorder);

        BookInfo book = find("바다의 노래");
        tapStatus(book);
        // The local folder name joins STACK_NO and EB_FILE_NO, and the book's row and file are
        // stored under it.
        String folder = book.STACK_NO + book.EB_FILE_NO;
        // Done once the row exists and the status has turned to 읽기.
        assertTrue(waitFor(() -> BookRepository.getBook(context(), folder) != null && "읽기".equals(book.download_status)));

        // Exactly one START event was seen, and it showed (1/1).
        assertEquals(Arrays.asList("(1/1)"), counts);
        byte[] served = fetch(System.getProperty("ebook.store.url") + "/ebook/download/" + book.EB_FILE_NO);
        // files not served from the CDN lose their 20-byte header
        assertArrayEquals(Arrays.copyOfRange(served, 20, served.length),
                Files.readAllBytes(new File(FileUtil.getDrmPath(context(), folder)).toPath()));
        assertEquals("바다의 노래", BookRepository.getBook(context(), folder).title);
    }

    @Test
    public void theDownloadListShowsTheQueueUntilItIsDone() throws Exception {
        BookInfo first = find("바다의 노래");
        BookInfo second = find("겨울 정원");
        tapStatus(first);
        tapStatus(second);
        // While the first book downloads, the second waits in the queue as 대기.
        assertEquals("대기", second.download_status);

        main.mDownloadProgressView.findViewById(R.id.tv_list).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // screen itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadListActivity.class.getName(), next.getComponent().getClassName());
        // created before the main looper runs again, while both books are still queued
        ActivityController<DownloadListActivity> queue = Robolectric.buildActivity(DownloadListActivity.class, next).create();
        PurchaseAdapter rows = (PurchaseAdapter) ((RecyclerView) queue.get().findViewById(R.id.rv)).getAdapter();
        // The queue screen lists the very same BookInfo objects, in the order they were queued.
        assertEquals(Arrays.asList(first, second), rows.getList());
        assertEquals(Arrays.asList("중지", "대기"), Arrays.asList(first.download_status, second.download_status));

        // Once the looper runs, each book leaves the queue when it finishes, so the list ends
        // empty.
        queue.start().resume().visible();
        assertTrue(waitFor(() -> "읽기".equals(first.download_status) && "읽기".equals(second.download_status)));
        assertEquals(0, rows.getItemCount());
        assertNotNull(BookRepository.getBook(context(), second.STACK_NO + second.EB_FILE_NO));
        // Built directly, not through open(), so reset() does not know of it and it is ended here.
        queue.pause().stop().destroy();
    }

    @Test
    public void aCancelledDownloadLeavesNoRowAndTheNextCanStart() throws Exception {
        BookInfo book = find("겨울 정원");
        tapStatus(book);
        // While a book downloads, its status reads 중지, and a second tap cancels the download.
        assertEquals("중지", book.download_status);
        tapStatus(book);

        // A cancel puts the status back to 받기, keeps no row or file, and shows download_notice6.
        assertTrue(waitFor(() -> "받기".equals(book.download_status)));
        String folder = book.STACK_NO + book.EB_FILE_NO;
        assertNull(BookRepository.getBook(context(), folder));
        assertFalse(new File(FileUtil.getDrmPath(context(), folder)).exists());
        assertEquals(context().getString(R.string.download_notice6), ShadowToast.getTextOfLatestToast());

        // A new tap after the cancel must be able to start a download again.
        tapStatus(book);
        assertTrue(waitFor(() -> BookRepository.getBook(context(), folder) != null));
    }

    @Test
    public void aFailingUrlOffersARetryAndLeavesNoRow() throws Exception {
        BookInfo book = find("도시의 밤");
        // The download is pointed at a path the test expects to fail.
        book.real_download_url = System.getProperty("ebook.store.url") + "/ebook/download/000000";
        tapStatus(book);

        // A failed download offers a retry in a CustomAlertDialog; the negative button turns it
        // down.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog));
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(context().getString(R.string.download_retry_msg),
                ((TextView) retry.findViewById(R.id.tv_content)).getText().toString());
        retry.findViewById(R.id.btn_negative).performClick();
        idle();

        // After the refusal the book can be fetched again and no row was stored.
        assertEquals("받기", book.download_status);
        assertNull(BookRepository.getBook(context(), book.STACK_NO + book.EB_FILE_NO));
    }

    @Test
    public void aSetRowOpensTheSetsBooksInSetOrder() throws Exception {
        // A set row's status tap opens SetSeriesActivity instead of downloading anything.
        tapStatus(find("세계 명작 세트"));
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SetSeriesActivity.class.getName(), next.getComponent().getClassName());
        // open() records the controller, so reset() ends this screen too.
        SetSeriesActivity set = open(SetSeriesActivity.class, next);
        PurchaseAdapter books = (PurchaseAdapter) ((RecyclerView) set.findViewById(R.id.rv)).getAdapter();
        // The set's books load asynchronously; three are expected.
        assertTrue(waitFor(() -> books.getItemCount() == 3));
        List<String> titles = new ArrayList<>();
        for (BookInfo info : books.getList()) {
            titles.add(info.EB_FILE_NAME);
            assertEquals("받기", info.download_status);
        }
        // The set's own order, not title order.
        assertEquals(Arrays.asList("작은 아씨들", "보물섬", "80일간의 세계일주"), titles);
    }

    @Test
    public void aHiddenBookLeavesTheListAndIsRestoredFromTheDeletedBooks() throws Exception {
        View tab = fragment(main, PurchaseListFragment.class).getView();
        // The edit button of the tab's header turns on selection of rows.
        tab.findViewById(R.id.v_header).findViewById(R.id.tv_edit).performClick();
        idle();
        row(list(), adapter.getList().indexOf(find("고양이 탐정"))).findViewById(R.id.rl_container).performClick();
        // Deleting from the bottom bar hides the selected book after a confirm prompt.
        main.mBottomEdit.findViewById(R.id.tv_delete_edit_item).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(waitFor(() -> find("고양이 탐정") == null));

        main.onGoToBottomMenu(1, 3, -1, -1); // 삭제된 도서
        // Waiting until 바다의 노래 has gone tells that the deleted-books answer has replaced the full
        // list.
        assertTrue(waitFor(() -> find("고양이 탐정") != null && find("바다의 노래") == null));
        assertEquals("복원", status("고양이 탐정"));
        // The book hidden by this test and the one the store already hides both offer 복원.
        assertEquals("복원", status("우주 소년"));

        tapStatus(find("고양이 탐정"));
        // Restoring removes only that book from the deleted list; the other keeps 복원.
        assertTrue(waitFor(() -> find("고양이 탐정") == null));
        assertEquals("복원", status("우주 소년"));
        main.onGoToBottomMenu(1, 0, -1, -1);
        // The restored book shows again in the full purchase list.
        assertTrue(waitFor(() -> find("고양이 탐정") != null));
    }

    private RecyclerView list() {
        return fragment(main, PurchaseListFragment.class).getView().findViewById(R.id.rv);
    }

    /**
     * Clicks the row's status area, which starts, cancels or restores a book or opens a set,
     * depending on the row.
     */
    private void tapStatus(BookInfo book) {
        RecyclerView list = fragment(main, PurchaseListFragment.class).getView().findViewById(R.id.rv);
        row(list, adapter.getList().indexOf(book)).findViewById(R.id.rl_download_status_container).performClick();
    }

    /**
     * Matches on EB_FILE_NAME and returns the first match, or null, which the tests use to see
     * that a row has gone.
     */
    private BookInfo find(String title) {
        for (BookInfo info : adapter.getList()) {
            if (title.equals(info.EB_FILE_NAME)) return info;
        }
        return null;
    }

    /**
     * Fails with the title as the message when no such row is listed.
     */
    private String status(String title) {
        BookInfo info = find(title);
        assertNotNull(title, info);
        return info.download_status;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (BookInfo info : adapter.getList()) titles.add(info.EB_FILE_NAME);
        return titles;
    }

    /**
     * Reads the whole response in 4096-byte chunks until read returns -1.
     */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
