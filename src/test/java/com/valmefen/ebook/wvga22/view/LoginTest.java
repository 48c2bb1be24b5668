/*
 * Drives LoginActivity, logout and the check made when the app returns to the foreground. It runs
 * against a local login server and the store and push-centre servers, with Retrofit shadowed so
 * callbacks land on the main thread. Each test gets a fresh login server whose address is written
 * to the ebook.login.url and ebook.elog.url properties. tearDown stops that server, closes the
 * database and clears the AppDataPrefManager singleton, so nothing carries over to the next test's
 * application. signIn types credentials, taps login and waits for the screen to finish;
 * storeDeviceCheck asks the store about a device directly; shownMessage reads the current dialog.
 */
package com.valmefen.ebook.wvga22.view;

import static com.valmefen.library.noticenter.PushCenterTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;
import com.valmefen.ebook.wvga22.network.call.DeviceAuthCall;
import com.valmefen.ebook.wvga22.network.model.DeviceAuthResponse;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;
import com.valmefen.library.noticenter.PushCenterTests;
import com.valmefen.library.openid.OpenIdManager;
import com.valmefen.localserver.LoginServer;
import com.valmefen.stubs.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The login screen, logout and the check on return to the foreground, against the sign-in
 * stand-in and the store and push-centre replacements, in the app that the manifest's
 * EbookApplication sets up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRetrofitPlatform.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LoginServer login;

    @Before
    public void setUp() throws Exception {
        // The store and push-centre servers are started before each test; the login server is
        // restarted each time so its sessions begin empty.
        StoreServer.start();
        PushCenterTests.server();
        startLoginServer();
        shadowOf(app).grantPermissions(PermissionUtil.getPhonePermissionName());
    }

    @After
    public void tearDown() throws Exception {
        login.stop();
        TabsTestSupport.closeDatabase();
        // The singleton is cleared through reflection because it keeps the previous test's
        // context; the next getInstance builds a new one.
        TabsTestSupport.setStatic(AppDataPrefManager.class, "sInstance", null);
    }

    private void startLoginServer() throws Exception {
        login = LoginServer.start();
        // Both the login and elog settings point at the same local server.
        System.setProperty("ebook.login.url", login.url());
        System.setProperty("ebook.elog.url", login.url());
    }


    private static ActivityController<LoginActivity> typeIn(String id, String password) {
        // setup() runs create, start and resume, so the fields exist and the login button's
        // enabled state reflects the typed text.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.et_id)).setText(id);
        ((EditText) screen.get().findViewById(R.id.et_pw)).setText(password);
        return screen;
    }

    /** Signs in through the login screen, as the member types it in. */
    public static ActivityController<LoginActivity> signIn(String id, String password) throws InterruptedException {
        ActivityController<LoginActivity> screen = typeIn(id, password);
        LoginActivity activity = screen.get();
        // The button is only enabled with both fields filled. Sign-in counts as done when the
        // screen finishes, which await polls for.
        assertTrue(activity.findViewById(R.id.tv_login).isEnabled());
        activity.findViewById(R.id.tv_login).performClick();
        await(activity::isFinishing);
        return screen;
    }

    private AppDataPrefManager prefs() {
        return AppDataPrefManager.getInstance(app);
    }

    /** The store's answer to this device's check, as the app asks it. */
    private static String storeDeviceCheck(String mno, String puid) {
        // This queries the store's MyDeviceCheck over the same Retrofit service the app uses and
        // blocks for the first answer.
        DeviceAuthResponse response = new DeviceAuthCall().getService()
                .myDeviceCheck("MyDeviceCheck", "mobile", mno, puid).blockingFirst();
        return response.resData.RESULT_CODE;
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever shown and when the latest one was dismissed,
        // so awaiting non-null waits for a dialog on screen.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void knownAccountSetsTheMemberAndRegistersTheDevice() throws Exception {
        signIn("reader1", "book1234");

        assertTrue(EbookLogInManager.isLogin(app));
        assertEquals("100001", prefs().getDecryptMemNo());
        assertEquals("책읽는사람", prefs().getStringValue(AppDataPrefManager.USER_NAME, null));
        assertEquals("reader1", prefs().getStringValue(AppDataPrefManager.TID, null));
        String puid = EbookLogInManager.getPuid(app);
        // The store answers 200 for this member and device after sign-in; the logout test expects
        // 512 for the same pair.
        assertEquals("200", storeDeviceCheck(EbookLogInManager.getMemNo(app), puid));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndSetsNothing() throws Exception {
        LoginActivity activity = typeIn("reader1", "wrong").get();
        activity.findViewById(R.id.tv_login).performClick();
        await(() -> shownMessage() != null);

        assertEquals("비밀번호가 일치하지 않습니다.", shownMessage());
        // The progress bar must be hidden again after the error, and the screen stays open with no
        // session or device id stored.
        assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
        assertFalse(activity.isFinishing());
        assertFalse(EbookLogInManager.isLogin(app));
        assertNull(EbookLogInManager.getPuid(app));
    }

    @Test
    public void emptyIdIsRefused() throws Exception {
        LoginActivity activity = typeIn("", "book1234").get();
        // The button stays disabled with an empty id, so the IME done action on the password field
        // is the only way to reach the check.
        assertFalse(activity.findViewById(R.id.tv_login).isEnabled());

        ((EditText) activity.findViewById(R.id.et_pw)).onEditorAction(EditorInfo.IME_ACTION_DONE);

        // The refusal shows the id hint as a toast, does not show progress and never reaches the
        // login library.
        assertEquals(app.getString(R.string.login_input_id_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
        assertFalse(OpenIdManager.INSTANCE.isLoggedIn(app));
    }

    @Test
    public void logoutWipesTheMembersPrefsBooksAndDevice() throws Exception {
        signIn("reader1", "book1234");
        String mno = EbookLogInManager.getMemNo(app);
        String puid = EbookLogInManager.getPuid(app);
        Book book = Book.build();
        // A book record and its DRM file are created so the test can check that logout removes
        // both.
        book.storageFolderName = "70001501001";
        book.title = "바다의 노래";
        BookRepository.insertBook(app, book);
        File file = new File(FileUtil.getDrmPath(app, book.storageFolderName));
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());

        // The sign-in leaves a cookie for the shop domain, which logout must clear.
        assertTrue(CookieManager.getInstance().getCookie(".ebookshop.example") != null);

        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EbookLogInManager.logout(screen, "test");
        // Logout finishes asynchronously in both the app and the login library. After both report
        // logged out, idling the looper runs what is left on the main thread before the checks.
        await(() -> !EbookLogInManager.isLogin(app) && !OpenIdManager.INSTANCE.isLoggedIn(app));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(EbookLogInManager.getPuid(app));
        assertNull(prefs().getStringValue(AppDataPrefManager.USER_NAME, null));
        assertNull(prefs().getStringValue(AppDataPrefManager.TID, null));
        assertNull(BookRepository.getBook(app, book.storageFolderName));
        assertFalse(file.exists());
        assertNull(CookieManager.getInstance().getCookie(".ebookshop.example"));
        assertEquals("512", storeDeviceCheck(mno, puid));
    }

    @Test
    public void returnToForegroundLogsOutWhenTheSessionIsGone() throws Exception {
        // the app goes to the background
        signIn("reader1", "book1234").pause().stop();
        // a new sign-in service knows no session of this device
        login.stop();
        // The restarted login server holds no session for this device, so the foreground check
        // finds the session gone.
        startLoginServer();

        Robolectric.buildActivity(LoginActivity.class).setup();
        await(() -> shownMessage() != null);
        assertEquals("로그인 정보가 만료되었습니다. 다시 로그인해주세요.", shownMessage());
        // Confirming the expiry dialog is what completes the logout awaited below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await(() -> !EbookLogInManager.isLogin(app));
    }

    @Test
    public void returnToForegroundLogsOutWhenTheDeviceWasReleased() throws Exception {
        signIn("reader1", "book1234").pause().stop();
        String mno = EbookLogInManager.getMemNo(app);
        String puid = EbookLogInManager.getPuid(app);
        // released from the store's device page
        new DeviceAuthCall().getService().deleteDevice("CancelDevice", "mobile", mno, "reader1", puid).blockingFirst();

        Robolectric.buildActivity(LoginActivity.class).setup();
        await(() -> !EbookLogInManager.isLogin(app));
        await(() -> shownMessage() != null);
        assertEquals(app.getString(R.string.device_check_delete), shownMessage());
    }
}
