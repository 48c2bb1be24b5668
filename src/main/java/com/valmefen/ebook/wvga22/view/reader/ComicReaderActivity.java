/*
 * Runs the comic reader screen for one book passed in the launching intent. onCreate loads the
 * book, its bookmarks and saved reader preferences, builds the views and then, after a delay,
 * opens the protected comic archive through one of two paths chosen by the book's drmReqType.
 * After opening, the comic view's listener drives the page bar, bookmark icon and tap navigation,
 * and the server's last-read page is fetched so the user can jump to it. onPause writes
 * preferences, the reached page to the server and the local database, and onDestroy cancels
 * pending delayed steps and clears the book's internal storage folder. Menus, brightness, filters
 * and reading direction are toggled from bound click handlers.
 */
package com.valmefen.ebook.wvga22.view.reader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.database.repository.BookmarkRepository;
import com.valmefen.ebook.wvga22.databinding.AComicReaderBinding;
import com.valmefen.ebook.wvga22.drm.DrmManager;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.network.call.ReaderCall;
import com.valmefen.ebook.wvga22.network.model.BaseModel;
import com.valmefen.ebook.wvga22.network.model.BookSyncInfo;
import com.valmefen.ebook.wvga22.network.model.DownloadInfo;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.ReaderManager;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.util.flurry.FlurryEvent;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.library.network.retrofit.util.RxCallUtil;
import com.valmefen.library.overlaylogger.OLogger;
import com.talsara.drm.xsync.DRMZipFile;
import com.talsara.xsync.core.XSyncContent;
import com.talsara.xsync.core.XSyncZipFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import udk.android.widget.Alerter;

public class ComicReaderActivity extends BaseActivity {

    private AComicReaderBinding mBinding;

    private Book mBook;

    /**
     * Bookmarks of this book; each pageIndex is zero-based, so it is matched against the view's
     * one-based current page minus one. Reloaded from the repository after every insert or delete.
     */
    private ArrayList<Bookmark> mBookmarkList;

    /**
     * Server's last-read record for this book; stays null unless the page sync in onOpened
     * succeeded with data, and onPause only saves the page when it is set.
     */
    private BookSyncInfo mBookSyncInfo;

    /**
     * Single handler for all delayed UI steps; onDestroy removes everything still queued on it so
     * no runnable touches views after the activity is gone.
     */
    private Handler mDelayHandler;

    Dialog bookOpeningDialog;
    Dialog pageLoadingDialog;

    /**
     * Window brightness in the 0..1 range, kept in step with the 0..255 brightness seek bar and
     * stored under "setBright".
     */
    private float mBright = 0f;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        mBinding =
            DataBindingUtil.setContentView(this, R.layout.a_comic_reader);
        mBinding.setActivity(this);

        loadData();
        loadPreference();
        initView();
        initComicView();

        // A recreated activity stops here unless isMain() is true, so neither the archive is
        // opened again nor the last-read call is sent.
        if (savedInstanceState != null && !isMain()) {
            return;
        }

        // Postponed 700 ms; openComic adds another 500 ms, so decoding starts about 1.2 s after
        // creation, once the content view is set up.
        mDelayHandler.postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    openComic();
                }
            },
            700);

        // Today's date as yyyyMMdd, e.g. a call made on the 5th of March in year Y gives "Y0305";
        // sent as the sync end date.
        String SyncEndDate = new SimpleDateFormat("yyyyMMdd").format(new Date());

        ReaderCall lastReadCall = new ReaderCall();
        lastReadCall
            .with(
                    lastReadCall.getService()
                        .updateLastRead(
                            AppDataPrefManager.getInstance(getApplicationContext()).getStringValue("mno", null),
                            AppDataPrefManager.getInstance(getApplicationContext()).getStringValue("puid", null),
                            "SyncLastPage", "mobile", mBook.stackNo,
                            mBook.ebFileNo, SyncEndDate, "02"))
            .callback(
                new OnNetworkListener<DownloadInfo>() {
                    // Both outcomes of the last-read update are ignored; the reader works the same
                    // whether or not it reaches the server.
                    @Override
                    public void onFailed(int resCode, String resMsg) {

                    }

                    @Override
                    public void onSuccess(DownloadInfo bookSyncInfo) {

                    }
                }).connect();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Reader settings are written on every pause so loadPreference restores them the next time
        // any comic is opened.
        AppDataPrefManager.getInstance(this).setValue("setBright", mBright);
        AppDataPrefManager.getInstance(this)
            .setValue("COMIC_SCROLL_DIRECTION", mBinding.viewComic.getScrollDirection());
        AppDataPrefManager.getInstance(this)
            .setValue("COMIC_READ_LEFT_TO_RIGHT", mBinding.viewComic.getReadLeftToRight());

        // Only sends the page when a server record was fetched and a network is available;
        // READ_PAGE_CNT is one-based, so a zero-based currentPage of 9 is sent as 10.
        if (mBookSyncInfo != null && DeviceUtil.isNetworkEnabled(this)) {
            mBookSyncInfo.READ_PAGE_CNT = mBook.currentPage + 1;
            ReaderCall saveLastPageCall = new ReaderCall();
            saveLastPageCall
                .with(
                    saveLastPageCall.getService()
                        .saveLastPage(AppDataPrefManager.getInstance(this).getStringValue("mno", null),
                            AppDataPrefManager.getInstance(this).getStringValue("puid", null),
                            "SaveLastPage", "mobile", mBook.stackNo, mBook.ebFileNo,
                            mBookSyncInfo.FILE_VER, mBookSyncInfo.FILE_SEQ, mBookSyncInfo.TOTAL_PAGE_CNT,
                            mBookSyncInfo.READ_PAGE_CNT, mBookSyncInfo.CURR_DEVICE_XML)
                        .compose(RxCallUtil.applySchedulers()))
                .callback(
                    new OnNetworkListener<BaseModel>() {
                        @Override
                        public void onFailed(int resCode, String resMsg) {
                        }

                        @Override
                        public void onSuccess(BaseModel baseModel) {

                        }
                    })
                .connect();
        }

        // The local record is updated even when offline, using the zero-based page and the view's
        // total page count.
        BookRepository.updateBook(this, mBook, mBook.currentPage, mBinding.viewComic.getTotalPageCount());
    }

    @Override
    protected void onDestroy() {
        // Drops pending open, paging and dialog-dismiss runnables before the views go away.
        mDelayHandler.removeCallbacksAndMessages(null);
        FileUtil.clearInternalStorage(this, mBook.storageFolderName);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.gc();

        // Cancelled or failed results from the bookmark screen leave the current page unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case AppConfig.REQUEST_BOOKMARK_LIST: {
                // The loading dialog is shown first, the jump happens 100 ms later and the dialog
                // closes 300 ms after that, giving the view time to draw the page.
                pageLoadingDialog.show();
                mDelayHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The page extra falls back to -1 when the result carries no page.
                            int page = data.getIntExtra("page", -1);
                            mBinding.viewComic.page(page);
                            mDelayHandler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        pageLoadingDialog.dismiss();
                                    }
                                },
                                300);
                        }
                    },
                    100);

                break;
            }
        }
    }

    /**
     * Reads the book from the "book" extra and its bookmarks; must run before initView because the
     * dialogs and title use mBook.
     */
    private void loadData() {
        mBook = (Book)getIntent().getSerializableExtra("book");
        mBookmarkList = BookmarkRepository.getBookmarkList(this, mBook.idx);
        // A negative page marks a book never read: it starts at page 0 of one chapter, e.g. -1
        // becomes 0 with chapterIndex 0 and chapterCnt 1.
        if (mBook.currentPage < 0) {
            mBook.currentPage = 0;
            mBook.chapterIndex = 0;
            mBook.chapterCnt = 1;
        }
    }

    /**
     * Restores brightness (default 0.5), scroll direction (default 1) and reading order (default
     * left to right); it runs before initView, which builds button states and the brightness bar
     * from these values.
     */
    private void loadPreference() {
        mBright = AppDataPrefManager.getInstance(this).getFloatValue("setBright", 0.5f);
        mBinding.viewComic.setScrollDirection(
            AppDataPrefManager.getInstance(this).getIntValue("COMIC_SCROLL_DIRECTION", 1));
        mBinding.viewComic.setReadLeftToRight(
            AppDataPrefManager.getInstance(this).getBooleanValue("COMIC_READ_LEFT_TO_RIGHT", true));
    }

    /**
     * Creates the delay handler and both modal dialogs, then puts menus and setting panels in
     * their closed state. The page bar stays at 0 until the first onPageChanged sets its range.
     */
    private void initView() {
        mDelayHandler = new Handler();
        bookOpeningDialog =
            new CustomAlertDialog.Builder(this)
                .setMessage(mBook.title + getString(R.string.opening_book))
                .setLoadingBarVisible(true)
                .setCancelable(false)
                .build();
        pageLoadingDialog =
            new CustomAlertDialog.Builder(this)
                .setMessage("페이지를 불러오고 있습니다.")
                .setLoadingBarVisible(true)
                .setCancelable(false)
                .build();
        mBinding.txtTitle.setText(mBook.title);

        // Brightness is mapped linearly onto 0..255; a drag to 128 gives 128/255 ≈ 0.502.
        mBinding.sbBright.setMax(255);
        // Called before the listener is attached, so setting the initial progress does not loop
        // back into saveBright.
        saveBright(mBright);
        mBinding.sbBright.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    saveBright(((float)i) / 255f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

        mBinding.uddTitle.close();
        mBinding.uddTitle.setBackgroundColor(0);
        mBinding.uddFooter.close();
        mBinding.uddFooter.setBackgroundColor(0);
        mBinding.uddFooter.setdDirection(1);
        onSettingButtonSelected(false, mBinding.btnBright, mBinding.viewSettingBright);
        onSettingButtonSelected(false, mBinding.btnFilter, mBinding.viewSettingFilter);

        // The reverse button is selected when reading right to left, and the scroll button when
        // direction is 0 (scroll view).
        mBinding.btnReverseRead.setSelected(!mBinding.viewComic.getReadLeftToRight());
        mBinding.btnScroll.setSelected(
            mBinding.viewComic.getScrollDirection() == 0);
        mBinding.sbPage.setMax(0);
        mBinding.sbPage.setProgress(0);
    }

    /**
     * Wires the comic view's callbacks: failure closes the screen, opening shows and hides the
     * opening dialog, page changes update the bottom bar, and taps navigate or toggle menus.
     */
    private void initComicView() {
        mBinding.viewComic.setOnComicReaderListener(
            new ComicReaderView.SimpleComicReaderListener() {
                @Override
                public void onFail() {
                    super.onFail();
                    // A broken archive ends the reader after the message, since nothing can be
                    // shown.
                    Toast.makeText(ComicReaderActivity.this,
                            "도서 파일이 잘못 저장 되었습니다.\n서재에서 삭제 후 다시 다운로드 부탁 드립니다.",
                            Toast.LENGTH_SHORT).show();
                    bookOpeningDialog.dismiss();
                    finish();
                }

                @Override
                public void onOpen() {
                    super.onOpen();
                    bookOpeningDialog.show();
                }

                @Override
                public void onOpened() {
                    super.onOpened();
                    // mBook.currentPage is zero-based while the view's pages are one-based, so a
                    // stored 4 opens page 5; the false argument is passed through to the view's
                    // paging.
                    mBinding.viewComic.page(mBook.currentPage + 1, false);
                    // When the view reports a progress page below 2 the page bar and bookmark
                    // state are refreshed here directly.
                    if (mBinding.viewComic.getCurrentProgressPage() < 2) {
                        onPageChanged(mBinding.viewComic.getTotalPageCount(), mBinding.viewComic.getCurrentPage());
                    }

                    // The page bar listener is attached only after the archive opened, so getPage
                    // has content to map progress values onto.
                    mBinding.sbPage.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean changedByUser) {
                                // Only user drags update the page label; programmatic setProgress
                                // from onPageChanged is left alone. Progress is zero-based, hence
                                // the +1.
                                if (changedByUser)
                                    mBinding.tvCurrentPage.setText(
                                        String.format(
                                            "%d",
                                            mBinding.viewComic.getPage(progress + 1)));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {}

                            @Override
                            public void onStopTrackingTouch(final SeekBar seekBar) {
                                // The jump waits 300 ms behind the loading dialog, then the dialog
                                // stays up another 300 ms while the page draws.
                                pageLoadingDialog.show();
                                mDelayHandler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            mBinding.viewComic.page(mBinding.viewComic.getPage(seekBar.getProgress() + 1));
                                            mDelayHandler.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        pageLoadingDialog.dismiss();
                                                    }
                                                },
                                                300);
                                        }
                                    },
                                    300);
                            }
                        });

                    if (DeviceUtil.isNetworkEnabled(ComicReaderActivity.this)) {
                        ReaderCall getLastPageSyncCall = new ReaderCall();
                        getLastPageSyncCall
                            .with(
                                getLastPageSyncCall.getService()
                                    .getLastPage(
                                        AppDataPrefManager.getInstance(ComicReaderActivity.this).getStringValue("mno", null),
                                        AppDataPrefManager.getInstance(ComicReaderActivity.this).getStringValue("puid", null),
                                        "GetLastPageSync", "mobile", mBook.stackNo, mBook.ebFileNo)
                                    .compose(RxCallUtil.applySchedulers()))
                            .callback(
                                new OnNetworkListener<BookSyncInfo>() {
                                    @Override
                                    public void onSuccess(BookSyncInfo bookSyncInfo) {
                                        // Only a 200 result with at least one entry counts; the
                                        // first entry is used and anything else clears
                                        // mBookSyncInfo so onPause sends nothing.
                                        if (bookSyncInfo.resCode == 200
                                                && bookSyncInfo.resData != null
                                                && bookSyncInfo.resData.READ_EBOOK_LIST != null
                                                && bookSyncInfo.resData.READ_EBOOK_LIST.size() > 0) {
                                            mBookSyncInfo = bookSyncInfo.resData.READ_EBOOK_LIST.get(0);
                                            // A missing or zero server page is treated as page 1.
                                            if (mBookSyncInfo.READ_PAGE_CNT <= 0) {
                                                mBookSyncInfo.READ_PAGE_CNT = 1;
                                            }
                                            // Asks only when pages differ, e.g. local currentPage
                                            // 9 (page 10) against server 15 shows the dialog;
                                            // "yes" jumps to page 15, "no" keeps page 10.
                                            if ((mBook.currentPage + 1 ) != mBookSyncInfo.READ_PAGE_CNT) {
                                                new CustomAlertDialog.Builder(ComicReaderActivity.this)
                                                    .setTitle(R.string.sync_last_page_title)
                                                    .setMessage(R.string.sync_last_page_message)
                                                    .setPositive(
                                                        R.string.yes,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                mBinding.viewComic.page(mBookSyncInfo.READ_PAGE_CNT);
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                    .setNegative(
                                                        R.string.no,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                    .show();
                                            }
                                        } else {
                                            mBookSyncInfo = null;
                                        }
                                    }

                                    @Override
                                    public void onFailed(int resCode, String resMsg) {
                                        mBookSyncInfo = null;
                                    }
                                })
                            .connect();
                    }

                    // Runs right after the sync request is started, so the opening dialog closes
                    // without waiting for the server reply.
                    bookOpeningDialog.dismiss();
                }

                @Override
                public void onPageChanged(int total, int current) {
                    super.onPageChanged(total, current);
                    // Forwards to the activity's own handler, which keeps mBook.currentPage, the
                    // page bar and the bookmark icon in step with the view.
                    ComicReaderActivity.this.onPageChanged(total, current);
                }

                @Override
                public void onSingleTapUp(MotionEvent e) {
                    super.onSingleTapUp(e);
                    // The tap is converted to fractions of the screen; the first and second values
                    // are compared against fixed bands below.
                    Pair<Float, Float> position = ReaderManager.getPercentByPosition(ComicReaderActivity.this, e);

                    //이미지 보기
                    if (mBinding.viewComic.getScrollDirection() == 1) {
                        // In direction 1 taps in the outer 20% of the second axis are ignored;
                        // along the first axis below 0.3 goes back, above 0.7 goes forward and the
                        // middle toggles menus. E.g. (0.5, 0.1) does nothing, (0.8, 0.5) turns to
                        // the next page.
                        if (position.second < 0.2 || position.second > 0.8) {
                            return;
                        }

                        if (position.first < 0.3) {
                            onSingleLeftTap();
                        }
                        else if (position.first > 0.7) {
                            onSingleRightTap();
                        }
                        else {
                            onSingleCenterTap();
                        }
                        //스크롤 보기
                    } else if (mBinding.viewComic.getScrollDirection() == 0) {
                        // Direction 0 swaps the axes: the outer 20% of the first axis is ignored
                        // and the second axis picks previous, next or menu, e.g. (0.5, 0.9) turns
                        // to the next page.
                        if (position.first < 0.2 || position.first > 0.8) {
                            return;
                        }

                        if (position.second < 0.3) {
                            onSingleLeftTap();
                        }
                        else if (position.second > 0.7) {
                            onSingleRightTap();
                        }
                        else {
                            onSingleCenterTap();
                        }
                    }
                }
            });
    }

    /**
     * Shows the opening dialog and, 500 ms later, picks the decoding path by drmReqType; any other
     * value opens nothing and leaves the dialog showing.
     */
    private void openComic() {
        bookOpeningDialog.show();
        mDelayHandler.postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    if ("25".equals(mBook.drmReqType)) {
                        openComicX25();
                    } else if ("20".equals(mBook.drmReqType)) {
                        // This path dismisses the opening dialog itself once openComicX20 returns,
                        // whether it opened the archive, showed an error or caught an exception.
                        openComicX20();
                        bookOpeningDialog.dismiss();
                    }
                }
            },
            500);
    }

    /**
     * Opens the archive from the book's storage folder with the intent's "key" extra and hands it
     * to the comic view. A missing file shows a dialog whose button closes the screen; other
     * errors are logged and reported but leave the activity open.
     */
    private void openComicX20() {
        try {
            File drmFile = new File(FileUtil.getDrmPath(this, mBook.storageFolderName));
            if (!drmFile.exists()) {
                new CustomAlertDialog.Builder(this)
                    .setTitle("에러")
                    .setMessage("도서 파일이 잘못 저장 되었습니다.\n서재에서 삭제 후 다시 다운로드 부탁 드립니다.")
                    .setCancelable(false)
                    .setPositive("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
                bookOpeningDialog.dismiss();
                FlurryEvent
                    .getInstance(this)
                    .sendBookEvent("COMIC_READER_ERROR", mBook,
                            "ErrorMessage (20)", "DRM : No File");
                return;
            }

            // The content key comes from the launching intent, not from preferences.
            XSyncContent content = new XSyncContent(drmFile, getIntent().getStringExtra("key"));
            XSyncZipFile zipFile = new XSyncZipFile(content, this);
            mBinding.viewComic.open(mBook, zipFile);
        } catch (Exception ex) {
            ex.printStackTrace();
            OLogger.e("COMIC OPEN 20", ex.getMessage());
            FlurryEvent
                .getInstance(this)
                .sendBookEvent(
                    "COMIC_READER_ERROR",
                    mBook,
                    "ErrorMessage (20)",
                    ex.getMessage());
        }
    }

    /**
     * Opens the archive through the DRM manager: its database, the user and device identity from
     * the intent, the zip file and the license must each succeed in that order. Each failure logs,
     * reports an event and releases the server before ending the screen; on success the server is
     * released before the view opens the zip.
     */
    private void openComicX25() {
        // DRM 처리 및 파일 로딩
        DrmManager drmManager = DrmManager.getInstance(this).initServer();
        if (!drmManager.isDBOpened()) {
            Alerter.shortNotice(this, "DRM DB를 가져오지 못했습니다.");
            OLogger.i("COMIC OPEN 25", "DRM DB OPEN ERR");
            FlurryEvent
                .getInstance(this)
                .sendBookEvent("COMIC_READER_ERROR", mBook, "ErrorMessage (25)", "DRM : DB Open Error");
            drmManager.releaseServer();
            finish();
            return;
        }

        try {
            // Device key and user ID come from the "puid" and "memno" intent extras; either setter
            // throwing ends the screen.
            drmManager.setDeviceKey(getIntent().getStringExtra("puid"));
            drmManager.setUserID(getIntent().getStringExtra("memno"));
        } catch (Exception ex) {
            OLogger.i("COMIC OPEN 25", "DRM ERR : USER SETTING");
            FlurryEvent
                    .getInstance(this)
                    .sendBookEvent("COMIC_READER_ERROR", mBook, "ErrorMessage (25)", "DRM : User Setting Error");
            Alerter.shortNotice(this, "DRM 사용자 정보를 설정하지 못했습니다.");
            drmManager.releaseServer();
            finish();
            return;
        }

        DRMZipFile zipFile =
                drmManager.openZipFile(FileUtil.getDrmPath(this, mBook.storageFolderName));

        // 라이센스 처리
        if (zipFile == null) {
            OLogger.i("COMIC OPEN 25", ".DRM 파일 없음; 외부 저장소 확인");
            FlurryEvent
                .getInstance(this)
                .sendBookEvent("COMIC_READER_ERROR", mBook, "ErrorMessage (25)", "DRM : No File");
            drmManager.releaseServer();
            new CustomAlertDialog.Builder(this)
                .setTitle("에러")
                .setMessage("도서 파일이 잘못 저장 되었습니다.\n서재에서 삭제 후 다시 다운로드 부탁 드립니다.")
                .setCancelable(false)
                .setPositive("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
            return;
        }

        // The license is checked against the book's stackNo and the "memno" extra; the archive is
        // only shown when it is granted.
        if (!drmManager.getLicense(zipFile, mBook.stackNo, getIntent().getStringExtra("memno"))) {
            OLogger.i("COMIC OPEN 25", "NOT VALID LICENSE");
            FlurryEvent
                    .getInstance(this)
                    .sendBookEvent("COMIC_READER_ERROR", mBook, "ErrorMessage (25)", "DRM : Invalid License");
            drmManager.releaseServer();
            Alerter.shortNotice(this, "DRM 라이선스를 가져오지 못했습니다.");
            finish();
            return;
        }
        drmManager.releaseServer();
        mBinding.viewComic.open(mBook, zipFile);
    }

    /**
     * Applies mBright to this window only; the system brightness setting is not changed.
     */
    public void setScreenBright() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = mBright;
        window.setAttributes(lp);
    }

    /**
     * Accepts values from 0 to 1 as they are. Anything else falls back to the system brightness
     * scaled from 0..255 and raised to at least 0.5, e.g. a system value of 64 gives 0.25, then
     * 0.5; if the setting is missing it is 0.5. The result is shown on the bar, stored and
     * applied.
     */
    public void saveBright(float val) {
        if (val >= 0 && val <= 1)
            mBright = val;
        else {
            try {
                mBright =
                    ((float)Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS)
                        / 255f);
                if (mBright < 0.5)
                    mBright = 0.5f;
            } catch (Settings.SettingNotFoundException e) {
                mBright = 0.5f;
            }
        }
        mBinding.sbBright.setProgress((int)(mBright * 255f));
        AppDataPrefManager.getInstance(this).setValue("setBright", mBright);
        setScreenBright();
    }

    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    /**
     * With toggleMenu true and the title menu open, back only closes the menus; otherwise the
     * view's bitmaps are released before the activity finishes.
     */
    public void onBackPressed(boolean toggleMenu) {
        if (mBinding.uddTitle.isOpen() && toggleMenu) {
            onSingleCenterTap();
        } else {
            if (mBinding.viewComic != null) {
                mBinding.viewComic.releaseBitmaps();
            }
            super.onBackPressed();
        }
    }

    /**
     * The toolbar back button passes false, so it always leaves the reader even with menus open.
     */
    public void onClickBack(View view) {
        onBackPressed(false);
    }

    /**
     * Toggles a bookmark on the current page, using the button's selected state that onPageChanged
     * keeps in step with mBookmarkList. The list is then reloaded and onPageChanged re-run so the
     * icon and button reflect the change.
     */
    public void onClickBookmark(View view) {
        ArrayList<Bookmark> bookmarkList = mBookmarkList;
        if (mBinding.btnMark.isSelected()) {
            Bookmark bookmark = null;
            for (Bookmark b : bookmarkList) {
                // Bookmarks store zero-based pages, so view page 5 matches pageIndex 4.
                if (b.pageIndex == mBinding.viewComic.getCurrentPage() - 1) {
                    bookmark = b;
                    break;
                }
            }
            BookmarkRepository.deleteBookmark(this, bookmark);
        } else {
            BookmarkRepository.insertBookmark(this, mBook.idx, mBinding.viewComic.getCurrentPage() - 1);
        }
        mBookmarkList = BookmarkRepository.getBookmarkList(this, mBook.idx);
        onPageChanged(mBinding.viewComic.getTotalPageCount(), mBinding.viewComic.getCurrentPage());
    }

    /**
     * Stores the zero-based page, sets the bar to 0..total-1 with progress from the view's
     * progress page minus one, and shows the one-based page; e.g. total 20, current 5 gives max
     * 19, label "5" and "/20". The bookmark icon and button show whether pageIndex current-1 is
     * bookmarked.
     */
    private void onPageChanged(final int total, final int current) {
        mBook.currentPage = current - 1;
        int progressPage = mBinding.viewComic.getProgressPage(current);
        mBinding.sbPage.setMax(total - 1);
        mBinding.sbPage.setProgress(progressPage - 1);
        mBinding.tvCurrentPage.setText(String.valueOf(current));
        mBinding.tvTotalPage.setText("/" + total);

        ArrayList<Bookmark> bookmarkList = mBookmarkList;
        boolean isBookmark = false;
        for (Bookmark b : bookmarkList) {
            if (b.pageIndex == (current - 1)) {
                isBookmark = true;
                break;
            }
        }
        mBinding.ivBookmark.setVisibility(isBookmark ? View.VISIBLE : View.GONE);
        mBinding.btnMark.setSelected(isBookmark);
    }

    private void onSingleLeftTap() {
        mBinding.viewComic.previousPage();
    }

    private void onSingleRightTap() {
        mBinding.viewComic.nextPage();
    }

    /**
     * Opens or closes the title and footer together, and always closes both setting panels so none
     * stays visible over the page.
     */
    private void onSingleCenterTap() {
        if (mBinding.uddTitle.isOpen()) {
            mBinding.uddTitle.close();
            mBinding.uddFooter.close();
        } else {
            mBinding.uddTitle.open();
            mBinding.uddFooter.open();
        }
        onSettingButtonSelected(false, mBinding.btnBright, mBinding.viewSettingBright);
        onSettingButtonSelected(false, mBinding.btnFilter, mBinding.viewSettingFilter);
    }

    /**
     * Keeps a setting button's selected state and its panel's visibility paired.
     */
    private static void onSettingButtonSelected(boolean selected, Button btn, View viewSetting) {
        btn.setSelected(selected);
        viewSetting.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /**
     * Brightness and filter panels are mutually exclusive: opening one closes the other.
     */
    public void onClickBrightSetting(View view) {
        boolean selected = !mBinding.btnBright.isSelected();
        onSettingButtonSelected(selected, mBinding.btnBright, mBinding.viewSettingBright);
        onSettingButtonSelected(false, mBinding.btnFilter, mBinding.viewSettingFilter);
    }

    public void onClickFilterSetting(View view) {
        boolean selected = !mBinding.btnFilter.isSelected();
        onSettingButtonSelected(false, mBinding.btnBright, mBinding.viewSettingBright);
        onSettingButtonSelected(selected, mBinding.btnFilter, mBinding.viewSettingFilter);
    }

    /**
     * Filter states are 0 to 4, each tied to one button of the filter panel.
     */
    public void onClickFilterNone(View view) {
        onClickFilter(R.id.btn_filter_none, 0);
    }

    public void onClickFilterGray(View view) {
        onClickFilter(R.id.btn_filter_gray, 1);
    }

    public void onClickFilterSharp1(View view) {
        onClickFilter(R.id.btn_filter_sharp1, 2);
    }

    public void onClickFilterSharp2(View view) {
        onClickFilter(R.id.btn_filter_sharp2, 3);
    }

    public void onClickFilterSharp3(View view) {
        onClickFilter(R.id.btn_filter_sharp3, 4);
    }

    /**
     * Marks only the child of the filter panel whose id matches resId as selected, then applies
     * the filter 100 ms later behind the loading dialog, which closes 300 ms after that.
     */
    private void onClickFilter(int resId, final int filterState) {
        pageLoadingDialog.show();
        View v = mBinding.viewSettingFilter;
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                v = vg.getChildAt(i);
                if (v.getId() == resId) {
                    v.setSelected(true);
                } else {
                    v.setSelected(false);
                }
            }
        }
        mDelayHandler.postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    mBinding.viewComic.setFilter(filterState);
                    mDelayHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                pageLoadingDialog.dismiss();
                            }
                        },
                        300);
                }
            },
            100);
    }

    /**
     * Reverse order is refused in scroll view (direction 0); onClickScroll refuses the opposite
     * case, so the two modes never combine.
     */
    public void onClickReverseRead(View view) {
        if (mBinding.viewComic.getScrollDirection() == 0) {
            Toast.makeText(this, "스크롤 보기에서는 역순 보기를 지원하지 않습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        final boolean left = !mBinding.viewComic.getReadLeftToRight();
        pageLoadingDialog.show();
        mDelayHandler.postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    mBinding.viewComic.setReadLeftToRight(left);
                    // The button is selected when reading right to left; the change runs 500 ms
                    // after the dialog appears and the dialog closes 300 ms later.
                    mBinding.btnReverseRead.setSelected(!left);
                    mDelayHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                pageLoadingDialog.dismiss();
                            }
                        },
                        300);
                }
            },
            500);
    }

    public void onClickScroll(View view) {
        if (!mBinding.viewComic.getReadLeftToRight()) {
            Toast.makeText(this, "역순 보기에서는 스크롤 보기를 지원하지 않습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Flips between 1 and 0; the scroll button is selected for 0.
        int direction = mBinding.viewComic.getScrollDirection() == 0 ? 1 : 0;
        mBinding.viewComic.setScrollDirection(direction);
        mBinding.btnScroll.setSelected(direction == 0);
    }

    /**
     * Launches the bookmark list screen with the book, bookmarks, content key and user
     * identifiers; the page chosen there comes back through onActivityResult under
     * REQUEST_BOOKMARK_LIST.
     */
    public void onClickPackedRead(View view) {
        final Intent intent = new Intent(this, ComicBookmarkActivity.class);
        intent.putExtra("book", mBook);
        intent.putExtra("bookmarkList", mBookmarkList);
        intent.putExtra("key", getIntent().getStringExtra("key"));
        intent.putExtra("puid", AppDataPrefManager.getInstance(this).getStringValue("puid", null));
        intent.putExtra("memno", AppDataPrefManager.getInstance(this).getDecryptMemNo());
        intent.putExtra("enmemno", AppDataPrefManager.getInstance(this).getStringValue("mno", null));
        startActivityForResult(intent, AppConfig.REQUEST_BOOKMARK_LIST);
    }
}
