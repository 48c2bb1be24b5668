/*
 * The app's main Activity. It keeps four tab fragments in one container, shows one at a time and
 * keeps the others hidden, and restores the current tab after recreation. It wires the bottom bar,
 * the left drawer and the back key to the tabs. Through the event bus it shows and dismisses a
 * progress dialog, locks and unlocks the drawer, and refreshes the menu after a login. Only on a
 * fresh creation does it run the startup work and pass the launching link on to ExternalScheme.
 */
package com.valmefen.ebook.wvga22.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.download.BookDownloadManager;
import com.valmefen.ebook.wvga22.drm.DrmManager;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.util.ReaderManager;
import com.valmefen.ebook.wvga22.util.fragment.BackButtonHandlerInterface;
import com.valmefen.ebook.wvga22.util.fragment.OnFragBackClickListener;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.event.LoginResultEvent;
import com.valmefen.ebook.wvga22.util.otto.event.PurchaseEvent;
import com.valmefen.ebook.wvga22.util.otto.event.UIChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.view.common.BottomEditView;
import com.valmefen.ebook.wvga22.view.common.BottomNavView;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.main.bookshelf.ShelfBaseFragment;
import com.valmefen.ebook.wvga22.view.main.purchaselist.PurchaseListFragment;
import com.valmefen.ebook.wvga22.view.main.search.SearchFragment;
import com.valmefen.ebook.wvga22.view.main.setting.SettingFragment;
import com.valmefen.library.noticenter.NotiCenterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: four tabs (내 서재, 구매목록, 검색, 설정) switched by the bottom bar, the left
 * menu in a drawer, the bottom edit bar and the download progress bar. interparkebook:// links
 * that reach it are routed through ExternalScheme.
 */
public class MainActivity extends BaseActivity implements BackButtonHandlerInterface,
        LeftMenuFragment.OnLeftMenuGoToBottomMenuClickListener {
    private static final String TAB_TAG = "main_tab_";
    private static final String KEY_TAB = "main_tab";

    public BottomEditView mBottomEdit;

    private DrawerLayout mDrawerLayout;
    private BottomNavView mBottomNav;
    private LeftMenuFragment mLeftMenuFragment;
    private final Fragment[] mTabs = new Fragment[4];
    /**
     * -1 means no tab yet, so the first selectTab call always runs.
     */
    private int mCurrentTab = -1;
    /**
     * Ordered by registration. onBackPressed asks them newest first.
     */
    private final List<OnFragBackClickListener> mBackClickListeners = new ArrayList<>();
    private CustomAlertDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation, but cleared in onDestroy only when the Activity is finishing, so
        // a recreation keeps it true.
        sMainCreated = true;
        setContentView(R.layout.a_main);

        // The tabs read mBottomEdit when their views are made, so it is set first.
        mBottomEdit = findViewById(R.id.v_bottom_edit);
        mDownloadProgressView = findViewById(R.id.v_download_progress);
        mBottomNav = findViewById(R.id.v_bottom_nav);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // The progress view subscribes to the bus itself. Both subscriptions are undone in
        // onDestroy.
        BusProvider.getInstance().register(mDownloadProgressView);
        BusProvider.getInstance().register(this);

        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the FragmentManager has already restored the menu, so it is looked up
        // first to avoid adding a second copy.
        mLeftMenuFragment = (LeftMenuFragment) fm.findFragmentById(R.id.fl_left_menu);
        if (mLeftMenuFragment == null) {
            mLeftMenuFragment = new LeftMenuFragment();
            // commitNow attaches the menu at once, so it exists before the drawer callbacks can
            // reach it.
            fm.beginTransaction().add(R.id.fl_left_menu, mLeftMenuFragment).commitNow();
        }
        mLeftMenuFragment.setOnLeftMenuGoToBottomMenuClickListener(this);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                mLeftMenuFragment.onClosed();
            }
        });

        for (int i = 0; i < mTabs.length; i++) {
            // Tabs restored after a recreation are found by their tag; tabs never shown stay null
            // and are created on first use.
            mTabs[i] = fm.findFragmentByTag(TAB_TAG + i);
        }
        mBottomNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's tag is the index of its tab.
                selectTab((int) v.getTag(), false);
            }
        });
        // On a fresh start the shelf tab is shown; otherwise the saved tab is shown.
        selectTab(savedInstanceState == null ? BottomNavView.BOTTOM_SHELF : savedInstanceState.getInt(KEY_TAB), false);

        if (savedInstanceState == null) {
            startUp();
            // A new main screen is already at its start, so only a link is followed.
            sendExternalScheme(getIntent());
        }
    }

    /**
     * Once per start: the permission request, the cleanup of the book folder, and the DRM
     * database renewal of each version in DrmManager.DRM_DB_RENEWAL, after which the licences
     * are installed again.
     */
    private void startUp() {
        // Missing permissions are requested, but startup goes on without waiting for the answer.
        if (!PermissionUtil.isNecessaryPermissionGranted(this)) {
            PermissionUtil.requestNecessaryPermissions(this);
        }

        FileUtil.deleteUnNecessaryFiles(this);
        FileUtil.deleteExternalBooks(this);

        if (EbookLogInManager.isLogin(this)) {
            // The device check runs only for a logged-in member, with that member's number.
            NotiCenterManager.getInstance(this).appStartDeviceCheck(EbookLogInManager.getMemNo(this));
        }

        AppDataPrefManager pref = AppDataPrefManager.getInstance(this);
        for (int renewal : DrmManager.DRM_DB_RENEWAL) {
            // One flag per version, so each renewal is tracked on its own.
            String key = AppDataPrefManager.DRM_DB_RENEWAL + renewal;
            // The flag is set before the renewal runs, so each renewal is attempted at most once,
            // even if it fails.
            if (DeviceUtil.getAppVersionCode(this) >= renewal && !pref.getBooleanValue(key, false)) {
                pref.setValue(key, true);
                DrmManager drmManager = DrmManager.getInstance(this).initServer();
                boolean renewed = drmManager.licenseDBRenewal();
                // The DRM server is released whether or not the renewal succeeded.
                drmManager.releaseServer();
                if (renewed && EbookLogInManager.isLogin(this)) {
                    // Licences are installed again only if the renewal reported success and a
                    // member is logged in.
                    ReaderManager.installLicense(this);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so later getIntent calls return it.
        setIntent(intent);
        if (intent.getBooleanExtra(EbookActivityManager.MAIN_REFRESH, false)) {
            // 메인으로 이동: the first tab at its first shelf
            onGoToBottomMenu(0, -1, 0, 0);
        }
        sendExternalScheme(intent);
    }

    private void sendExternalScheme(Intent intent) {
        // Only intents carrying a data URI are passed on.
        if (intent.getData() != null) {
            EbookActivityManager.sendExternalScheme(this, intent.getData(), intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the same tab.
        outState.putInt(KEY_TAB, mCurrentTab);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        BusProvider.getInstance().unregister(mDownloadProgressView);
        if (mProgressDialog != null) {
            // Dismissed here so the dialog window does not outlive the Activity.
            mProgressDialog.dismiss();
        }
        if (isFinishing()) {
            sMainCreated = false;
        }
        super.onDestroy();
    }

    /**
     * Shows one tab and hides the others; each tab is made when first shown. The fragments tell
     * the shown tab by their user-visible hint.
     */
    private void selectTab(int index, boolean fromLeftMenu) {
        // Choosing the current tab again does nothing.
        if (index == mCurrentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mTabs.length; i++) {
            if (i != index && mTabs[i] != null) {
                ft.hide(mTabs[i]);
                // The hint tells the hidden fragment that it is no longer the shown tab.
                mTabs[i].setUserVisibleHint(false);
                attachBottomEdit(mTabs[i], false);
            }
        }
        if (mTabs[index] == null) {
            mTabs[index] = createTab(index, fromLeftMenu);
            // The tag is what lets onCreate find this fragment again after a recreation.
            ft.add(R.id.fl_main_content, mTabs[index], TAB_TAG + index);
        } else {
            ft.show(mTabs[index]);
        }
        mTabs[index].setUserVisibleHint(true);
        // The commit runs synchronously, so the new tab is added before attachBottomEdit touches
        // its bottom bar.
        ft.commitNow();
        attachBottomEdit(mTabs[index], true);
        mCurrentTab = index;
        mBottomNav.setSelected(index);
    }

    /**
     * The bottom edit bar is shared: the shown tab (my library or purchase list) takes its
     * listeners and shows its own containers, and a hidden one lets them go.
     */
    private void attachBottomEdit(Fragment tab, boolean shown) {
        if (tab instanceof ShelfBaseFragment) {
            if (shown) {
                ((ShelfBaseFragment) tab).setBottomViewListener();
                ((ShelfBaseFragment) tab).setBottomViewVisibility();
            } else {
                ((ShelfBaseFragment) tab).releaseBottomViewListener();
            }
        } else if (tab instanceof PurchaseListFragment) {
            if (shown) {
                ((PurchaseListFragment) tab).setBottomViewListener();
                ((PurchaseListFragment) tab).setBottomViewVisibility();
            } else {
                ((PurchaseListFragment) tab).releaseBottomViewListener();
            }
        }
    }

    private Fragment createTab(int index, boolean fromLeftMenu) {
        switch (index) {
            case BottomNavView.BOTTOM_PURCHASELIST:
                // From the left menu the list is loaded by the SALE_TYPE_ORDER that follows.
                return PurchaseListFragment.newInstance(null, fromLeftMenu);
            case BottomNavView.BOTTOM_SEARCH:
                return new SearchFragment();
            case BottomNavView.BOTTOM_SETTING:
                return new SettingFragment();
            default:
                return new ShelfBaseFragment();
        }
    }

    @Override
    public void onGoToBottomMenu(int mainMode, Object... objects) {
        closeDrawer();
        if (mainMode == 0) {
            selectTab(BottomNavView.BOTTOM_SHELF, true);
            DataChangeEvent event = new DataChangeEvent(DataChangeEvent.IDs.MOVE_SHELF);
            // Only objects[1], the shelf page number, is used here.
            event.setPageNum((int) objects[1]);
            BusProvider.getInstance().post(event);
        } else if (mainMode == 1) {
            selectTab(BottomNavView.BOTTOM_PURCHASELIST, true);
            int saleType = (int) objects[0];
            // A negative sale type opens the tab without posting a filter.
            if (saleType >= 0) {
                PurchaseEvent event = new PurchaseEvent(PurchaseEvent.ACTION.SALE_TYPE_ORDER);
                event.setEbSaleType(saleType);
                BusProvider.getInstance().post(event);
            }
        }
    }

    @Override
    public void onLeftMenuClick(int clickPosition) {
        // Other menu clicks are left to the menu itself.
        if (clickPosition == CLICK_CLOSE) {
            closeDrawer();
        }
    }

    public void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /** The edit bar takes the place of the bottom bar. */
    public void viewBottomEdit() {
        // Called by the tabs when they enter edit mode; releaseBottomEdit reverses it.
        mBottomEdit.setVisibility(View.VISIBLE);
        mBottomNav.setVisibility(View.GONE);
    }

    public void releaseBottomEdit() {
        mBottomEdit.setVisibility(View.GONE);
        mBottomNav.setVisibility(View.VISIBLE);
    }

    @Override
    public void addBackClickListener(OnFragBackClickListener onBackClickListener) {
        mBackClickListeners.add(onBackClickListener);
    }

    @Override
    public void removeBackClickListener(OnFragBackClickListener onBackClickListener) {
        mBackClickListeners.remove(onBackClickListener);
    }

    /**
     * An open drawer takes the back press first (its edit mode, else it closes), then the
     * fragments, the newest first; the screen closes when none uses it.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            // The menu handles back itself while it is in edit mode; otherwise the drawer closes.
            if (!mLeftMenuFragment.onBackHandled()) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            return;
        }
        for (int i = mBackClickListeners.size() - 1; i >= 0; i--) {
            // The first listener that returns true ends the back handling.
            if (mBackClickListeners.get(i).onFragBackClick()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so download flows started from this screen can continue.
        BookDownloadManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onUIChangeEvent(UIChangeEvent event) {
        switch (event.getIds()) {
            case SHOW_PROGRESS:
                // Only one dialog is open at a time: a second SHOW_PROGRESS while one is open is
                // ignored, even if its title differs.
                if (mProgressDialog == null && !isFinishing()) {
                    mProgressDialog = new CustomAlertDialog.Builder(this)
                            .setTitle(event.getTitle())
                            .setMessage(event.getMessage())
                            .setLoadingBarVisible(true)
                            .setCancelable(false)
                            .show();
                }
                break;
            case DISMISS_PROGRESS:
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    // Cleared so the next SHOW_PROGRESS creates a new dialog.
                    mProgressDialog = null;
                }
                break;
        }
    }

    @Subscribe
    public void onDataChangeEvent(DataChangeEvent event) {
        switch (event.getIds()) {
            case LOCK_DRAWER:
                // The drawer is locked closed, so neither a swipe nor toggleDrawer's open call can
                // open it.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
            case UNLOCK_DRAWER:
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
            // Other data change IDs are for other subscribers.
            default:
                break;
        }
    }

    /** After a login from the left menu, the menu shows the member. */
    @Subscribe
    public void onLoginResultEvent(LoginResultEvent event) {
        // Logins from elsewhere in the app leave the menu untouched here.
        if (event.getAction() == LoginResultEvent.ACTION.LEFT_MENU) {
            mLeftMenuFragment.setUserName();
        }
    }
}
