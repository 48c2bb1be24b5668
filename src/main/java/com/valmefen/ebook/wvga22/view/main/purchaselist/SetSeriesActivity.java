/*
 * Shows the purchased books of one set or series in a vertical list and keeps each row's status
 * label in step with the download queue and with shelf deletions. onCreate reads the launch
 * extras, forces the sort's view and sale types, builds the adapter and fetches page 1 through
 * callPurchaseList. Its success callback labels each book, swaps in queued download items via
 * getSyncListWithDownlaodList and recomputes end dates via checkDownloadEndDate before adding
 * rows. Otto events then drive row updates: BusDownlaodEvent tracks the downloading row in
 * mDownloadPos, and BusPurchaseEvent resets rows whose files left the shelf. The activity and its
 * progress view are registered on the bus in onCreate and unregistered in onDestroy, while
 * onResume and onDestroy post show and dismiss events for the series download list.
 */
package com.valmefen.ebook.wvga22.view.main.purchaselist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.download.BookDownloadManager;
import com.valmefen.ebook.wvga22.download.DownloadProgress;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.network.call.PurchaseListCall;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.network.model.PurchaseSort;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.otto.event.DownloadEvent;
import com.valmefen.ebook.wvga22.util.otto.event.PurchaseEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.view.common.HeaderView;
import com.valmefen.ebook.wvga22.view.main.DownloadProgressView;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SetSeriesActivity extends BaseActivity {
    private RecyclerView mRv;
    private PurchaseAdapter mAdapter;
    /**
     * Page number sent to the server; only clearList writes it, resetting it to 1, so every
     * request asks for page 1.
     */
    private int mPage = 1;

    private HeaderView mHeaderView;
    private PurchaseSort mPurchaseSort;

    /**
     * Starts from the LIST_STATUS extra, where 3 labels every fetched book "복원"; download events
     * later set it to 2 on START and 0 on COMPLETE or DOWNLOAD_FAILED.
     */
    private int mListStatus;

    /**
     * Holds the TOT_CNT of the last successful response, and 0 right after clearList.
     */
    private int mTotalCnt = 1;

    /**
     * Adapter row of the item being downloaded, or -1 when none is known; set on START, during
     * list sync, or lazily on PROGRESS, and reset on COMPLETE and DOWNLOAD_FAILED.
     */
    private int mDownloadPos = -1;

    // Download Progress
    DownloadProgressView downloadProgressView;
    /**
     * These three counters come from launch extras and are handed unchanged to
     * downloadProgressView.setDownloadData.
     */
    private int curDownloadCnt;
    private int totalDownloadCnt;
    private int progress;

    /**
     * When true the progress area starts hidden; a START download event makes it visible again.
     */
    private boolean visibility;
    /**
     * Used only on tablets, to pick a dimmed or a transparent background for the container.
     */
    private boolean setBackGround;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Pairs with the slide-down transition applied in finish.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_hold);
        setContentView(R.layout.a_set_series);

        Intent intent = getIntent();
        if (intent != null) {
            // Each missing int extra defaults to 0 and each missing boolean to false.
            curDownloadCnt = getIntent().getIntExtra("CUR_DOWNLOAD_CNT", 0);
            totalDownloadCnt = getIntent().getIntExtra("TOTAL_DOWNLOAD_CNT", 0);
            progress = getIntent().getIntExtra("PROGRESS_VALUE", 0);
            mPurchaseSort = (PurchaseSort) getIntent().getSerializableExtra("PURCHASE_SORT");
            mListStatus = getIntent().getIntExtra("LIST_STATUS", 0);
            visibility = getIntent().getBooleanExtra("VIEW_VISIBILITY", false);
            setBackGround = getIntent().getBooleanExtra("SET_BACKGROUND", false);
        }

        if (mPurchaseSort != null) {
            // Overwrites whatever the caller sent, so every list request carries view type "01"
            // and sale type "00".
            mPurchaseSort.EB_VIEW_TP = "01";
            mPurchaseSort.EB_SALE_TP = "00";
        }

        downloadProgressView = findViewById(R.id.v_download_progress);
        mRv = findViewById(R.id.rv);
        // Disabling change animations lets per-row change notifications redraw in place without
        // the default cross-fade.
        mRv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);

        mHeaderView = findViewById(R.id.v_header);
        if (mPurchaseSort != null) {
            mHeaderView.setHeaderTitle(mPurchaseSort.title);
        }
        mHeaderView.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getResources().getBoolean(R.bool.isTablet)) {
            // Worked example: a 1000 by 2000 screen gives 490 and 600, so after the int cast and
            // halving the padding is 245 left and right and 300 top and bottom.
            double tabWidth = DeviceUtil.getDeviceWidthInt(getApplicationContext()) * 0.49;
            double tabHeight = DeviceUtil.getDeviceHeightInt(getApplicationContext()) * 0.3;
            findViewById(R.id.rl_set_container).setPadding((int) tabWidth / 2, (int) tabHeight / 2, (int) tabWidth / 2, (int) tabHeight / 2);
            if (setBackGround) {
                findViewById(R.id.rl_set_container).setBackgroundColor(getResources().getColor(R.color.color_99000000));
            } else {
                findViewById(R.id.rl_set_container).setBackgroundColor(getResources().getColor(R.color.color_00ffffff));
            }
        }

        // The adapter is null in every fresh onCreate, so the list is built and fetched once per
        // creation.
        if (mAdapter == null) {
            mAdapter = new PurchaseAdapter(new ArrayList<>(), this);
            callSeriesSetList();
        }
        mRv.setAdapter(mAdapter);

        downloadProgressView.setDownloadData(curDownloadCnt, totalDownloadCnt, progress);
        if (visibility) {
            downloadProgressView.findViewById(R.id.ll_progress_area).setVisibility(View.GONE);
        }
        // Registration comes after the views and adapter exist, so incoming events always find
        // them ready.
        BusProvider.getInstance().register(this);
        BusProvider.getInstance().register(downloadProgressView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, including returns from other screens, while this activity is
        // already registered and sees its own event.
        BusProvider.getInstance().post(new PurchaseEvent(PurchaseEvent.ACTION.SHOW_SERIES_DOWNLOAD_LIST));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_hold, R.anim.slide_in_down);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before posting the dismiss event keeps this activity from receiving it.
        BusProvider.getInstance().unregister(this);
        BusProvider.getInstance().unregister(downloadProgressView);
        BusProvider.getInstance().post(new PurchaseEvent(PurchaseEvent.ACTION.DISMISS_SERIES_DOWNLOAD_LIST));
    }

    /**
     * Clearing first resets paging and rows, so the fetched results replace the list instead of
     * appending.
     */
    public void callSeriesSetList() {
        clearList();
        callPurchaseList();
    }

    @Subscribe
    public void BusDownlaodEvent(DownloadEvent e) {
        // The action first updates mListStatus; DOWNLOAD_FINISH and CONTROL_DOWNLOAD_VIEW_FOR_FAIL
        // stop here without touching any row.
        if (e.getAction() == DownloadEvent.ACTION.START) {
            mListStatus = 2;
        } else if (e.getAction() == DownloadEvent.ACTION.COMPLETE ||
                e.getAction() == DownloadEvent.ACTION.DOWNLOAD_FAILED) {
            mListStatus = 0;
        } else if (e.getAction() == DownloadEvent.ACTION.DOWNLOAD_FINISH ||
                e.getAction() == DownloadEvent.ACTION.CONTROL_DOWNLOAD_VIEW_FOR_FAIL) {
            return;
        }

        BookInfo target_book_info = e.getDownloadItem();

        // Events for books whose row reads "세트" or "시리즈" are dropped; a book with no row passes,
        // but its position lookup gives -1 and changes nothing.
        if (isSetSeriesItem(target_book_info)) return;

        switch (e.getAction()) {
            case START:
                // Restores the progress area that the VIEW_VISIBILITY extra may have hidden.
                if (downloadProgressView.findViewById(R.id.ll_progress_area).getVisibility() == View.GONE) {
                    downloadProgressView.findViewById(R.id.ll_progress_area).setVisibility(View.VISIBLE);
                }
                Log.d("DOWNLOAD", "=== purchaseBaseFragment ==== > START");
                mDownloadPos = getDownloadItemPos(target_book_info);
                notifyChangeItem(mDownloadPos, target_book_info);

                break;
            case READY:
            case READY_CANCEL:
                Log.d("DOWNLOAD", "=== purchaseBaseFragment ==== > READY,READY_CANCEL");
                notifyChangeItem(getDownloadItemPos(target_book_info), target_book_info);

                break;

            case PROGRESS:
            {
                Log.d("DOWNLOAD", "=== purchaseBaseFragment ==== > PROGRESS");
                DownloadProgress download_progress = e.getDownloadProgress();
                // Covers PROGRESS arriving with no START seen here, such as opening this screen
                // mid-download; the lookup runs once, then the cached row is reused.
                if (mDownloadPos == -1) {
                    mDownloadPos = getDownloadItemPos(target_book_info);
                }
                if (mDownloadPos >= 0) {
                    mAdapter.showProgress(download_progress.getProgress(), mDownloadPos);
                }
                break;
            }
            case COMPLETE:
                Log.d("DOWNLOAD", "=== purchaseBaseFragment ==== > COMPLETE");
                // Uses the cached row, so a COMPLETE with no known row updates nothing before the
                // reset.
                notifyChangeItem(mDownloadPos, target_book_info);
                mDownloadPos = -1;
                break;

            case DOWNLOAD_FAILED:
                Log.d("DOWNLOAD", "=== purchaseBaseFragment ==== > DOWNLOAD_FAILED");
                // The cache is cleared first, so the failed row is found by a fresh lookup
                // instead.
                mDownloadPos = -1;
                notifyChangeItem(getDownloadItemPos(target_book_info), target_book_info);
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void BusPurchaseEvent(PurchaseEvent e) {
        switch (e.getAction()) {
            case SHELF_DEL:
                List<Book> del_shelf_list = e.getShelfDelList();
                // Only SHELF_DEL is handled; every other purchase action is ignored.
                getMyShelfDeleteBooks(del_shelf_list);
                break;
        }
    }

    // . 책장 삭제 도서 받기 상태 동기화
    private void getMyShelfDeleteBooks(List<Book> boolist) {
        // For each deleted book, the first row with a matching file number that is not "시리즈" or
        // "세트" becomes "받기" and the search moves to the next book; matching set or series rows are
        // passed over and the search continues.
        if (mAdapter != null) {
            if (mAdapter.getList().size() > 0) {
                for (Book book : boolist) {
                    for (int i = 0; i < mAdapter.getList().size(); i++) {
                        if (book.ebFileNo.equals(mAdapter.getList().get(i).EB_FILE_NO)) {
                            if (mAdapter.getList().get(i).download_status.equals("시리즈") ||
                                    mAdapter.getList().get(i).download_status.equals("세트")) {
                                // 예외 처리
                            } else {
                                mAdapter.changeStatusItem(i, "받기");
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    // 현재 아이템이 세트/시리즈 정보가 있는 아이템인지 판단
    private boolean isSetSeriesItem(BookInfo target_book) {
        // True when any row with the same EB_FILE_NO is labelled "세트" or "시리즈"; a missing adapter
        // or an empty list gives false.
        if (mAdapter != null) {
            if (mAdapter.getList().size() > 0) {
                for (int i = 0; i < mAdapter.getList().size(); i++) {
                    BookInfo adapter_book_info = mAdapter.getList().get(i);
                    if (adapter_book_info.EB_FILE_NO.equals(target_book.EB_FILE_NO)) {
                        if ("세트".equals(adapter_book_info.download_status) || "시리즈".equals(adapter_book_info.download_status)) {
                            // 예외 처리
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // . Download Queue에 있는 작품(대기열)의 버튼 위치를 판단
    protected int getDownloadItemPos(BookInfo target_book_info) {
        // Returns the first row whose EB_FILE_NO matches, so a file listed twice always maps to
        // its earlier row; -1 means not listed.
        int pos = -1;

        Log.d("DOWNLOAD", "target_item EB_FILE_NO : " + target_book_info.EB_FILE_NO);
        if (mAdapter != null) {
            if (mAdapter.getList().size() > 0) {
                for (int i = 0; i < mAdapter.getList().size(); i++) {
                    BookInfo down_item = mAdapter.getList().get(i);
                    if (down_item.EB_FILE_NO.equals(target_book_info.EB_FILE_NO)) {
                        Log.d("DOWNLOAD", "down_item EB_FILE_NO : " + down_item.EB_FILE_NO);
                        Log.d("DOWNLOAD", "pos : " + i);
                        return i;
                    }
                }
            }
        }

        return pos;
    }

    // 상태변경
    private void notifyChangeItem(int pos, BookInfo msg) {
        // Negative positions are ignored, so updates for books not in the list are no-ops.
        if (pos >= 0) {
            mAdapter.changeStatusItem(pos, msg);
        }
    }

    public void clearList() {
        mPage = 1;
        mTotalCnt = 0;
        // Removing scroll listeners and jumping to the top keeps a refetch from starting at a
        // stale scroll position.
        mAdapter.clearList();
        mRv.clearOnScrollListeners();
        ((LinearLayoutManager) mRv.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    protected void callPurchaseList() {
        // The loading view is hidden again in both the success and failure callbacks.
        showLoadingView(true);
        PurchaseListCall call = new PurchaseListCall();
        // Member number and puid come from app preferences with null defaults; the remaining
        // literals are fixed, and the sort supplies type, hidden flag, order and the set and
        // series numbers.
        call.with(this, call.getService().getPurchaseList(
                AppDataPrefManager.getInstance(getApplicationContext()).getStringValue("mno", null),
                AppDataPrefManager.getInstance(getApplicationContext()).getStringValue("puid", null),
                "MyEBookListV2",
                "mobile",
                "10000",
                mPurchaseSort.EB_VIEW_TP,
                mPurchaseSort.EB_SALE_TP,
                mPurchaseSort.HIDDEN,
                String.valueOf(mPage),
                mPurchaseSort.SORT_TYPE,
                mPurchaseSort.SET_PRD_NO,
                mPurchaseSort.SERIES_NO
        )).callback(new OnNetworkListener<BookInfo>() {
            @Override
            public void onSuccess(BookInfo response) {
                showLoadingView(false);
                // Any response without resCode 200 only hides the loading view and leaves the list
                // unchanged.
                if (response != null && response.resCode == 200) {
                    try {
                        BookInfo res = response;
                        if (res != null) {
                            mTotalCnt = res.resData.TOT_CNT;
                            List<BookInfo> boolist = res.getBookList();
                            if (boolist != null && boolist.size() > 0) {
                                for (BookInfo book : boolist) {
                                    // The first matching rule wins: empty end date gives "구입",
                                    // expired "만료", SET_YN "Y" "세트", SERIES_YN "Y" "시리즈", empty
                                    // STACK_NO "구입"; for example a book with a future end date,
                                    // both flags "N" and STACK_NO set stays unlabelled here.
                                    if (mListStatus == 3) {
                                        book.download_status = "복원";
                                    } else {
                                        if (TextUtils.isEmpty(book.DOWNLOAD_END_DTS)) {
                                            book.download_status = "구입";
                                        } else if (AppUtil.isExpire(book.DOWNLOAD_END_DTS)) {
                                            book.download_status = "만료";
                                        } else if ("Y".equals(book.SET_YN)) {
                                            book.download_status = "세트";
                                        } else if ("Y".equals(book.SERIES_YN)) {
                                            book.download_status = "시리즈";
                                        } else if (TextUtils.isEmpty(book.STACK_NO)) {
                                            book.download_status = "구입";
                                        }
                                    }

                                    // Unlabelled books are checked in the local database under
                                    // STACK_NO followed by EB_FILE_NO: absent gives "받기", present
                                    // gives "읽기".
                                    if (TextUtils.isEmpty(book.download_status)) {
                                        if (BookRepository.getBook(SetSeriesActivity.this, book.STACK_NO + book.EB_FILE_NO) == null) {
                                            book.download_status = "받기";
                                        } else {
                                            book.download_status = "읽기";
                                        }
                                    }
                                }

                                // 다운로드 중인 리스트와 현재 보여지는 리스트를 비교하여 동기화 시킨다.
                                List<BookInfo> syncList = getSyncListWithDownlaodList(boolist);

                                // End dates are rewritten only after labelling, so the expiry
                                // checks above used the server's original dates.
                                List<BookInfo> checkedList = checkDownloadEndDate(syncList);

                                for (BookInfo book : checkedList) {
                                    mAdapter.addItem(book);
                                }
                                // One full refresh after adding every row, instead of per-item
                                // notifications.
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (mPage == 1) {
                                clearList();
                            }
                        }

                        // On page 1 the header is reset to the sort title unless it equals one of
                        // the three listed strings.
                        if (mPage == 1) {
                            if (!mPurchaseSort.title.equals("구매일순")
                                    && !mPurchaseSort.title.equals("제목순")
                                    && !mPurchaseSort.title.equals("작가순")) {
                                mHeaderView.setHeaderTitle(mPurchaseSort.title);
                            }
                        }

                    } catch (Exception e) {
                        // Any exception is only logged, leaving whatever rows were already added.
                        Log.e("TEST", "" + e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onFailed(int status, String response) {
                // A failed call only hides the loading view; the list keeps its current rows.
                showLoadingView(false);
            }
        }).connect();
    }

    /**
     * Each queued download replaces the first non-set, non-series purchase row with the same
     * EB_FILE_NO by the queue's own object, so the row shows the queue's status; indexes match
     * adapter rows because the adapter was cleared before this fetch.
     */
    private List<BookInfo> getSyncListWithDownlaodList(List<BookInfo> purchaseList) {
        List<BookInfo> downloadList = BookDownloadManager.getInstance(this).getmDownloadList();

        if (downloadList != null && downloadList.size() > 0) {
            for (BookInfo downLoadItem : downloadList) {
                for (int i = 0; i < purchaseList.size(); i++) {
                    BookInfo purchaseItem = purchaseList.get(i);

                    if (!"시리즈".equals(purchaseItem.download_status) && !"세트".equals(purchaseItem.download_status)) {
                        if (downLoadItem.EB_FILE_NO.equals(purchaseItem.EB_FILE_NO)) {

                            Log.d("DOWNLOAD", "download_status : " + purchaseItem.download_status);
                            Log.d("DOWNLOAD", "EB_FILE_NO : " + purchaseItem.EB_FILE_NO);

                            // A queued item still labelled "받기" marks its row as the active
                            // download for later PROGRESS and COMPLETE events.
                            if ("받기".equals(downLoadItem.download_status)) {
                                mDownloadPos = i;
                            }

                            purchaseList.set(i, downLoadItem);
                            break;
                        }
                    }
                }
            }
        }

        // The input list itself is changed and returned.
        return purchaseList;
    }

    private List<BookInfo> checkDownloadEndDate(List<BookInfo> boolist) {
        // Only sale type "02" items whose DOWN_PERIOD is "제한없음" or whose end date starts with
        // "9999" get a new end date of now plus USE_PERIOD.
        for (BookInfo bookInfo : boolist) {
            // EB_SALE_TP 값이 02 이고 DOWN_PERIOD 가 제한없음 이거나 DOWNLOAD_END_DTS 가 9999로 시작인 경우
            // 다운로드 종료시간 = 현재시간 + USE_PERIOD 로 계산한다.
            if ((TextUtils.equals("02", bookInfo.EB_SALE_TP) &&
                    (TextUtils.equals("제한없음", bookInfo.DOWN_PERIOD) || (bookInfo.DOWNLOAD_END_DTS != null && bookInfo.DOWNLOAD_END_DTS.startsWith("9999"))))) {
                // * USE_PERIOD 파싱해서 계산 가능한 경우에...
                Calendar calendar = Calendar.getInstance();
                // Formats the result as a 14-digit local timestamp, the same shape as the "9999"
                // dates it replaces.
                SimpleDateFormat strDtsFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    // field stays 0 when USE_PERIOD has no recognised suffix; DATE, MONTH and YEAR
                    // are all positive constants, so the check below skips only that case.
                    int field = 0, unit = 0;
                    if (bookInfo.USE_PERIOD.endsWith("일")) {
                        // : field는 Calendar.Day of Month, 계산된 일을 구한다.
                        field = Calendar.DATE;
                        // For example "30일" parses to 30 and adds 30 days; text that is not a
                        // number after removing the suffix throws and leaves the date unchanged.
                        unit = Integer.parseInt(bookInfo.USE_PERIOD.replace("일", ""));
                    } else if (bookInfo.USE_PERIOD.endsWith("월")) {
                        // : field는 Calendar.Month, 계산된 월을 구한다.
                        field = Calendar.MONTH;
                        unit = Integer.parseInt(bookInfo.USE_PERIOD.replace("월", ""));
                    } else if (bookInfo.USE_PERIOD.endsWith("년")) {
                        // : field는 Calendar.Year, 계산된 년을 구한다.
                        field = Calendar.YEAR;
                        unit = Integer.parseInt(bookInfo.USE_PERIOD.replace("년", ""));
                    }
                    if (field > 0) {
                        // Calendar.add normalises overflow, so January 31 plus one month lands on
                        // the last day of February.
                        calendar.add(field, unit);
                        bookInfo.DOWNLOAD_END_DTS = strDtsFormat.format(calendar.getTime());
                    }
                } catch (NumberFormatException nfe) {
                    // 파싱 실패한 경우에는 넘어간다.
                }
            }
        }
        return boolist;
    }
}
