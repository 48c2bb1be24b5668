/*
 * A download status bar that receives DownloadEvent objects through an Otto @Subscribe method,
 * which runs only while the view is registered on a bus. It keeps a current/total item count and a
 * progress value, and shows them as status text, a "(cur/total)" label and a progress bar. Queue
 * events adjust the total, COMPLETE advances the current count, PROGRESS moves the bar, and
 * DOWNLOAD_FINISH resets everything and hides the bar area. Tapping the list label opens
 * DownloadListActivity with the counters, and the cancel-all button calls
 * BookDownloadManager.cancelAll.
 */
package com.valmefen.ebook.wvga22.view.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.download.BookDownloadManager;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.util.otto.event.DownloadEvent;
import com.valmefen.ebook.wvga22.view.main.purchaselist.DownloadListActivity;
import com.squareup.otto.Subscribe;

public class DownloadProgressView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout mLlProgressArea;
    private TextView mTvStatus;
    private TextView mTvCnt;
    private TextView mTvList;
    private ProgressBar mPb;

    /**
     * Both counters start at 1, so a single download shows "(1/1)". For example, starting one
     * download and queuing two more gives total 3, and after the first completes cur becomes 2,
     * giving "(2/3)".
     */
    int curDownloadCnt = 1;
    int totalDownloadCnt = 1;
    int progress;
    /**
     * Cleared by every setStatus call and set again only by setViewDataInit when DOWNLOAD_FINISH
     * arrives.
     */
    boolean downloadFinish = true;

    private int mDownloadPos = -1; //다운로드 포지션 기억-



    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.v_main_download_progress, this, true);

        mLlProgressArea = (LinearLayout) findViewById(R.id.ll_progress_area);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvCnt = (TextView) findViewById(R.id.tv_cnt);
        mTvList = (TextView) findViewById(R.id.tv_list);
        findViewById(R.id.txt_download_all_cancel).setOnClickListener(this);
        mTvList.setOnClickListener(this);

        mPb = (ProgressBar) findViewById(R.id.pb);
        Drawable customProgressDrawable = getResources().getDrawable(R.drawable.progress_bar);
        mPb.setProgressDrawable(customProgressDrawable);

        // On tablets the progress area also gets a rounded rectangle background.
        if(getResources().getBoolean(R.bool.isTablet)){
            findViewById(R.id.ll_progress_area).setBackgroundDrawable(getResources().getDrawable(R.drawable.download_rect_radius_shape));
        }
    }

    public void setStatus(String status) {
        downloadFinish = false;
        mTvStatus.setText(status);
    }

    /**
     * For example, setCnt(2, 5) shows "(2/5)".
     */
    public void setCnt(int dled, int total) {
        String cnt = "(" + dled + "/" + total + ")";
        mTvCnt.setText(cnt);
    }

    public void setProgress(int progress) {
        mPb.setProgress(progress);
    }

    /**
     * Shows the area and restores the counters and stored progress. The stored value is not pushed
     * to the progress bar here.
     */
    public void setDownloadData(int cur, int total, int progress){
        mLlProgressArea.setVisibility(VISIBLE);
        curDownloadCnt = cur;
        totalDownloadCnt = total;
        this.progress = progress;
        setStatus("다운로드 진행 중");
        setCnt(cur, total);
    }

    /**
     * Resets the bar to 0 for the next item and redraws the count from the stored counters.
     */
    public void setDownloadIng(){
        mPb.setProgress(0);
        setStatus("다운로드 진행 중");
        setCnt(curDownloadCnt, totalDownloadCnt);
    }

    private void setViewDataInit() {
        totalDownloadCnt = 1;
        curDownloadCnt = 1;
        mLlProgressArea.setVisibility(View.GONE);
        downloadFinish = true;
    }

    @Subscribe
    public void BusDownlaodEvent(DownloadEvent event){
        BookInfo item = event.getDownloadItem();

        // Series and set entries are skipped entirely, so they never change the counters.
        if(item!=null && (item.download_status.equals("시리즈") || item.download_status.equals("세트"))) {
            return;
        }

        switch (event.getAction()) {
            case START :
                // On tablets the area appears for a first download only when the main activity
                // flag is set; on phones any first download shows it.
                if(getResources().getBoolean(R.bool.isTablet)){
                    if (event.isFirstDownload() && AppConfig.IS_SHOW_MAIN_ACTIVITY) {
                        mLlProgressArea.setVisibility(VISIBLE);
                    }
                }
                else {
                    if (event.isFirstDownload()) {
                        mLlProgressArea.setVisibility(VISIBLE);
                    }
                }
                // Counters reset to 1/1 only when this is the first download and the manager's
                // list holds at most one entry. Otherwise the counters are kept and only the
                // status text is refreshed.
                if(event.isFirstDownload() && BookDownloadManager.getInstance(getContext()).getmDownloadList().size() <= 1) {
                    totalDownloadCnt = 1;
                    curDownloadCnt = 1;
                    setDownloadIng();
                }
                else {
                    setStatus("다운로드 진행 중");
                }
                break;
            case READY :
                totalDownloadCnt++;
                setDownloadIng();
                break;
            case READY_CANCEL : //대기 취소
                // A cancelled queued item and a failed item each remove one from the total. For
                // example, "(1/3)" becomes "(1/2)".
                totalDownloadCnt--;
                setDownloadIng();
                break;
            case CONTROL_DOWNLOAD_VIEW_FOR_FAIL :
                totalDownloadCnt--;
                setDownloadIng();
                break;
            case PROGRESS :
                progress = event.getDownloadProgress().getProgress();
                setProgress(progress);
                break;
            case COMPLETE :
                // Advances to the next item and restarts the bar at 0.
                curDownloadCnt++;
                setDownloadIng();
                break;
            case DOWNLOAD_FINISH :
                // Restores counters to 1/1, hides the area and marks the download as finished.
                setViewDataInit();
                break;
            case DOWNLOAD_FAILED : //실패
                // Only the bar resets; the counters are left as they were.
                mPb.setProgress(0);
                break;

        }
    }


    public int getTotalDownloadCnt() {
        return totalDownloadCnt;
    }

    public int getCurDownloadCnt() {
        return curDownloadCnt;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isDownloadFinish() {
        return downloadFinish;
    }

    /*다운로드 바 자리를 클릭 했을 경우 다운로드 목록화면 호출*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_list:
			Intent intent = new Intent(getContext(), DownloadListActivity.class);

            // The background flag is true only on tablets while the main activity flag is set.
            if(getResources().getBoolean(R.bool.isTablet) && AppConfig.IS_SHOW_MAIN_ACTIVITY)
                intent.putExtra("SET_BACKGROUND", true);
            else
                intent.putExtra("SET_BACKGROUND", false);

			intent.putExtra("CUR_DOWNLOAD_CNT", curDownloadCnt);
			intent.putExtra("TOTAL_DOWNLOAD_CNT", totalDownloadCnt);
			intent.putExtra("PROGRESS_VALUE", progress);// 다운로드 목록보여주기

			getContext().startActivity(intent);
			break;

		case R.id.txt_download_all_cancel:
			//다운로드 전체 취소
			BookDownloadManager mBookDownloadCtrl = BookDownloadManager
					.getInstance(getContext());
			mBookDownloadCtrl.cancelAll();
			break;

		default:
			break;
		}
	}
}
