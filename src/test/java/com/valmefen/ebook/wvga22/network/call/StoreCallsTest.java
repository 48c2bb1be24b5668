/*
 * Calls the app's store services, with the arguments the screens use, against the local
 * StoreServer started once for the class. Each call's Observable goes through await, which returns
 * the response or throws the failure. signIn supplies the MEM_NO that the later calls send.
 */
package com.valmefen.ebook.wvga22.network.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.network.model.BaseModel;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.network.model.BookSyncInfo;
import com.valmefen.ebook.wvga22.network.model.DeviceAuthResponse;
import com.valmefen.ebook.wvga22.network.model.UpdateCheck;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.stubs.store.StoreServer;

import io.reactivex.Observable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's store calls, as the screens make them, against the local store replacement
 * (StoreServer, which ebook.store.url points them at).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreCallsTest {

    private static final String PUID = "DEVICE-TAB-01";

    @BeforeClass
    public static void startStore() throws Exception {
        StoreServer.start();
    }

    @Test
    public void updateCheckIsReadByTheIntroParser() throws Exception {
        InitCall call = new InitCall();
        String xml = await(call.getService().init(null, null, InitCall.INIT_METHOD, InitCall.EB_VIEW_TP,
                "com.valmefen.ebook.wvga22", InitCall.OS_TYPE, InitCall.OS_MIN_VERSION, 1));

        // The response is trimmed before the intro parser reads it.
        UpdateCheck check = AppUtil.getUpdateCheckData(xml.trim());
        assertEquals(200, check.resultCode);
        // These are the same 210 and update command 1 that AppStartTest's update test starts from.
        assertEquals(210, check.appVersion);
        assertEquals(1, check.updateCmd);
    }

    @Test
    public void purchaseListComesBackSortedAndPaged() throws Exception {
        String memNo = signIn();
        // the app keeps the store's MEM_NO and decrypts it for the readers and the DRM
        AppDataPrefManager prefs = AppDataPrefManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setValue(AppDataPrefManager.MEM_NO, memNo);
        // MEM_NO is stored as the store returned it; getDecryptMemNo turning it into 100001 shows
        // that the stored form is encrypted.
        assertEquals("100001", prefs.getDecryptMemNo());

        PurchaseListCall call = new PurchaseListCall();
        BookInfo page = await(call.getService().getPurchaseList(memNo, PUID, PurchaseListCall.PURCHASE_LIST_METHOD,
                PurchaseListCall.STYLE, "4", "01", "00", "N", "2", "02", null, null));

        assertEquals(200, page.resCode);
        // Eleven purchases over three pages; the page read here holds four of them, in title
        // order.
        assertEquals(11, page.resData.TOT_CNT);
        assertEquals(3, page.resData.TOT_PAGE);
        List<String> titles = new ArrayList<>();
        for (BookInfo book : page.getBookList()) {
            titles.add(book.EB_FILE_NAME);
        }
        assertEquals(Arrays.asList("마법 학교", "바다의 노래", "빛의 지도", "세계 명작 세트"), titles);
        // The first title is a series and the fourth is a set.
        assertEquals("Y", page.getBookList().get(0).SERIES_YN);
        assertEquals("Y", page.getBookList().get(3).SET_YN);

        // the book's file is served where the list says, at the size it gives
        BookInfo book = page.getBookList().get(1);
        // Downloads the second book from its realDownloadUrl and checks the byte count against its
        // FILE_SIZE.
        try (InputStream in = new URL(book.realDownloadUrl()).openStream()) {
            assertEquals(book.FILE_SIZE, in.readAllBytes().length);
        }
    }

    @Test
    public void savedLastPageIsWhatTheNextSyncReturns() throws Exception {
        String memNo = signIn();
        ReaderCall save = new ReaderCall();
        // Saves page 57 of 120 for this book; the get call with the same two ids must return those
        // counts.
        BaseModel saved = await(save.getService().saveLastPage(memNo, PUID, ReaderCall.SAVE_LAST_PAGE, ReaderCall.STYLE,
                "70007", "501007", "1.0", 1, 120, 57, ""));
        assertEquals(200, saved.resCode);

        ReaderCall get = new ReaderCall();
        BookSyncInfo sync = await(get.getService().getLastPage(memNo, PUID, ReaderCall.GET_LAST_PAGE, ReaderCall.STYLE,
                "70007", "501007"));
        BookSyncInfo last = sync.resData.READ_EBOOK_LIST.get(0);
        assertEquals(57, last.READ_PAGE_CNT);
        assertEquals(120, last.TOTAL_PAGE_CNT);
    }

    @Test
    public void bookValidityCheckIsRefused() throws Exception {
        String memNo = signIn();
        ReaderCall call = new ReaderCall();
        // as EbookActivityManager.startViewerActivity asks it
        String result = await(call.getService().checkPeriod(memNo, PUID, "https://mobileapi.readinglab.example/book/index.html",
                ReaderCall.BISCUIT_EBOOK_VALIDATE, "70001"));

        // A refusal here means the reply has a RESULT_CD element whose value is not 00.
        assertTrue(result.contains("<RESULT_CD>"));
        assertFalse(result.contains("<RESULT_CD>00</RESULT_CD>"));
    }

    /** LoginActivity.deviceCheck: the store's MEM_NO for the signed-in id. */
    private static String signIn() throws Exception {
        DeviceAuthCall call = new DeviceAuthCall();
        // Returns the store's MEM_NO once the reply marks the account as a member with Y.
        DeviceAuthResponse response = await(call.getService().myDeviceCheckOpenId("MyDeviceCheckForOpenId", "mobile",
                "openid-member", "reader1", PUID));
        assertEquals("Y", response.resData.BISCUIT_MEM_YN);
        return response.resData.MEM_NO;
    }

    private static <T> T await(Observable<T> observable) throws Exception {
        // Holds either the response or an AssertionError built from the failure, so one list
        // serves both callbacks.
        final List<Object> result = new ArrayList<>();
        // A fresh InitCall only attaches the observable and its listener; connect starts the
        // request.
        new InitCall().with(observable).callback(new OnNetworkListener<T>() {
            @Override
            public void onSuccess(T response) {
                result.add(response);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                result.add(new AssertionError("failed " + errorCode + " " + errorMsg));
            }
        }).connect();
        // Sets a ten-second deadline. Each pass idles the main looper so that callbacks posted
        // there run, then sleeps 5 ms to let the request progress.
        long end = System.currentTimeMillis() + 10000;
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // No result by the deadline, or a recorded failure, is thrown as an AssertionError.
        if (result.isEmpty() || result.get(0) instanceof AssertionError) {
            throw result.isEmpty() ? new AssertionError("no answer") : (AssertionError) result.get(0);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get(0);
        return value;
    }
}
