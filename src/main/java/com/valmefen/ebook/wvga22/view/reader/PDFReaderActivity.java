/*
 * Shows a DRM-protected PDF book in a PDFView and keeps its reading position, bookmarks and
 * annotations. onCreate loads the Book from the intent along with its stored bookmarks and
 * annotation XML, reads preferences, builds the views and wires PDFView listeners. After 300 ms it
 * opens the file through one of two DRM paths chosen by drmReqType. Once opening completes, the
 * stored XFDF is imported, the outline is parsed, bookmark thumbnails are cached, the saved page
 * is shown and the server is asked for its last page. Page changes update mBook.currentPage, which
 * onPause saves locally and to the server, and each annotation change rewrites the stored XFDF;
 * event-bus handlers receive events only between onResume and onPause.
 */
package com.valmefen.ebook.wvga22.view.reader;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.database.model.PDFmark;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.database.repository.BookmarkRepository;
import com.valmefen.ebook.wvga22.databinding.APdfReaderBinding;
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
import com.valmefen.ebook.wvga22.util.otto.event.PDFAnnotationEvent;
import com.valmefen.ebook.wvga22.util.otto.event.PDFSearchEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.reader.model.PDFAnnotation;
import com.valmefen.ebook.wvga22.view.reader.model.PDFContent;
import com.valmefen.ebook.wvga22.view.reader.model.PDFSearch;
import com.valmefen.epubreaderlibrary.control.HorizontalSelectView;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.library.network.retrofit.util.RxCallUtil;
import com.valmefen.library.overlaylogger.OLogger;
import com.talsara.drm.xsync.DRMFile;
import com.talsara.xsync.core.XSyncContent;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import udk.android.reader.pdf.EDDataProvider;
import udk.android.reader.pdf.TextSearchEvent;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationEvent;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.PDFView;
import udk.android.reader.view.pdf.PDFViewAdapter;
import udk.android.reader.view.pdf.PDFViewContextMenuListener;
import udk.android.reader.view.pdf.PDFViewEvent;
import udk.android.util.Workable;
import udk.android.widget.Alerter;

/**
 * PDF 리더 액티비티.
 */
public class PDFReaderActivity extends BaseActivity {
    /**
     * Created in initPDFView and added at index 0 of viewRoot, so it sits beneath the other
     * children of that layout; all page, search and annotation work goes through this view.
     */
    private PDFView mPDFView;

    /**
     * The Book from the "book" extra; its currentPage is the running read position, updated by
     * onPageChanged and saved in onPause.
     */
    private Book mBook;
    /**
     * Sync record from getLastPage; null until that call succeeds with a non-empty list and reset
     * to null on failure, so onPause sends saveLastPage only when a record exists.
     */
    private BookSyncInfo mBookSyncInfo;
    /**
     * Row holding the book's annotations as an XFDF string; loadData creates an empty one when
     * none is stored, and saveAnnotation replaces it with the upserted row.
     */
    private PDFmark mPDFmark;
    /**
     * Bookmarks for the book, reloaded after each toggle; onActivityResult indexes into it with
     * the position the list screen returns, so the list must still match what onClickMarkList
     * sent.
     */
    private ArrayList<Bookmark> mBookmarkList;
    private APdfReaderBinding mBinding;
    /**
     * Non-cancelable loading dialog, shown by openPDF and dismissed when opening completes or
     * fails.
     */
    private Dialog mOpenDialog;
    /**
     * Created in initView during onCreate, so it posts to the main thread; onDestroy removes all
     * of its callbacks so a pending openPDF cannot run after the activity is gone.
     */
    private Handler mDelayHandler;
    /**
     * Outline entries filled by parseContentsList only after the PDF opens; while it is null,
     * onContentsClick treats it like an empty list.
     */
    private ArrayList<PDFContent> contentsList;
    private PDFAnnotationPopup mPwAnnotation;
    /**
     * Passed straight to setContinuousScrollMode; the selector in initView stores the values "1",
     * "3" and "2" at indices 0, 1 and 2.
     */
    private int mAnimationMode = 3; // 1:없음, 2:세로스크롤, 3:가로스크롤
    /**
     * Brightness as a fraction from 0 to 1 for the window's screenBrightness; the seek bar shows
     * it multiplied by 255.
     */
    private float mBright = 0f;
    /**
     * Decrypting file handle used by the drmReqType "25" path; the data provider in openPDFx25
     * reads from it for as long as the PDF stays open.
     */
    private DRMFile mDRMFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 슬립 모드 방지, 꺼지지 않음
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mBinding = DataBindingUtil.setContentView(this, R.layout.a_pdf_reader);
        // Lets the layout reach this activity, whose public methods that take a View handle its
        // controls.
        mBinding.setActivity(this);

        // Must run first, because initView reads mBook.title and the callbacks set in initPDFView
        // read mBook, mPDFmark and mBookmarkList.
        loadData();
        // Runs before initView, which passes mBright to saveBright and picks the scroll item from
        // mAnimationMode.
        loadPreference();
        // Also creates mDelayHandler, mOpenDialog and mPwAnnotation, which the delayed open and
        // the PDFView listeners use.
        initView();

        // PDF Reader Message 정의.
        initReaderMessages();

        // UDK PDF View

        initPDFView();

        // On a recreated activity the method stops here unless isMain() returns true, which skips
        // both the delayed open and the last-read call.
        if (savedInstanceState != null) {
            if (!isMain())
                return;
        }

        // Opening is deferred by 300 ms on the main handler; onDestroy cancels it if the activity
        // closes first.
        mDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openPDF();
            }
        }, 300);

        // Today's date as eight digits (year, month, day), sent with the last-read update.
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Sent only when the network is available; both callbacks are empty, so the outcome does
        // not affect the reader.
        if (DeviceUtil.isNetworkEnabled(this)) {
            ReaderCall readerCall = new ReaderCall();
            // The stored "mno" and "puid" values identify the caller, and the book's stackNo and
            // ebFileNo identify the book.
            readerCall.with(readerCall.getService().updateLastRead(
                    AppDataPrefManager.getInstance(getApplicationContext()).getStringValue("mno", null),
                    AppDataPrefManager.getInstance(getApplicationContext()).getStringValue("puid", null),
                    "SyncLastPage", "mobile", mBook.stackNo, mBook.ebFileNo, date, "02"
            )).callback(new OnNetworkListener<DownloadInfo>() {
                @Override
                public void onSuccess(DownloadInfo response) {
                }

                @Override
                public void onFailed(int code, String message) {
                }
            }).connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the @Subscribe handlers onAnnotationClick and onSearchChanged; onPause
        // unregisters them, so bus events reach them only while the activity is resumed.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The server save runs only when getLastPage has produced a record and the network is up;
        // the current page is copied into READ_PAGE_CNT first so the request carries it.
        if (mBookSyncInfo != null && DeviceUtil.isNetworkEnabled(this)) {
            mBookSyncInfo.READ_PAGE_CNT = mBook.currentPage;
            ReaderCall readerCall = new ReaderCall();
            // The other record fields (version, sequence, total pages, device XML) are sent back
            // exactly as getLastPage returned them.
            readerCall.with(readerCall.getService().saveLastPage(
                    AppDataPrefManager.getInstance(this).getStringValue("mno", null),
                    AppDataPrefManager.getInstance(this).getStringValue("puid", null),
                    "SaveLastPage", "mobile", mBook.stackNo, mBook.ebFileNo,
                    mBookSyncInfo.FILE_VER, mBookSyncInfo.FILE_SEQ,
                    mBookSyncInfo.TOTAL_PAGE_CNT, mBookSyncInfo.READ_PAGE_CNT, mBookSyncInfo.CURR_DEVICE_XML
            ).compose(RxCallUtil.applySchedulers())
            ).callback(new OnNetworkListener<BaseModel>() {
                @Override
                public void onSuccess(BaseModel response) {

                }

                @Override
                public void onFailed(int code, String message) {

                }
            }).connect();
        }

        // 마지막 위치 저장.
        BookRepository.updateBook(this, mBook, mBook.currentPage, mPDFView.getPageCount());
        // Comes after the local updateBook save above and pairs with the register call in
        // onResume.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, including an openPDF that has
        // not started yet.
        mDelayHandler.removeCallbacksAndMessages(null);
        // Clears the book's internal storage folder, the same folder that holds the "<page>.jpg"
        // bookmark thumbnails; onOpenCompleted writes them again on the next open.
        FileUtil.clearInternalStorage(this, mBook.storageFolderName);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel, is ignored.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case AppConfig.REQUEST_CONTENTS: {
                // The contents screen returns the chosen PDFContent under "data", and the view
                // jumps to its page.
                PDFContent pdfContent = (PDFContent) data.getSerializableExtra("data");
                if (pdfContent != null) {
                    mPDFView.page(pdfContent.page);
                }
                break;
            }
            case AppConfig.REQUEST_BOOKMARK_LIST: {
                // The marks screen reports which kind of item was picked through the intent type,
                // either "bookmark" or "annotation".
                String type = data.getType();
                switch (type) {
                    case "bookmark": {
                        // A position of -1 (the default) means no bookmark was chosen; any other
                        // value indexes mBookmarkList.
                        int position = data.getIntExtra("position", -1);
                        if (position >= 0) {
                            int pageIndex = mBookmarkList.get(position).pageIndex;
                            mPDFView.page(pageIndex);
                        }
                        break;
                    }
                    case "annotation": {
                        // The chosen annotation comes back under "data" with the page number
                        // filled in by onClickMarkList.
                        PDFAnnotation pdfAnnotation = (PDFAnnotation) data.getSerializableExtra("data");
                        mPDFView.page(pdfAnnotation.page);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * 데이터 로드
     */
    private void loadData() {
        // Later code dereferences mBook with no null check, so the "book" extra must be present.
        mBook = (Book) getIntent().getSerializableExtra("book");
        mBookmarkList = BookmarkRepository.getBookmarkList(this, mBook.idx);
        mPDFmark = BookmarkRepository.getPDFmark(this, mBook.idx);
        // With no stored row, a new one gets an empty markXml, so importXFDF receives zero bytes
        // and the first saveAnnotation goes through upsert.
        if (mPDFmark == null) {
            mPDFmark = new PDFmark();
            mPDFmark.bookIdx = mBook.idx;
            mPDFmark.markXml = "";
        }

        // A page below 1 (a new book has 0) marks a first open, which starts at page 1 with one
        // chapter.
        if (mBook.currentPage < 1) {
            // 최초 진입 시
            mBook.currentPage = 1;
            mBook.chapterIndex = 0;
            mBook.chapterCnt = 1;
        }
    }

    /**
     * 환경설정 값 가져오기. 밝기, 페이지 넘김 방식
     */
    private void loadPreference() {
        // Defaults to 0.5 on first use; saveBright writes the value back under the same key.
        mBright = AppDataPrefManager.getInstance(this).getFloatValue("pdfsetBright", 0.5f);
        // Defaults to 3; the selector listener writes changes back under the same key.
        mAnimationMode = AppDataPrefManager.getInstance(this).getIntValue("PDFANIMATIONMODE", 3);
    }

    /**
     * 화면 구성
     */
    private void initView() {
        mDelayHandler = new Handler();
        // The message is the book title followed by the opening_book string.
        mOpenDialog = new CustomAlertDialog.Builder(this)
                .setMessage(mBook.title + getString(R.string.opening_book))
                .setLoadingBarVisible(true)
                .setCancelable(false)
                .build();

        mBinding.txtTitle.setText(mBook.title);
        // A range of 255 means each seek bar step is 1/255 of full brightness;
        // applyBrightnessValue divides by the same number.
        mBinding.sbBright.setMax(255);
        // Sets the seek bar, saves the preference and applies the window brightness in one call;
        // for example, 0.5 sets progress 127.
        saveBright(mBright);

        // The items run none, horizontal, vertical, so index and mode differ: index 1 holds mode 3
        // and index 2 holds mode 2.
        ArrayList<HorizontalSelectView.Item> itemList = new ArrayList<>();
        itemList.add(mBinding.hsvPageAnimation.getInstanceItem("없음", "1"));
        itemList.add(mBinding.hsvPageAnimation.getInstanceItem("가로 슬라이드", "3"));
        itemList.add(mBinding.hsvPageAnimation.getInstanceItem("세로 슬라이드", "2"));
        mBinding.hsvPageAnimation.setItems(itemList);
        mBinding.hsvPageAnimation.setOnChangeItemListener(new HorizontalSelectView.OnChangeItemListener() {
            @Override
            public void onChangeItem(int currentIndex, int previousIndex, HorizontalSelectView.Item currentItem) {
                // Parses the item value back into a mode, saves it and applies it to the open view
                // right away.
                mAnimationMode = Integer.parseInt(currentItem.getValue());
                AppDataPrefManager.getInstance(PDFReaderActivity.this).setValue("PDFANIMATIONMODE", mAnimationMode);
                mPDFView.getGlobalConfigurationService().setContinuousScrollMode(mAnimationMode);
            }
        });
        // Maps the stored mode to an index; any value other than 1 or 3 selects index 2, the
        // vertical slide.
        if (mAnimationMode == 1) {
            mBinding.hsvPageAnimation.setItemIndex(0);
        } else if (mAnimationMode == 3) {
            mBinding.hsvPageAnimation.setItemIndex(1);
        } else {
            mBinding.hsvPageAnimation.setItemIndex(2);
        }

        mPwAnnotation = new PDFAnnotationPopup(this);

        // The title and footer bars start closed with transparent backgrounds; onSingleCenterTap
        // opens and closes them together.
        mBinding.uddTitle.close();
        mBinding.uddTitle.setBackgroundColor(Color.TRANSPARENT);
        mBinding.uddFooter.close();
        mBinding.uddFooter.setBackgroundColor(Color.TRANSPARENT);
        mBinding.uddFooter.setdDirection(1);
    }

    /**
     * 밑줄, 현광펜, 어노테이션 PDF 등 이벤트에 대한 한글 메세지 정의.
     */
    private void initReaderMessages() {
        // Writes static label fields of the library's Message class for the whole process;
        // HIGHLIGHT and UNDERLINE are also compared with annotation subjects in onAnnotationTapped
        // and onClickMarkList, so changing them changes how annotations are sorted.
        Message.COPY = "복사하기";                        /* text-selection */
        Message.HIGHLIGHT = "현광펜";
        Message.UNDERLINE = "밑줄";
        Message.STRIKEOUT = "취소선";
        Message.ADD_ANNOTATION = "추가";
        Message.NOTE = "메모";
        Message.FREEHAND = "판서";
        Message.TEXT_BOX = "텍스트 박스";
        Message.DRAW_ON_THE_SCREEN = "여기에 그려 주세요";
        Message.YES = "확인";
        Message.NO = "취소";
        Message.OPEN = "열기";
        Message.DELETE = "삭제";
        // Both delete prompts use the same text.
        Message.ARE_YOU_SURE_YOU_WANT_TO_DELETE = "녹서노트를 삭제 하시겠습니까?";
        Message.WOULDYOU_DELETE_THIS_ANNOTATION = "녹서노트를 삭제 하시겠습니까?";
        Message.CONFIRM = "확인";
        Message.CANCEL = "취소";
    }

    /**
     * PDF 내용의 UDK 스타일을 지정하고 이벤트 Listener 등록.
     */

    private void initPDFView() {
        mPDFView = new PDFView(this);

        // UDK INIT
        mPDFView.getGlobalConfigurationService().setContinuousScrollMode(mAnimationMode);

        // 콘텐츠뷰 추가
        mBinding.viewRoot.addView(mPDFView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Text selection opens the annotation popup over the selected area, deactivation dismisses
        // it, and selecting an annotation returns true without showing anything from here.
        mPDFView.setPDFViewContextMenuListener(new PDFViewContextMenuListener() {
            @Override
            public boolean onActivateContextMenuForSelectedText(RectF area) {
                // A null annotation makes the popup act on the new text selection.
                showAnnotationPopup(null, area);
                return true;
            }

            @Override
            public void onDeactivateContextMenu() {
                mPwAnnotation.dismiss();
            }

            @Override
            public boolean onActivateContextMenuForSelectedAnnotation(RectF areaBound) {
                return true;
            }
        });

        // 리더 콘텐츠 작업 이벤트 리스너
        mPDFView.setPDFViewListener(new PDFViewAdapter() {
            @Override
            public void onOpenCompleted(PDFViewEvent event) {
                // Opening is done, so the loading dialog closes before the slower setup steps
                // below.
                mOpenDialog.dismiss();

                try {
                    // Stored annotations are imported as UTF-8 bytes; on any error the trace is
                    // printed and the book opens without them.
                    mPDFView.importXFDF(mPDFmark.markXml.getBytes("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Needs the opened document's outline, so it can only run here.
                parseContentsList();
                // Writes a thumbnail one third of the device width wide for each bookmarked page
                // as "<pageIndex>.jpg"; on a 1080-pixel-wide screen these are 360 pixels wide.
                for (int i = 0; i < mBookmarkList.size(); i++) {
                    int pageIndex = mBookmarkList.get(i).pageIndex;
                    FileUtil.setImageToInternalStorage(PDFReaderActivity.this, mBook.storageFolderName, pageIndex + ".jpg", mPDFView.getThumbnailedBitmap(DeviceUtil.getDeviceWidthInt(PDFReaderActivity.this) / 3, pageIndex));
                }

                // Restores the saved page, which loadData forces to at least 1.
                mPDFView.page(mBook.currentPage);
                // For page 1 the same UI refresh that the page-change callback runs is posted here
                // directly, so the seek bar, labels and bookmark icon get set.
                if (mBook.currentPage < 2) {
                    // 앞 페이지일 때는 페이지 정보를 직접 갱신
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PDFReaderActivity.this.onPageChanged(mPDFView.getPageCount(), mBook.currentPage);
                        }
                    });
                }
                // The seek bar is zero-based: progress 0 opens page 1 and progress 9 opens page
                // 10. The listener is attached only after opening, so earlier drags do nothing.
                mBinding.sbPage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags navigate; the setProgress calls in onPageChanged report
                        // fromUser as false and so do not call page() again.
                        if (fromUser) {
                            mPDFView.page(progress + 1);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                // The server's last page is fetched only when online; without it mBookSyncInfo
                // stays null and onPause skips the server save.
                if (DeviceUtil.isNetworkEnabled(PDFReaderActivity.this)) {
                    ReaderCall readerCall = new ReaderCall();
                    readerCall.with(readerCall.getService().getLastPage(
                            AppDataPrefManager.getInstance(PDFReaderActivity.this).getStringValue("mno", null),
                            AppDataPrefManager.getInstance(PDFReaderActivity.this).getStringValue("puid", null),
                            "GetLastPageSync", "mobile", mBook.stackNo, mBook.ebFileNo
                    ).compose(RxCallUtil.applySchedulers())
                    ).callback(new OnNetworkListener<BookSyncInfo>() {
                        @Override
                        public void onSuccess(BookSyncInfo syncInfo) {
                            // Success needs resCode 200, non-null resData and a non-empty
                            // READ_EBOOK_LIST; the first entry becomes the sync record, and any
                            // other reply clears it.
                            if (syncInfo.resCode == 200 && syncInfo.resData != null && syncInfo.resData.READ_EBOOK_LIST != null && syncInfo.resData.READ_EBOOK_LIST.size() > 0) {
                                mBookSyncInfo = syncInfo.resData.READ_EBOOK_LIST.get(0);
                                // Offers to continue only when the server page differs from the
                                // local one; for example, local 12 and server 40 shows the dialog,
                                // and Yes jumps to page 40.
                                if (mBook.currentPage != mBookSyncInfo.READ_PAGE_CNT) {
                                    // 이어보기 팝업 띄우기
                                    new CustomAlertDialog.Builder(PDFReaderActivity.this)
                                            .setTitle(R.string.sync_last_page_title)
                                            .setMessage(R.string.sync_last_page_message)
                                            .setPositive(R.string.yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mPDFView.page(mBookSyncInfo.READ_PAGE_CNT);
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setNegative(R.string.no, new DialogInterface.OnClickListener() {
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
                        public void onFailed(int code, String message) {
                            mBookSyncInfo = null;
                        }
                    }).connect();
                }
            }

            @Override
            public void onPageChanged(PDFViewEvent event) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PDFReaderActivity.this.onPageChanged(mPDFView.getPageCount(), event.page);
                    }
                });
            }

            @Override
            public void onSingleTapUp(PDFViewEvent event) {
                // While the settings panel is visible, a tap only closes it.
                if (mBinding.viewSettings.getVisibility() == View.VISIBLE) {
                    onSettingsCloseClick(mBinding.btnSettingsClose);
                    return;
                }

                // A second value outside 0.2 to 0.8 ignores the tap. Otherwise a first value below
                // 0.3 calls onSingleLeftTap, above 0.7 calls onSingleRightTap, and in between
                // calls onSingleCenterTap; for example, (0.5, 0.5) toggles the bars and (0.9, 0.1)
                // does nothing.
                Pair<Float, Float> percent = ReaderManager.getPercentByPosition(PDFReaderActivity.this, event.motionEvent);
                if (percent.second < 0.2 || percent.second > 0.8) {
                    return;
                }
                if (percent.first < 0.3) {
                    onSingleLeftTap();
                } else if (percent.first > 0.7) {
                    onSingleRightTap();
                } else {
                    onSingleCenterTap();
                }
            }

        });

        // A failed open shows the error message, closes the loading dialog and the view, and
        // finishes the activity.
        mPDFView.setOnPDFOpenFailureListener(new PDFView.OnPDFOpenFailureListener() {
            @Override
            public void onPDFOpenFailure(String errorMessage) {
                Alerter.shortNotice(PDFReaderActivity.this, "Open Fail ( %s )", errorMessage);
                mOpenDialog.dismiss();
                mPDFView.closePDF();
                finish();
            }
        });

        mPDFView.getTextSearchService().addListener(new TextSearchListener() {
            // Result list of the current search, at most one entry per page, kept by this listener
            // instance across its callbacks.
            List<PDFSearch> searchResults;

            @Override
            public void onTextSearchStarted(TextSearchEvent event) {
                // Thumbnails from the previous search are recycled before a new list replaces the
                // old one.
                if (searchResults != null) {
                    for (PDFSearch search : searchResults) {
                        search.thumbnail.recycle();
                        search.thumbnail = null;
                    }
                }
                searchResults = new ArrayList<PDFSearch>();
            }

            @Override
            public void onTextSearchDisposed(TextSearchEvent event) {
            }

            @Override
            public void onTextSearchedInPage(TextSearchEvent event) {
                if (event == null) {
                    return;
                }

                // Only the last added page is compared, so consecutive hits on one page collapse
                // into one entry; hits on pages 5, 5, 7 give entries for 5 and 7.
                int lastPage = -1;
                if (searchResults.size() > 0) {
                    lastPage = searchResults.get(searchResults.size() - 1).page;
                }

                if (lastPage == event.page) {
                    return;
                }

                // A thumbnail one third of the screen width wide; when it is null the page gets no
                // entry.
                Bitmap thumbnail = mPDFView.getThumbnailedBitmap(DeviceUtil.getDeviceWidthInt(PDFReaderActivity.this) / 3, event.page);
                if (thumbnail == null) {
                    return;
                }
                searchResults.add(new PDFSearch(event.page, thumbnail));
            }


            @Override
            public void onTextSearchFinished(TextSearchEvent event) {
                // Hands the results and the searched word to the search view on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBinding.viewSearch.onSearched(mPDFView.getTextSearchService().getLastSearchWord(), searchResults);
                    }
                });
            }
        });

        // Add, update and remove each run saveAnnotation, which exports the full set; the other
        // callbacks do nothing, and onSelectedAnnotationChanging returns false.
        mPDFView.getAnnotationService().addListener(new AnnotationListener() {
            @Override
            public void onAnnotationAdded(AnnotationEvent event) {

                saveAnnotation();
            }

            @Override
            public void onAnnotationUpdated(AnnotationEvent event) {
                saveAnnotation();
            }

            @Override
            public void onAnnotationRemoved(AnnotationEvent event) {
                saveAnnotation();
            }

            @Override
            public void onAnnotationLookuped(AnnotationEvent event) {
            }

            @Override
            public void onAnnotationTapped(AnnotationEvent event, MotionEvent motionEvent) {
                Annotation annotation = event.current;
                // An underline annotation that carries memo text shows that text as a toast before
                // the popup.
                if (TextUtils.equals(Message.UNDERLINE, annotation.getSubject())
                        && !TextUtils.isEmpty(annotation.getContents())) {
                    Toast.makeText(PDFReaderActivity.this, annotation.getContents(), Toast.LENGTH_SHORT).show();
                }
                // The annotation's area at the current zoom is converted to view coordinates to
                // place the popup.
                RectF bounds = annotation.area(mPDFView.getZoom());
                RectF areaOnView = mPDFView.convertPageBoundsToViewBounds(bounds);
                showAnnotationPopup(annotation, areaOnView);
            }

            @Override
            public void onAnnotationFlattened(AnnotationEvent event) {
            }

            @Override
            public void onAnnotationImported(AnnotationEvent event) {
            }

            @Override
            public void onAnnotationsAllInvalidated() {
            }

            @Override
            public void onAnnotationAppearenceChanged(AnnotationEvent event) {
            }

            @Override
            public void onPredrawnAnnotationBitmapInvalidated(AnnotationEvent event) {
            }

            @Override
            public void onSelectedAnnotationChanged(AnnotationEvent event) {
            }

            @Override
            public boolean onSelectedAnnotationChanging(AnnotationEvent event) {
                return false;
            }

        });

    }

    /**
     * 어노테이션 XML 형식으로 변환 후 DB 저장.
     */
    private void saveAnnotation() {
        // Every change exports the whole annotation set, so the stored string is replaced, not
        // appended to.
        StringWriter writer = new StringWriter();
        try {
            mPDFView.exportXFDF(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPDFmark.markXml = writer.toString();
        // Keeps the row that upsert returns, so the next save passes that object instead of the
        // original.
        mPDFmark = BookmarkRepository.upsertPDFmark(PDFReaderActivity.this, mPDFmark);
    }

    // ANNOTATION PROCEDURE
    private void showAnnotationPopup(Annotation annotation, RectF viewBound) {
        // Dismisses any open popup first so that at most one shows; with no text selected or a
        // null bound it stays closed, including for annotation taps.
        mPwAnnotation.dismiss();

        // 선택된 텍스트가 있을 때만 팝업 표시
        if (TextUtils.isEmpty(mPDFView.getSelectedText()) || viewBound == null) {
            return;
        } else {
            mPwAnnotation.show(mPDFView, viewBound, annotation);
        }
    }

    /**
     * PDF 파일을 읽는기.
     */
    private void openPDF() {
        // Shows the loading dialog, then picks the open path from drmReqType; only "25" and "20"
        // are handled.
        mOpenDialog.show();

        if ("25".equals(mBook.drmReqType)) {
            openPDFx25();
        } else if ("20".equals(mBook.drmReqType)) {
            openPDFx20();
        }
    }

    /**
     * PDF 파일을 읽는기.
     */
    private void openPDFx20() {
        try {
            // Looks for the DRM file in the book's storage folder; if it is missing, an error
            // dialog whose OK button finishes the activity appears and an error event is sent.
            final File f = new File(FileUtil.getDrmPath(this, mBook.storageFolderName));
            if (!f.exists()) {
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
                mOpenDialog.dismiss();

                FlurryEvent.getInstance(this).sendBookEvent("PDF_READER_ERROR", mBook, "ErrorMessage (20)", "DRM : No File");
                return;
            }

            // Decrypts the file with the "key" extra and passes the resulting stream to the view.
            XSyncContent mXSync = new XSyncContent(f, getIntent().getStringExtra("key"));
            mPDFView.openPDF(
                    mXSync.getInputStream(this),
                    1);
        } catch (Exception e) {
            // Any exception while opening is logged, sent as an error event and ends the activity.
            OLogger.e("PDF OPEN 20", e.getMessage());
            FlurryEvent.getInstance(this).sendBookEvent("PDF_READER_ERROR", mBook, "ErrorMessage (20)", e.getMessage());
            e.printStackTrace();
            mOpenDialog.dismiss();
            finish();
        }

    }

    /**
     * PDF 파일을 읽는기.
     */
    private void openPDFx25() {
        // Starts the DRM server and checks its database; each early return after this point calls
        // releaseServer.
        DrmManager drmManager = DrmManager.getInstance(this).initServer();
        if (!drmManager.isDBOpened()) {
            OLogger.i("PDF OPEN 25", "DRM DB OPEN ERR");
            FlurryEvent.getInstance(this).sendBookEvent("PDF_READER_ERROR", mBook, "ErrorMessage (25)", "DRM : DB Open Error");
            Alerter.shortNotice(this, "DRM DB를 가져오지 못했습니다.");
            drmManager.releaseServer();
            mOpenDialog.dismiss();
            finish();
            return;
        }

        try {
            // The device key and user ID come from the "puid" and "memno" extras; if setting
            // either throws, the activity finishes.
            drmManager.setDeviceKey(getIntent().getStringExtra("puid"));
            drmManager.setUserID(getIntent().getStringExtra("memno"));
        } catch (Exception e) {
            OLogger.i("PDF OPEN 25", "DRM ERR : USER SETTING");
            FlurryEvent.getInstance(this).sendBookEvent("PDF_READER_ERROR", mBook, "ErrorMessage (25)", "DRM : User Setting Error");
            drmManager.releaseServer();
            Alerter.shortNotice(this, "DRM 사용자 정보를 설정하지 못했습니다.");
            finish();
            return;
        }

        // A null handle means the file could not be opened, which shows the same blocking error
        // dialog as the other path.
        mDRMFile = drmManager.openFile(FileUtil.getDrmPath(this, mBook.storageFolderName));
        if (mDRMFile == null) {
            OLogger.i("PDF OPEN 25", ".DRM 파일 없음; 외부 저장소 확인");
            FlurryEvent.getInstance(this).sendBookEvent("PDF_READER_ERROR", mBook, "ErrorMessage (25)", "DRM : No File");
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
            mOpenDialog.dismiss();
            return;
        }

        // The license is checked against this file, the book's stackNo and the "memno" extra
        // before any content is read.
        if (!drmManager.getLicense(mDRMFile, mBook.stackNo, getIntent().getStringExtra("memno"))) {
            OLogger.i("PDF OPEN 25", "NOT VALID LICENSE");
            FlurryEvent.getInstance(this).sendBookEvent("PDF_READER_ERROR", mBook, "ErrorMessage (25)", "DRM : Invalid License");
            drmManager.releaseServer();
            Alerter.shortNotice(this, "DRM 라이선스를 가져오지 못했습니다.");
            finish();
            return;
        }

        // The server is released before opening, while mDRMFile stays open for the provider to
        // read.
        drmManager.releaseServer();

        // The view pulls decrypted bytes on demand through this provider instead of receiving a
        // stream.
        mPDFView.openPDF(new EDDataProvider() {
            @Override
            public void open() {
            }

            @Override
            public int getBytes(ByteBuffer outBuffer, int offset, int readcount) {
                // Returns the number of bytes read, or 0 for a null buffer, an offset past the
                // content length, a negative read, a missing file or any exception; for example,
                // offset 4096 and readcount 1024 on 10000 bytes of content seeks to 4096 and
                // returns 1024.
                int ret = 0;
                try {
                    if (mDRMFile != null) {
                        if (outBuffer == null) {
                            return 0;
                        } else if (offset > mDRMFile.GetContentsLength()) {
                            return 0;
                        }
                        // A new array of readcount bytes is made on each call.
                        byte[] byteBuffer = new byte[readcount];
                        mDRMFile.Seek(offset);
                        long check = mDRMFile.Read(byteBuffer);
                        // clear() resets position and limit so put() writes from index 0;
                        // outBuffer needs room for readcount bytes, because the whole array is
                        // put.
                        outBuffer.clear();
                        if (check > 0) outBuffer.put(byteBuffer);
                        if (check < 0) ret = 0;
                        else ret = (int) check;
                    }
                } catch (Exception e) {
                }
                return ret;
            }

            @Override
            public int size() {
                // Content length cast to int, or 0 when no file is open.
                int ret = 0;
                if (mDRMFile != null) {
                    ret = (int) mDRMFile.GetContentsLength();
                }
                return ret;
            }

            @Override
            public void close() {
                // Closes the DRM file when the view closes the document; exceptions are swallowed.
                try {
                    if (mDRMFile != null) {
                        mDRMFile.Close();
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public boolean saveAs(String targetPath) {
                // Saving a copy is not supported and always reports false.
                return false;
            }
        }, 1);
    }

    /**
     * Changes brightness for this window only, not the system setting.
     */
    public void setScreenBright() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = mBright;
        window.setAttributes(layoutParams);
    }

    public void saveBright(float bright) {
        // Values from 0 to 1 are used as given. Any other value falls back to the system
        // brightness (0 to 255) divided by 255 and raised to at least 0.5, so a system value of 64
        // gives 0.25 and then 0.5, and 200 gives about 0.78; a missing setting gives 0.5.
        if (bright >= 0.f && bright <= 1.0f) {
            mBright = bright;
        } else {
            try {
                mBright = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
                if (mBright < 0.5f) {
                    mBright = 0.5f;
                }
            } catch (Settings.SettingNotFoundException e) {
                mBright = 0.5f;
            }
        }
        // Progress is the fraction times 255, truncated, so 0.5 shows as 127.
        mBinding.sbBright.setProgress((int) (mBright * 255));
        AppDataPrefManager.getInstance(this).setValue("pdfsetBright", mBright);

        setScreenBright();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key passes true, so an open top bar is closed instead of leaving the
        // reader.
        onBackPressed(true);
    }

    /**
     * Closes layers in order: search view, then settings panel, then the open bars (back key
     * only). Only when none of these applies is the PDF closed and the activity finished; the
     * on-screen back button skips the bar check.
     */
    public void onBackPressed(boolean fromBackKey) {
        if (mBinding.viewSearch.getVisibility() == View.VISIBLE) {
            onSearchChanged(new PDFSearchEvent(PDFSearchEvent.ACTION.CLOSE));
            return;
        }
        if (mBinding.viewSettings.getVisibility() == View.VISIBLE) {
            onSettingsCloseClick(mBinding.btnSettingsClose);
            return;
        }
        // 슬라이딩 메뉴가 열려 있을 경우 닫음
        if (mBinding.uddTitle.isOpen()) {
            if (fromBackKey) {
                onSingleCenterTap();
                return;
            }
        }
        mPDFView.closePDF();
        finish();
    }

    /**
     * 버튼과 상호동작에 대한 이벤트 정의.
     */
    public void onClickBack(View view) {
        onBackPressed(false);
    }

    public void onClickMarkList(View view) {
        ArrayList<PDFAnnotation> highlightList = new ArrayList<>();
        ArrayList<PDFAnnotation> memoList = new ArrayList<>();
        // Annotations are gathered by scanning every page from 1 to pageCount.
        for (int i = 1; i <= mPDFView.getPageCount(); i++) {
            // Annotation ids on page i; null means the page has none.
            List<String> annotations = mPDFView.getAnnotationIds(i);
            if (annotations != null) {
                for (String uuid : annotations) {
                    PDFAnnotation pdfAnnotation = new PDFAnnotation();
                    pdfAnnotation.uuid = uuid;
                    pdfAnnotation.page = i;
                    pdfAnnotation.contents = mPDFView.getAnnotationContents(i, uuid);
                    pdfAnnotation.block = mPDFView.getAreaText(i, uuid);
                    pdfAnnotation.subject = mPDFView.getAnnotationSubject(i, uuid);
                    pdfAnnotation.createDate = mPDFView.getAnnotationCreationDate(i, uuid);
                    // Falls back to the modification date when the annotation has no creation
                    // date.
                    if (pdfAnnotation.createDate == null) {
                        pdfAnnotation.createDate = mPDFView.getAnnotationModifyDate(i, uuid);
                    }

                    // HIGHLIGHT subjects go to the highlight list and UNDERLINE subjects, which
                    // the MEMO action creates, go to the memo list; any other subject is left out.
                    if (TextUtils.equals(Message.HIGHLIGHT, pdfAnnotation.subject)) {
                        highlightList.add(pdfAnnotation);
                    } else if (TextUtils.equals(Message.UNDERLINE, pdfAnnotation.subject)) {
                        memoList.add(pdfAnnotation);
                    }
                }
            }
        }

        Intent intent = new Intent(this, PDFmarksActivity.class);
        intent.putExtra("book", mBook);
        intent.putExtra("highlightList", highlightList);
        intent.putExtra("memoList", memoList);
        intent.putExtra("bookmarkList", mBookmarkList);
        // The result comes back to onActivityResult under REQUEST_BOOKMARK_LIST.
        startActivityForResult(intent, AppConfig.REQUEST_BOOKMARK_LIST);
    }

    public void onClickSearch(View view) {
        // When text is present the button clears it, ends the search and removes the highlights;
        // otherwise it opens the search view.
        if (mBinding.viewSearch.hasSearchText()) {
            mBinding.viewSearch.clearSearchText();
            mPDFView.getTextSearchService().disposeSearch();
            mPDFView.clearPageTextHighlight();
        } else {
            mBinding.viewSearch.open();
        }
    }

    public void onClickBookmark(View view) {
        // The button's selected state mirrors whether the current page has a bookmark, as set by
        // onPageChanged.
        if (mBinding.btnMark.isSelected()) {
            Bookmark tempBookmark = null;
            for (Bookmark bookmark : mBookmarkList) {
                // Finds the first bookmark on the current page to delete.
                if (bookmark.pageIndex == mPDFView.getPage()) {
                    tempBookmark = bookmark;
                    break;
                }
            }
            BookmarkRepository.deleteBookmark(this, tempBookmark);
            // Deletes that page's thumbnail file along with the bookmark.
            FileUtil.clearInternalStorage(this, mBook.storageFolderName, mPDFView.getPage() + ".jpg");

        } else {
            // Adds a bookmark for the current page and saves its thumbnail, recycling the bitmap
            // once it is written.
            BookmarkRepository.insertBookmark(this, mBook.idx, mPDFView.getPage());
            Bitmap thumbnail = mPDFView.getThumbnailedBitmap(DeviceUtil.getDeviceWidthInt(this) / 3, mPDFView.getPage());
            if (thumbnail != null) {
                FileUtil.setImageToInternalStorage(this, mBook.storageFolderName, mPDFView.getPage() + ".jpg", thumbnail);
                thumbnail.recycle();
            }
        }
        // Reloads the list and refreshes the bookmark icon and button for the current page.
        mBookmarkList = BookmarkRepository.getBookmarkList(this, mBook.idx);
        onPageChanged(mPDFView.getPageCount(), mPDFView.getPage());
    }

    private void onPageChanged(int maxPage, int currentPage) {
        // Records the page in mBook for onPause. The seek bar is zero-based, so a 120-page book on
        // page 12 gets max 119 and progress 11.
        mBook.currentPage = currentPage;
        mBinding.sbPage.setMax(maxPage - 1);
        mBinding.sbPage.setProgress(currentPage - 1);

        mBinding.tvCurrentPage.setText(String.valueOf(currentPage));
        // Shows the total after a slash, such as "/120".
        mBinding.tvTotalPage.setText("/" + String.valueOf(maxPage));

        boolean isBookmark = false;
        // Linear scan of the bookmark list for the current page, which sets both the icon and the
        // button state.
        for (Bookmark bookmark : mBookmarkList) {
            if (bookmark.pageIndex == currentPage) {
                isBookmark = true;
                break;
            }
        }
        mBinding.ivBookmark.setVisibility(isBookmark ? View.VISIBLE : View.GONE);
        mBinding.btnMark.setSelected(isBookmark);
    }

    private void onSingleLeftTap() {

        if (mBinding.viewSearch.hasSearchText()) {
            // While a search is active, a left tap jumps to the previous result page from the
            // search view; 0 or less means there is none, and a toast is shown.
            int prevPage = mBinding.viewSearch.getPreviousPage();
            if (prevPage <= 0) {
                Toast.makeText(this, R.string.err_search_already_first_page, Toast.LENGTH_SHORT).show();
                return;
            }
            mPDFView.page(prevPage);

        } else {
            // With no active search, this is a plain move to the previous page.
            mPDFView.prevPage();
        }
    }

    private void onSingleRightTap() {

        if (mBinding.viewSearch.hasSearchText()) {
            // Mirrors the left tap, using the next result page and the last-page toast.
            int nextPage = mBinding.viewSearch.getNextPage();
            if (nextPage <= 0) {
                Toast.makeText(this, R.string.err_search_already_last_page, Toast.LENGTH_SHORT).show();
                return;
            }
            mPDFView.page(nextPage);

        } else {
            mPDFView.nextPage();
        }
    }

    /**
     * Opens or closes the title and footer bars together, based on the title bar's state.
     */
    private void onSingleCenterTap() {
        if (mBinding.uddTitle.isOpen()) {
            mBinding.uddTitle.close();
            mBinding.uddFooter.close();
        } else {
            mBinding.uddTitle.open();
            mBinding.uddFooter.open();
        }
    }

    public void onContentsClick(View view) {
        // The contents screen opens only when the outline had entries; its choice returns to
        // onActivityResult under REQUEST_CONTENTS.
        if (contentsList != null && contentsList.size() > 0) {
            Intent i = new Intent(this, PDFContentsActivity.class);
            i.putExtra("contentList", contentsList);
            i.putExtra("title", mBook.title);
            startActivityForResult(i, AppConfig.REQUEST_CONTENTS);
        } else {
            Toast.makeText(this, R.string.no_contents, Toast.LENGTH_SHORT).show();
        }
    }

    public void onSettingsClick(View view) {
        mBinding.viewSettings.setVisibility(View.VISIBLE);
    }

    public void onSettingsCloseClick(View view) {
        mBinding.viewSettings.setVisibility(View.GONE);
    }

    private void applyBrightnessValue(int bright) {
        // Converts seek bar progress (0 to 255) to a fraction; for example, 128 gives about 0.502.
        saveBright(bright / 255f);
    }

    /**
     * 이벤트 버스 핸들러
     */
    @Subscribe
    public void onAnnotationClick(PDFAnnotationEvent event) {
        // The selection is read before any case disposes it, so COPY and SEARCH still have the
        // text.
        String selectedText = mPDFView.getSelectedText();
        switch (event.getAction()) {
            case COPY: {
                // The selection is cleared first, then the saved text goes to the clipboard and a
                // toast shows it.
                mPDFView.disposeTextSelection();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", selectedText);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(PDFReaderActivity.this, "'" + selectedText + "' 복사 되었습니다.", Toast.LENGTH_SHORT).show();
                break;
            }
            case HIGHLIGHT: {
                mPDFView.addAnnotationHighlightForSelectedText();
                break;
            }
            case MEMO_DIALOG: {
                // The input callback calls this method again with a MEMO action that carries the
                // typed text; the positive button's own listener is empty.
                new CustomAlertDialog.Builder(this)
                        .setTitle(R.string.memo)
                        .setCancelable(true)
                        .input("", "", new CustomAlertDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull CustomAlertDialog dialog, CharSequence input) {
                                onAnnotationClick(new PDFAnnotationEvent(PDFAnnotationEvent.ACTION.MEMO, input.toString()));
                                dialog.dismiss();
                            }
                        })
                        .setPositive(R.string.save, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegative(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            }
            case MEMO: {
                // A memo is an underline annotation on the selection; once it is created, the
                // callback writes the memo text into its contents using its page and name.
                mPDFView.addAnnotationUnderlineForSelectedText(new Workable<Annotation>() {
                    @Override
                    public void work(Annotation annotation) {
                        mPDFView.updateAnnotationContents(annotation.getPage(), annotation.getNm(), event.getText());
                    }
                });
                break;
            }
            case MEMO_MODIFY_DIALOG: {
                // With no annotation attached, the text selection is cleared and nothing else
                // happens; MEMO_MODIFY and DELETE do the same.
                final Annotation annotation = event.getAnnotation();
                if (annotation == null) {
                    mPDFView.disposeTextSelection();
                    return;
                }
                final String contents = annotation.getContents();
                // The input starts with the annotation's current contents, and the callback calls
                // this method again with MEMO_MODIFY.
                new CustomAlertDialog.Builder(this)
                        .setTitle(R.string.memo)
                        .input("", contents, new CustomAlertDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull CustomAlertDialog dialog, CharSequence input) {
                                onAnnotationClick(new PDFAnnotationEvent(PDFAnnotationEvent.ACTION.MEMO_MODIFY, annotation, input.toString()));
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .setPositive(R.string.save, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegative(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            }
            case MEMO_MODIFY: {
                Annotation annotation = event.getAnnotation();
                if (annotation == null) {
                    mPDFView.disposeTextSelection();
                    return;
                }

                // Replaces the contents of the annotation found by its page and name.
                mPDFView.updateAnnotationContents(annotation.getPage(), annotation.getNm(), event.getText());
                break;
            }
            case DELETE: {
                Annotation annotation = event.getAnnotation();
                if (annotation == null) {
                    mPDFView.disposeTextSelection();
                    return;
                }
                // Deletes the annotation found by its page and name.
                mPDFView.deleteAnnotation(annotation.getPage(), annotation.getNm());
                break;
            }
            case SEARCH: {
                // Searches for the text that was selected and opens the search view, passing
                // false.
                mPDFView.disposeTextSelection();
                mBinding.viewSearch.search(selectedText);
                mBinding.viewSearch.open(false);
                break;
            }
        }
    }

    @Subscribe
    public void onSearchChanged(PDFSearchEvent event) {
        switch (event.getAction()) {
            case CLOSE: {
                // Closes the search view and resets it: text cleared, search ended, page
                // highlights removed.
                mBinding.viewSearch.close();
                mBinding.viewSearch.clearSearchText();
                mPDFView.getTextSearchService().disposeSearch();
                mPDFView.clearPageTextHighlight();
                break;
            }
            case SEARCH: {
                // A search still running is ended before the new one starts.
                if (mPDFView.getTextSearchService().isSearchingNow()) {
                    mPDFView.getTextSearchService().disposeSearch();
                }
                mPDFView.getTextSearchService().startSearch(event.getSearchText(), false, false, 0);
                break;
            }
            case MOVE: {
                // Jumps to the page of the chosen result and closes the search view.
                mPDFView.page(event.getPage());
                mBinding.viewSearch.close();
                break;
            }
        }
    }


    private void parseContentsList() {
        // Rebuilds the list on each call from the view's outline XML, with one PDFContent for each
        // "outline" start tag.
        contentsList = new ArrayList<>();

        XmlPullParserFactory parserFactory = null;
        try {
            parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = parserFactory.newPullParser();
            xmlPullParser.setInput(new StringReader(mPDFView.getOutline()));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                    if (xmlPullParser.getName().equals("outline")) {
                        // Both attributes are read as strings and are null when missing.
                        String page = xmlPullParser.getAttributeValue(null, "page");
                        String title = xmlPullParser.getAttributeValue(null, "title");

                        contentsList.add(new PDFContent(title, page));
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 화면 밝기 조정하기.
     */
    public void onBrightChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change, whether from the user or not, goes through applyBrightnessValue.
        applyBrightnessValue(progress);
    }
}
