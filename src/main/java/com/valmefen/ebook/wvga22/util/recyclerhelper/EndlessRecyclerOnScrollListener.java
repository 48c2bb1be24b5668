/*
 * Scroll listener that asks a subclass for the next page as the list nears its end. Each
 * onScrolled call measures the list and treats a grown item count as the end of the pending load.
 * When no load is pending and the first visible item is within visibleThreshold items of the end,
 * it increments currentPage and calls onLoadMore. The setters let a caller reset the page, the
 * known total and the loading flag.
 */
package com.valmefen.ebook.wvga22.util.recyclerhelper;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "EndlessScrollListener";

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPreviousTotal(int previousTotal) {
        this.previousTotal = previousTotal;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    //현재까지 로딩된 item사이즈
    private int previousTotal = 0;

    //더 가져오는지 여부
    private boolean loading = true;

    //현재 보이는 마지막 아이템부터 이item개수보다 작은 position일 경우 로딩
    private int visibleThreshold = 5;

    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    private int currentPage = 1;

    RecyclerViewPositionHelper positionHelper;

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        positionHelper = RecyclerViewPositionHelper.createHelper(view);

        visibleItemCount = view.getChildCount();
        totalItemCount = positionHelper.getItemCount();
        firstVisibleItem = positionHelper.findFirstVisibleItemPosition();

        // 아이템 개수가 늘었으면 로딩 완료로 처리
        if (loading && totalItemCount > previousTotal) {
            Log.d("TEST", "totalItemCount" + totalItemCount + ", previousTotal : " + previousTotal);
            loading = false;
            previousTotal = totalItemCount;
        }

        // 리스를 끝까지 스크롤 했고, 아직 로딩할 게 남은 경우 -> loading 시작
        if (!loading && totalItemCount != 0 && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

            currentPage++;

            loading = true;

            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int current_page);

}
