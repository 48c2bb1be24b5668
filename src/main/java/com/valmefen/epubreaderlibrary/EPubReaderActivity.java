/*
 * Runs the e-book reader screen. It reads the launch extras and saves them to user and book
 * preferences. It then opens the book through DRMManager and parses container.xml, the OPF package
 * file and the NCX table of contents in that order, each step started from an XMLHandler callback,
 * before it adds EPubReaderFragment to the container. Files are read from disk when the DRM
 * version is none, and from decompressed DRM entries otherwise. Overlay fragments on the same
 * container pass user actions back to the reader fragment. A side drawer searches all chapters on
 * a background thread, and searchGeneration makes stale results drop out.
 */
package com.valmefen.epubreaderlibrary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.valmefen.ebook.wvga22.gtm.InterparkGA;
import com.valmefen.epubreaderlibrary.book.Chapter;
import com.valmefen.epubreaderlibrary.book.EPubContent;
import com.valmefen.epubreaderlibrary.data.BookInfo;
import com.valmefen.epubreaderlibrary.data.PageMarkInfo;
import com.valmefen.epubreaderlibrary.data.UserInfo;
import com.valmefen.epubreaderlibrary.drm.DRMManager;
import com.valmefen.epubreaderlibrary.file.EBookFileManager;
import com.valmefen.epubreaderlibrary.file.XMLHandler;
import com.valmefen.epubreaderlibrary.file.XMLNCXHandler;
import com.valmefen.epubreaderlibrary.log.DLog;
import com.valmefen.epubreaderlibrary.sns.ShareManager;
import com.valmefen.epubreaderlibrary.util.XPathUtil;
import com.valmefen.epubreaderlibrary.util.XPathUtil.SearchResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EPubReaderActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    /**
     * Fragment tags used when adding fragments to R.id.container. The reader tag is also used to
     * find the restored reader after recreation, and the reading-note tag is used to find and
     * remove open note lists.
     */
    private final String TAG_EPUB_READER_FRAGMENT = "tag_fragment_epub_reader";
    private final String TAG_NAVIGATION_FRAGMENT = "tag_fragment_navigation";
    private final String TAG_TOC_FRAGMENT = "tag_fragment_toc";
    private final String TAG_READ_NOTE_FRAGMENT = "tag_fragment_read_note";
    private final String TAG_SETTING_FRAGMENT = "tag_fragment_setting";
    private final String TAG_MEMO_FRAGMENT = "tag_fragment_memo";

    private final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    private String bookFolderPath;
    private DRMManager drmManager;

    private XMLHandler xmlHandler;

    private EPubReaderFragment ePubReaderFragment;
    private NavigationFragment navigationFragment;
    private SettingFragment settingFragment;

    /**
     * Kept so that finishedParsing can tell a fresh start from a recreation and skip adding the
     * reader fragment a second time.
     */
    private Bundle mSavedInstanceState;

    /**
     * Values for Message.what on messages that the background search thread posts to mHandler.
     */
    private final int MESSAGE_UPDATE_SEARCH_LIST = 1;
    private final int MESSAGE_END_SEARCH = 2;

    private DrawerLayout dlDrawer;
    private LinearLayout linearSubmenu;
    private EditText etSearch;
    private ActionBarDrawerToggle dtToggle;

    /**
     * True between onPause and onResume.
     */
    private boolean isPauseApp = false;

    @Override
    protected void onDestroy() {
        // Bumping the generation stops a running search loop at its next check, because the loop
        // compares its captured generation with this field. It also makes mHandler ignore update
        // messages that are still queued.
        searchGeneration++;
        // Errors while closing are caught so that the brightness reset and super.onDestroy still
        // run.
        try {
            drmManager.closeXSyncZipFile();

            if (drmManager != null) {
                drmManager.delete();
                drmManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The brightness value is static, so it would outlive this activity instance. Setting it
        // to -1 keeps it from carrying into the next reader session.
        SettingFragment.setCurrentBrightnessValue(-1);
        DLog.d(TAG, "onDestory()!");
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Activation here is paired with deactivation in onPause, so logging is on only while the
        // screen is in the foreground.
        ShareManager.getInstance().activateFacebookLogger(this);

        DLog.d("Background Test", "onResume()" + this.getLifecycle().getCurrentState().toString());

        isPauseApp = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        ShareManager.getInstance().deactivateFacebookLogger(this);

        DLog.d("Background Test", "onPause()" + this.getLifecycle().getCurrentState().toString());
        isPauseApp = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to ShareManager so that the share flows it starts can finish.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView so that the layout is inflated into a
        // fullscreen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_epub_reader);

        ShareManager.getInstance().initFacebookSdk(this);

        // Keeps the display awake while the book is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, FLURRY_API_KEY);

        // The singleton must be assigned before load(), which calls initXSync on it, and before
        // the parse callbacks use it.
        drmManager = DRMManager.getInstance();

        // initLayout creates dtToggle, which onPostCreate syncs, and the search adapter, which the
        // search code fills.
        initLayout();

        mSavedInstanceState = savedInstanceState;

        // On a fresh start a new reader is created. On recreation the fragment manager has already
        // restored the old reader under its tag, so that instance is reused. A new one is created
        // only if none was restored, for example when the activity died before parsing finished
        // and the reader was never added.
        if (mSavedInstanceState == null) {
            ePubReaderFragment = new EPubReaderFragment();
        } else {
            ePubReaderFragment = (EPubReaderFragment) getSupportFragmentManager().findFragmentByTag(TAG_EPUB_READER_FRAGMENT);

            if (ePubReaderFragment == null) {
                ePubReaderFragment = new EPubReaderFragment();
            }
        }
        // Listeners are set on restored instances too, because a fragment that the framework
        // re-creates gets none of the values its setters stored before.
        settingEPubReaderFragment();

        load();

    }

    /**
     * Connects the reader's tap, pagination, selection-menu and loading-status events to the
     * handlers in this activity.
     */
    private void settingEPubReaderFragment() {
        ePubReaderFragment.setOnSingleTabListener(onSingleTabListener);
        ePubReaderFragment.setOnPaginationListener(onPaginationListener);
        ePubReaderFragment.setOnSelectionMenuClickListener(onSelectionMenuClickListener);
        ePubReaderFragment.setOnChangeWebViewVisibilityListener(onChangeWebViewVisibilityListener);
    }

    /**
     * Receives XMLHandler events. foundRootPath gets the package-file path from container.xml and
     * starts the OPF parse. finishedParsing then loads the NCX and shows the reader.
     */
    private XMLHandler.XMLHandleListener xmlHandleListener = new XMLHandler.XMLHandleListener() {
        @Override
        public void foundRootPath(String rootPath) {
            // Example: bookFolderPath "/books/B1/" plus rootPath "OEBPS/content.opf" gives
            // "/books/B1/OEBPS/content.opf". chaptersRootPath then becomes "/books/B1/OEBPS/", and
            // chapter and NCX paths are resolved against it.
            String opfPath = bookFolderPath + rootPath;

            EPubContent.getInstance().chaptersRootPath = opfPath.substring(0, opfPath.lastIndexOf("/") + 1);

            DLog.d(EPubReaderActivity.this, "ePubRootPath:" + bookFolderPath);
            DLog.d(EPubReaderActivity.this, "opfPath:" + opfPath);

            // Without DRM the OPF is read straight from disk. With DRM the path is mapped to an
            // archive entry name and decompressed instead.
            if (DRMManager.XSyncVersion.none == drmManager.getCurrentVersion()) {
                DLog.d(TAG, "parser opf file name:" + opfPath);

                // A missing OPF file is only logged, so parsing stops here without an alert.
                if (EBookFileManager.fileExistsAtPath(opfPath)) {
                    xmlHandler.parseXMLFileAt(opfPath);
                } else {
                    DLog.d(EPubReaderActivity.this, "OPF File not found");
                }
            } else {
                String entryName = drmManager.getEntryName(rootPath, true);

                DLog.d(TAG, "parser opf entry name:" + entryName);

                // The stream is closed after parsing. A null stream shows an alert, and the reader
                // fragment is then never added.
                InputStream inputStream = drmManager.decompEntry(EPubReaderActivity.this, entryName);
                if (inputStream != null) {
                    xmlHandler.parseXMLInputStream(inputStream);

                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    showAlert("책을 불러오지 못했습니다");
                }
            }

        }

        // Runs when xmlHandler reports the end of a parse. It depends on chaptersRootPath, which
        // foundRootPath sets.
        @Override
        public void finishedParsing() {
            if (DRMManager.XSyncVersion.none == drmManager.getCurrentVersion()) {
                // The NCX location is derived from the OPF folder that foundRootPath stored, so
                // foundRootPath must run before this.
                String ncxPath = EBookFileManager.getTOCNCXPath(EPubContent.getInstance().chaptersRootPath);

                DLog.d(TAG, "ncx path:" + ncxPath);

                XMLNCXHandler ncxHandler = new XMLNCXHandler();
                ncxHandler.parseXMLPullFileAt(ncxPath);
            } else {
                XMLNCXHandler ncxHandler = new XMLNCXHandler();
                // Under DRM the NCX entry is looked up by the manifest item id "ncx".
                String entryName = drmManager.getEntryNameForItemId("ncx", "toc.ncx");

                DLog.d(TAG, "parser ncx entry name:" + entryName);

                InputStream inputStream = drmManager.decompEntry(EPubReaderActivity.this, entryName);
                if (inputStream != null) {
                    ncxHandler.parseXMLInputStream(inputStream);

                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // When the table of contents cannot be read, an alert is shown but the reader
                    // is still set up below.
                    showAlert("목차 정보를 불러오지 못했습니다");
                }
            }

            // The reader needs the DRM manager before it is added so that it can decompress
            // chapter content.
            ePubReaderFragment.setDrmManager(drmManager);

            // Added only on a fresh start. After recreation the restored reader is already
            // attached under its tag, and adding it again would put a second instance in the
            // container.
            if (mSavedInstanceState == null) {
                if (ePubReaderFragment != null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container, ePubReaderFragment, TAG_EPUB_READER_FRAGMENT)
                            .commit();
                }
            }
        }
    };

    /**
     * Lets the reader react when the user leaves the app, for example by pressing Home.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (ePubReaderFragment != null) {
            ePubReaderFragment.onUserLeaveHint();
        }

        DLog.d(TAG, "onUserLeaveHint()");

    }

    @Override
    public void onBackPressed() {
        // An open search drawer takes the back key first and is only closed.
        if (dlDrawer.isDrawerOpen(linearSubmenu)) {
            dlDrawer.closeDrawer(linearSubmenu);
        } else {
            boolean isBackPressed = false;

            // The fragment manager lists fragments in the order they were added, so walking from
            // the end reaches the newest overlay. Only that one fragment gets the back press. With
            // no fragments the default behaviour finishes the activity.
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null) {
                DLog.d(TAG, "fragment count:" + fragmentList.size());

                // the topmost fragment handles the back key
                for (int i = fragmentList.size() - 1; i >= 0; i--) {
                    // Assumes every fragment in the manager extends BaseFragment. Any other type
                    // would make this cast throw.
                    BaseFragment fragment = (BaseFragment) fragmentList.get(i);

                    if (fragment != null) {
                        fragment.onBackPressed();
                        isBackPressed = true;
                        break;
                    }
                }
            }

            if (isBackPressed == false) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        dtToggle.syncState();
    }

    /**
     * Builds the search drawer: its width, the search field, the web-search buttons, the result
     * list and the drawer toggle.
     */
    private void initLayout() {
        linearSubmenu = findViewById(R.id.ll_submenu);
        ViewGroup.LayoutParams layoutParams = linearSubmenu.getLayoutParams();

        int nSubMenuWidth = getResources().getDisplayMetrics().widthPixels;

        // Makes the drawer 7/8 of the screen width using integer division. Example: 1080 px minus
        // 1080/8 = 135 gives 945 px, which leaves a strip of the page visible.
        layoutParams.width = nSubMenuWidth - nSubMenuWidth / 8;
        linearSubmenu.setLayoutParams(layoutParams);

        etSearch = linearSubmenu.findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(onEditorActionListener);
        etSearch.requestFocus();

        ImageButton ibSearchClear = linearSubmenu.findViewById(R.id.ib_search_clear);
        ImageButton ibSearchClose = linearSubmenu.findViewById(R.id.ib_search_close);
        // All four web-search rows share one listener, which picks the target URL from the clicked
        // view's id.
        linearSubmenu.findViewById(R.id.ll_interpark).setOnClickListener(onSearchWebClickListener);
        linearSubmenu.findViewById(R.id.ll_google).setOnClickListener(onSearchWebClickListener);
        linearSubmenu.findViewById(R.id.ll_naver).setOnClickListener(onSearchWebClickListener);
        linearSubmenu.findViewById(R.id.ll_daum).setOnClickListener(onSearchWebClickListener);

        ListView listView = linearSubmenu.findViewById(R.id.lv_search_result);

        ArrayList<SearchResult> searchResultList = new ArrayList<>();
        // The adapter starts empty. searchText clears it, and mHandler appends each chapter's
        // results as they arrive.
        adapterSearch = new SearchResultListAdapter(this, searchResultList);
        listView.setAdapter(adapterSearch);

        // Opening a result closes the drawer, finds the chapter through the index that the search
        // thread stamped on the result, and hands the result to the reader. The reader then loads
        // that chapter's XHTML from offset 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dlDrawer.closeDrawer(linearSubmenu);
                hideKeyboard(etSearch);

                SearchResult searchResult = adapterSearch.getItem(position);

                Chapter chapter = EPubContent.getInstance().getChapter(searchResult.getChapterIndex());

                ePubReaderFragment.setSearchResult(searchResult);
                ePubReaderFragment.setCurrentSpineIndex(chapter.chapterIndex);
                ePubReaderFragment.loadingPage(ePubReaderFragment.getXHtmlWithHtmlIndex(chapter.chapterIndex), 0);
            }
        });

        dlDrawer = findViewById(R.id.drawer_main);
        // Locked closed, the drawer cannot be opened by a swipe. It opens only through the
        // openDrawer calls from the search actions.
        dlDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        dlDrawer.setScrimColor(ContextCompat.getColor(this, R.color.color_drawer_dim));

        // Closing the drawer always hides the keyboard. Opening it shows the keyboard only when
        // the field is empty, so reopening with an existing query leaves the result list visible.
        dtToggle = new ActionBarDrawerToggle(this, dlDrawer, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                hideKeyboard(etSearch);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                int searchStringLength = etSearch.getText().toString().length();
                if (searchStringLength == 0) {
                    showKeyboard();
                }
            }
        };
        dlDrawer.setDrawerListener(dtToggle);

        // Clearing the field leaves the current result list unchanged.
        ibSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        ibSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlDrawer.closeDrawer(linearSubmenu);
            }
        });
    }

    /**
     * Reads the book and user details from the launch intent, saves them, initialises DRM and
     * starts parsing. Without a "dir" extra it returns early, so no book is loaded and no message
     * is shown.
     */
    private void load() {
        Intent intent = getIntent();

        String dir = intent.getStringExtra("dir");
        String stack_no = intent.getStringExtra("stack_no");
        String ebfileno = intent.getStringExtra("ebfileno");
        String drm_req_type = intent.getStringExtra("drmReqType");
        String puid = intent.getStringExtra("puid");
        String memno = intent.getStringExtra("memno");
        String enmemno = intent.getStringExtra("enmemno");
        String idx = intent.getStringExtra("idx");
        String name = intent.getStringExtra("name");
        String code = intent.getStringExtra("code");
        String title = intent.getStringExtra("title");
        String chapter = intent.getStringExtra("chapter");
        String percent = intent.getStringExtra("percent");
        String font = intent.getStringExtra("font");
        String creator = intent.getStringExtra("creator");
        String booktype = intent.getStringExtra("booktype");

        // Defaults to 0 when the extra is absent. showtrans stays false unless the extra is
        // present.
        int font_size = intent.getIntExtra("fontsize", 0);

        boolean showtrans = false;

        if (intent.hasExtra("showtrans") == true) {
            showtrans = intent.getBooleanExtra("showtrans", false);
        }

        if (dir == null) {
            return;
        }

        DLog.d("loadIntent()", "dir:" + dir
                + ",stack_no:" + stack_no
                + ",ebfileno:" + ebfileno
                + ",drmReqType:" + drm_req_type
                + ",puid:" + puid
                + ",memno:" + memno
                + ",enmemno:" + enmemno
                + ",idx:" + idx
                + ",name:" + name
                + ",code:" + code
                + ",title:" + title
                + ",chapter:" + chapter
                + ",percent:" + percent
                + ",font:" + font
                + ",creator:" + creator
                + ",booktype:" + booktype
                + ",fontsize:" + font_size
                + ",showtrans:" + showtrans);

        // Stores every extra in preferences, null values included, so other components can read
        // the session's user and book data.
        UserInfo.setPrefPuid(this, puid);
        UserInfo.setPrefEnmemno(this, enmemno);
        UserInfo.setPrefMemno(this, memno);

        BookInfo.setPrefDir(this, dir);
        BookInfo.setPrefStackNo(this, stack_no);
        BookInfo.setPrefEbfileno(this, ebfileno);
        BookInfo.setPrefDrmreqtype(this, drm_req_type);
        BookInfo.setPrefIdx(this, idx);
        BookInfo.setPrefName(this, name);
        BookInfo.setPrefCode(this, code);
        BookInfo.setPrefTitle(this, title);
        BookInfo.setPrefChapter(this, chapter);
        BookInfo.setPrefPercent(this, percent);
        BookInfo.setPrefFont(this, font);
        BookInfo.setPrefCreator(this, creator);
        BookInfo.setPrefBooktype(this, booktype);
        BookInfo.setPrefFontsize(this, font_size);
        BookInfo.setPrefShowtrans(this, showtrans);


        // No separator is added between dir and name, so dir must already end with one. Example:
        // "/data/books/" and "B1" give "/data/books/B1/".
        bookFolderPath = dir + name + File.separator;

        // Version defaults to ver20. Only "25" selects ver25, and any other value, null included,
        // keeps ver20.
        DRMManager.XSyncVersion version = DRMManager.XSyncVersion.ver20;

        if ("20".equals(drm_req_type)) {
            version = DRMManager.XSyncVersion.ver20;
        } else if ("25".equals(drm_req_type)) {
            version = DRMManager.XSyncVersion.ver25;
        }

        String drmPath = bookFolderPath + "ebook.drm";

        // Parsing starts only when XSync initialisation succeeds. On failure this method shows
        // nothing.
        if (drmManager.initXSync(this, version, dir, bookFolderPath, drmPath, puid, memno, stack_no)) {
            loadEPub(bookFolderPath);
        }
    }

    /**
     * Starts the parse chain. A new XMLHandler bound to xmlHandleListener is created for each
     * load.
     */
    private void loadEPub(String ePubRootPath) {
        xmlHandler = new XMLHandler(xmlHandleListener);

        // The default container path is used as an archive entry name in the DRM branch. Without
        // DRM it is replaced by a file path under the book folder.
        String containerPath = EBookFileManager.getContainerXmlPath();

        if (DRMManager.XSyncVersion.none == drmManager.getCurrentVersion()) {
            containerPath = EBookFileManager.getContainerXmlPath(ePubRootPath);
            xmlHandler.parseXMLFileAt(containerPath);
        } else {
            InputStream inputStream = drmManager.decompEntry(this, containerPath);
            if (inputStream != null) {
                xmlHandler.parseXMLInputStream(inputStream);

                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                showAlert("책을 불러오지 못했습니다");
            }
        }
    }

    /**
     * Any previous navigation overlay is removed first so that only one is stacked. A new instance
     * is always created with the current page figures.
     */
    private void showNavigationFragment(int chapterCount, int currentPageInBook, int allBookPageCount) {
        if (navigationFragment != null) {
            navigationFragment.remove();
        }

        navigationFragment = NavigationFragment.newInstance(chapterCount, currentPageInBook, allBookPageCount);
        navigationFragment.setOnSilderListener(new NavigationFragment.OnSilderListener() {
            @Override
            public void onStop(int progress) {
                // When the slider is released, the reader jumps to the page for the slider
                // position.
                ePubReaderFragment.gotoCurrentPageInCurrentSpine(progress, false, false);
            }
        });
        navigationFragment.setOnNaviButtonClickListener(onNaviButtonClickListener);

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.dns_fade_in, R.anim.dns_fade_out, R.anim.dns_fade_in, R.anim.dns_fade_out)
                .add(R.id.container, navigationFragment, TAG_NAVIGATION_FRAGMENT)
                .commit();
    }

    /**
     * Called when a page mark is chosen. It removes every fragment tagged as a reading-note list
     * and then lets the reader jump to the mark.
     */
    public void onItemClickPageMark(PageMarkInfo info) {
        if (ePubReaderFragment != null) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    if (fragment == null) {
                        continue;
                    }

                    String fragmentTag = fragment.getTag();
                    if (TAG_READ_NOTE_FRAGMENT.equals(fragmentTag)) {
                        ReadNoteFragment readNoteFragment = (ReadNoteFragment) fragment;
                        readNoteFragment.remove();
                    }
                }
            }

            ePubReaderFragment.onItemClickPageMark(info);

        }
    }

    /**
     * Forwards deletion to the reader. Nothing happens if the reader is not set.
     */
    public void onDeletePageMark(int searchCFI) {
        if (ePubReaderFragment != null) {
            ePubReaderFragment.onDeletePageMark(searchCFI);
        }
    }


    /**
     * toggleSoftInput flips the current state, so this hides the keyboard if it is already shown.
     * Callers use it only when the drawer opens with an empty field.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    /**
     * Uses the given field's window token, so the field must be attached to a window.
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private SearchResultListAdapter adapterSearch;

    /**
     * volatile because the background search thread reads this value while the main thread changes
     * it. Each new search or onDestroy bumps it, and results stay valid only while their captured
     * generation still matches.
     */
    private volatile int searchGeneration = 0;

    /**
     * Clears the results, takes a new generation and scans every chapter off the main thread.
     * Example: search A runs as generation 1. A new search B sets it to 2, so A's loop exits at
     * its next check and mHandler drops any queued A results, since their arg1 of 1 no longer
     * matches 2.
     */
    private void searchText(String searchText) {
        hideKeyboard(etSearch);

        adapterSearch.getInfoList().clear();
        adapterSearch.notifyDataSetChanged();
        final int generation = ++searchGeneration;
        // The manager reference is captured so that the loop keeps a fixed instance even if the
        // field changes later.
        final DRMManager searchDrmManager = drmManager;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // The chapter count is read again on each pass, and the generation check is
                // repeated before each chapter.
                for (int i = 0; i < EPubContent.getInstance().getChapterCount() && generation == searchGeneration; i++) {
                    Chapter chapter = EPubContent.getInstance().getChapter(i);
                    String entryName = searchDrmManager.getEntryName(chapter.spinePath, false);

                    // If the entry cannot be decompressed, for example for a book without DRM, the
                    // search falls back to reading the chapter's spine path directly.
                    InputStream inputStream = searchDrmManager.decompEntry(EPubReaderActivity.this, entryName);
                    ArrayList<SearchResult> searchResultList = null;

                    if (inputStream != null) {
                        searchResultList = XPathUtil.getInstance().searchText(inputStream, searchText);

                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        searchResultList = XPathUtil.getInstance().searchText(chapter.spinePath, searchText);
                    }

                    if (searchResultList != null) {
                        for (SearchResult result : searchResultList) {
                            // Stamps each result with its chapter so that a click in the list can
                            // open the right chapter.
                            result.setChapterIndex(chapter.chapterIndex);
                        }

                        Message message = mHandler.obtainMessage();
                        message.what = MESSAGE_UPDATE_SEARCH_LIST;
                        // arg1 carries the generation so that mHandler can reject results from an
                        // outdated search.
                        message.arg1 = generation;
                        message.obj = searchResultList;
                        mHandler.sendMessage(message);
                    }
                }

                // Sent once the loop ends, whether it finished or was cut short.
                Message message = mHandler.obtainMessage();
                message.what = MESSAGE_END_SEARCH;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Shows a plain message with one button. The button only dismisses the dialog, and the
     * activity stays open.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setMessage(message);
        builder.show();
    }

    /**
     * A tap in the centre of the page opens the navigation overlay with the reader's current page
     * figures.
     */
    private EPubReaderFragment.OnSingleTabListener onSingleTabListener = new EPubReaderFragment.OnSingleTabListener() {
        @Override
        public void onCenterTap(int chapterCount, int currentPageInBook, int allBookPageCount) {
            showNavigationFragment(chapterCount, currentPageInBook, allBookPageCount);
        }
    };

    /**
     * After repagination the open navigation overlay, if any, gets the new counts so that its
     * slider stays correct.
     */
    private EPubReaderFragment.OnPaginationListener onPaginationListener = new EPubReaderFragment.OnPaginationListener() {
        @Override
        public void onRePagination(int chapterCount, int currentPageInBook, int allBookPageCount) {
            if (navigationFragment != null) {
                navigationFragment.setData(chapterCount, currentPageInBook, allBookPageCount);
            }
        }
    };

    private EPubReaderFragment.OnSelectionMenuClickListener onSelectionMenuClickListener = new EPubReaderFragment.OnSelectionMenuClickListener() {
        @Override
        public void onMemoClick() {
            // Saves the current selection as a highlight of the memo type.
            ePubReaderFragment.saveHighlight("HIGHLIGHT_MEMO");
        }

        @Override
        public void onOpenMemo(MemoFragment.WorkType workType, int spineIndex, String start, int pageOffset, String xPath) {

            // The memo fragment gets the caller's values as given: start through setJsonString,
            // pageOffset through setPercent and xPath through setDb_id.
            MemoFragment memoFragment = new MemoFragment();
            memoFragment.setWorkType(workType);
            memoFragment.setSpineIndex(spineIndex);
            memoFragment.setJsonString(start);
            memoFragment.setPercent(pageOffset);
            memoFragment.setDb_id(xPath);

            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.dns_slide_in_bottom, R.anim.dns_slide_out_bottom, R.anim.dns_slide_in_bottom, R.anim.dns_slide_out_bottom)
                    .add(R.id.container, memoFragment, TAG_MEMO_FRAGMENT)
                    .commit();
        }

        @Override
        public void onSearch(String searchText) {
            // Posted to the UI thread because it touches views, which the caller may not be on. It
            // fills the field, puts the cursor at the end, opens the drawer and starts the search.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    etSearch.setText(searchText);
                    etSearch.setSelection(searchText.length());
                    dlDrawer.openDrawer(linearSubmenu);
                    searchText(searchText);
                }
            });
        }
    };

    /**
     * Loading-status changes go to the most recently created settings fragment, if one exists.
     */
    private EPubReaderFragment.OnChangeWebViewVisibilityListener onChangeWebViewVisibilityListener = new EPubReaderFragment.OnChangeWebViewVisibilityListener() {
        @Override
        public void onShowLoadingStatus() {
            if (settingFragment != null) {
                settingFragment.onShowLoadingStatus();
            }
        }

        @Override
        public void onHideLoadingStatus() {
            if (settingFragment != null) {
                settingFragment.onHideLoadingStatus();
            }
        }
    };

    /**
     * Handles the navigation overlay's buttons. Most of them forward to the reader fragment or
     * stack a new overlay.
     */
    private NavigationFragment.OnNaviButtonClickListener onNaviButtonClickListener = new NavigationFragment.OnNaviButtonClickListener() {
        @Override
        public void onTocListClick(int currentChapterIndex) {
            // An analytics event is sent before the table of contents is shown.
            InterparkGA.sendEvent(InterparkGA.SCREEN_VIEWER, InterparkGA.CATEGORY_VIEWER, InterparkGA.ACTION_VIEWER_CONTROLLER, InterparkGA.LABEL_CONTENT);
            TocFragment tocFragment = new TocFragment();
            tocFragment.setCurrentChapterIndex(currentChapterIndex);
            tocFragment.setOnTocClickListener(new TocFragment.OnTocClickListener() {
                @Override
                public void onTocClick(int chapterIndex, String item_url) {
                    // Picking an entry sends the reader to that chapter at offset 0, together with
                    // the entry's URL.
                    ePubReaderFragment.gotoChapter(chapterIndex, 0, item_url);
                }
            });

            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.dns_fade_in, R.anim.dns_fade_out, R.anim.dns_fade_in, R.anim.dns_fade_out)
                    .add(R.id.container, tocFragment, TAG_TOC_FRAGMENT)
                    .commit();
        }

        @Override
        public void onSettingClick() {
            InterparkGA.sendEvent(InterparkGA.SCREEN_VIEWER, InterparkGA.CATEGORY_VIEWER, InterparkGA.ACTION_VIEWER_CONTROLLER, InterparkGA.LABEL_SETTING);
            // A new settings fragment replaces the field each time. The loading-status listener
            // always targets this latest instance.
            settingFragment = new SettingFragment();
            settingFragment.setOnApplySettingListener(new SettingFragment.OnApplySettingListener() {
                @Override
                public void onApplyBgSetting() {
                    ePubReaderFragment.onApplyBgSetting();
                }

                @Override
                public void onApplyFontSetting() {
                    ePubReaderFragment.onApplyFontSetting();
                }

                @Override
                public void onApplyFontSizeSetting() {
                    ePubReaderFragment.onApplyFontSizeSetting();
                }

                @Override
                public void onApplyLineHeightSetting() {
                    ePubReaderFragment.onApplyLineHeightSetting();
                }
            });
            settingFragment.setOnSettingClickListener(new SettingFragment.OnSettingClickListener() {
                @Override
                public boolean onSettingClick() {
                    // Settings clicks are refused while the reader's web view is still loading.
                    if (ePubReaderFragment.IsLoadingWebView()) {//로딩중
                        return false;
                    }

                    return true;
                }
            });

            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.dns_fade_in, R.anim.dns_fade_out, R.anim.dns_fade_in, R.anim.dns_fade_out)
                    .add(R.id.container, settingFragment, TAG_SETTING_FRAGMENT)
                    .commit();
        }

        @Override
        public void onMyBooksClick() {
            // Returning to the book list reuses the reader's own back handling.
            ePubReaderFragment.onBackPressed();
        }

        @Override
        public void onReadNoteClick() {
            ReadNoteFragment readNoteFragment = new ReadNoteFragment();

            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.dns_slide_in_bottom, R.anim.dns_slide_out_bottom, R.anim.dns_slide_in_bottom, R.anim.dns_slide_out_bottom)
                    .add(R.id.container, readNoteFragment, TAG_READ_NOTE_FRAGMENT)
                    .commit();

        }

        @Override
        public void onSearchClick() {
            dlDrawer.openDrawer(linearSubmenu);

            etSearch.getText().toString().length();
        }

        @Override
        public void onBookMarkClick() {
            ePubReaderFragment.onBookMarkClick();
        }

        @Override
        public void onTranslateClick() {
            ePubReaderFragment.onTranslateClick();
        }

        @Override
        public void onPrevChapterClick() {
            ePubReaderFragment.prevChapter();
        }

        @Override
        public void onNextChapterClick() {
            ePubReaderFragment.nextChapter();
        }
    };

    private View.OnClickListener onSearchWebClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each base URL ends in its query parameter, so the encoded keyword is appended
            // directly.
            final String url0 = "http://mbook.bookstore.example/search/main?searchKey=";
            final String url1 = "https://www.google.co.kr/search?q=";
            final String url2 = "https://search.naver.com/search.naver?query=";
            final String url3 = "https://search.daum.net/search?q=";

            final int nId = v.getId();

            String strUrl = "";
            // The keyword is trimmed and URI-encoded. Example: " hello world " becomes
            // "hello%20world".
            String strKeyword = Uri.encode(etSearch.getText().toString().trim());

            if (nId == R.id.ll_interpark) {
                strUrl = url0 + strKeyword;
            } else if (nId == R.id.ll_google) {
                strUrl = url1 + strKeyword;
            } else if (nId == R.id.ll_naver) {
                strUrl = url2 + strKeyword;
            } else if (nId == R.id.ll_daum) {
                strUrl = url3 + strKeyword;
            }

            // A click from any view with another id leaves the URL empty, and nothing is launched.
            if (strUrl.length() > 0) {
                hideKeyboard(etSearch);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(strUrl));

                startActivity(intent);
            }
        }
    };

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME search action is handled and returns true. Other actions return false
            // and keep the default behaviour.
            boolean bRet = false;

            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    String strKeyword = etSearch.getText().toString().trim();
                    // An empty or whitespace-only query shows a toast and starts no search.
                    if (strKeyword.length() == 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.message_search_no_keyword), Toast.LENGTH_LONG).show();
                    } else {
                        searchText(strKeyword);
                    }

                    bRet = true;
                    break;
            }

            return bRet;
        }
    };


    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper and can update the adapter. Only update messages whose generation matches
     * the current one are appended.
     */
    public Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_UPDATE_SEARCH_LIST && msg.arg1 == searchGeneration) {
                ArrayList<SearchResult> searchResutlList = (ArrayList<SearchResult>) msg.obj;
                adapterSearch.addAll(searchResutlList);
            }
        }
    };

}
