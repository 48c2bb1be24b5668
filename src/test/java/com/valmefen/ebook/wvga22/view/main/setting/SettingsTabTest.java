/*
 * Robolectric tests of the settings tab: the benefit push switch and the lock-password reset. A
 * push centre server is started once per class, and a LoginServer is started for each test; the
 * ebook.login.url and ebook.elog.url system properties point the app at it. The push test
 * registers a device directly through NotiCenterManager and then reads the server's stored
 * push_cfg with pushConfig. This checks that opening the tab changes nothing and that one switch
 * tap turns every group off. The password test sets preferences as if a lock password existed,
 * then drives the reset dialog with a wrong and then a right account password.
 */
package com.valmefen.ebook.wvga22.view.main.setting;

import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.context;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.fragment;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.idle;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.openDatabase;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.start;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.tab;
import static com.valmefen.ebook.wvga22.view.main.TabsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.ShadowRetrofitPlatform;
import com.valmefen.ebook.wvga22.view.main.MainActivity;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.noticenter.PushCenterTests;
import com.valmefen.library.openid.OpenIdManager;
import com.valmefen.library.openid.token.OpenIdClientId;
import com.valmefen.localserver.LoginServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The settings tab: the push switch against the push-centre replacement, and the lock-password reset by re-login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowRetrofitPlatform.class)
public class SettingsTabTest {
    /**
     * A new server per test, stopped in tearDown after TabsTestSupport.reset.
     */
    private LoginServer login;

    @BeforeClass
    public static void startPushCentre() throws Exception {
        // Started once for the class; pushConfig later finds its address through the push
        // library's Retrofit.
        PushCenterTests.server();
    }

    @Before
    public void setUp() throws Exception {
        login = LoginServer.start();
        // Set before any activity starts, so the app's login and log calls reach this test's
        // server.
        System.setProperty("ebook.login.url", login.url());
        System.setProperty("ebook.elog.url", login.url());
        openDatabase();
        shadowOf((Application) context()).grantPermissions(PermissionUtil.getPhonePermissionName());
    }

    @After
    public void tearDown() throws Exception {
        TabsTestSupport.reset();
        login.stop();
    }

    @Test
    public void openingSettingsSendsNothingAndThePushSwitchSavesTheNewSetting() throws Exception {
        // the device is registered with every group on but one
        NotiCenterManager manager = NotiCenterManager.getInstance(context());
        // The recorder is passed into the config and collects the device checks the library sends,
        // which the test waits on below.
        PushCenterTests.Recorder recorder = new PushCenterTests.Recorder(context());
        manager.setConfig(PushCenterTests.config("settings-device", recorder));
        Map<String, Boolean> mixed = new HashMap<>();
        for (String group : new String[]{"notice", "event", "deliver", "special", "etc", "plan", "order"}) {
            // Every group is on except event, so a request that turned every group on would be
            // seen as event becoming true.
            mixed.put(group, !"event".equals(group));
        }
        // The member number is encrypted by PushCenterTests before the check; the last argument is
        // false.
        manager.deviceCheckWithConfig(PushCenterTests.encryptedMemNo("100001"), mixed, false);
        assertTrue(waitFor(() -> !recorder.deviceChecks.isEmpty()));
        // Confirms the server holds the mixed setting before the settings screen exists.
        assertEquals(Boolean.FALSE, pushConfig().get("event"));

        MainActivity main = start(MainActivity.class);
        tab(main, 3);
        View settings = fragment(main, SettingFragment.class).getView();
        Switch benefit = settings.findViewById(R.id.switch_benefit_notice);
        // The switch shows checked even though one group is off on the server.
        assertTrue(benefit.isChecked());
        // The sleep and idle let any request the fragment started while it was set up reach the
        // server before the setting is read again.
        Thread.sleep(300);
        idle();
        // a request made while the view was set up would have turned every group on
        assertEquals(Boolean.FALSE, pushConfig().get("event"));
        assertEquals(Boolean.TRUE, pushConfig().get("notice"));

        // One tap must turn every group off, shown by the check that no value in the config is
        // still true.
        benefit.performClick();
        assertTrue(waitFor(() -> settings.findViewById(R.id.pb_push_setting_loading).getVisibility() == View.GONE
                && Boolean.FALSE.equals(pushConfig().get("notice"))));
        assertFalse(pushConfig().containsValue(true));
        // The default of true makes this assertion fail if the key was never written at all.
        assertFalse(AppDataPrefManager.getInstance(context()).getBooleanValue("isnoti", true));
        assertFalse(benefit.isChecked());
    }

    @Test
    public void lockPasswordResetNeedsTheAccountPassword() throws Exception {
        // Sets up the OpenId client that the password check needs in this test.
        OpenIdManager.init(context(), OpenIdClientId.EBOOK_APP, "device-1", "ebook|1.0|A|35|phone|ko");
        OpenIdManager.setEgsInfo("device-1", "31");
        AppDataPrefManager prefs = AppDataPrefManager.getInstance(context());
        // The shelf password, HAS_PWD and ENABLE_PASSWORD are set together as if a lock password
        // were already in use, so the test can watch all three be cleared.
        prefs.setValue(AppDataPrefManager.TID, "reader1");
        prefs.setShelfPassword("1234");
        prefs.setValue(AppDataPrefManager.HAS_PWD, true);
        prefs.setValue(AppDataPrefManager.ENABLE_PASSWORD, true);
        MainActivity main = start(MainActivity.class);
        tab(main, 3);
        View settings = fragment(main, SettingFragment.class).getView();

        // A wrong password must leave the lock untouched: HAS_PWD stays true and the password
        // stays 1234.
        resetWith(settings, "wrong-password");
        // the store's answer is shown in an alert without an input field
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_string).getVisibility() == View.GONE));
        assertTrue(prefs.getBooleanValue(AppDataPrefManager.HAS_PWD, false));
        assertEquals("1234", prefs.getShelfPassword());
        // Dismissed so that the next getLatestDialog in resetWith is the new input dialog, not
        // this alert.
        ShadowDialog.getLatestDialog().dismiss();

        // The password the login server is expected to accept for reader1; it clears the lock and
        // its flag and shows the password_init toast.
        resetWith(settings, "book1234");
        assertTrue(waitFor(() -> !prefs.getBooleanValue(AppDataPrefManager.HAS_PWD, false)));
        assertNull(prefs.getShelfPassword());
        assertFalse(prefs.getBooleanValue(AppDataPrefManager.ENABLE_PASSWORD, false));
        assertEquals(context().getString(R.string.password_init), ShadowToast.getTextOfLatestToast());
    }

    /** Taps 책장 잠금 비밀번호 초기화 and enters the account password. */
    private static void resetWith(View settings, String password) {
        // The row has no id to look up, so it is found by its visible label.
        labelled(settings, context().getString(R.string.shelf_lock_pw_init)).performClick();
        idle();
        // The tap opens the input dialog, so after idle it is the latest one shown.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_string)).setText(password);
        input.findViewById(R.id.btn_positive).performClick();
        // The check itself goes to the login server and finishes later; callers wait for its
        // result.
        idle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text, or null
     * if none does.
     */
    private static View labelled(View view, String text) {
        // contentEquals compares against any CharSequence, so a styled label still matches on its
        // plain characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), text);
                // The first match in child order wins; later matches are never reached.
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The push setting the push-centre replacement holds for the test device, or null before it is registered. */
    @SuppressWarnings("unchecked")
    private static Map<String, Boolean> pushConfig() {
        try {
            // the push centre the library talks to: the one set when it first built its Retrofit
            Field retrofit = Class.forName("com.valmefen.library.noticenter.api.APIManager").getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            // The base URL ends with a slash, so the path below is joined without one.
            String base = ((Retrofit) retrofit.get(null)).baseUrl().toString();
            // Reads the device record the push test registered as settings-device.
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "v1/device/ebook/settings-device").openConnection();
            try {
                // Any status other than 200, for example before the device is registered, gives
                // null.
                if (connection.getResponseCode() != 200) return null;
                // Gson reads JSON true and false as Boolean in an untyped Map, so push_cfg's
                // values can be cast to Boolean.
                Map<String, Object> answer = new Gson().fromJson(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), Map.class);
                return (Map<String, Boolean>) ((Map<String, Object>) answer.get("res")).get("push_cfg");
            } finally {
                // Disconnects whether the parse succeeded or threw.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure, whether reflection, network or JSON, fails the test with its cause
            // instead of passing silently.
            throw new AssertionError(e);
        }
    }
}
