/*
 * Shows the current download queue in a RecyclerView and keeps it in step with download events
 * received over the Otto bus. onCreate reads counters and progress from the intent, seeds the
 * shared progress view and builds the adapter from BookDownloadManager's total list. Later events
 * either reload that list through setDownloadAdapter or patch a single row found by matching
 * EB_FILE_NO. The activity and its progress view join the bus in onCreate and leave it in
 * onDestroy, and series-list show and dismiss PurchaseEvents bracket the screen's lifetime.
 */
package com.valmefen.ebook.wvga22.view.main.purchaselist;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.download.BookDownloadManager;
import com.valmefen.ebook.wvga22.gtm.InterparkGA;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.otto.event.DownloadEvent;
import com.valmefen.ebook.wvga22.util.otto.event.PurchaseEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.view.common.HeaderView;
import com.valmefen.ebook.wvga22.view.main.DownloadProgressView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DownloadListActivity extends BaseActivity {
    private HeaderView mHeaderView;
    /**
     * Holds the manager's total list; each setDownloadAdapter call after the adapter exists
     * replaces it with a fresh fetch.
     */
    private List<BookInfo> mDownloadList     = new ArrayList<>();
    /**
     * Adapter row of the download being tracked, or -1 when no row matches; COMPLETE resets it to
     * -1.
     */
    private int mDownloadPos                 = -1;
    /**
     * Latest progress value, first from the PROGRESS_VALUE extra, then from each PROGRESS event.
     */
    private int progress;

    private int curDownloadCnt;
    private int totalDownloadCnt;
    private boolean setBackGround;

    /**
     * Created once by setDownloadAdapter; later calls swap its list rather than building a new
     * adapter.
     */
    protected PurchaseAdapter mAdapter;
    private RecyclerView      mRv;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_hold);

        setContentView(R.layout.a_download_list);
        InterparkGA.sendScreenName(InterparkGA.SCREEN_DOWNLOADLIST);
        EbookActivityManager.isViewerStarted = true;
        mDownloadProgressView = findViewById(R.id.v_download_progress);
        // Both the activity and the progress view receive bus events; onDestroy unregisters them
        // in reverse order.
        BusProvider.getInstance().register(this);
        BusProvider.getInstance().register(mDownloadProgressView);

        // 헤더
        mHeaderView = findViewById(R.id.v_download_header);
        mHeaderView.setHeaderTitle("다운로드 목록");

        mHeaderView.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRv = findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);
        mDownloadList = BookDownloadManager.getInstance(DownloadListActivity.this).getmDownloadTotalList();

        // Missing extras default to 0 and false, so the progress view then starts at 0 of 0 with
        // no progress.
        if(getIntent() != null) {
            curDownloadCnt = getIntent().getIntExtra("CUR_DOWNLOAD_CNT", 0);
            totalDownloadCnt = getIntent().getIntExtra("TOTAL_DOWNLOAD_CNT", 0);
            progress = getIntent().getIntExtra("PROGRESS_VALUE", 0);
            setBackGround = getIntent().getBooleanExtra("SET_BACKGROUND", false);
        }

        // On tablets the list becomes a centred panel: each side gets half of 49% of the width and
        // top and bottom half of 30% of the height, e.g. 1600x2560 gives 392 and 384.
        if(getResources().getBoolean(R.bool.isTablet)) {
            double deviceWidth = DeviceUtil.getDeviceWidthInt(getApplicationContext());
            double deviceHeight = DeviceUtil.getDeviceHeightInt(getApplicationContext());
            View downloadListContainer = findViewById(R.id.rl_download_list_container);
            int horizontalPadding = (int)((deviceWidth * 0.49)/2);
            int verticalPadding = (int)((deviceHeight * 0.3)/2);

            downloadListContainer.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            if(setBackGround) findViewById(R.id.rl_download_list_container).setBackgroundColor(getResources().getColor(R.color.color_99000000));
            else findViewById(R.id.rl_download_list_container).setBackgroundColor(getResources().getColor(R.color.color_00ffffff));
        }
        mDownloadProgressView.findViewById(R.id.tv_list).setVisibility(View.GONE);
        mDownloadProgressView.setDownloadData(curDownloadCnt, totalDownloadCnt, progress);
        setDownloadAdapter();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, not only the first; onDestroy posts the matching dismiss event.
        BusProvider.getInstance().post(new PurchaseEvent(PurchaseEvent.ACTION.SHOW_SERIES_DOWNLOAD_LIST));
    }

    @Override
    public void finish() {
        super.finish();
        // Overrides the exit transition so it mirrors the slide-up used when the screen opened.
        overridePendingTransition(R.anim.slide_hold, R.anim.slide_in_down);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(mDownloadProgressView);
        BusProvider.getInstance().unregister(this);
        BusProvider.getInstance().post(new PurchaseEvent(PurchaseEvent.ACTION.DISMISS_SERIES_DOWNLOAD_LIST));
    }


    @Subscribe
    public void BusDownlaodEvent(DownloadEvent event) {
        BookInfo downloadItem = event.getDownloadItem();

        // Events for items whose download_status equals either of these two values are ignored; a
        // null item passes this check and reaches the switch.
        if (downloadItem != null && (downloadItem.download_status.equals("시리즈") || downloadItem.download_status.equals("세트")))
            return;

        switch (event.getAction()) {
            // The list is reloaded first so a newly started item is present before its row is
            // looked up and refreshed.
            case START:
                setDownloadAdapter();
                mDownloadPos = getDownloadItemPos(downloadItem);
                notifyChangeItem(mDownloadPos, downloadItem);
                break;
            case PROGRESS:
                progress = event.getDownloadProgress().getProgress();

                // Only the matching row's progress bar is redrawn; an item with no row (position
                // -1) is skipped.
                if (mDownloadList != null && mDownloadList.size() > 0) {
                    mDownloadPos = getDownloadItemPos(downloadItem);
                    if (mDownloadPos >= 0) {
                        mAdapter.showProgressDownloadView(progress, mDownloadPos);
                    }
                }
                break;
            case COMPLETE:
                // Refreshes the finished row, then clears the tracked position.
                mDownloadPos = getDownloadItemPos(downloadItem);
                notifyChangeItem(mDownloadPos, downloadItem);
                mDownloadPos = -1;
                break;
            // The remaining actions all reload the whole list instead of patching rows.
            case DOWNLOAD_FINISH:
                setDownloadAdapter();
                break;
            case READY_CANCEL:
                setDownloadAdapter();
                break;
            case CONTROL_DOWNLOAD_VIEW_FOR_FAIL:
                setDownloadAdapter();
				break;
        }
    }

    /**
     * The first call wraps the list fetched in onCreate; later calls refetch from
     * BookDownloadManager and pass the new list to setList.
     */
    private void setDownloadAdapter() {
        if (mAdapter == null) {
            mAdapter = new PurchaseAdapter(mDownloadList, DownloadListActivity.this);
            mRv.setAdapter(mAdapter);
        } else {
            mDownloadList = BookDownloadManager.getInstance(DownloadListActivity.this).getmDownloadTotalList();
            mAdapter.setList(mDownloadList);
        }
    }


    /**
     * Negative positions from getDownloadItemPos are ignored, so items without a row change
     * nothing.
     */
    private void notifyChangeItem(int position, BookInfo downloadItem){
        if (position >= 0) {
            mAdapter.changeStatusItem(position, downloadItem);
        }
    }

    /**
     * Linear scan of the adapter's own list returning the first row whose EB_FILE_NO equals the
     * target's, or -1 when the adapter is absent, empty or has no match.
     */
    private int getDownloadItemPos(BookInfo target_item) {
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
}
