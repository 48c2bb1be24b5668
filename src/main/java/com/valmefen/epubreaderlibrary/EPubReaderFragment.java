/*
 * Shows one EPUB chapter at a time in a WebView whose content extends horizontally, and pages
 * through it by scrolling one page width at a time. Loading is a chain: loadingPage requests the
 * client size, loadingHtml decrypts and styles encrypted chapters, page-finished plus
 * onLoadHLibrary trigger measurement, applyContentSize counts pages, and MESSAGE_GOTO_PAGE picks
 * the page from the pending target fields. Reading positions are stored locally and exchanged with
 * a server, while highlights, memos and bookmarks go through TextSelectionSupport and DataManager.
 * Spine indexes are zero-based here but one-based in stored records.
 */
package com.valmefen.epubreaderlibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bossturban.webviewmarker.TextSelectionSupport;
import com.valmefen.epubreaderlibrary.book.Chapter;
import com.valmefen.epubreaderlibrary.book.EPubContent;
import com.valmefen.epubreaderlibrary.control.CustomWebView;
import com.valmefen.epubreaderlibrary.control.SelectionDeletePopupWindow;
import com.valmefen.epubreaderlibrary.control.SelectionPopupWindow;
import com.valmefen.epubreaderlibrary.control.ViewerBackgroundLayout;
import com.valmefen.epubreaderlibrary.data.BookInfo;
import com.valmefen.epubreaderlibrary.data.DataManager;
import com.valmefen.epubreaderlibrary.data.PageMarkInfo;
import com.valmefen.epubreaderlibrary.data.SettingData;
import com.valmefen.epubreaderlibrary.data.SyncPageInfo;
import com.valmefen.epubreaderlibrary.data.UserInfo;
import com.valmefen.epubreaderlibrary.drm.DRMManager;
import com.valmefen.epubreaderlibrary.file.EBookFileManager;
import com.valmefen.epubreaderlibrary.http.InterfaceXMLParser;
import com.valmefen.epubreaderlibrary.http.JAsyncHttpClient;
import com.valmefen.epubreaderlibrary.http.SyncPageData;
import com.valmefen.epubreaderlibrary.log.DLog;
import com.valmefen.epubreaderlibrary.sns.ShareManager;
import com.valmefen.epubreaderlibrary.style.HtmlStyle;
import com.valmefen.epubreaderlibrary.util.AppUtil;
import com.valmefen.epubreaderlibrary.util.DateUtil;
import com.valmefen.epubreaderlibrary.util.ServiceUtil;
import com.valmefen.epubreaderlibrary.util.XPathUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPubReaderFragment extends BaseFragment {
    private final String TAG = getClass().getSimpleName();
    /**
     * Request tags passed to getXPathFromCurrentPage; returnXPathFromCurrentPage matches the
     * echoed tag to decide whether the XPath is saved as the last position, with or without
     * finishing the activity, or stored as a new bookmark.
     */
    private final String TAG_LAST_PAGE = "last_page";
    private final String TAG_LAST_PAGE_HOME_KEY = "last_page_home_key";
    private final String TAG_BOOK_MARK = "book_mark";
    private final String TAG_INSERT_BOOK_MARK = "insert_book_mark";

    /**
     * Message codes for mHandler: GET_WEBVIEW_SIZE starts measurement, GOTO_PAGE follows
     * applyContentSize, ONLOAD_FINISHED or ONPAGE_FINISHED is sent when a page scroll ends (the
     * former also ends the loading state), and END_TOUCH carries a tap type string.
     */
    private final int MESSAGE_GET_WEBVIEW_SIZE = 1;
    private final int MESSAGE_GOTO_PAGE = 2;
    private final int MESSAGE_ONLOAD_FINISHED = 3;
    private final int MESSAGE_ONPAGE_FINISHED = 4;
    private final int MESSAGE_END_TOUCH = 5;

    /**
     * Request code for the image viewer started from startActionView; onActivityResult deletes the
     * cached decrypted image when a result with this code arrives.
     */
    private final int REQUEST_IMAGE_ACTION_VIEW = 2;

    /**
     * Reported from MESSAGE_END_TOUCH for a center tap, with the zero-based spine index, the page
     * index and the page count of the loaded chapter.
     */
    public interface OnSingleTabListener {
        void onCenterTap(int currentSpineIndex, int currentPageInSpineIndex, int pagesInCurrentSpineCount);
    }

    /**
     * Called after every finished page scroll, whether the page came from a chapter load or from
     * paging inside the chapter.
     */
    public interface OnPaginationListener {
        void onRePagination(int currentSpineIndex, int currentPageInSpineIndex, int pagesInCurrentSpineCount);
    }

    public interface OnSelectionMenuClickListener {  // 선택 메뉴 클릭
        void onMemoClick();  // 메모
        void onSearch(String selectedText);   // 본문검색
        /**
         * Insert comes from onSaveHighlight with the selected text and a 0–100 percent; Update
         * comes from the delete popup with an empty text, zero percent and the stored record id as
         * elementId.
         */
        void onOpenMemo(MemoFragment.WorkType type, int currentSpineIndex, String content, int pagePercent, String elementId);  // 메모열기
    }

    /**
     * Mirrors showLoadingStatus and hideLoadingStatus, which run at each load start, load end and
     * configuration change.
     */
    public interface OnChangeWebViewVisibilityListener {
        void onShowLoadingStatus();
        void onHideLoadingStatus();
    }

    private FrameLayout rootView;
    private ViewerBackgroundLayout viewBg;
    private ProgressBar progress;
    private CustomWebView viewWeb;
    /**
     * Edge views over the left and right of the reader; taps on them page back and forward unless
     * a load is in progress.
     */
    private View vLeft;
    private View vRight;

    /**
     * Bookmark icon placed inside the WebView for the visible page; it is replaced after every
     * finished scroll, and its tag holds the PageMarkInfo it stands for, if any.
     */
    private ImageView currentBookMarkView;

    /**
     * Bridge to the selection and highlight script inside the page; most of its requests answer
     * later through selectionListener.
     */
    private TextSelectionSupport mTextSelectionSupport;

    /**
     * Zero-based chapter index; stored sync positions and DataManager records use this value plus
     * one.
     */
    private int currentSpineIndex;
    /**
     * Zero-based page inside the chapter; the scroll offset is this times webWidth. After prevPage
     * crosses into the previous chapter it is briefly -1, which MESSAGE_GOTO_PAGE turns into the
     * last page.
     */
    private int currentPageInSpineIndex;
    /**
     * Pages of the loaded chapter as computed in applyContentSize; it is the denominator of every
     * stored percent.
     */
    private int pagesInCurrentSpineCount;
    /**
     * Page count before a relayout, or -1 when none is pending. It is set before reloads caused by
     * rotation or font changes so MESSAGE_GOTO_PAGE can keep the same relative position, and reset
     * once used there.
     */
    private int prevPagesInSpineCount = -1;

    /**
     * Path of the latest loadingPage call; the client-size answer echoes its path and is dropped
     * unless it matches this one.
     */
    private String currentXHtmlPath;

    /**
     * Pending targets for the next MESSAGE_GOTO_PAGE, checked there in the order sync percent,
     * sync XPath, search result, highlight record, element id, previous page count and bookmark
     * percent; -1, empty and null mean no target. syncPagePercent is a 0–1 fraction,
     * selectedBookMarkPagePercent is 0–100.
     */
    private String syncXPath = "";
    private float syncPagePercent = -1f;
    private XPathUtil.SearchResult searchResult = null;
    private int selectedBookMarkPagePercent = -1;
    private PageMarkInfo selectedPageMarkInfo = null;
    private String selectedElementId = null;

    /**
     * Bookmarks of the loaded chapter, refilled by loadPageMarkInfo and matched to the visible
     * page by addBookMarkButton; bookmark icon clicks add and remove entries without a reload.
     */
    private ArrayList<PageMarkInfo> bookMarkListInSpine;

    /**
     * Page size in CSS pixels, that is physical pixels divided by density; one page is webWidth
     * wide, so page n starts at webWidth * n.
     */
    private int webWidth;
    private int webHeight;

    /**
     * Whether the styled chapter has text, as reported by HtmlStyle; the same flag is handed to
     * TextSelectionSupport.
     */
    private boolean currentHtmlHasText = true;

    /**
     * Last applied values of the reader preferences; the onApply methods compare them with the
     * stored preferences to decide whether a repaint or reload is needed.
     */
    private String settingTypeFace = "origin";
    private int settingFontSizeRatio = SettingData.DEFAULT_FONT_SIZE_RATIO;
    private String settingLineHeight = "200";
    private String settingBgColor = "01";

    private OnSingleTabListener onSingleTabListener;
    private OnPaginationListener onPaginationListener;
    private OnSelectionMenuClickListener onSelectionMenuClickListener;
    private SelectionPopupWindow pop;
    private SelectionDeletePopupWindow deletePop;

    /**
     * Two-part readiness: loadingFinished is set by onPageFinished and loadingHLibrary by
     * onLoadHLibrary, and onPageStarted clears both. Whichever event arrives second sends
     * MESSAGE_GET_WEBVIEW_SIZE, so measuring waits for both the page and the selection script.
     */
    private boolean loadingFinished = true;
    private boolean loadingHLibrary = true;

    private OnChangeWebViewVisibilityListener onChangeWebViewVisibilityListener;

    /**
     * Chooses between plain file loading and decrypted entry loading; loadingPage, loadingHtml,
     * shouldInterceptRequest and startActionView call it without a null check.
     */
    private DRMManager drmManager;

    public EPubReaderFragment() {
        super();
    }

    public void setOnSingleTabListener(OnSingleTabListener listener) {
        this.onSingleTabListener = listener;
    }

    public void setOnPaginationListener(OnPaginationListener listener) {
        this.onPaginationListener = listener;
    }

    public void setOnSelectionMenuClickListener(OnSelectionMenuClickListener listener) {
        this.onSelectionMenuClickListener = listener;
    }

    public void setOnChangeWebViewVisibilityListener(OnChangeWebViewVisibilityListener listener) {
        this.onChangeWebViewVisibilityListener = listener;
    }

    /**
     * Only records the index and loads nothing; if called before the first posted load in
     * onCreateView runs, that load replaces it with the stored sync position.
     */
    public void setCurrentSpineIndex(int index) {
        currentSpineIndex = index;
    }

    public boolean isCurrentHtmlHasText() {
        return currentHtmlHasText;
    }

    /**
     * Applied by the next MESSAGE_GOTO_PAGE and kept until the next onDown removes its highlight.
     */
    public void setSearchResult(XPathUtil.SearchResult searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * Must be set before any chapter load; with no manager getXHtmlWithHtmlIndex returns an empty
     * path.
     */
    public void setDrmManager(DRMManager drmManager) {
        this.drmManager = drmManager;
    }

    /**
     * Reads the four reader preferences; the same keys and defaults are read again by the matching
     * onApply methods.
     */
    private void loadSetting() {
        settingTypeFace = SettingData.getPrefSetting(getActivity(), "key_type_face", "origin");
        settingFontSizeRatio = SettingData.getPrefSetting(getActivity(), "key_font_size", SettingData.DEFAULT_FONT_SIZE_RATIO);
        settingLineHeight = SettingData.getPrefSetting(getActivity(), "key_ling_height", "origin");
        settingBgColor = SettingData.getPrefSetting(getActivity(), "key_bg_color", "01");
    }

    /**
     * Popups are dismissed first because their positions are screen coordinates. The current page
     * count is saved so the reload can map the page proportionally, and a one-shot layout listener
     * compares the WebView size after the change with the size captured here: a new size
     * recomputes webWidth and webHeight in CSS pixels (1080 px at density 3.0 gives 360) and
     * reloads the chapter at the current page, while an unchanged size just ends the loading
     * state.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (pop.isShowing()) {
            mTextSelectionSupport.endSelectionMode();
            pop.dismiss();
        }

        if (deletePop.isShowing()) {
            mTextSelectionSupport.endSelectionMode();
            deletePop.dismiss();
        }

        super.onConfigurationChanged(newConfig);

        prevPagesInSpineCount = pagesInCurrentSpineCount;

        final int webViewWidth = viewWeb.getWidth();
        final int webViewHeight = viewWeb.getHeight();

        showLoadingStatus();

        // On API 21 a blank about: load is started here; onPageFinished recognises that URL, marks
        // loading finished and returns without measuring.
        if (Build.VERSION.SDK_INT == 21) {
            viewWeb.loadUrl("about:");
        }

        viewWeb.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so it handles only the layout
                // after this configuration change; the older method name is used before API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewWeb.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    viewWeb.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                if (viewWeb.getHeight() != webViewHeight || viewWeb.getWidth() != webViewWidth) {

                    float scale = getResources().getDisplayMetrics().density;
                    webWidth = Math.round(viewWeb.getMeasuredWidth() / scale);
                    webHeight = Math.round(viewWeb.getMeasuredHeight() / scale);

                    DLog.d(TAG, "Changed web width:" + webWidth + ", height:" + webHeight + ", page:" + currentPageInSpineIndex);

                    loadingPage(getXHtmlWithHtmlIndex(currentSpineIndex), currentPageInSpineIndex);
                } else {
                    hideLoadingStatus();
                }
            }
        });
    }

    /**
     * Popups are dismissed before the WebView they are anchored to is destroyed; clearCache(true)
     * also drops the WebView's disk cache.
     */
    @Override
    public void onDestroy() {
        DLog.d(TAG, "onDestroy!");

        pop.dismiss();
        deletePop.dismiss();

        if(viewWeb != null) {
            viewWeb.stopLoading();
            viewWeb.clearCache(true);
            viewWeb.destroy();
        }

        super.onDestroy();
    }

    /**
     * onResume and onPause forward the fragment lifecycle to the WebView so its processing pauses
     * and resumes with the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();

        viewWeb.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        viewWeb.onPause();
    }

    /**
     * Not an override, so the host activity has to call it from its own onUserLeaveHint. The XPath
     * request is tagged for the home key, so the position is written without finishing the
     * activity.
     */
    public void onUserLeaveHint() {
        if (mTextSelectionSupport != null)
            mTextSelectionSupport.getXPathFromCurrentPage(TAG_LAST_PAGE_HOME_KEY, currentPageInSpineIndex);
    }

    /**
     * When orientation changes are disabled in settings, the activity is locked to its current
     * orientation before the layout is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if ("disable".equals(SettingData.getPrefSetting(getActivity(), "key_orientation", "disable"))) {
            Configuration conf = getResources().getConfiguration();
            getActivity().setRequestedOrientation(conf.orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreateView(inflater, container, savedInstanceState);

        rootView = (FrameLayout) inflater.inflate(R.layout.fragment_epub_reader, container, false);

        bookMarkListInSpine = new ArrayList<>();

        loadSetting();
        initLayout();

        setBg();

        // Posted so it runs after the view is attached. The stored file sequence is a one-based
        // string parsed through float, so "3" and "3.0" both give spine index 2. The chapter opens
        // at page 0 and MESSAGE_GOTO_PAGE then applies the stored percent or XPath; the server
        // position is requested only with a network, while the statistic call runs either way with
        // the connectivity flag.
        viewWeb.post(new Runnable() {
            @Override
            public void run() {


                String ebfileno = BookInfo.getPrefEbfileno(getActivity());
                String syncFileSeq = SyncPageInfo.getPrefSyncPageFileSeq(getActivity(), ebfileno);
                int seq = (int) Float.parseFloat(syncFileSeq);
                String syncXPath = SyncPageInfo.getPrefSyncPageXPath(getActivity(), ebfileno);
                float syncPercent = SyncPageInfo.getPrefSyncPagePercent(getActivity(), ebfileno);

                // The local syncXPath shadows the field, hence the qualified name.
                EPubReaderFragment.this.syncXPath = syncXPath;
                currentSpineIndex = seq - 1;
                syncPagePercent = syncPercent;

                loadingPage(getXHtmlWithHtmlIndex(currentSpineIndex), 0);

                boolean isNetworkConnected = AppUtil.isConnectedInternet(getActivity());

                if( isNetworkConnected ) {

                    JAsyncHttpClient.getInstance().validateBiscuitBook(getActivity());

                    loadSyncPage(seq, syncXPath);
                }

                JAsyncHttpClient.getInstance().saveStatistic(getActivity(), isNetworkConnected);

            }
        });

        return rootView;
    }

    /**
     * While the progress bar shows, the activity finishes at once with no position saved.
     * Otherwise finishing waits for the page script: the XPath comes back through
     * returnXPathFromCurrentPage, and saveSyncPage stores it and then finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if(progress.getVisibility() == View.VISIBLE) {
            getActivity().finish();
            return;
        }

        mTextSelectionSupport.getXPathFromCurrentPage(TAG_LAST_PAGE, currentPageInSpineIndex);
    }

    /**
     * Asks the server for its last reading position and offers to jump there when it differs from
     * the locally saved sequence and XPath passed in. The response is parsed from its raw bytes;
     * replies that fail to parse or carry a term type other than "02" are ignored.
     */
    private void loadSyncPage(int savedFileSeq, final String savedXPath) {
        RequestParams params = new RequestParams();
        params.put("_method", "OZ0023");
        params.put("puid", UserInfo.getPrefPuid(getActivity()));
        params.put("memberNo", UserInfo.getPrefEnmemno(getActivity()));
        params.put("stackNo", BookInfo.getPrefStackNo(getActivity()));
        params.put("ebFileNo", BookInfo.getPrefEbfileno(getActivity()));

        JAsyncHttpClient.getInstance().post("https://mb.ebookstore.example/ebook/TerminalOzInterface.do", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {

                super.onStart();
            }

            @Override
            public void onFinish() {

                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {

                super.onFailure(statusCode, headers, responseBytes, throwable);

                DLog.e("AsyncHttpClient", "onFailure() 1");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                DLog.e("AsyncHttpClient", "onFailure() 2");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {

                super.onSuccess(statusCode, headers, responseBytes);

                if( statusCode == JAsyncHttpClient.HTTP_STATUS_OK ) {

                    DLog.e("AsyncHttpClient", "onSuccess() byte[]");

                    DLog.e("AsyncHttpClient", responseBytes.length + "");

                    SyncPageData syncPageData = InterfaceXMLParser.parseSyncPage(responseBytes);

                    if( syncPageData == null || !"02".equals(syncPageData.getTermTp()) ) {

                        return;
                    }

                    // The server's file version is stored for the next saveSyncPage; a
                    // NullPointerException here is caught so the position check still runs.
                    try {

                        BookInfo.setPrefFile_ver(getApplicationContext(), syncPageData.getFileVer());

                    } catch( NullPointerException e ) {

                        e.printStackTrace();
                    }

                    try {

                        // A non-numeric file sequence throws NumberFormatException, caught below,
                        // and then no dialog is shown.
                        int syncFileSeq = (int) Float.parseFloat(syncPageData.getFileSeq());

                        String syncXPath = syncPageData.getCurrDeviceXml();

                        DLog.d(TAG, "pref page file seq : " + savedFileSeq);
                        DLog.d(TAG, "pref page xpath : " + savedXPath);
                        DLog.d(TAG, "sync page file seq : " + syncFileSeq);
                        DLog.d(TAG, "sync page xpath : " + syncXPath);

                        if( syncFileSeq == savedFileSeq && syncXPath.equals(savedXPath) ) {

                            // 서버의 마지막 페이지와 저장된 페이지가 같으면 서버 페이지로 이동하지 않는다.
                            return;
                        }

                        // The response can arrive after the fragment has left its activity, so no
                        // dialog is built then.
                        if( getActivity() == null || isDetached() == true ) {

                            return;
                        }

                        // Non-cancelable, so the user has to answer. Accepting makes the server
                        // XPath the pending target and reloads that chapter at page 0, with a
                        // sequence of 0 or less clamped to the first chapter; declining does
                        // nothing.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                        alertDialog.setTitle(getString(R.string.title_move_server_sync_page));
                        alertDialog.setMessage(getString(R.string.message_move_server_sync_page)).setCancelable(false).setPositiveButton("예",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {

                                        EPubReaderFragment.this.syncXPath = syncXPath;
                                        currentSpineIndex = syncFileSeq - 1;

                                        if (currentSpineIndex < 0) {
                                            currentSpineIndex = 0;
                                        }

                                        loadingPage(getXHtmlWithHtmlIndex(currentSpineIndex), 0);
                                    }
                                }).setNegativeButton("아니오", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                        alertDialog.create().show();

                    } catch( NumberFormatException e ) {

                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                if( statusCode == JAsyncHttpClient.HTTP_STATUS_OK ) {

                    DLog.e("AsyncHttpClient", "onSuccess() String len:" + responseString.length());

                }
            }
        });
    }

    /**
     * Stores the position locally for the current book file, then sends it to the server when
     * online. The percent is a 0–1 fraction: page index 4 of 10 gives 5 / 10 = 0.5, which
     * MESSAGE_GOTO_PAGE turns back into int(10 * 0.5) - 1 = 4. Unless the call comes from the home
     * key, the activity finishes right after the request is posted, without waiting for the reply,
     * or directly when offline.
     */
    private void saveSyncPage(String xPath, boolean isHomeKey) {

        // The XPath answer can arrive after the fragment was detached; with no activity nothing is
        // stored.
        if( getActivity() == null ) {

            return;
        }

        String memberNo = UserInfo.getPrefEnmemno(getActivity());
        String stackNo = BookInfo.getPrefStackNo(getActivity());
        String puid = UserInfo.getPrefPuid(getActivity());
        String ebFileNo = BookInfo.getPrefEbfileno(getActivity());
        String fileVer = BookInfo.getPrefFile_ver(getActivity());

        int page = currentSpineIndex + 1;
        float percent = ((float)(currentPageInSpineIndex + 1))/ pagesInCurrentSpineCount;

        DLog.d(TAG, "saveSyncPage percent:" + percent);

        SyncPageInfo.setPrefSyncPageFileSeq(getActivity(), ebFileNo, String.valueOf(page));
        SyncPageInfo.setPrefSyncPageXPath(getActivity(), ebFileNo, xPath);
        SyncPageInfo.setPrefSyncPagePercent(getActivity(), ebFileNo, percent);

        if (AppUtil.isConnectedInternet(getActivity()) == false) {
            if(!isHomeKey)
                getActivity().finish();

            return;
        }

        String appFileVer = AppUtil.checkFileVer(fileVer);

        RequestParams params = new RequestParams();
        params.put("memberNo", memberNo);
        params.put("stackNo", stackNo);
        params.put("puid", puid);
        // Both page counts are sent as "0"; the file sequence and XPath carry the position.
        params.put("readPageCnt", "0");
        params.put("fileSeq", String.valueOf(page));
        params.put("_method", "OZ0022");
        params.put("totalPageCnt", "0");
        params.put("ebFileNo", ebFileNo);
        params.put("currDeviceXml", xPath);
        params.put("fileVer", appFileVer);

        JAsyncHttpClient.getInstance().post("https://mb.ebookstore.example/ebook/TerminalOzInterface.do", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {

                super.onStart();
            }

            @Override
            public void onFinish() {

                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {

                super.onFailure(statusCode, headers, responseBytes, throwable);

                DLog.e("AsyncHttpClient", "onFailure() 1");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                DLog.e("AsyncHttpClient", "onFailure() 2");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {

                super.onSuccess(statusCode, headers, responseBytes);

                if( statusCode == JAsyncHttpClient.HTTP_STATUS_OK ) {

                    DLog.e("AsyncHttpClient", "onSuccess() byte[]");

                    DLog.e("AsyncHttpClient", responseBytes.length + "");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                if( statusCode == JAsyncHttpClient.HTTP_STATUS_OK ) {

                    DLog.e("AsyncHttpClient", "onSuccess() String len:" + responseString.length());

                }
            }
        });

        if(!isHomeKey)
            getActivity().finish();
    }

    /**
     * Maps the stored background code to a colour resource; a code other than the four listed
     * leaves the background as it is.
     */
    private void setBg() {
        switch (settingBgColor) {
            case "01":
                viewBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSetting01));

                break;

            case "02":
                viewBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSetting02));

                break;

            case "03":
                viewBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSetting03));

                break;

            case "04":
                viewBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSetting04));

                break;
        }
    }

    /**
     * Loads all marks of one chapter (one-based sequence as a string), keeps bookmarks aside and
     * passes every other mark to the page script as one JSON object: "custom" maps each record id
     * to its type, colour and display text, and "ranges" lists each record's start and end
     * container and offset.
     */
    private void loadPageMarkInfo(String html) {
        ArrayList<PageMarkInfo> list = DataManager.getPageMarkInfos(getActivity(), BookInfo.getPrefIdx(getActivity()), html, DataManager.MarkType.All);

        Collections.sort(list, new Comparator<PageMarkInfo>() {
            @Override
            public int compare(PageMarkInfo lhs, PageMarkInfo rhs) {

                return (rhs.getStartPath().compareTo(lhs.getStartPath()));
            }
        });

        // Collections.sort is stable and this comparator decides every pair by itself: marks on
        // the same start path are ordered by ascending numeric offset, others by descending path
        // string. If an offset is not a number, the path comparison returns 0 and the order from
        // the first sort is kept.
        Collections.sort(list, new Comparator<PageMarkInfo>() {
            @Override
            public int compare(PageMarkInfo lhs, PageMarkInfo rhs) {

                try {

                    if(lhs.getStartPath().equals(rhs.getStartPath())) {

                        int preOffset = Integer.parseInt(lhs.getStartOffset());
                        int nexOffset = Integer.parseInt(rhs.getStartOffset());

                        if(preOffset < nexOffset ) {

                            return -1;

                        } else if(preOffset > nexOffset) {

                            return 1;
                        }

                        return 0;
                    }

                } catch(NumberFormatException e) {

                    e.printStackTrace();
                }

                return (rhs.getStartPath().compareTo(lhs.getStartPath()));
            }
        });

        bookMarkListInSpine.clear();

        try {
            JSONObject jsonObj = new JSONObject();

            JSONObject highlightList = new JSONObject();
            for (PageMarkInfo info : list) {
                if ("BOOKMARK".equals(info.getMarkType())) {
                    bookMarkListInSpine.add(info);
                    continue;
                }

                String id = info.getId();

                JSONObject data = new JSONObject();

                data.put("description", "");
                data.put("db_id", id);

                // A non-blank memo turns the type into HIGHLIGHT_MEMO; the yellow colour is used
                // only for a HIGHLIGHT with a memo, and every other mark gets the blue one.
                if (info.getMemo().trim().length() > 0) {
                    data.put("db_type", "HIGHLIGHT_MEMO");

                } else {
                    data.put("db_type", info.getMarkType());
                }

                String hColor = "#99CCFF";
                if ("HIGHLIGHT".equals(info.getMarkType()) && info.getMemo().trim().length() > 0) {

                    hColor = "#FFFF99";
                }

                data.put("h_color", hColor);

                StringBuilder combineText = new StringBuilder();

                String text = info.getTextData();
                // Several ranges can share one record id; their texts are joined into
                // combine_text, with a newline in between unless the next text starts with a
                // space. "abc" then "def" gives "abc\ndef", while "abc" then " def" gives "abc
                // def".
                if (highlightList.has(id)) {
                    combineText.append(highlightList.getJSONObject(id).getString("combine_text"));

                    if (text.length() > 0 && !text.substring(0, 1).equals(" ")) {

                        combineText.append("\n");
                    }
                    combineText.append(text);
                } else {
                    combineText.append(text);
                }

                data.put("combine_text", combineText.toString());

                highlightList.put(id, data);
            }

            JSONArray jsonArray = new JSONArray();
            // A second pass over the same sorted list builds one range per non-bookmark record;
            // offsets are stored as strings and converted to integers for the script.
            for (PageMarkInfo info : list) {
                if ("BOOKMARK".equals(info.getMarkType())) {
                    continue;
                }

                String id = info.getId();
                String startPath = info.getStartPath();
                String startOffset = info.getStartOffset();
                String endPath = info.getEndPath();
                String endOffset = info.getEndOffset();
                String text = info.getTextData();

                JSONObject data = new JSONObject();

                data.put("anchorID", id);
                data.put("startContainer", startPath);
                data.put("startOffset", Integer.parseInt(startOffset));
                data.put("endContainer", endPath);
                data.put("endOffset", Integer.parseInt(endOffset));
                data.put("text", text);

                jsonArray.put(data);
            }

            jsonObj.put("custom", highlightList);
            jsonObj.put("ranges", jsonArray);

            // The script redraws all ranges at once; this runs on each MESSAGE_GOTO_PAGE, so
            // highlights are restored after each chapter load.
            mTextSelectionSupport.restoreHighlight(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the highlights drawn in the page and hides the popup's highlight menu; stored records
     * are untouched, so the next chapter load draws them again.
     */
    public void removeAllHighlight() {
        mTextSelectionSupport.removeAllHighlight();

        if (pop != null)
            pop.hideHighlightMenu();
    }

    /**
     * Opens the chapter of a bookmark or highlight chosen from a list. The one-based file sequence
     * becomes a zero-based index clamped at 0; a bookmark sets a percent target and any other mark
     * a highlight-id target, both resolved after the chapter loads at page 0.
     */
    public void onItemClickPageMark(PageMarkInfo info) {
        currentSpineIndex = info.getFileSeq() - 1;

        if (currentSpineIndex < 0) {
            currentSpineIndex = 0;
        }

        if ("BOOKMARK".equals(info.getMarkType())) {

            selectedBookMarkPagePercent = info.getPagePercent();
        } else {

            selectedPageMarkInfo = info;
        }

        loadingPage(getXHtmlWithHtmlIndex(currentSpineIndex), 0);
    }

    /**
     * Reloads the visible chapter at the same page when a mark in it was deleted, so its
     * highlights and bookmark state are rebuilt; deletions in other chapters trigger no reload.
     */
    public void onDeletePageMark(int currentSpineIndex) {
        if (this.currentSpineIndex == currentSpineIndex) {
            loadingPage(getXHtmlWithHtmlIndex(this.currentSpineIndex), currentPageInSpineIndex);
        }
    }

    private void initLayout() {
        viewBg = (ViewerBackgroundLayout) rootView.findViewById(R.id.view_bg);
        progress = (ProgressBar) rootView.findViewById(R.id.web_progress);
        viewWeb = (CustomWebView) rootView.findViewById(R.id.view_web);

        viewWeb.getSettings().setJavaScriptEnabled(true);
        viewWeb.setBackgroundColor(Color.TRANSPARENT);
        viewWeb.addJavascriptInterface(new JavaScriptInterface(), "WebViewLayout");
        viewWeb.setHorizontalScrollBarEnabled(false);
        viewWeb.setVerticalScrollBarEnabled(false);

        viewWeb.getSettings().setTextZoom(settingFontSizeRatio);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            viewWeb.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        viewWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        viewWeb.getSettings().setAllowFileAccess(true);
        viewWeb.getSettings().setAllowContentAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewWeb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            viewWeb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        viewWeb.setWebViewClient(webViewClient);
        viewWeb.setWebChromeClient(new WebChromeClient());

        if(DLog.DEBUG) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                CustomWebView.setWebContentsDebuggingEnabled(true);
            }
        }

        hideLoadingStatus();

        vLeft = rootView.findViewById(R.id.v_left);
        // Edge taps are ignored while a chapter loads, since the page count and scroll offsets are
        // being recomputed then.
        vLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(progress.getVisibility() == View.VISIBLE) return;

                prevPage();
            }
        });

        vRight = rootView.findViewById(R.id.v_right);
        vRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(progress.getVisibility() == View.VISIBLE) return;

                nextPage();
            }
        });

        // Selection, highlight and navigation callbacks from the page arrive through
        // selectionListener; both popups route their buttons to onPopupMenuClickListener.
        mTextSelectionSupport = new TextSelectionSupport(getActivity(), viewWeb);
        mTextSelectionSupport.setSelectionListener(selectionListener);

        pop = new SelectionPopupWindow(getActivity(), viewWeb, onPopupMenuClickListener);
        deletePop = new SelectionDeletePopupWindow(getActivity(), viewWeb, onPopupMenuClickListener);

        deletePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Tells TextSelectionSupport that the delete popup is gone, however it was
                // dismissed.
                mTextSelectionSupport.setIsShowDeletePop(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent d) {
        super.onActivityResult(requestCode, resultCode, d);
        DLog.d(TAG, "activity requestCode:" + requestCode);
        // The viewer started for a decrypted image has returned, so the cached copy made for it is
        // removed, whatever the result code.
        if(REQUEST_IMAGE_ACTION_VIEW == requestCode) {
            EBookFileManager.deleteCurrentCacheUri(getActivity());
        }
    }

    /**
     * Asks the page to highlight the current selection under a timestamp-based anchor id and
     * returns that id; the page answers through onSaveHighlight, which stores the record or opens
     * the memo editor.
     */
    public String saveHighlight(String type) {
        String anchorID = "high_" + DateUtil.formatDateTime(new Date());

        mTextSelectionSupport.highlight(anchorID, type);

        return anchorID;
    }

    /**
     * Taps are routed through mHandler so page turns run on the handler's thread; typeTouch is
     * "left_tap", "right_tap" or "center_tap", and other values are ignored there.
     */
    public void sendMessageEndTouch(String typeTouch) {
        Message message = mHandler.obtainMessage();
        message.what = MESSAGE_END_TOUCH;
        message.obj = typeTouch;
        mHandler.sendMessage(message);
    }

    private void clearSelectionMode() {
        if(mTextSelectionSupport.isInSelectionMode()) {
            mTextSelectionSupport.endSelectionMode();
        }
    }

    /**
     * Steps back one page. At page 0 it moves to the previous chapter and loads it with page index
     * -1, which MESSAGE_GOTO_PAGE clamps to that chapter's last page; at the first chapter it only
     * shows an alert.
     */
    private void prevPage() {
        clearSelectionMode();

        int pageIndex = currentPageInSpineIndex - 1;

        if (pageIndex < 0) {
            if (currentSpineIndex <= 0) {
                showAlertMessage("첫번째 챕터입니다.");
                return;
            }

            currentSpineIndex--;
            loadingPage(getXHtmlWithHtmlIndex(currentSpineIndex), pageIndex);
            return;
        }

        currentPageInSpineIndex = pageIndex;

        gotoPageInCurrentSpine(currentPageInSpineIndex, true, false);
    }

    /**
     * Steps forward one page; past the last page it loads the next chapter at page 0. At the last
     * chapter the alert is posted to the UI thread, as this method is also reached from
     * selectionListener.onNextPage.
     */
    private void nextPage() {
        clearSelectionMode();

        int pageIndex = currentPageInSpineIndex + 1;

        if (pageIndex > pagesInCurrentSpineCount - 1) {
            if ( currentSpineIndex >= EPubContent.getInstance().getChapterCount() - 1) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlertMessage("마지막 챕터입니다.");
                    }
                });
                return;
            }

            currentSpineIndex++;
            loadingPage(getXHtmlWithHtmlIndex(currentSpineIndex), 0);
            return;
        }

        currentPageInSpineIndex = pageIndex;

        gotoPageInCurrentSpine(currentPageInSpineIndex, true, false);
    }

    /**
     * Maps a zero-based chapter index to the path loadingPage loads: the spine path for
     * unencrypted books, otherwise the DRM entry name for it. An unknown index gives an empty
     * spine path, and with no DRM manager the result is empty.
     */
    public String getXHtmlWithHtmlIndex(int index) {

        if(drmManager == null) return "";

        Chapter chapter = EPubContent.getInstance().getChapter(index);

        String path = "";

        if (chapter != null && chapter.spinePath != null) {
            path = chapter.spinePath;
        }

        DLog.d(TAG, "getXHtmlWithHtmlIndex spinePath:" + path);

        if (DRMManager.XSyncVersion.none == drmManager.getCurrentVersion()) {

            return path;
        } else {

            return drmManager.getEntryName(path, false);
        }
    }

    /**
     * Starts loading a chapter and records the page to show once it is paginated. Encrypted books
     * close the previous resource sessions and, from API 16 on, first ask the page for its client
     * size; the answer arrives in JavaScriptInterface.getClientSize, which calls loadingHtml.
     * Before API 16 the size is taken from the measured view. Unencrypted books load the file URL
     * directly and measuring follows from onPageFinished. A null path ends the loading state with
     * an alert.
     */
    public void loadingPage(String xHtmlPath, int pageIndex) {

        currentXHtmlPath = xHtmlPath;
        currentPageInSpineIndex = pageIndex;

        if( xHtmlPath != null ) {

            DLog.d(TAG, "loadingPageWithXhtmlPath url path : " + xHtmlPath + "\n" + "nCurrentPageInSpineIndex : " + currentPageInSpineIndex);

            showLoadingStatus();

            if (DRMManager.XSyncVersion.none != drmManager.getCurrentVersion()) {
                drmManager.closeXSync25ResourceSessions();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                    float scale = getResources().getDisplayMetrics().density;
                    webWidth = Math.round(viewWeb.getMeasuredWidth() / scale);
                    webHeight = Math.round(viewWeb.getMeasuredHeight() / scale);

                    DLog.d(TAG, "client size webWidth:" + webWidth);
                    DLog.d(TAG, "client size webHeight:" + webHeight);

                    loadingHtml(xHtmlPath);

                } else {

                    getClientSize(xHtmlPath);
                }
            } else {

                viewWeb.loadUrl("file://" + xHtmlPath);
            }
        } else {

            hideLoadingStatus();

            showAlertMessage("챕터를 불러오지 못했습니다");
        }
    }

    /**
     * Decrypts the entry, decodes it with the platform default charset and loads it with the entry
     * path as base URL, so relative resources come back through shouldInterceptRequest. An entry
     * ending in .jpg, .jpeg or .png is wrapped in a page holding only that image. HtmlStyle adds
     * styling from the page size and current settings; WebView calls are posted to the UI thread
     * because this also runs on the script bridge thread.
     */
    private void loadingHtml(String xHtmlPath) {
        InputStream inputStream = drmManager.decompEntry(getActivity(), xHtmlPath);

        if (inputStream != null) {
            byte[] buffer = drmManager.inputStreamToByteArray(inputStream);
            String htmlData = new String(buffer);

            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            final String imgFullPath = "file:///" + xHtmlPath;
            HtmlStyle htmlStyle = new HtmlStyle();
            String imageHtml = htmlData;

            if ( imgFullPath.toLowerCase().endsWith(".jpg") || imgFullPath.toLowerCase().endsWith(".jpeg") || imgFullPath.toLowerCase().endsWith(".png") ) {
                imageHtml = "<html><head></head><body> <img src=\"" + imgFullPath + "\"> </body></html>";
            }

            final String htmlWithStyle = htmlStyle.appendStyle(getApplicationContext(), imageHtml, webWidth, webHeight, settingTypeFace, settingLineHeight, settingBgColor, drmManager);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewWeb.loadDataWithBaseURL(imgFullPath, htmlWithStyle, "text/html", "UTF-8", null);
                }
            });

            // The text flag is recorded right after posting the load, before the page has
            // rendered.
            mTextSelectionSupport.setHasTextCurrentPage(htmlStyle.HasText());

            currentHtmlHasText = htmlStyle.HasText();
        } else {
            // A missing entry ends the loading state with an alert, and no measurement follows.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlertMessage("챕터를 불러오지 못했습니다.");

                    hideLoadingStatus();
                }
            });
        }
    }

    /**
     * The loading state is expressed through visibility: taps, back presses, IsLoadingWebView and
     * onDown check the progress bar or the WebView visibility to tell whether a load is in
     * progress.
     */
    private void showLoadingStatus() {
        progress.setVisibility(View.VISIBLE);
        viewWeb.setVisibility(View.INVISIBLE);

        if (onChangeWebViewVisibilityListener != null) {
            onChangeWebViewVisibilityListener.onShowLoadingStatus();
        }
    }

    private void hideLoadingStatus() {
        progress.setVisibility(View.GONE);
        viewWeb.setVisibility(View.VISIBLE);

        if (onChangeWebViewVisibilityListener != null) {
            onChangeWebViewVisibilityListener.onHideLoadingStatus();
        }
    }

    /**
     * True from showLoadingStatus until hideLoadingStatus runs, which after a load happens at the
     * end of its first page scroll.
     */
    public boolean IsLoadingWebView() {
        return viewWeb.getVisibility() == View.INVISIBLE;
    }

    /**
     * The element id becomes a pending target that MESSAGE_GOTO_PAGE resolves once the chapter is
     * paginated; pageIndex applies when no earlier target is pending.
     */
    public void gotoChapter(int spineIndex, int pageIndex, String elementId) {
        this.currentSpineIndex = spineIndex;
        this.selectedElementId = elementId;

        loadingPage(getXHtmlWithHtmlIndex(spineIndex), pageIndex);
    }

    /**
     * Ignored while loading; opens the previous chapter at page 0 through gotoChapter, or shows
     * the first-chapter alert at index 0.
     */
    public void prevChapter() {
        if(progress.getVisibility() == View.VISIBLE) return;

        int spineIndex = currentSpineIndex;

        if (spineIndex <= 0) {
            showAlertMessage("첫번째 챕터입니다.");
            return;
        }

        spineIndex--;
        currentSpineIndex = spineIndex;

        gotoChapter(currentSpineIndex, 0, null);
    }

    public void nextChapter() {
        if (progress.getVisibility() == View.VISIBLE) return;

        if (currentSpineIndex >= EPubContent.getInstance().getChapterCount() - 1) {
            showAlertMessage("마지막 챕터입니다.");
            return;
        }

        currentSpineIndex++;
        gotoChapter(currentSpineIndex, 0, null);
    }

    /**
     * Entry point for page numbers returned by the page script; with animateLoadingStatus true the
     * finished scroll sends MESSAGE_ONLOAD_FINISHED, which also ends the loading state.
     */
    public void gotoCurrentPageInCurrentSpine(int pageIndex, boolean animate, boolean animateLoadingStatus) {
        this.currentPageInSpineIndex = pageIndex;

        gotoPageInCurrentSpine(currentPageInSpineIndex, animate, animateLoadingStatus);
    }

    /**
     * Scrolls to a page: the offset is webWidth * pageIndex in CSS pixels, times the density in
     * physical pixels, so width 360, page 3 and density 3.0 give 1080 and then 3240. With animate
     * set, the effect preference selects a 200 ms slide, a 200 ms fade out and in with the jump in
     * between, or an instant jump; without it the jump is instant. Each variant ends by sending
     * the finished message chosen by animateLoadingStatus.
     */
    private void gotoPageInCurrentSpine(final int pageIndex, boolean animate, final boolean animateLoadingStatus) {

        final int scrollX = webWidth * pageIndex;

        DLog.d(TAG, "gotoPageInCurrentSpine : " + pageIndex + ", offset : " + scrollX + "," + animate);

        mTextSelectionSupport.setPageIndex(pageIndex);

        int offsetX = (int) (scrollX * getResources().getDisplayMetrics().density);

        if (animate) {
            String effect = SettingData.getPrefSetting(getActivity(), "key_face_effect", "slide");
            if ("slide".equals(effect)) {
                scrollXWebView(offsetX, 200, animateLoadingStatus);

            } else if ("fade".equals(effect)) {
                final int finalOffsetX = offsetX;
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(viewWeb, "alpha", 1f, 0.1f);
                fadeOut.setDuration(200);
                fadeOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        viewWeb.scrollTo(finalOffsetX, 0);

                        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(viewWeb, "alpha", 0.1f, 1f);
                        fadeIn.setDuration(200);
                        try {
                            fadeIn.start();
                        } catch(IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        // The end listener is added right after start(); it still fires because
                        // the 200 ms fade ends on a later frame.
                        fadeIn.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                sendHandleSimpleMessage(animateLoadingStatus ? MESSAGE_ONLOAD_FINISHED : MESSAGE_ONPAGE_FINISHED);
                            }
                        });

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                            fadeIn.setAutoCancel(true);
                    }
                });

                try {
                    fadeOut.start();
                } catch(IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    fadeOut.setAutoCancel(true);

            } else {
                scrollXWebView(offsetX, 0, animateLoadingStatus);
            }
        } else {
            scrollXWebView(offsetX, 0, animateLoadingStatus);
        }
    }

    /**
     * Animates the WebView's scrollX from its current value to the target; a duration of 0 makes
     * it a jump. At the end the vertical scroll is reset to 0 and the finished message is sent, so
     * pagination listeners and the bookmark icon follow the final position.
     */
    private void scrollXWebView(int scrollX, int duration, final boolean animateLoadingStatus) {
        ObjectAnimator animator = ObjectAnimator.ofInt(viewWeb, "scrollX", viewWeb.getScrollX(), scrollX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            animator.setAutoCancel(true);
        animator.setDuration(duration);
        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                viewWeb.setScrollY(0);

                sendHandleSimpleMessage(animateLoadingStatus ? MESSAGE_ONLOAD_FINISHED : MESSAGE_ONPAGE_FINISHED);
            }
        });
    }

    /**
     * Acts as a tap on the current bookmark icon, toggling the bookmark for the visible page;
     * nothing happens before the first page scroll has added an icon.
     */
    public void onBookMarkClick() {
        if (currentBookMarkView != null) currentBookMarkView.performClick();
    }

    /**
     * The page script returns the text of the visible column through returnAllTextInColumn, which
     * opens the translate screen with it.
     */
    public void onTranslateClick() {
        mTextSelectionSupport.getAllTextInColumn(currentPageInSpineIndex);
    }

    /**
     * Starts an external translate activity by explicit component with the text and a vertical
     * position; when that activity is not installed a toast is shown instead.
     */
    private void openTranslateActivity(String str, int y) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.valmefen.ebook.wvga22", "com.valmefen.book.ebook.ebookview.Translate_Activity"));
        intent.putExtra("selectedstr", str);
        intent.putExtra("positiony", y);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            Toast.makeText(getActivity(), getString(R.string.message_activity_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the bookmark icon for the visible page. markerX is the page's right edge in
     * physical pixels, webWidth * (page + 1) * density: width 360, page index 2 and density 3.0
     * give 3240. The icon is first placed there and, once measured, moved left by its own width so
     * it sits inside the page's top right corner.
     */
    private void addBookMarkButton() {
        if (currentBookMarkView != null) {
            viewWeb.removeView(currentBookMarkView);
        }

        final int markerX = (int) (webWidth * (currentPageInSpineIndex + 1) * getResources().getDisplayMetrics().density);

        final ImageView bookMarkView = new ImageView(getActivity());

        AbsoluteLayout.LayoutParams abp = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                markerX,
                0);

        int padding = (int) (5 * getResources().getDisplayMetrics().density);
        bookMarkView.setPadding(padding, 0, padding, padding);

        bookMarkView.setLayoutParams(abp);
        bookMarkView.setImageResource(R.drawable.selector_book_mark);

        bookMarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting asks the page for the current XPath under the insert tag, and
                // returnXPathFromCurrentPage stores the bookmark and tags this icon with it;
                // deselecting deletes the tagged record, if any, from storage and from the list.
                bookMarkView.setSelected(!bookMarkView.isSelected());

                if (bookMarkView.isSelected()) {
                    mTextSelectionSupport.getXPathFromCurrentPage(TAG_INSERT_BOOK_MARK, currentPageInSpineIndex);
                } else {
                    PageMarkInfo info = (PageMarkInfo) bookMarkView.getTag();
                    if (info != null) {
                        DataManager.deletePageMark(getActivity(), info.getId());
                        bookMarkListInSpine.remove(info);
                    }
                }
            }
        });

        viewWeb.addView(bookMarkView);

        currentBookMarkView = bookMarkView;

        bookMarkView.post(new Runnable() {
            @Override
            public void run() {
                int x = markerX - bookMarkView.getWidth();

                AbsoluteLayout.LayoutParams abp = new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        x,
                        0);

                bookMarkView.setLayoutParams(abp);

                // A bookmark belongs to this page when its ratio falls in the page's share of the
                // chapter, (current - page share, current]: with 10 pages and page index 4 that is
                // (0.4, 0.5], so a bookmark at 50% selects the icon and one at 30% does not.
                float currentRatio = ((float) (currentPageInSpineIndex + 1)) / pagesInCurrentSpineCount;
                float pageRatio = (1f / pagesInCurrentSpineCount);

                for(int i = 0; i < bookMarkListInSpine.size(); i++) {
                    PageMarkInfo info = bookMarkListInSpine.get(i);
                    float bookMarkRatio = info.getPagePercent() / 100.0f;

                    DLog.d(TAG, "bookmark page bookMarkRatio:" + bookMarkRatio);
                    if(currentRatio - pageRatio < bookMarkRatio && currentRatio >= bookMarkRatio) {
                        bookMarkView.setTag(info);
                        bookMarkView.setSelected(true);
                    }
                }
            }
        });
    }

    /**
     * Methods called by the page scripts under the name WebViewLayout; they run on the WebView's
     * script bridge thread, so applyContentSize hands off to mHandler and loadingHtml posts its
     * WebView calls to the UI thread.
     */
    public class JavaScriptInterface {

        /**
         * Computes the page count as scroll width divided by page width with integer division:
         * scroll width 3600 at width 360 gives 10 pages, and 3700 also gives 10. The reported
         * client width is used only when no width is known yet, a zero width gives 0 pages, and
         * the total height is only logged.
         */
        @JavascriptInterface
        public void applyContentSize(String widthStr, String totalScrollStr, String totalHeightStr) {
            int clientWidth = Integer.parseInt(widthStr);
            int totalscroll = Integer.parseInt(totalScrollStr);
            int totalH = Integer.parseInt(totalHeightStr);

            DLog.d(TAG, "applyContentSize totalscroll:" + totalscroll);
            DLog.d(TAG, "applyContentSize webWidth:" + webWidth + ", clientWidth:" + clientWidth);
            DLog.d(TAG, "applyContentSize totalH:" + totalH);

            if (webWidth <= 0) {
                webWidth = clientWidth;
            }

            pagesInCurrentSpineCount = webWidth > 0 ?  totalscroll / webWidth : 0;

            DLog.d(TAG, "applyContentSize pageInCurrentSpineCount:" + pagesInCurrentSpineCount);

            Message message = mHandler.obtainMessage();
            message.what = MESSAGE_GOTO_PAGE;
            mHandler.sendMessage(message);
        }

        /**
         * Answer to the getClientSize script. The echoed path must match currentXHtmlPath, so a
         * size reported for a chapter that has since been replaced is dropped. A reported width of
         * 0 falls back to the measured view size in CSS pixels before the chapter is loaded with
         * that size.
         */
        @JavascriptInterface
        public void getClientSize(String clientWidth, String clientHeight, String filePath) {

            DLog.d(TAG, "client size strClientWidth:" + clientWidth);
            DLog.d(TAG, "client size strClientHeight:" + clientHeight);

            final String xHtmlPath = currentXHtmlPath;
            if (filePath == null || xHtmlPath == null || !filePath.equals(xHtmlPath)) {
                DLog.d(TAG, "client size ignored for path:" + filePath);
                return;
            }

            webWidth = Integer.parseInt(clientWidth);
            webHeight = Integer.parseInt(clientHeight);

            if (webWidth == 0) {
                float scale = getResources().getDisplayMetrics().density;
                webWidth = Math.round(viewWeb.getMeasuredWidth() / scale);
                webHeight = Math.round(viewWeb.getMeasuredHeight() / scale);
            }

            DLog.d(TAG, "client size webWidth:" + webWidth);
            DLog.d(TAG, "client size webHeight:" + webHeight);

            loadingHtml(xHtmlPath);
        }
    }

    /**
     * Reapplies the background preference. The chapter is reloaded only when switching to or from
     * code "04", since HtmlStyle receives the code when styling; other changes just repaint the
     * background layout.
     */
    public void onApplyBgSetting() {
        String bgColor = settingBgColor;
        settingBgColor = SettingData.getPrefSetting(getActivity(), "key_bg_color", "01");

        if (!bgColor.equals(settingBgColor)) {
            setBg();

            if ("04".equals(bgColor) || "04".equals(settingBgColor)) {
                loadingPage(getXHtmlWithHtmlIndex(currentSpineIndex), currentPageInSpineIndex);
            }
        }
    }

    /**
     * Font face, size and line height changes each save the page count before reloading, so
     * MESSAGE_GOTO_PAGE keeps the reader at the same relative position: page 6 of 12 becomes
     * round(20 * 0.5) = 10 when the chapter grows to 20 pages.
     */
    public void onApplyFontSetting() {
        String typeFace = settingTypeFace;
        settingTypeFace = SettingData.getPrefSetting(getActivity(), "key_type_face", "origin");

        if (!typeFace.equals(settingTypeFace)) {
            prevPagesInSpineCount = pagesInCurrentSpineCount;

            loadingPage(getXHtmlWithHtmlIndex(currentSpineIndex), currentPageInSpineIndex);
        }
    }

    /**
     * Text zoom is applied to the WebView settings before the reload so the new pagination is
     * measured at the new size.
     */
    public void onApplyFontSizeSetting() {
        int fontSizeRatio = settingFontSizeRatio;
        settingFontSizeRatio = SettingData.getPrefSetting(getActivity(), "key_font_size", SettingData.DEFAULT_FONT_SIZE_RATIO);

        if (fontSizeRatio != settingFontSizeRatio) {
            prevPagesInSpineCount = pagesInCurrentSpineCount;

            viewWeb.getSettings().setTextZoom(settingFontSizeRatio);

            loadingPage(getXHtmlWithHtmlIndex(currentSpineIndex), currentPageInSpineIndex);
        }
    }

    public void onApplyLineHeightSetting() {
        String lineHeight = settingLineHeight;
        settingLineHeight = SettingData.getPrefSetting(getActivity(), "key_ling_height", "origin");

        if (!lineHeight.equals(settingLineHeight)) {
            prevPagesInSpineCount = pagesInCurrentSpineCount;

            loadingPage(getXHtmlWithHtmlIndex(currentSpineIndex), currentPageInSpineIndex);
        }
    }

    public void setAvailableLongPress(boolean longPress) {
        mTextSelectionSupport.setAvailableLongPress(longPress);
    }

    /**
     * Posts a bare message code to mHandler, so the step runs on the handler's thread whichever
     * thread calls it.
     */
    public void sendHandleSimpleMessage(int msg) {
        Message message = mHandler.obtainMessage();
        message.what = msg;
        mHandler.sendMessage(message);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            DLog.d(TAG, "onPageStarted:" + url);

            // A new page load clears both readiness flags, so measuring waits for this page and
            // its selection script.
            loadingFinished = false;

            loadingHLibrary = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // WebResourceError.getDescription exists from API 23, so older versions log nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.d(TAG, "onReceivedError:" + error.getDescription());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // A callback arriving after the fragment left its activity is ignored.
            if (getActivity() == null) {

                DLog.d(TAG, "onPageFinished:" + url + ", getActivity() null!");
                return;
            }

            DLog.d(TAG, "onPageFinished:" + url);

            if (Build.VERSION.SDK_INT == 21 && url.startsWith("about:")) {
                loadingFinished = true;
                return;
            }

            // Before API 19 getClientSize loads its script with loadData, which arrives here as a
            // data: URL; the javascript: part is cut out and run with loadUrl instead of being
            // measured as a page.
            if (Build.VERSION.SDK_INT < 19 && url.startsWith("data:text/html,javascript:")) {
                String javascript = url.replaceFirst("data:text/html,", "");

                viewWeb.loadUrl(javascript);

                return;
            }

            // Measures only if the selection script has already reported; otherwise onLoadHLibrary
            // sends the message when it arrives.
            if (loadingHLibrary)
                sendHandleSimpleMessage(MESSAGE_GET_WEBVIEW_SIZE);

            loadingFinished = true;
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            mTextSelectionSupport.onScaleChanged(oldScale, newScale);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(extension);

            DLog.d(TAG, "shouldInterceptLoadRequest 1:" + url + ", extension:" + extension + ",mimetype:" + type);

            if (getActivity() == null) return null;

            WebResourceResponse response = super.shouldInterceptRequest(view, url);

            if (DRMManager.XSyncVersion.none != drmManager.getCurrentVersion() && uri.getPath() != null) {
                String path = uri.getPath().replaceFirst("/", "");
                try {
                    response = drmManager.getEntryResource(getActivity(), uri, path, response);
                } catch (NullPointerException e) {
                    return response;
                }

                DLog.d(TAG, String.valueOf(response));
            }

            return response;
        }
    };

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that built the fragment; every pagination step after a load passes through here.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_GET_WEBVIEW_SIZE:
                    getContentSize();
                    break;

                case MESSAGE_GOTO_PAGE:
                    // Restores the chapter's marks, then resolves at most one pending target. The
                    // sync-percent target scrolls at once; the XPath, search, highlight and
                    // element targets ask the page script, whose callbacks scroll later through
                    // gotoCurrentPageInCurrentSpine; the previous-count and bookmark targets only
                    // adjust the index, which is then clamped and scrolled to.
                    int currentSpineInBookIndex = currentSpineIndex + 1;

                    loadPageMarkInfo(String.valueOf(currentSpineInBookIndex));

                    if(syncPagePercent >= 0) {
                        // Restores a stored 0–1 fraction: 12 pages at 0.5 gives int(6.0) - 1 = 5,
                        // and the stored XPath is discarded with it.
                        int pageIndex = (int) (pagesInCurrentSpineCount * syncPagePercent);
                        pageIndex -= 1;
                        if(pageIndex < 0) pageIndex = 0;
                        currentPageInSpineIndex = pageIndex;
                        syncPagePercent = -1;
                        syncXPath = "";

                        gotoPageInCurrentSpine(currentPageInSpineIndex, false, true);
                        break;

                    } else if (syncXPath.length() > 0) {
                        // The XPath result comes back through returnPageFromXPath.
                        mTextSelectionSupport.getPageFromXPath(TAG_LAST_PAGE, syncXPath, 0);
                        syncXPath = "";
                        break;

                    } else if(searchResult != null) {
                        // searchResult is not cleared here; it stays set until the next touch
                        // removes its highlight in onDown.
                        mTextSelectionSupport.highlightSearchStringForXPath(searchResult);
                        break;

                    } else if(selectedPageMarkInfo != null) {
                        mTextSelectionSupport.getPageForHighlightID(selectedPageMarkInfo.getId());
                        selectedPageMarkInfo = null;
                        break;

                    } else if(selectedElementId != null) {
                        mTextSelectionSupport.getNodePageIndex(selectedElementId);
                        selectedElementId = null;
                        break;

                    } else if (prevPagesInSpineCount != -1) {
                        int pageIndex = currentPageInSpineIndex;

                    	DLog.d(TAG, "before page:" + pageIndex + "," + prevPagesInSpineCount);

                        // Keeps the relative position after a relayout: page 3 of 8 is ratio
                        // 0.375, and with 13 new pages round(13 * 0.375) = round(4.875) = 5.
                        float ratio = (float) pageIndex / prevPagesInSpineCount;
                        pageIndex = Math.round(pagesInCurrentSpineCount * ratio);

                    	DLog.d(TAG, "ratio page:" + ratio);
                    	DLog.d(TAG, "after page:" + pageIndex);

                        currentPageInSpineIndex = pageIndex;
                        prevPagesInSpineCount = -1;
                    } else if (selectedBookMarkPagePercent >= 0) {

                        // Converts a 0–100 bookmark percent to an index: 50% of 10 pages rounds to
                        // 5, stored as index 4, while 0% gives index 0.
                        int pageIndex = Math.round((((float) selectedBookMarkPagePercent) / 100) * pagesInCurrentSpineCount);
                        currentPageInSpineIndex = pageIndex > 0 ? pageIndex - 1 : 0;
                        selectedBookMarkPagePercent = -1;
                    }

                    // A negative index, as left by prevPage crossing back a chapter, and an index
                    // beyond the new count both become the last page.
                    if (currentPageInSpineIndex < 0) {
                        currentPageInSpineIndex = pagesInCurrentSpineCount - 1;
                    } else if (currentPageInSpineIndex >= pagesInCurrentSpineCount) {
                        currentPageInSpineIndex = pagesInCurrentSpineCount - 1;
                    }

                    gotoPageInCurrentSpine(currentPageInSpineIndex, false, true);
                    break;

                // End of a scroll that completes a load: listeners hear the position, the bookmark
                // icon is rebuilt and the WebView is shown again.
                case MESSAGE_ONLOAD_FINISHED:
                    if (onPaginationListener != null)
                        onPaginationListener.onRePagination(currentSpineIndex, currentPageInSpineIndex, pagesInCurrentSpineCount);

                    addBookMarkButton();

                    hideLoadingStatus();
                    break;

                // End of an in-chapter page turn: the same listener call and icon rebuild, with
                // the loading state left as it is.
                case MESSAGE_ONPAGE_FINISHED:
                    if (onPaginationListener != null)
                        onPaginationListener.onRePagination(currentSpineIndex, currentPageInSpineIndex, pagesInCurrentSpineCount);

                    addBookMarkButton();
                    break;

                // Taps are dropped while the WebView is hidden for loading.
                case MESSAGE_END_TOUCH:
                    if(viewWeb.getVisibility() == View.INVISIBLE) return;

                    String typeTouch = msg.obj.toString();

                    DLog.d(TAG, "onEndTouch:" + typeTouch);

                    if ("left_tap".equals(typeTouch)) {
                        prevPage();
                    } else if ("right_tap".equals(typeTouch)) {
                        nextPage();
                    } else if ("center_tap".equals(typeTouch)) {
                        if (onSingleTabListener != null) {
                            onSingleTabListener.onCenterTap(currentSpineIndex, currentPageInSpineIndex, pagesInCurrentSpineCount);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Handles the buttons of both popups by view id. Text for share, search, clipboard and
     * translate comes from the selection popup, and for share also from the delete popup;
     * clipboard and translate act only while the selection popup is showing, and these four end
     * selection mode.
     */
    private View.OnClickListener onPopupMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_highlight) {
                pop.dismiss();
                saveHighlight("HIGHLIGHT");
            } else if (id == R.id.tv_delete_highlight) {
                deletePop.dismiss();
                // The page removes the highlight and answers through onDeletedHighlight, which
                // deletes the stored record.
                mTextSelectionSupport.deleteHighlight(deletePop.getAnchorID());
            } else if (id == R.id.tv_memo) {
                if(onSelectionMenuClickListener != null) {
                    onSelectionMenuClickListener.onMemoClick();
                }
                pop.dismiss();
            } else if (id == R.id.tv_update_memo) {
                if (onSelectionMenuClickListener != null) {
                    // Opens the memo editor in update mode for the stored record id kept by the
                    // delete popup.
                    onSelectionMenuClickListener.onOpenMemo(MemoFragment.WorkType.Update, currentSpineIndex, "", 0, deletePop.getDb_id());
                }
                deletePop.dismiss();
            } else if (id == R.id.tv_share) {
                String title = BookInfo.getPrefTitle(getActivity());
                String message = "";
                if (pop.isShowing()) {
                    message = pop.getSelectionText();
                    pop.dismiss();
                } else if (deletePop.isShowing()) {
                    message = deletePop.getSelectionText();
                    deletePop.dismiss();
                }

                mTextSelectionSupport.endSelectionMode();

                ShareManager.getInstance().showSharePopup(getActivity(), title, message, "http://m.ebookstore.example");
            } else if (id == R.id.tv_search) {
                String selectedText = pop.getSelectionText();
                pop.dismiss();
                mTextSelectionSupport.endSelectionMode();

                if(onSelectionMenuClickListener != null) {
                    onSelectionMenuClickListener.onSearch(selectedText);
                }
            } else if (id == R.id.tv_clipboard) {
                if (pop.isShowing()) {
                    String text = pop.getSelectionText();
                    ServiceUtil.clipboard(getActivity(), text);

                    pop.dismiss();
                }
                mTextSelectionSupport.endSelectionMode();
            } else if (id == R.id.tv_translate) {
                if (pop.isShowing()) {
                    openTranslateActivity(pop.getSelectionText(), pop.getTop());

                    pop.dismiss();
                }
                mTextSelectionSupport.endSelectionMode();
            }
        }
    };
    /**
     * Receives the page script's callbacks; results that jump to a page are posted to the UI
     * thread before the WebView is scrolled.
     */
    private TextSelectionSupport.SelectionListener selectionListener = new TextSelectionSupport.SelectionListener() {
        @Override
        public void onDeletedHighlight(String message) {
            // The message is JSON holding the stored record id in db_id; malformed JSON is only
            // logged.
            DLog.d("DataManager", "onDeletedHighlight:" + message);
            try {
                JSONObject jsonObj = new JSONObject(message);

                String db_id = jsonObj.getString("db_id");

                DataManager.deletePageMark(getActivity(), db_id);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSaveHighlight(String id, String text, String type) {
            // A plain highlight is stored with its one-based chapter and the 0–100 percent of the
            // page's end, truncated: page index 2 of 8 gives 3 / 8 * 100 = 37.5, stored as 37. A
            // memo highlight is not stored here; the memo editor gets the same values and the
            // anchor id.
            if ("HIGHLIGHT".equals(type)) {
                int pagePercent = (int) (((float)(currentPageInSpineIndex + 1))/ pagesInCurrentSpineCount * 100);
                int currentSpineInBookIndex = currentSpineIndex + 1;
                DataManager.insertPageMarkInfo(getActivity(), currentSpineInBookIndex, text, pagePercent, id, "");
            } else if ("HIGHLIGHT_MEMO".equals(type)) {
                if (onSelectionMenuClickListener != null) {
                    int pagePercent = (int) (((float) (currentPageInSpineIndex + 1)) / pagesInCurrentSpineCount * 100);
                    onSelectionMenuClickListener.onOpenMemo(MemoFragment.WorkType.Insert, currentSpineIndex, text, pagePercent, id);
                }
            }
        }

        @Override
        public void startSelection() {
        }

        @Override
        public void endSelection() {
        }

        // Page numbers reported for a highlight, XPath, element or search result are each shown
        // with animateLoadingStatus true, so that scroll ends the loading state started by the
        // chapter load.
        @Override
        public void returnPageForHighlightID(final int page) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    gotoCurrentPageInCurrentSpine(page, false, true);
                }
            });
        }

        @Override
        public void returnPageFromXPath(String xPath, final int page) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    gotoCurrentPageInCurrentSpine(page, false, true);
                }
            });
        }

        // Dispatches on the tag given to getXPathFromCurrentPage. A bookmark is stored with its
        // percent truncated to an int and added to the chapter list, and the current icon is
        // tagged with it so a later deselect can delete it.
        @Override
        public void returnXPathFromCurrentPage(String pageID, String xPath, int offset) {
            if (TAG_LAST_PAGE.equals(pageID)) {
                saveSyncPage(xPath, false);
            } else if (TAG_LAST_PAGE_HOME_KEY.equals(pageID)) {
                saveSyncPage(xPath, true);
            } else if (TAG_INSERT_BOOK_MARK.equals(pageID)) {
                float pagePercent = ((float)(currentPageInSpineIndex+1)) / pagesInCurrentSpineCount * 100;
                int currentSpineInBookIndex = currentSpineIndex + 1;

                PageMarkInfo info = DataManager.insertBookMark(getActivity(), currentSpineInBookIndex, xPath, String.valueOf(offset), (int) pagePercent);

                bookMarkListInSpine.add(info);
                currentBookMarkView.setTag(info);
            }
        }

        @Override
        public void returnAllTextInColumn(String text) {
            DLog.d(TAG, "returnAllTextInColumn:" + text);
            openTranslateActivity(text, 0);
        }

        @Override
        public void returnNodePageIndex(final int page) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gotoCurrentPageInCurrentSpine(page, false, true);
                }
            });
        }

        @Override
        public void onPrevPage() {
            prevPage();
        }

        @Override
        public void onNextPage() {
            nextPage();
        }

        @Override
        public void onSearchResultPage(final int page) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gotoCurrentPageInCurrentSpine(page, false, true);
                }
            });
        }

        // Handles links and media tapped in the page. Encrypted images are decrypted into a cache
        // URI and opened for a result so the copy is deleted in onActivityResult; unencrypted
        // images open directly, web URLs go to the browser, and anything else is treated as an
        // internal link.
        @Override
        public void startActionView(String actionName, String mimeType) {
            Intent mediaIntent = new Intent();
            mediaIntent.setAction(Intent.ACTION_VIEW);

            if ("image/*".equals(mimeType)) {
                if(DRMManager.XSyncVersion.none != drmManager.getCurrentVersion()) {
                    String imgFullPath = actionName.replace("file:///", "");

                    InputStream cis = drmManager.decompEntry(getActivity(), imgFullPath);
                    Uri imageUri = null;
                    if (cis != null) {
                        imageUri = EBookFileManager.createCacheUri(getActivity(), cis);
                        try {
                            cis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (imageUri != null) {
                        mediaIntent.setAction(Intent.ACTION_VIEW);
                        mediaIntent.setDataAndType(imageUri, mimeType);

                        startActivityForResult(mediaIntent, REQUEST_IMAGE_ACTION_VIEW);

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.message_toast_fail_open_image), Toast.LENGTH_LONG).show();
                    }
                } else {
                    mediaIntent.setDataAndType(Uri.parse(actionName), mimeType);

                    startActivity(mediaIntent);
                }
            } else if (actionName.toLowerCase().startsWith("http")) {
                AppUtil.callChromeBrowser(getActivity(), actionName);
            } else {
                // Internal links are "chapter" or "chapter#id": the chapter is looked up by name
                // and loaded at page 0, and an id part becomes the element target resolved by
                // MESSAGE_GOTO_PAGE. A chapter that cannot be found leaves the view unchanged.
                String[] arr = actionName.split("#");

                if (arr.length == 1) {
                    Chapter chapter = EPubContent.getInstance().getChapter(actionName);
                    if (chapter != null) {
                        currentSpineIndex = chapter.chapterIndex;

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingPage(getXHtmlWithHtmlIndex(currentSpineIndex), 0);
                            }
                        });
                    }
                } else if (arr.length > 1) {
                    DLog.d(TAG, "action view arr[0]:" + arr[0]);

                    Chapter chapter = EPubContent.getInstance().getChapter(arr[0]);
                    if (chapter != null) {
                        currentSpineIndex = chapter.chapterIndex;

                        final String elementId = arr[1];
                        selectedElementId = elementId;

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingPage(getXHtmlWithHtmlIndex(currentSpineIndex), 0);
                            }
                        });
                    }
                }
            }
        }

        // While a search result is highlighted, the first touch only clears that highlight and
        // returns false. Otherwise the touch point goes to the selection script; Locale.US keeps a
        // dot as decimal separator, as a comma would split the numbers into extra script
        // arguments.
        @Override
        public boolean onDown(MotionEvent event, float x, float y) {
            if(viewWeb.getVisibility() == View.INVISIBLE)
                return false;

            if(searchResult != null) {
                mTextSelectionSupport.deleteHighlightSearchStringForXPath(searchResult);
                searchResult = null;

                return false;
            }

            int indexPage = currentPageInSpineIndex;

            final String ScriptUrl = String.format(Locale.US, "javascript:android.selection.startTouch(%f, %f, %d);", x, y, indexPage);
            viewWeb.loadUrl(ScriptUrl);

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {

            // 로딩 중일때는 탭 이벤트 처리 안함.
            if(viewWeb.getVisibility() == View.INVISIBLE) return false;

            sendMessageEndTouch("center_tap");
            return true;
        }

        // The selection script has loaded in the page; measurement starts now if the page already
        // finished, otherwise onPageFinished starts it.
        @Override
        public void onLoadHLibrary() {
            if(getActivity() == null) return;

            DLog.d(TAG, "onLoadHLibrary!");

            if (loadingFinished)
                sendHandleSimpleMessage(MESSAGE_GET_WEBVIEW_SIZE);
            loadingHLibrary = true;
        }

        // Places the selection popup above the selection. Coordinates are in WebView content
        // pixels, so left is shifted by the current scroll and the reader margin; when top equals
        // bottom the popup is centred over the selection, otherwise on the screen. The geometry
        // and text are stored on the popup for its buttons.
        @Override
        public void selectionChanged(final int top, int left, int right, final int bottom, String selectionText) {
            DLog.d("selectionChanged", top + "," + left + "," + right + "," + bottom + "\n" + "text:" + selectionText);

            float marginPx = getResources().getDimension(R.dimen.main_bg_left_margin);
            final int margin = (int) marginPx;
            final int screenWidth = getResources().getDisplayMetrics().widthPixels;
            final int screenHeight = getResources().getDisplayMetrics().heightPixels;

            final int halfWidth = (right - left) / 2;
            final int halfPopWidth = pop.getWidth(screenWidth, screenHeight) / 2;
            final int popHeight = pop.getHeight(screenWidth, screenHeight);
            final int l = left - viewWeb.getScrollX() + margin;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pop.dismiss();

                    if (top == bottom) {

                        pop.showAtLocation(viewWeb, Gravity.NO_GRAVITY, l + halfWidth - halfPopWidth, top - popHeight);

                    } else {

                        pop.showAtLocation(viewWeb, Gravity.NO_GRAVITY, screenWidth / 2 - halfPopWidth, top - popHeight);
                    }
                }
            });

            pop.setTop(top);
            pop.setLeft(left);
            pop.setRight(right);
            pop.setBottom(bottom);
            pop.setPopHeight(popHeight);
            pop.setSelectionText(selectionText);
        }

        // Places the delete popup above a tapped highlight. If the highlight plus half the popup
        // is wider than a page, the popup is centred on the page, otherwise over the highlight.
        // The top is reduced modulo the page height, so with pages 2000 px high a top of 2500
        // becomes 500 before the top margin is added. The memo button shows only for memo
        // highlights.
        @Override
        public void showPopupDeleteHighlight(String anchorID, String db_id, String type, String text, int top, int left, int width, int height) {
            float scale = getResources().getDisplayMetrics().density;

            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;

            float pageHeight = webHeight * scale;
            float pageWidth = webWidth * scale;

            float topMargin = getResources().getDimension(R.dimen.main_bg_top_margin);
            float marginPx = getResources().getDimension(R.dimen.main_bg_left_margin);
            final int margin = (int) marginPx;
            final int halfPopWidth = deletePop.getWidth(screenWidth, screenHeight) / 2;
            final int popHeight = deletePop.getHeight(screenWidth, screenHeight);

            int x;
            int y;

            if( (width + halfPopWidth) > pageWidth ) {

                x = (int) (pageWidth / 2) + margin - halfPopWidth;

            } else {

                int l = left + margin;
                int halfWidth = width / 2;

                x = l + halfWidth - halfPopWidth;
            }

            float t = top % pageHeight;

            y = (int) topMargin + (int) t;

            final int x1 = x;
            final int y1 = y;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deletePop.dismiss();

                    deletePop.showAtLocation(viewWeb, Gravity.NO_GRAVITY, x1, y1 - popHeight);
                }
            });

            deletePop.setAnchorID(anchorID);
            deletePop.setDb_id(db_id);
            deletePop.setSelectionText(text);

            if ("HIGHLIGHT_MEMO".equals(type)) {

                deletePop.showUpdateMemo();
            } else {

                deletePop.hideUpdateMemo();
            }
        }
    };

    /**
     * Runs in the page: resets the vertical scroll, then reports client width, scroll width and
     * scroll height to applyContentSize.
     */
    private void getContentSize() {
        final String javascript = "javascript:(function() { "
                + "if (window.scrollY) { window.scroll(window.pageXOffset,0); }"
                + "window.WebViewLayout.applyContentSize(document.documentElement.clientWidth, document.documentElement.scrollWidth, document.documentElement.scrollHeight);"
                + "})()";

        viewWeb.loadUrl(javascript);
    }

    /**
     * The path is quoted with JSONObject.quote so it forms a valid script string, and it is echoed
     * back for the stale-answer check. Before API 19 the script is loaded as data, which
     * onPageFinished turns back into a javascript: URL.
     */
    private void getClientSize(String filePath) {
        final String javascript = "javascript:(function() { "
                + "window.WebViewLayout.getClientSize(document.documentElement.clientWidth, document.documentElement.clientHeight, " + JSONObject.quote(filePath) + ");"
                + "})()";

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            viewWeb.loadData(javascript, "text/html", null);
        else
            viewWeb.loadUrl(javascript);
    }
}
