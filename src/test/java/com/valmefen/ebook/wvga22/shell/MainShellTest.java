/*
 * Drives MainActivity's shell: bottom-bar tab switching, the drawer's left menu, back presses, and
 * two start-up checks for a signed-in member. The first start-up check is device registration with
 * the push centre; the second is the one-time licence database renewal. shownTabs reads which
 * fragment is visible in fl_main_content. syncPrompts counts licence-sync dialogs shown so far.
 * ShellServers.settle draws the window and advances the main looper so the drawer's slide
 * finishes.
 */
package com.valmefen.ebook.wvga22.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;
import com.valmefen.ebook.wvga22.util.security.SecurityDigest;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.view.main.MainActivity;
import com.valmefen.ebook.wvga22.view.main.TabsTestSupport;
import com.valmefen.ebook.wvga22.view.main.bookshelf.ShelfBaseFragment;
import com.valmefen.ebook.wvga22.view.main.purchaselist.PurchaseListFragment;
import com.valmefen.ebook.wvga22.view.main.search.SearchFragment;
import com.valmefen.ebook.wvga22.view.main.setting.SettingFragment;
import com.valmefen.library.noticenter.util.NotiCenterPrefManager;
import com.valmefen.stubs.store.StoreServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The main screen's shell: the four tabs, the drawer with the left menu, and the back press. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ShellServers.start();
    }

    @Test
    public void bottomBarSwitchesTabsLeftMenuLeadsToATabAndBackClosesTheDrawerFirst() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.getPhonePermissionName());
        // The phone permission is granted on the line above, before the activity is built, so the
        // start runs with it already held.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup nav = main.findViewById(R.id.v_bottom_nav);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Class<?>[] tabs = {ShelfBaseFragment.class, PurchaseListFragment.class, SearchFragment.class,
                SettingFragment.class};

        // Clicking in reverse order ends on the first tab, and after the first click each click
        // moves to a tab other than the one just shown. Idling the main looper runs the posted
        // fragment transaction before the check.
        for (int i : new int[] {3, 2, 1, 0}) {
            nav.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Comparing with a one-element list also proves every other tab fragment in
            // fl_main_content is hidden, not only that the new one is shown.
            assertEquals(List.of(tabs[i]), shownTabs(main));
            assertTrue(nav.getChildAt(i).isSelected());
        }

        // the header's menu button opens the drawer; 소장 목록 there leads to the purchase tab
        main.findViewById(R.id.iv_left).performClick();
        ShellServers.settle(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.txt_buying_own_list).performClick();
        ShellServers.settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(List.of(PurchaseListFragment.class), shownTabs(main));
        // Choosing the owned-list item both closes the drawer and selects the second bottom-bar
        // item, so the menu and the bar stay in step.
        assertTrue(nav.getChildAt(1).isSelected());

        main.toggleDrawer();
        ShellServers.settle(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the open drawer, and the activity keeps running. The
        // second back press, with the drawer shut, finishes it.
        main.onBackPressed();
        ShellServers.settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSignedInMembersDeviceIsCheckedWithThePushCentreAtTheStart() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtil.getPhonePermissionName());
        // The member number is stored encrypted with the app key. trim drops trailing whitespace,
        // such as a closing line break, so the later string comparison with the push library's
        // value can match.
        String memNo = SecurityDigest.encrypt("100001", SecurityDigest.APP_SEED_KEY).trim();
        EbookLogInManager.setUser(app, "reader1", memNo, "puid", "tid", "");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();

            // the push library keeps the member number once the push centre has the device
            assertTrue(TabsTestSupport.waitFor(
                    () -> memNo.equals(NotiCenterPrefManager.Companion.getInstance(app).getMemNo())));
        } finally {
            // the pref managers are singletons that outlive the test's application
            AppDataPrefManager.getInstance(app).removeKey(AppDataPrefManager.MEM_NO);
        }
    }

    @Test
    public void aSignedInMembersFirstStartRenewsTheLicenceDatabaseAndOffersTheSyncOnce() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtil.getPhonePermissionName());
        // Signing in through TabsTestSupport stores the member, device and id the start-up code
        // reads; the member number is encrypted by the store stub.
        TabsTestSupport.signIn(StoreServer.encryptMemberNo("100001"), "DEVICE-TAB-01", "reader1");
        // the member's book folder, where the licence database lives, as a download leaves it
        new File(FileUtil.getStoragePath(app)).mkdirs();
        AppDataPrefManager prefs = AppDataPrefManager.getInstance(app);
        // The renewal flag's key is DRM_DB_RENEWAL with 210 appended. It is removed first so this
        // start counts as the first one.
        String renewal = AppDataPrefManager.DRM_DB_RENEWAL + 210;
        prefs.removeKey(renewal);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The first start shows one sync prompt and sets the flag. ShadowDialog keeps every
            // dialog shown in the test, so a count still at 1 after the second start means that
            // start showed no new prompt.
            assertEquals(1, syncPrompts());
            assertTrue(prefs.getBooleanValue(renewal, false));

            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(1, syncPrompts());
        } finally {
            prefs.removeKey(AppDataPrefManager.MEM_NO);
        }
    }

    /** The licence sync prompts shown so far (ReaderManager.installLicense). */
    private static long syncPrompts() {
        // The filter scans every dialog shown so far. Dialogs without a tv_content view are
        // skipped by the null check, and only those whose text starts with the licence-reset
        // wording are counted.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> {
            TextView content = dialog.findViewById(R.id.tv_content);
            return content != null && content.getText().toString().startsWith("도서 인증정보가 초기화되어");
        }).count();
    }

    private static List<Class<?>> shownTabs(MainActivity main) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only visible fragments in the main content container count, so retained hidden tabs
            // and fragments hosted elsewhere are left out.
            if (fragment.isVisible() && fragment.getId() == R.id.fl_main_content) {
                shown.add(fragment.getClass());
            }
        }
        return shown;
    }
}
