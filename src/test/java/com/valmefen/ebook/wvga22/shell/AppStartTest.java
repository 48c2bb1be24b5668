/*
 * Starts the app the way the launcher does, under the manifest's Application, with the rooting
 * check replaced by ShadowRootingCheck and against local servers started once for the class. The
 * tests cover the normal intro-to-main path, the update dialog when the installed version is older
 * than the store's, and the root dialog. Before each test, setUp clears the shadow's static rooted
 * flag and grants the phone permission.
 */
package com.valmefen.ebook.wvga22.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valmefen.ebook.wvga22.IntroActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.main.MainActivity;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start as the launcher makes it (the manifest's Application, then its LAUNCHER
 * activity), on a phone without su. The first test is also the README's start command: it writes
 * each screen it reaches to target/screens (setting ebook.screens).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRootingCheck.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        ShellServers.start();
    }

    @Before
    public void setUp() {
        // The flag is static and the root test sets it, so it is cleared here before every test.
        ShadowRootingCheck.rooted = false;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtil.getPhonePermissionName());
    }

    @Test
    public void launcherStartsTheIntroThenMainWithMyLibrary() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the package manager's launch intent, so the test follows
        // whichever activity the manifest marks as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity intro = Robolectric.buildActivity(launcher, launch).setup().get();
        ShellServers.dump(intro, "1-intro");

        // waitFor polls until the intro finishes; the activity it started next must be
        // MainActivity.
        assertTrue(TabsTestSupport.waitFor(intro::isFinishing));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Main is built with the intent the intro sent. The main looper is then idled so that
        // posted work settles before the dump and the text check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShellServers.dump(main, "2-main");
        // the my-library tab's header: the shelf's name and its count of books (none yet)
        assertTrue(ShellServers.visibleTexts(main.getWindow().getDecorView()).contains("내서재(0)"));
    }

    @Test
    public void updateCmdOneOffersUpdateOrQuitAndQuitEndsTheApp() throws Exception {
        // installed: a version older than the store's current one (store.json: 210, updateCmd 1)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(1);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        // The dialog appears asynchronously, so the test waits until the latest dialog is a
        // CustomAlertDialog.
        assertTrue(TabsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("업데이트", ((TextView) dialog.findViewById(R.id.btn_positive)).getText().toString());
        TextView quit = dialog.findViewById(R.id.btn_negative);
        assertEquals("종료", quit.getText().toString());

        quit.performClick();
        // Advances the main looper by three seconds, so that delayed work queued by the quit click
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(intro.isFinishing());
        // No next activity was started: quitting ends at the intro instead of moving on to main.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rootedPhoneGetsTheRootDialogAndTheAppEnds() {
        ShadowRootingCheck.rooted = true;
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        // With rooted set, the root dialog is expected right after setup, with no waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.error_root),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
