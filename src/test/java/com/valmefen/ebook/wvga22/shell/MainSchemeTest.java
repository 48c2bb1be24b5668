package com.valmefen.ebook.wvga22.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.view.main.MainActivity;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;
import com.valmefen.ebook.wvga22.view.push.PushListActivity;
import com.valmefen.ebook.wvga22.view.push.PushListDialogFragment;
import com.valmefen.library.noticenter.model.PushMessageItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** interparkebook:// links reach MainActivity through its intent filter and go on by host. */
@RunWith(RobolectricTestRunner.class)
public class MainSchemeTest {
    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        // ShellServers.start returns early once it has run, so only the first class in the class
        // loader starts the servers.
        ShellServers.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtil.getPhonePermissionName());
    }

    @Test
    public void msglistLinkOpensThePushList() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("interparkebook://msglist"));
        // This resolves the link against the manifest's intent filters without launching anything,
        // so a broken filter fails here and not later in the test.
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Robolectric.buildActivity(MainActivity.class, link).setup();

        // The host is checked by what MainActivity starts: setup() runs create to resume, and the
        // next started intent must name PushListActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PushListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainNotiLinkOpensThePushDialog() throws Exception {
        // The dialog case runs for a signed-in member, so a member number is stored in the app
        // prefs before MainActivity starts.
        AppDataPrefManager.getInstance(app).setValue(AppDataPrefManager.MEM_NO, "member-1");
        PushMessageItem push = new PushMessageItem();
        push.setAppId("ebook");
        push.setGrpId("notice");
        push.setMsgId("1");
        push.setTitle("공지");
        push.setDetail("<p>점검 안내</p>");
        // The push item travels as the push_data extra beside the main_noti link; its text fields
        // only need to be non-empty for the dialog to show.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("interparkebook://main_noti?data=1"))
                .putExtra("push_data", push);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();

        // The dialog may be added after setup returns, so the test waits for the fragment under
        // the tag pushListDialogFragment rather than checking once.
        assertTrue(TabsTestSupport.waitFor(() -> main.getSupportFragmentManager()
                .findFragmentByTag("pushListDialogFragment") instanceof PushListDialogFragment));
    }
}
