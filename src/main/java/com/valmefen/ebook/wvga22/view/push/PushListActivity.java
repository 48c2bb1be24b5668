/*
 * Shows the user's push message history as an endlessly scrolling list. onCreate wires the
 * RecyclerView, scroll listener and click handlers, then requests page 1 and marks all badges
 * read. apiGetPushData fetches 30 messages per page from NotiCenterManager, records the server's
 * total in totalCount, and either fills or extends the adapter. The scroll listener compares that
 * total with the adapter size to decide whether another page is needed. Tapping a row goes through
 * apiPushDetail, which opens PushListDialogFragment and marks that message read on the server.
 */
package com.valmefen.ebook.wvga22.view.push;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.recyclerhelper.EndlessRecyclerOnScrollListener;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.common.HeaderView;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.noticenter.model.PushMessage;
import com.valmefen.library.noticenter.model.PushMessageItem;
import com.valmefen.library.noticenter.util.MessageListListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PushListActivity extends BaseActivity {

    RecyclerView pushListView;
    PushListAdapter pushAdapter;
    RelativeLayout noDataContainer;
    ProgressBar bottomLoading;
    ImageView topButton;

    /**
     * This is the total number of messages reported by the server. It stays 0 until the first
     * response arrives, which keeps onLoadMore from requesting more pages before then.
     */
    int totalCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_push_list);

        ((HeaderView) findViewById(R.id.v_header)).setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pushListView = findViewById(R.id.recycler_push_list);
        noDataContainer = findViewById(R.id.rl_no_data_container);
        bottomLoading = findViewById(R.id.pb_bottom_loading);
        topButton = findViewById(R.id.iv_top);

        pushAdapter = new PushListAdapter(getApplicationContext());

        // 레이아웃 어댑터 설정
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        pushListView.setLayoutManager(layoutManager);
        pushListView.setHasFixedSize(true);
        pushListView.setAdapter(pushAdapter);

        // 무한 스크롤 설정
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int page) {
                // 로딩 더보기
                if (totalCount > pushAdapter.getItemCount()) {
                    bottomLoading.setVisibility(View.VISIBLE);
                    // isFirst=false makes the success callback append the page instead of
                    // replacing the list.
                    apiGetPushData(false, false, page);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 현재 최상단 아이템 위치 조회
                boolean isScroll = (layoutManager.findFirstCompletelyVisibleItemPosition() != 0);
                if (isScroll) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
            }
        };
        pushListView.addOnScrollListener(scrollListener);

        pushAdapter.setOnItemClickListener(new PushListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PushMessageItem message, int position) {
                apiPushDetail(message);
            }
        });

        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  최상위
                pushListView.scrollToPosition(0);
            }
        });

        // 내역 조회
        totalCount = 0;
        // The first request uses page 1 and isFirst=true, so the result replaces the adapter's
        // list and an empty result shows the no-data view.
        apiGetPushData(true, false, 1);

        // 전체 푸시 읽음 처리
        NotiCenterManager.getInstance(this).badgeReadAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Requests one page of 30 messages. isFirst chooses between replacing and appending the list,
     * and also decides whether an empty or failed result swaps in the no-data view. Nothing is
     * requested when the user is not logged in.
     */
    private void apiGetPushData(boolean isFirst, boolean isRead, int page) {
        if (!EbookLogInManager.isLogin(getApplicationContext())) {
            return;
        }

        NotiCenterManager.getInstance(this).messageList(page, 30, new MessageListListener() {
            @Override
            public void onSuccess(@NotNull PushMessage message) {
                // 수신 메세지 카운팅 처리
                AppDataPrefManager.getInstance(PushListActivity.this).setValue("BADGE_COUNT", 0);
                AppUtil.badgeBroadcast(PushListActivity.this, 0);

                // 리스트 처리
                totalCount = message.getParams().getTotal();
                List<PushMessageItem> listItem = message.getList();

                // no data 처리
                if (isFirst && (listItem == null || listItem.size() <= 0)) {
                    noDataContainer.setVisibility(View.VISIBLE);
                    pushListView.setVisibility(View.GONE);
                } else {
                    noDataContainer.setVisibility(View.GONE);
                    pushListView.setVisibility(View.VISIBLE);
                }

                // 리스트 갱신
                if (isFirst) {
                    // The adapter's addAll replaces its list with this page, while its setData
                    // appends to it, and pagination relies on that difference.
                    pushAdapter.addAll(listItem);
                } else {
                    pushAdapter.setData(listItem);
                }
                bottomLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(int resultCode, @NotNull Throwable throwable) {
                // The bottom spinner is hidden first so a failed page load does not leave it
                // showing behind the alert.
                bottomLoading.setVisibility(View.GONE);
                new CustomAlertDialog.Builder(PushListActivity.this)
                        .setMessage(R.string.check_network_n_retry)
                        .setPositive("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
                // Only a failed first load hides the list; a failure on a later page keeps the
                // rows already shown.
                if (isFirst) {
                    noDataContainer.setVisibility(View.VISIBLE);
                    pushListView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void apiPushDetail(PushMessageItem pushData) {

        if (!EbookLogInManager.isLogin(getApplicationContext())) {
            return;
        }

        // data 전달
        Bundle bundle = new Bundle();
        // The tapped item is passed under the "PushDetail" key, which PushListDialogFragment reads
        // in onCreate.
        bundle.putParcelable("PushDetail", pushData);

        // 상세 dialog 오픈
        PushListDialogFragment dialogFragment = new PushListDialogFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "pushListDialogFragment");

        // 개별 읽음 처리
        if ("N".equals(pushData.getReadYn())) {
            NotiCenterManager.getInstance(this).messageRead(pushData.getMsgId());
        }
    }

}
