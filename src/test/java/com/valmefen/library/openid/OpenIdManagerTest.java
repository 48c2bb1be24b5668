/*
 * Drives OpenIdManager's login, member-status, SNS join web view and logout calls against a
 * LoginServer started for each test, whose URL is put in the ebook.login.url and ebook.elog.url
 * properties before init. Each asynchronous call reports through an Answer, and the tests block in
 * PushCenterTests.await, which idles the main looper until the answer's done flag is set or 15
 * seconds pass. The server also records logged events and issues OTPs, and a new server instance
 * knows none of the old one's tokens, which the renewal test relies on.
 */
package com.valmefen.library.openid;

import static com.valmefen.library.noticenter.PushCenterTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.valmefen.ebook.wvga22.util.security.SecurityDigest;
import com.valmefen.library.openid.joinwebview.JoinWebViewActivity;
import com.valmefen.library.openid.joinwebview.WebViewPopupManager;
import com.valmefen.library.openid.security.OpenIdSecurityDigest;
import com.valmefen.library.openid.token.OpenIdClientId;
import com.valmefen.library.openid.token.OpenIdTokenPref;
import com.valmefen.library.openid.token.model.OpenIdMember;
import com.valmefen.localserver.LoginServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The login library against the sign-in stand-in (LoginServer), as the app calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenIdManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced in each setUp and again inside the renewal test; tearDown stops whichever instance
     * is current.
     */
    private LoginServer server;

    /** Records one InterparkAPIListener answer. */
    static class Answer implements InterparkAPIListener {
        /**
         * Set only by onSuccess, so it stays null after a failure.
         */
        Map<String, String> map;
        /**
         * Boxed so that null means no failure was reported; the logout test asserts it stays null.
         */
        Integer failed;
        /**
         * The flag the await conditions poll; both callbacks set it after their result field.
         */
        boolean done;

        @Override
        public void onSuccess(Map<String, String> map, String message) {
            this.map = map;
            done = true;
        }

        @Override
        public void onFailed(int errorCode) {
            failed = errorCode;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The URL properties are set before init and every call that follows.
        startServer();
        // The device id here matches the one login and memberStatus pass and the one the logged
        // event must carry.
        OpenIdManager.init(context, OpenIdClientId.EBOOK_APP, "device-1", "ebook|1.0|A|35|phone|ko");
        OpenIdManager.setEgsInfo("device-1", "31");
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the properties keeps later tests from pointing at a stopped server.
        System.clearProperty("ebook.login.url");
        System.clearProperty("ebook.elog.url");
    }

    private void startServer() throws Exception {
        server = LoginServer.start();
        System.setProperty("ebook.login.url", server.url());
        System.setProperty("ebook.elog.url", server.url());
    }


    private Answer login(String id, String password) throws InterruptedException {
        Answer answer = new Answer();
        // The id and password are encrypted with SecurityDigest.APP_SEED_KEY before they reach the
        // library.
        OpenIdManager.interparkLogin(context, SecurityDigest.encrypt(id, SecurityDigest.APP_SEED_KEY),
                SecurityDigest.encrypt(password, SecurityDigest.APP_SEED_KEY), "device-1", true, answer);
        // Idles the main looper so posted callbacks run; fails after 15 seconds if done never
        // turns true.
        await(() -> answer.done);
        return answer;
    }

    private Answer memberStatus(String memNo) throws InterruptedException {
        Answer answer = new Answer();
        // memNo may be null: the call then relies on the stored id token, while an encrypted
        // member number makes it log in by that number.
        OpenIdManager.interparkMemberStatus(context, memNo, "device-1", answer);
        await(() -> answer.done);
        return answer;
    }

    @Test
    public void knownAccountLogsInWithMemberDataAndLogsTheEvent() throws Exception {
        Answer answer = login("reader1", "book1234");

        assertEquals("200", answer.map.get("RES_CODE"));
        assertEquals("reader1", answer.map.get("USER_ID"));
        assertEquals("책읽는사람", answer.map.get("USER_NAME"));
        assertEquals("FAMILY", answer.map.get("MEM_GRADE"));
        assertEquals("100001", answer.map.get("TEMPINTERPARK_GUEST"));
        assertEquals("M", answer.map.get("MEM_SEX"));
        assertEquals("1990", answer.map.get("MEM_BIRTH_YEAR"));
        // The cookie value arrives as a ready cookie string naming tempinterparkGUEST first.
        assertTrue(answer.map.get("COOKIE_VAL").startsWith("tempinterparkGUEST="));
        // MEM_NO is re-keyed for the store; the member keeps it decoded
        assertEquals("100001", OpenIdManager.INSTANCE.getMember().getNo());
        assertTrue(OpenIdManager.INSTANCE.isLoggedIn(context));

        // The event arrives after the answer, so it needs its own wait; only then is
        // events().get(0) read, which expects this login's event to be the first the fresh server
        // recorded.
        await(() -> server.events().stream().anyMatch(e -> e.contains("login_success_basic")));
        String event = server.events().get(0);
        assertTrue(event, event.startsWith("book.event.click "));
        assertTrue(event, event.contains("\"device_id\":\"device-1\""));
    }

    private JoinWebViewActivity joinWebView(Intent intent) {
        // setup() drives create, start and resume, so the web view has already loaded its first
        // URL.
        return Robolectric.buildActivity(JoinWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void snsSchemeFinishesJoinWebViewWithLoginData() throws Exception {
        JoinWebViewActivity activity = joinWebView(new Intent(context, JoinWebViewActivity.class)
                .putExtra("SNS_TYPE", "20").putExtra("SECTION_TYPE", "31"));
        WebView webView = activity.findViewById(R.id.mWebView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.url() + "/member/login.do?_method=loginNaverAuth&loginTp=3191"));

        // The server issues a one-time code for member 100002; passing it back through the app's
        // own scheme URL makes the view complete the SNS login and finish.
        String otp = server.issueOtp("100002");
        // True means the client handled the custom scheme itself instead of loading it.
        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "interparkopenid://sns?otp=" + otp + "&snsTp=20"));
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // LOGIN_DATA is a serialized map with the same keys as the login answer.
        Map<?, ?> data = (Map<?, ?>) shadowOf(activity).getResultIntent().getSerializableExtra("LOGIN_DATA");
        assertEquals("200", data.get("RES_CODE"));
        assertEquals("reader2", data.get("USER_ID"));
        assertNotNull(data.get("MEM_NO"));
        assertTrue(OpenIdManager.isSnsLoginState(context));
    }

    @Test
    public void popupWindowOfTheJoinWebViewKeepsItsSnsType() throws Exception {
        // the member-info page (SNS type 01) opens a window; its PMD_SEQ cookie is kept
        JoinWebViewActivity activity = joinWebView(new Intent(context, JoinWebViewActivity.class)
                .putExtra("url", "https://member.openid.example/member/memberjoin.do").putExtra("SNS_TYPE", "01"));
        WebView webView = activity.findViewById(R.id.mWebView);
        // isDialog false, isUserGesture true; returning true means the chrome client built the
        // popup, which WebViewPopupManager then holds as its last popup.
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, null));
        WebView popup = WebViewPopupManager.getInstance().getLastPopupView().getWebView();

        // The cookie is set before the popup's page finishes, so the finished-page handler can
        // read PMD_SEQ and store it.
        CookieManager.getInstance().setCookie(".sample-portal.example", "PMD_SEQ=4711");
        shadowOf(popup).getWebViewClient().onPageFinished(popup, "https://member.sample-portal.example/member/memberjoin.do");
        // The popup manager is a shared instance, so its popup is cleared here.
        WebViewPopupManager.getInstance().clear();

        // The value is read back through OpenIdUtil's stored copy, not the cookie store.
        assertEquals("4711", OpenIdUtil.getPmdSeq(context));
    }

    @Test
    public void memberStatusRenewsTheTokenUntilTheServiceForgetsIt() throws Exception {
        login("reader1", "book1234");
        // Kept to show that the status call replaces the id token.
        String first = OpenIdTokenPref.INSTANCE.getCurrentIdToken(context);

        // With a null member number the stored token is used: RES_CODE 00 and a new IEGS_GUIF
        // cookie mark a renewed session.
        Answer renewed = memberStatus(null);
        assertEquals("00", renewed.map.get("RES_CODE"));
        assertTrue(renewed.map.get("OVERRIDE_COOKIE_VAL").startsWith("IEGS_GUIF="));
        assertFalse(first.equals(OpenIdTokenPref.INSTANCE.getCurrentIdToken(context)));

        // a new service instance knows no token: the member has to log in again
        server.stop();
        // startServer sets the URL properties again for the new instance.
        startServer();
        // The token renewed by the first instance is unknown to this one, so the answer is 409.
        assertEquals("409", memberStatus(null).map.get("RES_CODE"));
    }

    @Test
    public void memberStatusWithoutTokenLogsInByMemberNumber() throws Exception {
        // No login precedes this call, so no token is stored and the encrypted member number alone
        // drives a login.
        Answer answer = memberStatus(SecurityDigest.encrypt("100002", "YOUR_16_CHAR_KEY"));

        assertEquals("200", answer.map.get("RES_CODE"));
        assertEquals("reader2", answer.map.get("USER_ID"));
        assertTrue(OpenIdManager.INSTANCE.isLoggedIn(context));
    }

    @Test
    public void logoutEndsTheSessionAtTheService() throws Exception {
        login("reader1", "book1234");
        String token = OpenIdTokenPref.INSTANCE.getCurrentIdToken(context);
        // Login fills the encrypted temp-guest value that logout must empty.
        assertFalse(OpenIdManager.INSTANCE.getMember(OpenIdMember.ENCRYPTED_TEMP_GUEST).isEmpty());

        Answer answer = new Answer();
        OpenIdManager.interparkTokenLogout(context, answer);
        await(() -> answer.done);
        assertEquals(null, answer.failed);
        assertFalse(OpenIdManager.INSTANCE.isLoggedIn(context));
        assertEquals("", OpenIdManager.INSTANCE.getMember(OpenIdMember.ENCRYPTED_TEMP_GUEST));

        // Putting the old token back shows the service itself ended the session, not only local
        // state: the status call still gets 409.
        OpenIdTokenPref.INSTANCE.setCurrentIdToken(context, token);
        assertEquals("409", memberStatus(null).map.get("RES_CODE"));
    }

    @Test
    public void md5GivesTwoHexDigitsPerByte() {
        // The MD5 digest of "a" is 16 bytes; two lowercase hex digits per byte give 32 characters,
        // and the leading zero of 0c must be kept.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", OpenIdSecurityDigest.md5("a"));
    }
}
