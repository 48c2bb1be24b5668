/*
 * Loads the user's purchase list from the server in pages, gives each book a display status, and
 * keeps the rows in step with download events and the local shelf. callPurchaseList has two modes:
 * with -1 it fills the adapter, and with an index it collects the downloadable books of one set or
 * series. getSelectedBooks builds the selection and one placeholder model per set or series. As
 * each set or series request reports, checkSetSeriesComplete counts it; after the last one it
 * splices those books into selectedBooks at their slots and starts the downloads through
 * checkSizeLteDownload.
 */
package com.valmefen.ebook.wvga22.view.main.purchaselist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.download.BookDownloadManager;
import com.valmefen.ebook.wvga22.download.DownloadProgress;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.SetSeriesDownloadManager;
import com.valmefen.ebook.wvga22.network.call.PurchaseListCall;
import com.valmefen.ebook.wvga22.network.model.BookEdit;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.network.model.PurchaseSort;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.util.otto.event.DownloadEvent;
import com.valmefen.ebook.wvga22.util.otto.event.PurchaseEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.view.common.LoadingDialogFragment;
import com.valmefen.ebook.wvga22.view.main.MainBaseFragment;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.library.network.retrofit.rxcall.ResponseRxCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 구매목록프래그먼트 Base
 */
public class PurchaseBaseFragment extends MainBaseFragment {

    /**
     * Turned off while a list request or download runs and turned back on afterwards; every use
     * here checks it for null first.
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRv;
    protected ImageView mIvTop;
    protected PurchaseAdapter mAdapter;
    /**
     * One-based page number sent with each list request; clearList sets it back to 1, and page 1
     * is the only page that clears the list when empty or refreshes the header.
     */
    protected int mPage = 1;
    /**
     * Total count reported by the server in TOT_CNT for the last successful list response.
     */
    protected int mTotalCnt;

    //구매 구분
    public static final int PURCHASE_TOTAL = 0;
    /**
     * These values are also the indexes into the title and code string arrays read by getSaleSort.
     */
    public static final int PURCHASE_OWN = 1;
    public static final int PURCHASE_RENTAL = 2;
    public static final int PURCHASE_DELETE = 3;

    //구매목록 상태 구분
    public static final int STATUS_LIST_NORMAL = 0;
    public static final int STATUS_LIST_EDIT = 1;
    public static final int STATUS_LIST_DOWNLOAD_ING = 2;
    public static final int STATUS_LIST_DEL =  3;
    public static final int STATUS_LIST_DOWNLOAD_MODE = 4;
    /**
     * Set to DOWNLOAD_ING or NORMAL by download events, passed to SetSeriesActivity, and when it
     * is DEL every fetched row is marked "복원".
     */
    protected int mListStatus = STATUS_LIST_NORMAL;

    /**
     * Current filter; its fields fill the list request, and it is reset to the total filter after
     * a set or series batch finishes.
     */
    protected PurchaseSort mPurchaseSort;

    public ProgressBar mPb;

    /**
     * Adapter position of the row being downloaded, or INVALID_POSITION (-1) when unknown;
     * PROGRESS looks it up again lazily, and COMPLETE and DOWNLOAD_FAILED reset it.
     */
    protected int mDownloadPos = AdapterView.INVALID_POSITION;

    /**
     * Created once in onCreate and dismissed both by checkSizeLteDownload and, on the UI thread,
     * when a set or series batch completes.
     */
    public LoadingDialogFragment loadingDialogFragment;
    public int callCount;
    /**
     * Books queued for download: single books from getSelectedBooks, with set or series books
     * spliced in later by checkSetSeriesComplete.
     */
    public List<BookInfo> selectedBooks = new ArrayList<BookInfo>();
    /**
     * Number of set or series requests that have reported so far; compared with the manager's
     * model count and reset to 0 once the batch is done.
     */
    private int mSetDownloadCnt;
    /**
     * Edit flag stored by setEnableRefresh; while true, list requests leave the swipe-refresh
     * state alone.
     */
    private boolean isEdit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialogFragment = new LoadingDialogFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIvTop = (ImageView) view.findViewById(R.id.iv_top);
        mRv = (RecyclerView) view.findViewById(R.id.rv);
        // Change animations are turned off next so item change notifications for status and
        // progress redraw the row in place without the default cross-fade.
        mRv.setLayoutManager(new LinearLayoutManager(mMainActivity, LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Does nothing here; callPurchaseList and callRestoreBook call it with the filter title and
     * the adapter's item count.
     */
    protected void setHeaderTitle(String title, int totalCount) {

    }

    /**
     * Opens SetSeriesActivity for one set or series and passes it the filter, the list status and
     * a snapshot of the shared download progress view.
     */
    public void callSeriesSetFrag(PurchaseSort purchaseSort) {
        Intent intent = new Intent(getActivity(), SetSeriesActivity.class);

        // The background flag is true only on tablets when AppConfig.IS_SHOW_MAIN_ACTIVITY is set.
        if (getResources().getBoolean(R.bool.isTablet) && AppConfig.IS_SHOW_MAIN_ACTIVITY) {
            intent.putExtra("SET_BACKGROUND", true);
        } else {
            intent.putExtra("SET_BACKGROUND", false);
        }

        intent.putExtra("PURCHASE_SORT", purchaseSort);
        intent.putExtra("LIST_STATUS", mListStatus);

        //다운로드에 관련된 처리
        intent.putExtra("CUR_DOWNLOAD_CNT", mMainActivity.mDownloadProgressView.getCurDownloadCnt());
        // These four extras copy the current download counts, progress and finish state so the new
        // screen can show the same download state.
        intent.putExtra("TOTAL_DOWNLOAD_CNT", mMainActivity.mDownloadProgressView.getTotalDownloadCnt());
        intent.putExtra("PROGRESS_VALUE", mMainActivity.mDownloadProgressView.getProgress());
        intent.putExtra("VIEW_VISIBILITY", mMainActivity.mDownloadProgressView.isDownloadFinish());

        startActivity(intent);
    }

    /**
     * Builds the filter for loading one set or series: it shows non-hidden items with view type
     * "01" and keeps the row's sale type.
     */
    public PurchaseSort createSeriesSetData(BookInfo bookInfo) {
        PurchaseSort setSetSort = new PurchaseSort();
        setSetSort.title = bookInfo.EB_FILE_NAME;
        setSetSort.EB_VIEW_TP = "01";
        setSetSort.EB_SALE_TP = bookInfo.EB_SALE_TP;
        setSetSort.HIDDEN = "N";

        // A set row is queried by its PRD_NO with sort type "05"; any other row (a series) is
        // queried by SERIES_NO.
        if ("세트".equals(bookInfo.download_status)) {
            setSetSort.SET_PRD_NO = bookInfo.PRD_NO;
            setSetSort.SORT_TYPE = "05";
        } else {
            setSetSort.SERIES_NO = bookInfo.SERIES_NO;
        }

        return setSetSort;
    }

    //DOWNLOAD_END_DTS 의 값이 yyyyMMddHHmmss 에 맞지 않는 구매내역의 경우
    //무제한(9999) 또는 USE_PERIOD 의 값을 기준으로 DOWNLOAD_END_DTS 의 값을 계산하여 다운로드 정보 전달
    private List<BookInfo> checkDownloadEndDate(List<BookInfo> bookInfoList) {
        // Only sale type "02" rows are changed, and only those whose DOWN_PERIOD is "제한없음" or
        // whose end date starts with "9999"; for them the end date becomes now plus USE_PERIOD.
        // The same list is returned.
        for (BookInfo bookInfo : bookInfoList) {
            if (TextUtils.equals("02", bookInfo.EB_SALE_TP) && (TextUtils.equals("제한없음", bookInfo.DOWN_PERIOD) || (bookInfo.DOWNLOAD_END_DTS != null && bookInfo.DOWNLOAD_END_DTS.startsWith("9999")))) {

                Calendar cal = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat_dt = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    int useCalenField = 0, useCaleTime = 0;

                    // The unit comes from the suffix: "30일" adds 30 to Calendar.DATE, "3월" adds 3
                    // months and "1년" adds 1 year. The result is written as yyyyMMddHHmmss.
                    if (bookInfo.USE_PERIOD.endsWith("일")) {
                        useCalenField = Calendar.DATE;
                        useCaleTime = Integer.parseInt(bookInfo.USE_PERIOD.replace("일", ""));
                    } else if (bookInfo.USE_PERIOD.endsWith("월")) {
                        useCalenField = Calendar.MONTH;
                        useCaleTime = Integer.parseInt(bookInfo.USE_PERIOD.replace("월", ""));
                    } else if (bookInfo.USE_PERIOD.endsWith("년")) {
                        useCalenField = Calendar.YEAR;
                        useCaleTime = Integer.parseInt(bookInfo.USE_PERIOD.replace("년", ""));
                    }

                    // Calendar.DATE, MONTH and YEAR are all positive, so 0 means no known suffix
                    // and the end date stays unchanged; a non-numeric prefix makes parseInt throw
                    // and the row is also skipped.
                    if (useCalenField > 0) {
                        cal.add(useCalenField, useCaleTime);
                        bookInfo.DOWNLOAD_END_DTS = simpleDateFormat_dt.format(cal.getTime());
                    }
                } catch (NumberFormatException ex) {
                }
            }
        }

        return bookInfoList;
    }

    /**
     * 다운로드 중이거나 다운로드 대기 중인 목록을 다운로드 리스트 정보를 이용해 업데이트 하는 처리임.
     */
    private List<BookInfo> getSyncListWithDownlaodList(final List<BookInfo> mBookInfoList) {

        // For each entry in the download manager's queue, the first matching single-book row on
        // the new page is replaced by the queue's own BookInfo, so the row shows the live download
        // status.
        List<BookInfo> downloadList = BookDownloadManager.getInstance(mMainActivity).getmDownloadList();
        if (downloadList != null && downloadList.size() > 0) {

            //현재 다운로드 중인 목록에서 가져오면서 시리즈, 세트 상품은 제외 되도록
            for (BookInfo downBookInfo : downloadList) {
                for (int i = 0; i < mBookInfoList.size(); i++) {
                    BookInfo bookInfo = mBookInfoList.get(i);

                    // download_status : 세트, 시리즈 상품들은 리스트 변경에서 제외 되도록 처리
                    if ("세트".equals(bookInfo.download_status) || "시리즈".equals(bookInfo.download_status)) {
                        continue;
                    }

                    // Rows are matched on EB_FILE_NO, and the break makes each queued book replace
                    // at most one row.
                    if (downBookInfo.EB_FILE_NO.equals(bookInfo.EB_FILE_NO)) {
                        Log.d("test", "download_status : " + bookInfo.download_status);
                        Log.d("test", "EB_FILE_NO : " + bookInfo.EB_FILE_NO);

                        if ("받기".equals(downBookInfo.download_status)) {
                            // The page has not been appended yet, so the adapter size is the
                            // offset: with 20 rows already shown and a match at i = 3, the row
                            // will sit at position 23.
                            mDownloadPos = mAdapter.getList().size() + i;
                        }
                        mBookInfoList.set(i, downBookInfo);
                        break;
                    }
                }
            }
        }

        return mBookInfoList;
    }

    /**
     * Linear search of the adapter for the first row with the same EB_FILE_NO; returns -1 when
     * there is none or the adapter is missing or empty.
     */
    protected int getDownloadItemPos(BookInfo target_item) {

        Log.d("DOWNLOAD", "target_item EB_FILE_NO : " + target_item.EB_FILE_NO);
        if (mAdapter != null && mAdapter.getList().size() > 0) {

            for (int i = 0; i < mAdapter.getList().size(); i++) {
                BookInfo down_item = mAdapter.getList().get(i);
                if (down_item.EB_FILE_NO.equals(target_item.EB_FILE_NO)) {
                    Log.d("DOWNLOAD", "down_item EB_FILE_NO : " + down_item.EB_FILE_NO);
                    Log.d("DOWNLOAD", "pos : " + i);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True when any adapter row with the same EB_FILE_NO is a set or series row; download events
     * for such rows are ignored.
     */
    protected boolean isSetSeriesItem(BookInfo target_item) {
        if (mAdapter != null && mAdapter.getList().size() > 0) {
            for (int i = 0; i < mAdapter.getList().size(); i++) {
                BookInfo down_item = mAdapter.getList().get(i);
                if (down_item.EB_FILE_NO.equals(target_item.EB_FILE_NO) &&
                        ("세트".equals(down_item.download_status) || "시리즈".equals(down_item.download_status))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void notifyChangeItem(int pos, BookInfo item) {
        // Negative positions, including -1 from a failed lookup and INVALID_POSITION, are skipped,
        // so an event for a row that is not shown does nothing.
        if (pos >= 0) {
            mAdapter.changeStatusItem(pos, item);
        }
    }

    /**
     * Resets paging and the total, empties the adapter and scrolls back to the top, so the next
     * request starts again at page 1.
     */
    public void clearList() {
        mPage = 1;
        mTotalCnt = 0;
        mAdapter.clearList();

        ((LinearLayoutManager) mRv.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }


    /**
     * 나의서재 화면에서 삭제된 도서를 구매 목록에서 받기 상태로 변경
     */
    public void getMyShelfDeleteBooks(List<Book> myShelfDeleteBooks) {
        // For each book removed from the shelf, the first matching row that is not a set or series
        // goes back to "받기"; set and series rows keep their status.
        if (mAdapter != null && mAdapter.getList().size() > 0) {
            for (Book book : myShelfDeleteBooks) {
                for (int i = 0; i < mAdapter.getList().size(); i++) {
                    if (book.ebFileNo.equals(mAdapter.getList().get(i).EB_FILE_NO) && !(mAdapter.getList().get(i).download_status.equals("시리즈") || mAdapter.getList().get(i).download_status.equals("세트"))) {
                        mAdapter.changeStatusItem(i, "받기");
                        break;
                    }
                }
            }
        }
    }

    /**
     * 구매목록
     * setSeriesPos 가 -1 이면 목록에 표시하고, 그 외에는 해당 세트/시리즈의 다운로드 목록으로 사용
     */
    protected void callPurchaseList(final int setSeriesPos) {
        // Pull-to-refresh is turned off for the request only when no download is active and edit
        // mode is off, and the callbacks turn it back on under the same rule.
        if (mSwipeRefreshLayout != null && !isDownloadState() && !isEdit) {
            mSwipeRefreshLayout.setEnabled(false);
        }

        // The progress bar is shown only for the visible list (-1); set or series collection runs
        // without it.
        if (setSeriesPos == -1) {
            mPb.setVisibility(View.VISIBLE);
        }

        PurchaseListCall call = new PurchaseListCall();
        // Member identifiers come from preferences, and the page size is "10000"; the filter
        // fields and mPage finish the query.
        ResponseRxCallback.Builder builder = call.with(this, (((PurchaseListCall.Service) call.getService())
                .getPurchaseList(
                        AppDataPrefManager.getInstance(getActivity()).getStringValue("mno", null),
                        AppDataPrefManager.getInstance(getActivity()).getStringValue("puid", null),
                        "MyEBookListV2",
                        "mobile",
                        "10000",
                        mPurchaseSort.EB_VIEW_TP,
                        mPurchaseSort.EB_SALE_TP,
                        mPurchaseSort.HIDDEN, String.valueOf(mPage),
                        mPurchaseSort.SORT_TYPE,
                        mPurchaseSort.SET_PRD_NO,
                        mPurchaseSort.SERIES_NO)
        )).callback(new OnNetworkListener<BookInfo>() {
            @Override
            public void onSuccess(BookInfo result) {
                if (setSeriesPos == -1) {
                    mPb.setVisibility(View.INVISIBLE);
                }
                boolean setSeriesReported = false;

                // Any other result code falls through to the empty report below, so a set or
                // series batch still counts the reply.
                if (result != null && result.resCode == 200) {
                    try {
                        if (result != null) {
                            mTotalCnt = result.resData.TOT_CNT;

                            List<BookInfo> mBookInfoList = result.getBookList();

                            if (mBookInfoList != null && mBookInfoList.size() > 0) {
                                // In the deleted view every row is "복원"; otherwise the first
                                // matching rule picks the status, so an expired set shows "만료",
                                // not "세트".
                                for (BookInfo item : mBookInfoList) {
                                    if (mListStatus == STATUS_LIST_DEL) {
                                        item.download_status = "복원";
                                    } else {
                                        // Rule order: no end date or no STACK_NO gives "구입",
                                        // expiry gives "만료", then set or series flags. A row left
                                        // with no status is looked up locally.
                                        if (TextUtils.isEmpty(item.DOWNLOAD_END_DTS)) {
                                            item.download_status = "구입";
                                        } else if (AppUtil.isExpire(item.DOWNLOAD_END_DTS)) {
                                            item.download_status = "만료";
                                        } else if ("Y".equals(item.SET_YN)) {
                                            item.download_status = "세트";
                                        } else if ("Y".equals(item.SERIES_YN)) {
                                            item.download_status = "시리즈";
                                        } else if (TextUtils.isEmpty(item.STACK_NO)) {
                                            item.download_status = "구입";
                                        }

                                        if (TextUtils.isEmpty(item.download_status)) {
                                            // The local key is STACK_NO followed by EB_FILE_NO;
                                            // with no stored book the row is "받기", otherwise "읽기".
                                            Book book = BookRepository.getBook(getContext(), item.STACK_NO + item.EB_FILE_NO);
                                            if (book == null) {
                                                item.download_status = "받기";
                                            } else {
                                                item.download_status = "읽기";
                                            }
                                        }
                                    }
                                }

                                // Visible-list path: sync with the download queue first, while the
                                // adapter size is still the offset for mDownloadPos, then fix end
                                // dates and append.
                                if (setSeriesPos == -1) {

                                    mBookInfoList = getSyncListWithDownlaodList(mBookInfoList);

                                    mBookInfoList = checkDownloadEndDate(mBookInfoList);
                                    for (BookInfo item : mBookInfoList) {
                                        mAdapter.addItem(item);
                                    }
                                    mAdapter.notifyDataSetChanged();

                                    // Sort and download actions are enabled only when the adapter
                                    // holds at least one row after the append.
                                    if (mAdapter.getItemCount() > 0) {
                                        BusProvider.getInstance().post(new PurchaseEvent(PurchaseEvent.ACTION.ENABLED_SORT_DOWNLOAD));
                                    }
                                } else {
                                    // Set or series path: collect only "받기" books that are not
                                    // already in this batch and not already queued in the download
                                    // manager.
                                    List<BookInfo> addSrcList = new ArrayList<>();

                                    for (BookInfo item : mBookInfoList) {
                                        if ("받기".equals(item.download_status)) {
                                            String fileNo = item.EB_FILE_NO;
                                            boolean flag = false;
                                            for (BookInfo addSrcItem : addSrcList) {
                                                if (fileNo.equals(addSrcItem.EB_FILE_NO)) {
                                                    flag = true;
                                                }
                                            }
                                            if (!flag) {
                                                boolean flag2 = false;
                                                List<BookInfo> downloadBookList = BookDownloadManager.getInstance(getActivity()).getmDownloadList();
                                                for (BookInfo downloadBook : downloadBookList) {
                                                    if (fileNo.equals(downloadBook.EB_FILE_NO)) {
                                                        flag2 = true;
                                                    }
                                                }
                                                if (!flag2) {
                                                    addSrcList.add(item);
                                                }
                                            }
                                        }
                                    }

                                    // Storing the list at setSeriesPos and setting
                                    // setSeriesReported stops the empty report below from counting
                                    // this reply a second time.
                                    SetSeriesDownloadManager.getInstance().getSetSeriesList().get(setSeriesPos).setSetSeriesList(addSrcList);
                                    setSeriesReported = true;
                                    checkSetSeriesComplete();
                                }
                            } else {
                                // An empty page clears the list only on page 1, so an empty later
                                // page keeps the rows already loaded.
                                if (setSeriesPos == -1) {
                                    if (mPage == 1) {
                                        clearList();
                                    }
                                }
                            }

                            // The header title is set on page 1 only, and not for the three plain
                            // sort titles.
                            if (setSeriesPos == -1 && mPage == 1) {
                                if (!mPurchaseSort.title.equals("구매일순") && !mPurchaseSort.title.equals("제목순") && !mPurchaseSort.title.equals("작가순")) {
                                    setHeaderTitle(mPurchaseSort.title, mAdapter.getItemCount());
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("TEST", "" + e.getLocalizedMessage());
                    }
                }

                // A set or series request that found no books, was refused or threw reports an
                // empty list, so the batch still completes.
                if (setSeriesPos != -1 && !setSeriesReported) {
                    List<BookInfo> list = new ArrayList<>();
                    SetSeriesDownloadManager.getInstance().getSetSeriesList().get(setSeriesPos).setSetSeriesList(list);
                    checkSetSeriesComplete();
                }

                // Refresh is turned back on only under the same condition that turned it off.
                if (mSwipeRefreshLayout != null && !isDownloadState() && !isEdit) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }

            @Override
            public void onFailed(int httpStatusCode, String responseMessage) {
                // A failed set or series request reports an empty list, so the batch counter still
                // reaches its total.
                if (setSeriesPos == -1) {
                    mPb.setVisibility(View.INVISIBLE);
                } else {
                    List<BookInfo> list = new ArrayList<>();
                    SetSeriesDownloadManager.getInstance().getSetSeriesList().get(setSeriesPos).setSetSeriesList(list);
                    checkSetSeriesComplete();
                }

                if (mSwipeRefreshLayout != null && !isDownloadState() && !isEdit) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        });
        // The request runs on a new thread and its callbacks are delivered on the main thread,
        // where the views and adapter are updated.
        builder.setObservable(builder.getObservable().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()));
        builder.connect();
    }

    /**
     * 복원한다.
     */
    public void callRestoreBook(String ebFileNo, String viewTp, final int requestPage) {

        // Moves a book from the deleted list back to the normal view; the loading view stays up
        // until either callback runs.
        mMainActivity.showLoadingView(true);
        PurchaseListCall call = new PurchaseListCall();
        call.with(this,
                (((PurchaseListCall.Service) call.getService())
                        .reStorePurchaseBook(
                                AppDataPrefManager.getInstance(getActivity()).getStringValue("mno", null),
                                AppDataPrefManager.getInstance(getActivity()).getStringValue("puid", null),
                                "UpdateEbookViewTp", "mobile", ebFileNo, viewTp, "01")
                )).callback(new OnNetworkListener<BookEdit>() {
            @Override
            public void onSuccess(BookEdit result) {
                mMainActivity.showLoadingView(false);
                if (result != null && result.resCode == 200) {

                    try {
                        if (result != null) {
                            BookEdit data = result.resData;

                            // The row is removed only when the body's RESULT_CODE is also 200, and
                            // the header count is then refreshed from the adapter.
                            if (data != null && data.RESULT_CODE == 200) {
                                mAdapter.delBook(data.EB_FILE_NO);
                                setHeaderTitle(mPurchaseSort.title,mAdapter.getItemCount());
                            }
                        }
                    } catch (Exception e) {
                        Log.e("TEST", "" + e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onFailed(int httpStatusCode, String responseMessage) {
                mMainActivity.showLoadingView(false);
            }
        }).connect();
    }

    protected void actionDownloadBusEvent(DownloadEvent downloadEvent) {

        // START, COMPLETE and DOWNLOAD_FAILED first update the list status here and then also
        // reach the per-row switch below.
        if (downloadEvent.getAction() == DownloadEvent.ACTION.START) {
            mListStatus = STATUS_LIST_DOWNLOAD_ING;
            setHeaderStatus(mListStatus);
        } else if (downloadEvent.getAction() == DownloadEvent.ACTION.COMPLETE || downloadEvent.getAction() == DownloadEvent.ACTION.DOWNLOAD_FAILED) {
            mListStatus = STATUS_LIST_NORMAL;
            setHeaderStatus(mListStatus);
        } else if (downloadEvent.getAction() == DownloadEvent.ACTION.CONTROL_DOWNLOAD_VIEW_FOR_FAIL) {
            // This action does not change any row.
            return;
        } else if (downloadEvent.getAction() == DownloadEvent.ACTION.DOWNLOAD_FINISH) {

            // On phones the top button goes back to a 56dp bottom margin, right-aligned with 6dp;
            // START raises it to 110dp.
            if (!getResources().getBoolean(R.bool.isTablet)) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins(0, 0, DeviceUtil.dpToPx(getActivity(), 6), DeviceUtil.dpToPx(getActivity(), 56));
                mIvTop.setLayoutParams(layoutParams);
            }

            return;
        }

        BookInfo target_item = downloadEvent.getDownloadItem();

        // Set and series rows have no per-book download state, so their events stop here.
        if (isSetSeriesItem(target_item)) {
            return;
        }

        switch (downloadEvent.getAction()) {
            // Ready and ready-cancel look the row up by file number each time and redraw it with
            // the event's item.
            case READY:
            case READY_CANCEL:
                Log.d("DOWNLOAD", "=== purchaseBaseFragment ==== > READY,READY_CANCEL");
                notifyChangeItem(getDownloadItemPos(target_item), target_item);
                break;

            case START:
                // Only the first download of a batch moves the top button, and only on phones.
                if (downloadEvent.isFirstDownload() && !getResources().getBoolean(R.bool.isTablet)) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.setMargins(0, 0, DeviceUtil.dpToPx(getActivity(), 6), DeviceUtil.dpToPx(getActivity(), 110));
                    mIvTop.setLayoutParams(layoutParams);
                }

                Log.d("DOWNLOAD", "=== purchaseBaseFragment ==== > START");
                setEnableRefresh(false, false);
                // The start position is remembered so COMPLETE and PROGRESS can reuse it without
                // another search.
                mDownloadPos = getDownloadItemPos(target_item);
                notifyChangeItem(mDownloadPos, target_item);
                break;

            case COMPLETE:
                Log.d("DOWNLOAD", "=== purchaseBaseFragment ==== > COMPLETE");
                setEnableRefresh(true, false);
                // COMPLETE redraws the remembered row rather than searching again, then clears the
                // position for the next download.
                notifyChangeItem(mDownloadPos, target_item);
                mDownloadPos = AdapterView.INVALID_POSITION;
                break;

            case PROGRESS:
                Log.d("DOWNLOAD", "=== purchaseBaseFragment ==== > PROGRESS");
                DownloadProgress downloadProgress = downloadEvent.getDownloadProgress();
                // If START was missed, the first PROGRESS event finds the row; it stays -1 when
                // the book is not shown, and progress is then skipped.
                if (mDownloadPos == AdapterView.INVALID_POSITION) {
                    mDownloadPos = getDownloadItemPos(target_item);
                }
                if (mDownloadPos >= 0) {
                    mAdapter.showProgress(downloadProgress.getProgress(), mDownloadPos);
                }
                break;

            case DOWNLOAD_FAILED:
                Log.d("DOWNLOAD", "=== purchaseBaseFragment ==== > DOWNLOAD_FAILED");
                // Failure clears the remembered position, so the row is found again by file number
                // before it is redrawn.
                mDownloadPos = AdapterView.INVALID_POSITION; //실패는 리셋..!
                setEnableRefresh(true, false);
                notifyChangeItem(getDownloadItemPos(target_item), target_item);
                break;
        }
    }

    /**
     * Sets the refresh state and also stores the edit flag that gates the toggling in
     * callPurchaseList.
     */
    public void setEnableRefresh(boolean enable, boolean isEdit) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
        this.isEdit = isEdit;
    }

    protected void setHeaderStatus(int status) {

    }

    protected int getListStatus() {
        return mListStatus;
    }

    /**
     * Downloads count as active while the manager's queue is not empty or it reports a download in
     * progress.
     */
    public boolean isDownloadState() {
        //다운로드 상태 체크를 수행하는게 BookDownloadManager 이므로 활용하도록 처리함.
        BookDownloadManager downloadManager = BookDownloadManager.getInstance(mMainActivity);
        if (downloadManager.getmDownloadList().size() > 0 || downloadManager.isDownLoading()) {
            return true;
        }

        return false;
    }

    /**
     * Starts every selected book through the download manager; the second argument is 1 when no
     * download is active at that call and 0 otherwise, checked again for each book.
     */
    public void checkSizeLteDownload() {

        loadingDialogFragment.dismiss();

        if (selectedBooks.size() == 1) {
            // With one or more books, each is passed in list order; an empty selection only shows
            // a toast.
            BookDownloadManager.getInstance(getActivity()).checkSizeStartDownload(selectedBooks.get(0), !isDownloadState() ? 1 : 0, false);
        } else if (selectedBooks.size() > 1) {
            boolean isFirst = true;
            for (int i = 0; i < selectedBooks.size(); i++) {
                if (isFirst) {
                    BookDownloadManager.getInstance(getActivity()).checkSizeStartDownload(selectedBooks.get(i), !isDownloadState() ? 1 : 0, false);
                    isFirst = false;
                } else {
                    BookDownloadManager.getInstance(getActivity()).checkSizeStartDownload(selectedBooks.get(i), !isDownloadState() ? 1 : 0, false);
                }
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.purhcase_download_no_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds selectedBooks and the set or series models from the adapter's downloadable
     * selection, after clearing the manager's models.
     */
    public void getSelectedBooks() {

        List<BookInfo> bookInfoList = mAdapter.getDownloadAvailableSelectedAllBooks();
        int setSeriesIndex = 0;
        selectedBooks = new ArrayList<>();

        SetSeriesDownloadManager.getInstance().clearManager();

        for (int i = 0; i < bookInfoList.size(); i++) {

            // A "받기" book is added once and skipped if it is already queued; each skipped match
            // raises setSeriesIndex, so later set slots shift left.
            if ("받기".equals(bookInfoList.get(i).download_status)) {
                String fileNo = bookInfoList.get(i).EB_FILE_NO;
                boolean flag2 = false;
                for (BookInfo addSrcItem : selectedBooks) {
                    if (fileNo.equals(addSrcItem.EB_FILE_NO)) {
                        flag2 = true;
                        setSeriesIndex += 1;
                    }
                }
                if (!flag2) {
                    boolean flag = false;
                    List<BookInfo> downloadBookList = BookDownloadManager.getInstance(getActivity()).getmDownloadList();
                    for (BookInfo downloadBook : downloadBookList) {
                        if (downloadBook.EB_FILE_NO.equals(bookInfoList.get(i).EB_FILE_NO)) {
                            flag = true;
                            setSeriesIndex += 1;
                        }
                    }

                    if (!flag) {
                        selectedBooks.add(bookInfoList.get(i));
                    }
                }
            } else if ("세트".equals(bookInfoList.get(i).download_status) || "시리즈".equals(bookInfoList.get(i).download_status)) {
                // Each set or series row gets a placeholder model holding its row and the slot
                // where its books will go in selectedBooks.
                SetSeriesDownloadModel setSeriesDownloadModel = new SetSeriesDownloadModel();
                setSeriesDownloadModel.setSetSeriesBookInfo(bookInfoList.get(i));
                // Example: [A 받기, B 받기 already queued, S 세트] gives selectedBooks [A] and
                // setSeriesIndex 1, so S gets slot 2 - 1 = 1, right after A.
                setSeriesDownloadModel.setDownloadListPosition(i - setSeriesIndex);
                SetSeriesDownloadManager.getInstance().getSetSeriesList().add(setSeriesDownloadModel);
            }
        }
    }

    /**
     * Called once per set or series reply; only when the count equals the number of models does it
     * merge the books and start the downloads.
     */
    private void checkSetSeriesComplete() {
        mSetDownloadCnt++;

        // The dialog is dismissed on the UI thread; the merge and downloads follow in this same
        // call.
        if (mSetDownloadCnt == SetSeriesDownloadManager.getInstance().getSetSeriesList().size()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialogFragment.dismiss();
                }
            });

            // Each set took one index slot, so inserting n books moves later slots by n - 1.
            // Example: [A, S1, B, S2] gives [A, B], S1 slot 1, S2 slot 3; S1 adds x and y, giving
            // [A, x, y, B], and S2 goes at 3 + 1 = 4.
            int offset = 0;

            for (int i = 0; i < SetSeriesDownloadManager.getInstance().getSetSeriesList().size(); i++) {
                if (SetSeriesDownloadManager.getInstance().getSetSeriesList().get(i).getSetSeriesList().size() > 0) {
                    selectedBooks.addAll(SetSeriesDownloadManager.getInstance().getSetSeriesList().get(i).getDownloadListPosition() + offset, SetSeriesDownloadManager.getInstance().getSetSeriesList().get(i).getSetSeriesList());
                    offset += (SetSeriesDownloadManager.getInstance().getSetSeriesList().get(i).getSetSeriesList().size() - 1);
                } else {
                    // An empty set frees its slot, so every later model's slot drops by one; with
                    // S1 empty above, S2 goes in at 2, after B.
                    for (int j = 0; j < SetSeriesDownloadManager.getInstance().getSetSeriesList().size(); j++) {
                        if (i < j) {
                            SetSeriesDownloadManager.getInstance().getSetSeriesList().get(j).setDownloadListPosition(SetSeriesDownloadManager.getInstance().getSetSeriesList().get(j).getDownloadListPosition() - 1);
                        }
                    }
                }
            }

            // Downloads start before the manager is cleared, the counter is reset and the filter
            // goes back to the total view.
            checkSizeLteDownload();
            SetSeriesDownloadManager.getInstance().clearManager();

            mSetDownloadCnt = 0;

            mPurchaseSort = getSaleSort(PURCHASE_TOTAL);
        }
    }

    /**
     * Title and sale code are read from two resource arrays at the sortType index; all four types
     * here are non-hidden with view type "01", except the deleted type.
     */
    public PurchaseSort getSaleSort(int sortType) {
        String[] arrStrTitle = getResources().getStringArray(R.array.purchase_sale_type);
        String[] arrStrCode = getResources().getStringArray(R.array.purchase_sale_code);

        PurchaseSort sort = new PurchaseSort();

        switch (sortType) {
            case PURCHASE_TOTAL:
                sort.title = arrStrTitle[PURCHASE_TOTAL];
                sort.EB_SALE_TP = arrStrCode[PURCHASE_TOTAL];
                sort.HIDDEN = "N";
                sort.EB_VIEW_TP = "01";
                break;
            case PURCHASE_OWN:
                sort.title = arrStrTitle[PURCHASE_OWN];
                sort.EB_SALE_TP = arrStrCode[PURCHASE_OWN];
                sort.HIDDEN = "N";
                sort.EB_VIEW_TP = "01";
                break;
            case PURCHASE_RENTAL:
                sort.title = arrStrTitle[PURCHASE_RENTAL];
                sort.EB_SALE_TP = arrStrCode[PURCHASE_RENTAL];
                sort.HIDDEN = "N";
                sort.EB_VIEW_TP = "01";
                break;
            case PURCHASE_DELETE:
                sort.title = arrStrTitle[PURCHASE_DELETE];
                sort.EB_SALE_TP = arrStrCode[PURCHASE_DELETE];
                // The deleted view asks for hidden items with view type "02".
                sort.HIDDEN = "Y";
                sort.EB_VIEW_TP = "02";
                break;
        }
        // Every filter built here is marked selected and uses sort type "01", even when sortType
        // matches no case.
        sort.is_select = true;
        sort.SORT_TYPE = "01";

        return sort;
    }
}
