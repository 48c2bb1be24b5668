/*
 * Shows the user's purchased books in a RecyclerView and drives the list through three modes:
 * normal browsing, edit mode for checking and deleting books, and download-selection mode for
 * picking books to download. Loading goes through callSortPurchaseList, which records the current
 * PurchaseSort request, resets the list and calls the inherited callPurchaseList. The enabled flag
 * of the download button acts as the switch for download-selection mode: updateButtonEnable reads
 * it and then sets the refresh state, header, sort button, shared bottom bar, adapter status and
 * drawer lock to match. The fragment registers with the Otto bus in onCreate and unregisters in
 * onDestroy, so its @Subscribe methods handle sort, purchase and download events only between
 * those two calls.
 */
package com.valmefen.ebook.wvga22.view.main.purchaselist;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.download.BookDownloadManager;
import com.valmefen.ebook.wvga22.gtm.InterparkGA;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.manager.SetSeriesDownloadManager;
import com.valmefen.ebook.wvga22.network.call.PurchaseListCall;
import com.valmefen.ebook.wvga22.network.model.BookEdit;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.network.model.PurchaseSort;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.event.DownloadEvent;
import com.valmefen.ebook.wvga22.util.otto.event.PurchaseEvent;
import com.valmefen.ebook.wvga22.util.otto.event.SortEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.common.HeaderView;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields used below but not declared here, such as mRv, mAdapter, mPurchaseSort, mListStatus,
 * mPage, selectedBooks and callCount, are inherited from PurchaseBaseFragment, and this class
 * changes them in place.
 */
public class PurchaseListFragment extends PurchaseBaseFragment implements View.OnClickListener {

    private HeaderView mHeaderView;

    /**
     * The argument keys "purchase_data" and "notCallPurchastList" must match the keys
     * createRequestData reads back. Passing true for the flag makes onViewCreated create an empty
     * adapter without requesting the list.
     */
    public static PurchaseListFragment newInstance(PurchaseSort purchaseSort, boolean notCallPurchastList) {
        PurchaseListFragment mf = new PurchaseListFragment();
        Bundle args = new Bundle();
        args.putSerializable("purchase_data", purchaseSort);
        args.putBoolean("notCallPurchastList", notCallPurchastList);
        mf.setArguments(args);
        return mf;
    }

    /**
     * With no arguments both fields keep their defaults: a null sort, which onViewCreated replaces
     * with getSaleSort(0), and false, which lets the first load happen.
     */
    private void createRequestData(){
        Bundle bundle = getArguments();
        if(bundle != null){
            mPurchaseSort = (PurchaseSort)bundle.getSerializable("purchase_data");
            notCallPurchastList = bundle.getBoolean("notCallPurchastList");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration comes first so that events posted while the fragment exists reach the
        // @Subscribe methods. It is paired with unregister in onDestroy.
        BusProvider.getInstance().register(this);

        createRequestData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reports the screen each time the page becomes visible to the user, for example when a
        // pager switches to it.
        if(isVisibleToUser)
            InterparkGA.sendScreenName(InterparkGA.SCREEN_BUYLIST);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the user returns from the viewer, the screen is reported only if this page is the
        // visible one. Resetting the static flag consumes it, so later resumes are not reported
        // again.
        if (getUserVisibleHint() && EbookActivityManager.isViewerStarted) {
            InterparkGA.sendScreenName(InterparkGA.SCREEN_BUYLIST);
            EbookActivityManager.isViewerStarted = false;
        }
    }

    @Override
    public void onDestroy() {
        // Pending downloads are cancelled before the fragment leaves the bus, so no download work
        // continues for a fragment that is gone.
        BookDownloadManager.getInstance(mMainActivity).cancelAll();

        BusProvider.getInstance().unregister(this);

        super.onDestroy();
    }

    @Override
    public boolean onFragBackClick() {
        // Back is handled in this order, and each step returns true to consume it: ignore it while
        // the header animates, leave edit mode, leave download-selection mode, then pop the newest
        // child fragment. Only when none of these applies does the base class decide.
        if (mHeaderView.isAnimate()) {
            return true;
        }
        else if (getResources().getString(R.string.header_edit_release).equals(mHeaderView.getTvEdit().getText().toString())){
            releaseEditMode(true);
            return true;
        } else if (!downloadButton.isEnabled() && downloadButton.getAlpha() > 0.5F) {
            downloadButton.setEnabled(true);
            updateButtonEnable();
            return true;
        }

        // Only the last child fragment in the list is removed for each back press. Earlier ones
        // stay until later presses.
        List<Fragment> frags = getChildFragmentManager().getFragments();
        if (frags != null && frags.size() > 0) {
            getChildFragmentManager().beginTransaction().remove(frags.get(frags.size() -1)).commit();
            return true;
        } else {
            return super.onFragBackClick();
        }
    }

    ////////////////////////////////////////// setView ///////////////////////////////////////////

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_main_purchase_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPb       = (ProgressBar)view.findViewById(R.id.pb);

        mHeaderView = (HeaderView) view.findViewById(R.id.v_header);
        sortDownloadContainer = (RelativeLayout) view.findViewById(R.id.rl_sort_download_container);

        sortButton = (TextView) view.findViewById(R.id.tv_select_sort);
        downloadButton = (TextView) view.findViewById(R.id.tv_download_book);

        // This must run after downloadButton and mHeaderView are found, because the override calls
        // updateButtonEnable, which uses both. mAdapter may still be null here, and
        // updateButtonEnable checks for that.
        setHeaderStatus(getListStatus());

        mHeaderView.findViewById(R.id.iv_left).setOnClickListener(this);
        mHeaderView.findViewById(R.id.tv_edit).setOnClickListener(this);

        view.findViewById(R.id.tv_select_sort).setOnClickListener(this);
        view.findViewById(R.id.tv_download_book).setOnClickListener(this);


        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);

        // Without a sort passed in arguments, the list falls back to getSaleSort(0) with SORT_TYPE
        // "01".
        if (mPurchaseSort == null){
            mPurchaseSort = getSaleSort(0);
            mPurchaseSort.SORT_TYPE = "01";
        }

        // The adapter is created only once. When the view is recreated, the existing adapter and
        // its loaded books are reattached and no new request is made.
        if (mAdapter == null) {
            mAdapter = new PurchaseAdapter(new ArrayList<BookInfo>(), mMainActivity);
            if (!notCallPurchastList){
                callInitPurchaseList();
            }
        }

        mRv.setAdapter(mAdapter);

        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The back-to-top button shows only when the first fully visible item is past
                // position 0. For example, if item 5 is the first fully visible item it shows; if
                // item 0 is, or no item is fully visible (-1), it hides.
                boolean m = true;
                int currPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (currPos < 0 || currPos == 0) {
                    m = false;
                }

                if (m)
                    mIvTop.setVisibility(View.VISIBLE);
                else
                    mIvTop.setVisibility(View.GONE);
            }
        });

        mIvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the scroll first keeps an active fling from moving the list again after
                // the jump. The offset 0 puts item 0 flush with the top.
                mRv.stopScroll();
                ((LinearLayoutManager)mRv.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                mIvTop.setVisibility(View.GONE);
            }
        });

        setSwipeRefreshLayoutListener();
        // Tints the indeterminate progress drawable with colorAccent, using SRC_IN so the
        // drawable's shape is kept.
        mPb.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
    }

    ///////////// overide ///////////////
    @Override
    protected void setHeaderTitle(String title, int totalCount) {
        // The base class sets the title first. This override then lays out the sort/download bar
        // and the list's padding to suit the title.
        super.setHeaderTitle(title, totalCount);

        // For the sale_type_del title the sort/download bar is hidden and the list gets no top
        // padding. For any other title the bar shows and the list is padded 22dp at the top so it
        // clears the bar.
        if(getResources().getString(R.string.sale_type_del).equals(title)){

            sortDownloadContainer.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRv.setLayoutParams(params);
            mRv.setBackgroundColor(getActivity().getResources().getColor(R.color.color_f3f3f3));
            // The 50dp bottom padding with clipToPadding false lets rows scroll through the padded
            // area instead of being clipped at its edge.
            mRv.setPadding(0,0,0,
                    DeviceUtil.dpToPx(getActivity(), 50.0F));
            mRv.setClipToPadding(false);

        }else{

            sortDownloadContainer.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRv.setLayoutParams(params);
            mRv.setBackgroundColor(getActivity().getResources().getColor(R.color.color_f3f3f3));
            mRv.setPadding(0,
                    DeviceUtil.dpToPx(getActivity(), 22.0F),
                    0,
                    DeviceUtil.dpToPx(getActivity(), 50.0F));
            mRv.setClipToPadding(false);
        }

        // The header shows the title together with the total count passed in, for example 0 from
        // callSortPurchaseList or the remaining item count after a delete.
        mHeaderView.setPurchaseListHeader(title, totalCount);
    }

    @Override
    protected void setHeaderStatus(int status) {
        // After the base class applies the status, the button, header and bottom-bar state are
        // recomputed from the download button's enabled flag.
        super.setHeaderStatus(status);
        updateButtonEnable();
    }
    ///////////// overide ///////////////

    public void setBottomViewListener() {
        // Routes clicks from the five buttons on the activity's shared bottom edit bar to this
        // fragment's onClick. releaseBottomViewListener clears the same five ids, so the two lists
        // must stay in step.
        mMainActivity.mBottomEdit.findViewById(R.id.tv_select_total_edit_item).setOnClickListener(this);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_delete_edit_item).setOnClickListener(this);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_download_total_item).setOnClickListener(this);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_download_item).setOnClickListener(this);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_download_cancel).setOnClickListener(this);
    }

    public void releaseBottomViewListener() {
        // Clearing the listeners stops the shared bottom bar from sending clicks here when another
        // screen owns it.
        mMainActivity.mBottomEdit.findViewById(R.id.tv_select_total_edit_item).setOnClickListener(null);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_delete_edit_item).setOnClickListener(null);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_download_total_item).setOnClickListener(null);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_download_item).setOnClickListener(null);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_download_cancel).setOnClickListener(null);
    }

    public void setBottomViewVisibility() {
        // Configures the shared bottom bar for this screen by showing the purchase edit and
        // download groups and hiding the library group.
        mMainActivity.mBottomEdit.findViewById(R.id.ll_purchase_edit_container).setVisibility(View.VISIBLE);
        mMainActivity.mBottomEdit.findViewById(R.id.ll_purchase_download_container).setVisibility(View.VISIBLE);
        mMainActivity.mBottomEdit.findViewById(R.id.ll_my_lib_edit_container).setVisibility(View.GONE);
    }

    public boolean getVisibility() {
        // Returns the fragment's user-visible hint, not a View visibility value.
        return getUserVisibleHint();
    }

    private void setSwipeRefreshLayoutListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads with the current mPurchaseSort. The refresh spinner is cleared as soon
                // as the request is issued, not when it finishes.
                Toast.makeText(getActivity(), R.string.refresh_notice, Toast.LENGTH_SHORT).show();
                callInitPurchaseList();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void setEditMode() {
        // Enters edit mode in this order: switch the header, set adapter status 1, show bottom bar
        // type 2, turn off refresh, fade the sort and download buttons, then lock the drawer.
        // releaseEditMode undoes these steps.
        mHeaderView.setEditMode(true);

        mListStatus = 1;
        mAdapter.setStatus(mListStatus);

        mMainActivity.mBottomEdit.setViewType(2);
        mMainActivity.viewBottomEdit();

        setEnableRefresh(false, true);
        setEditAnim();

        BusProvider.getInstance().post(new DataChangeEvent(DataChangeEvent.IDs.LOCK_DRAWER));
    }

    public void releaseEditMode(boolean isSetStatus) {
        mHeaderView.setEditMode(false);

        mListStatus = 0;
        mAdapter.setStatus(mListStatus);

        mMainActivity.releaseBottomEdit();

        // An active download keeps pull-to-refresh off even after edit mode ends.
        // updateButtonEnable applies the same rule.
        if (!isDownloadState()) {
            setEnableRefresh(true, false);
        }
        // callDelBooks passes false when the delete empties the list, so the sort and download
        // buttons stay faded and disabled in that case.
        if (isSetStatus) {
            releaseEditAnim();
        }
        // Balances the LOCK_DRAWER event posted by setEditMode.
        BusProvider.getInstance().post(new DataChangeEvent(DataChangeEvent.IDs.UNLOCK_DRAWER));
    }

    @Override
    public void onClick(View v) {

        // One listener serves the header, the sort/download bar and the activity's bottom bar. The
        // click is dispatched on the view id.
        switch (v.getId()) {
            case R.id.iv_left:
                mMainActivity.toggleDrawer();
                break;

            case R.id.tv_edit:

                // Taps during the header animation are ignored. Otherwise the edit label decides
                // whether this tap enters or leaves edit mode.
                if (mHeaderView.isAnimate()) {
                    return;
                }else if (getResources().getString(R.string.header_edit_release).equals(mHeaderView.getTvEdit().getText().toString())){
                    releaseEditMode(true);

                } else {
                    setEditMode();
                }
                break;

            case R.id.tv_select_total_edit_item:
                setSelectAllBook();
                break;

            case R.id.tv_delete_edit_item:
                // Deleting needs at least one checked book. The dialog cannot be cancelled from
                // outside, so only its two buttons close it, and only the positive one calls
                // delBooks.
                if (mAdapter.isCheckedBooks()) {
                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
                    builder.setTitle(getActivity().getResources().getString(R.string.purchase_delete_book_title));
                    builder.setMessage(getActivity().getResources().getString(R.string.purchase_delete_book_message));
                    builder.setCancelable(false).setNegative(getActivity().getResources().getString(R.string.custom_alert_dialog_negative), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                            .setPositive(getActivity().getResources().getString(R.string.custom_alert_dialog_positive), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    /** 도서삭제 **/
                                    delBooks();
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    // The toast asks the user to select the books to delete. delBooks shows the
                    // same text when nothing is checked.
                    Toast.makeText(mMainActivity, "삭제할 도서를 선택해주세요!",
                            Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.tv_download_book:

                // An empty list ignores the tap. Otherwise, disabling the button is the signal
                // updateButtonEnable uses to enter download-selection mode: status 4, bottom bar
                // type 3 and a locked drawer.
                if (mAdapter.getItemCount() <= 0) {
                    break;
                }

                downloadButton.setEnabled(false);
                updateButtonEnable();
                break;

            case R.id.tv_download_item:

                //다운로드 하기 전에 디바이스에 대한 권한을 전체 권한 인지 확인해야함
                //만약 문제 있다면 필요권한 요청 다이어로그 뛰우기
                if(getActivity()!=null&& !PermissionUtil.isNecessaryPermissionGranted(getActivity())) {
                    // Without the required storage permission, a dialog explains what is needed
                    // and the method returns with selection mode still on. Above Q (API 30 and
                    // later) the text describes all-files access; earlier versions just ask for
                    // storage.
                    String guideText = "";
                    if(Build.VERSION.SDK_INT> Build.VERSION_CODES.Q){
                        guideText = "샘플북 eBook 앱에서 이북 컨텐츠 다운로드(또는 삭제) 및 리딩을 위해서 파일 접근 권한이 필요합니다.\n" +
                                "앱에서 다운로드 받은 이북 컨텐츠 외의 파일에는 접근하지 않습니다.\n" +
                                "'모든 파일 접근 허용'을 선택하면 eBook 앱의 모든 기능을 원활히 사용할 수 있습니다.\n\n";
                    }else{
                        guideText = "필수 권한(저장공간)을 허용해주세요.\n\n";
                    }

                    if(!getActivity().isFinishing()) {
                        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
                        builder.setTitle("저장공간 권한 요청")
                                .setMessage(guideText+
                                 "권한을 변경하시겠습니까?\n")
                                .setCancelable(false)
                                .setNegative("나중에", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositive("예 권한 다시 설정", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        String targetIntent;
                                        // Both settings screens open with a package: URI for this
                                        // app. Above Q this is the all-files-access page,
                                        // otherwise the app details page.
                                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                            targetIntent = "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION";
                                        }else{
                                            targetIntent = "android.settings.APPLICATION_DETAILS_SETTINGS";
                                        }

                                        Intent intent = new Intent(targetIntent, Uri.fromParts("package", getActivity().getPackageName(), null));
                                        getActivity().startActivity(intent);
                                    }
                                })
                                .show();
                    }
                    return;
                }
                // The selection is emptied first so that getSelectedBooks fills it from scratch in
                // whichever branch runs below.
                selectedBooks.clear();

                if (!getActivity().isFinishing()) {
                    /** 다운로드 **/
                    if (!DeviceUtil.isNetworkEnabled(getActivity())) { // 네트워크 연결 상태 체크
                        // With no network the method returns and stays in download-selection mode,
                        // so the user can retry.
                        Toast.makeText(getActivity(), R.string.check_network_n_retry, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // When the stored "isnetwork" preference is true and the device is not on
                    // Wi-Fi, the user must confirm the download_lte message first. On Wi-Fi, or
                    // when the preference is false, the download starts directly.
                    if (AppDataPrefManager.getInstance(getActivity()).getBooleanValue("isnetwork", false)) {
                        if (!DeviceUtil.isWifi(getActivity())) {
                            getSelectedBooks();

                            // The confirmation appears only if at least one book is selected.
                            // Otherwise a no-data toast is shown and selection mode stays on.
                            if (selectedBooks.size() > 0) {
                                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
                                builder.setMessage(getActivity().getString(R.string.download_lte));
                                builder.setCancelable(false)
                                        .setPositive(getActivity().getString(R.string.custom_alert_dialog_positive), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                // commitNowAllowingStateLoss attaches the loading
                                                // dialog at once, before any request starts, and
                                                // still works after the activity has saved its
                                                // state.
                                                getActivity().getSupportFragmentManager().beginTransaction().add(loadingDialogFragment, "loadingDialogFragment").commitNowAllowingStateLoss();

                                                /** series 모음 구매함 도서일 경우 **/
                                                if (SetSeriesDownloadManager.getInstance().getSetSeriesList().size() > 0){
                                                    // When series sets are queued, each set's book info
                                                    // becomes the request and callPurchaseList gets the
                                                    // set index j, with callCount increased by one per
                                                    // call. After the loop, mPurchaseSort holds the last
                                                    // set's request. With no sets, checkSizeLteDownload
                                                    // handles the selected books.
                                                    for(int j = 0; j < SetSeriesDownloadManager.getInstance().getSetSeriesList().size(); j++) {
                                                        mPurchaseSort = createSeriesSetData(SetSeriesDownloadManager.getInstance()
                                                                .getSetSeriesList().get(j).getSetSeriesBookInfo());

                                                        callCount++;
                                                        callPurchaseList(j);
                                                    }
                                                }else{
                                                    checkSizeLteDownload();
                                                }

                                                // Re-enabling the button leaves selection mode
                                                // through updateButtonEnable. If isDownloadState
                                                // then reports an active download, refresh and
                                                // sorting stay off and the header is locked.
                                                downloadButton.setEnabled(true);
                                                updateButtonEnable();
                                            }
                                        })
                                        .setNegative(getActivity().getString(R.string.custom_alert_dialog_negative), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Cancelling shows a toast saying the download was
                                                // cancelled and leaves selection mode without
                                                // downloading anything.
                                                Toast.makeText(getActivity(), "다운로드를 취소 하였습니다.", Toast.LENGTH_SHORT).show();
                                                downloadButton.setEnabled(true);
                                                updateButtonEnable();
                                            }
                                        }).show();


                            } else {
                                Toast.makeText(getActivity()
                                        , getActivity().getResources().getString(R.string.purhcase_download_no_data)
                                        , Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            // The Wi-Fi path does the same work as the confirmed path, but without
                            // a dialog and without the empty-selection check. The loading dialog
                            // is added before the selection is gathered.
                            getActivity().getSupportFragmentManager().beginTransaction().add(loadingDialogFragment, "loadingDialogFragment").commitNowAllowingStateLoss();

                            getSelectedBooks();

                            /** series 모음 구매함 도서일 경우 **/
                            if (SetSeriesDownloadManager.getInstance().getSetSeriesList().size() > 0){
                                for(int j = 0; j < SetSeriesDownloadManager.getInstance().getSetSeriesList().size(); j++) {
                                    mPurchaseSort = createSeriesSetData(SetSeriesDownloadManager.getInstance()
                                            .getSetSeriesList().get(j).getSetSeriesBookInfo());

                                    callCount++;
                                    callPurchaseList(j);
                                }
                            }else{
                                checkSizeLteDownload();
                            }

                            downloadButton.setEnabled(true);
                            updateButtonEnable();

                        }
                    } else {

                        // When the preference is off, the download starts straight away on any
                        // connection type. The steps are the same as the Wi-Fi path.
                        getActivity().getSupportFragmentManager().beginTransaction().add(loadingDialogFragment, "loadingDialogFragment").commitNowAllowingStateLoss();

                        getSelectedBooks();
                        /** series 모음 구매함 도서일 경우 **/
                        if (SetSeriesDownloadManager.getInstance().getSetSeriesList().size() > 0){
                            for(int j = 0; j < SetSeriesDownloadManager.getInstance().getSetSeriesList().size(); j++) {
                                mPurchaseSort = createSeriesSetData(SetSeriesDownloadManager.getInstance()
                                        .getSetSeriesList().get(j).getSetSeriesBookInfo());

                                callCount++;
                                callPurchaseList(j);
                            }
                        }else{
                            checkSizeLteDownload();
                        }

                        downloadButton.setEnabled(true);
                        updateButtonEnable();

                    }
                }
                break;

            case R.id.tv_download_cancel:
                // Leaving selection mode only resets the button state. The books' check flags are
                // left as they are.
                downloadButton.setEnabled(true);
                updateButtonEnable();
                break;

            case R.id.tv_download_total_item:
                // The download bar's select-all shares the same toggle as the edit bar's.
                setSelectAllBook();
                break;

            case R.id.tv_select_sort:
                // Sorting an empty list is ignored. The dialog receives the current request under
                // "PurchaseSort". onSortEvent reloads the list when a SORT_TYPE_SROT event
                // arrives.
                if (mAdapter.getItemCount() <= 0) {
                    break;
                }

                if (!getActivity().isFinishing()) {
                    PurchaseSortDialogFragment mPushListDialogFragment = new PurchaseSortDialogFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("PurchaseSort", mPurchaseSort);
                    mPushListDialogFragment.setArguments(args);

                    getActivity().getSupportFragmentManager().beginTransaction().add(mPushListDialogFragment, "pushListDialogFragment").commitAllowingStateLoss();
                }
                break;
            default:
                break;
        }
    }

    private void updateButtonEnable() {
        // Read before any state changes, so both branches below use the same value.
        boolean dlState = isDownloadState();
        // A disabled download button means selection mode: turn off refresh, switch the header
        // unless it is locked, fade out sort, show bottom bar type 3, set status 4 and lock the
        // drawer. mAdapter is null-checked because onViewCreated can reach here before the adapter
        // exists.
        if (!downloadButton.isEnabled()) {
            setEnableRefresh(false, true);
            if (!mHeaderView.isHeaderLocked()) {
                mHeaderView.setDownloadMode();
            }
            /** 정렬버튼 disable **/
            setSortButtonAnim(false);

            mMainActivity.mBottomEdit.setViewType(3);
            mMainActivity.viewBottomEdit();
            mListStatus = 4;
            if (mAdapter != null) {
                mAdapter.setStatus(mListStatus);
            }
            BusProvider.getInstance().post(new DataChangeEvent(DataChangeEvent.IDs.LOCK_DRAWER));
        } else {
            mListStatus = 0;
            if (mAdapter != null) {
                mAdapter.setStatus(mListStatus);
            }
            mMainActivity.releaseBottomEdit();

            // While a download runs, refresh and sorting stay off, the header is locked and the
            // drawer is not unlocked. Otherwise the normal state is restored and the drawer
            // unlocks.
            if (dlState) {
                setEnableRefresh(false, false);
                mHeaderView.lockDownloadIngheader();
                /** 정렬버튼 disable **/
                setSortButtonAnim(false);
            } else {
                setEnableRefresh(true, false);
                /** 헤더 복귀 처리 **/
                mHeaderView.releaseDownloadIngheader();
                /** 정렬버튼 enable **/
                setSortButtonAnim(true);
                BusProvider.getInstance().post(new DataChangeEvent(DataChangeEvent.IDs.UNLOCK_DRAWER));
            }
        }
    }

    public void setSelectAllBook() {
        // Toggles all check flags. If every book is checked, all are cleared; otherwise all become
        // checked. For example, 3 of 5 checked gives 5 checked, and 5 of 5 gives 0. An empty list
        // counts as all checked, and its loop changes nothing.
        List<BookInfo> tmpList = mAdapter.getList();

        int checkCnt = 0;
        for (BookInfo bookInfo : tmpList) {
            if (bookInfo.is_check) {
                checkCnt++;
            }
        }

        if (checkCnt == tmpList.size()) { /** 전체 도서 체크 된 상태라면 취소 **/
            for (BookInfo bookInfo : tmpList) {
                bookInfo.is_check = false;
            }
        } else {
            for (BookInfo bookInfo : tmpList) {
                bookInfo.is_check = true;
            }
        }

        // The adapter is told only after every flag has been set.
        mAdapter.setCheckAllItem();

        /** 편집모드 바텀뷰 텍스트 변경 **/
        if (mAdapter.isSelectedAllBooks()) {

            // The labels on both select-all buttons change only while each button is enabled. They
            // read bottom_edit_all_release when everything is selected and bottom_edit_all_select
            // otherwise.
            if (mMainActivity.mBottomEdit.findViewById(R.id.tv_download_total_item).isEnabled()) {
                ((TextView)mMainActivity.mBottomEdit.findViewById(R.id.tv_download_total_item))
                        .setText(getActivity().getResources().getString(R.string.bottom_edit_all_release));
            }

            if (mMainActivity.mBottomEdit.findViewById(R.id.tv_select_total_edit_item).isEnabled()) {
                ((TextView) mMainActivity.mBottomEdit.findViewById(R.id.tv_select_total_edit_item))
                        .setText(getActivity().getResources().getString(R.string.bottom_edit_all_release));
            }
        } else {
            if (mMainActivity.mBottomEdit.findViewById(R.id.tv_download_total_item).isEnabled()) {
                ((TextView)mMainActivity.mBottomEdit.findViewById(R.id.tv_download_total_item))
                        .setText(getActivity().getResources().getString(R.string.bottom_edit_all_select));
            }

            if (mMainActivity.mBottomEdit.findViewById(R.id.tv_select_total_edit_item).isEnabled()) {
                ((TextView) mMainActivity.mBottomEdit.findViewById(R.id.tv_select_total_edit_item))
                        .setText(getActivity().getResources().getString(R.string.bottom_edit_all_select));
            }
        }
    }

    private void callInitPurchaseList() {
        // Reloads the list with the current request unchanged.
        callSortPurchaseList(mPurchaseSort);
    }

    public void callClearInitPurchaseList() {

        // Creates the adapter if needed, because callSortPurchaseList uses it through setStatus.
        // The request is reset to getSaleSort(0), which drops any earlier sort choice.
        if (mAdapter == null) {
            mAdapter = new PurchaseAdapter(new ArrayList<BookInfo>(), mMainActivity);
        }

        mPurchaseSort = getSaleSort(0);
        callSortPurchaseList(mPurchaseSort);
    }

    public void callSortPurchaseList(PurchaseSort purchaseSort) {
        // Starts a new load: store the request, set the status (3 when HIDDEN is "Y", 0
        // otherwise), clear the list, update the header, then request data. setStatus requires a
        // non-null mAdapter.
        this.mPurchaseSort = purchaseSort;
        if ("Y".equals(this.mPurchaseSort.HIDDEN)){
            mListStatus = 3;
            setStatus(mListStatus);
        } else{
            mListStatus = 0;
            setStatus(mListStatus);
        }
        clearList();

        if (mPage == 1) {
            // The three titles are the plain sort names: by purchase date, by title and by author.
            // For any other title on page 1, the header shows that title with count 0, and setEdit
            // dims and disables sort and download. An ENABLED_SORT_DOWNLOAD event restores them.
            if (!(this.mPurchaseSort.title.equals("구매일순") || this.mPurchaseSort.title.equals("제목순") || this.mPurchaseSort.title.equals("작가순"))) {
                setHeaderTitle(this.mPurchaseSort.title, 0);
                setEdit();
            }
        }

        // Passes -1, whereas the series download loop passes its set index j.
        callPurchaseList(-1);
    }

    public int getListCnt() {
        // Returns 0 when either the adapter or its list is null, so callers need no null checks.
        if (mAdapter != null)
        {
            if (mAdapter.getList() != null)
            {
                return mAdapter.getList().size();
            }else
            {
                return 0;
            }
        }else
        {
            return 0;
        }
    }

    public void setStatus(int status) {
        mListStatus = status;
        // Updates the field and the adapter together. mAdapter must not be null.
        mAdapter.setStatus(status);
    }

    public void delBooks() {
        // Builds STACK_NO:EB_FILE_NO pairs for the checked books, joined by commas. For example,
        // books 11/7 and 12/9 give "11:7,12:9,", and the trailing comma is cut to "11:7,12:9".
        // With no checked books the string stays empty and the toast is shown instead.
        StringBuffer books = new StringBuffer();
        for(int j=0; j<mAdapter.getList().size(); j++){
            BookInfo mBookInfo = mAdapter.getList().get(j);
            if(mBookInfo.is_check) {
                books.append(mBookInfo.STACK_NO);
                books.append(":");

                books.append(mBookInfo.EB_FILE_NO);

                books.append(",");
            }
        }

        String infos = books.toString();
        if (!TextUtils.isEmpty(infos)) {
            infos = infos.substring(0, infos.length() - 1);
            callDelBooks(infos);
        } else {
            Toast.makeText(mMainActivity, "삭제할 도서를 선택해주세요!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These views are package-private and are assigned in onViewCreated. Every method that touches
     * them needs the view to exist.
     */
    RelativeLayout sortDownloadContainer;
    TextView sortButton;
    TextView downloadButton;

    /**
     * Set during both the sort-button fade and the release-edit fade. releaseEditAnim does nothing
     * while it is true.
     */
    private boolean mIsSortAnimate; /** 정렬버튼 애니메이션 **/
    /**
     * Keeps setEditAnim from starting a second fade while one is running.
     */
    private boolean mIsEditAnimate; /** 편집 완료시 애니메이션 **/
    private AnimatorSet sortAnimSet;
    /**
     * Read from arguments. When true, the first view creation does not request the list.
     */
    private boolean notCallPurchastList;

    private void setSortButtonAnim(boolean isEnable) {
        // A running fade is ended first, which jumps it to its final alpha. Then a request that
        // matches the button's current enabled state does nothing, so calling with false twice
        // animates only once.
        if (sortAnimSet != null && sortAnimSet.isRunning()) {
            sortAnimSet.end();
        }
        if (isEnable == sortButton.isEnabled()) {
            return;
        }
        // Fades between 0.2 and 1.0 over 200ms. The enabled flag changes when the animation
        // starts, not when it ends.
        ObjectAnimator alphaAnim
                = ObjectAnimator.ofFloat(sortButton, "alpha", isEnable ? 0.2F : 1.0F, isEnable ? 1.0F : 0.2F);
        sortAnimSet = new AnimatorSet();
        sortAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsSortAnimate = true;
                sortButton.setEnabled(isEnable);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsSortAnimate = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        sortAnimSet.play(alphaAnim);
        sortAnimSet.setDuration(200);
        sortAnimSet.start();
    }

    /** 특정 상황에서 버튼 disable처리 **/
    private void setEdit() {
        sortButton.setAlpha(0.2F);
        downloadButton.setAlpha(0.2F);
        sortButton.setEnabled(false); /** 정렬 **/
        downloadButton.setEnabled(false); /** 다운로드 **/
    }

    private void releaseEdit() {
        sortButton.setAlpha(1.0F);
        downloadButton.setAlpha(1.0F);
        sortButton.setEnabled(true); /** 정렬 **/
        downloadButton.setEnabled(true); /** 다운로드 **/
    }

    private void setEditAnim() {

        // Fades sort and download to 0.2 together and disables every child of the bar when the
        // fade starts.
        if (mIsEditAnimate) return;

        ObjectAnimator sortAnim = ObjectAnimator.ofFloat(sortButton, "alpha", 1.0F, 0.2F);
        ObjectAnimator downloadAnim = ObjectAnimator.ofFloat(downloadButton, "alpha", 1.0F, 0.2F);
        final AnimatorSet mAnimSet = new AnimatorSet();
        mAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsEditAnimate = true;
                for (int i = 0; i < sortDownloadContainer.getChildCount(); i++) {
                    sortDownloadContainer.getChildAt(i).setEnabled(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsEditAnimate = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        mAnimSet.playTogether(sortAnim, downloadAnim);
        mAnimSet.setDuration(200);
        mAnimSet.start();
    }

    private void releaseEditAnim() {
        // Uses the flag shared with setSortButtonAnim, so it is skipped while either kind of fade
        // is running. It fades both buttons back to 1.0 and enables every child of the bar.
        if (mIsSortAnimate) return;

        ObjectAnimator sortAnim = ObjectAnimator.ofFloat(sortButton, "alpha", 0.2F, 1.0F);
        ObjectAnimator downloadAnim = ObjectAnimator.ofFloat(downloadButton, "alpha", 0.2F, 1.0F);

        final AnimatorSet mAnimSet = new AnimatorSet();
        mAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsSortAnimate = true;
                for (int i = 0; i < sortDownloadContainer.getChildCount(); i++) {
                    sortDownloadContainer.getChildAt(i).setEnabled(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsSortAnimate = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimSet.playTogether(sortAnim, downloadAnim);
        mAnimSet.setDuration(200);
        mAnimSet.start();
    }

    // ========================================================================================
    // API
    private void callDelBooks(String infos) {
        // The loading view is shown while the delete request runs, and both callbacks hide it. The
        // member values are read from the stored "mno" and "puid" preferences, with null when they
        // are absent.
        mMainActivity.showLoadingView(true);

        PurchaseListCall dCall = new PurchaseListCall();
        dCall.with(this, dCall.getService().delPurchaseBooks(AppDataPrefManager.getInstance(getActivity()).getStringValue("mno",null),
                AppDataPrefManager.getInstance(getActivity()).getStringValue("puid",null),
                "UpdateEbookViewTp","mobile", infos, "02"))
                .callback(new OnNetworkListener<BookEdit>() {
                    @Override
                    public void onSuccess(BookEdit result) {

                        mMainActivity.showLoadingView(false);

                        // A missing response, or a resCode other than 200, ends the callback
                        // without any visible change.
                        if(result == null
                                || result.resCode != 200) return;

                        try{
                            // Only a RESULT_CODE of 200 in the response data removes the checked
                            // books from the adapter. The header count is then updated and edit
                            // mode ends.
                            if(result != null && result.resData != null && result.resData.RESULT_CODE == 200) {
                                mAdapter.delBooks();
                                setHeaderTitle(mPurchaseSort.title, mAdapter.getItemCount());
                                // The fade-back animation runs only if books remain. An empty list
                                // keeps the sort and download buttons dimmed.
                                releaseEditMode(mAdapter.getItemCount() > 0);
                            }
                        }catch (Exception e){
                            // Exceptions while updating the list are only logged, so the screen
                            // may be left part-way through an update.
                            Log.e("TEST", ""+e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailed(int statusCode, String message) {
                        // On failure the loading view is hidden. The list and edit mode stay
                        // unchanged, so the user can retry.
                        mMainActivity.showLoadingView(false);
                    }

                }).connect();
    }
    // ========================================================================================
    @Subscribe
    public void BusDownlaodEvent(DownloadEvent downloadEvent){ // 다운로드 관련
        // All download events go to actionDownloadBusEvent without filtering.
        actionDownloadBusEvent(downloadEvent);
    }
    // =====================================================================================================


    @Subscribe
    public void BusPurchaseEvent(final PurchaseEvent purchaseEvent) { //구매도서 관련
        // Each purchase event action maps to one handler. Actions not listed here are ignored.
        switch (purchaseEvent.getAction()) {

            case SALE_TYPE_ORDER:
                // A sale-type choice replaces the request with that type's default sort and
                // reloads the list.
                mPurchaseSort = getSaleSort(purchaseEvent.getEbSaleType());
                callSortPurchaseList(mPurchaseSort);
                break;

            case SHELF_DEL:

                getMyShelfDeleteBooks(purchaseEvent.getShelfDelList());
                break;

            case RESTORE_BOOK:
                // The stack number, file number and list position from the event are passed on
                // unchanged.
                callRestoreBook(purchaseEvent.getStackNo(), purchaseEvent.getEbFileNo(),
                    purchaseEvent.getPosition());
                break;

            case CALL_SET_SERIES:
                // The tapped book's info becomes a series-set request for a child screen. Back
                // presses pop that screen through onFragBackClick.
                callSeriesSetFrag(createSeriesSetData(purchaseEvent.getBookInfo()));
                break;

            // Updates the select-all labels the same way setSelectAllBook does, but takes the
            // all-selected flag from the event instead of the adapter.
            case ALL_BOOK_SELECTED:
                /** 편집모드 바텀뷰 텍스트 변경 **/
                if (purchaseEvent.isAllBookSelected()) {

                    if (mMainActivity.mBottomEdit.findViewById(R.id.tv_download_total_item).isEnabled()) {
                        ((TextView)mMainActivity.mBottomEdit.findViewById(R.id.tv_download_total_item))
                                .setText(getActivity().getResources().getString(R.string.bottom_edit_all_release));
                    }

                    if (mMainActivity.mBottomEdit.findViewById(R.id.tv_select_total_edit_item).isEnabled()) {
                        ((TextView) mMainActivity.mBottomEdit.findViewById(R.id.tv_select_total_edit_item))
                                .setText(getActivity().getResources().getString(R.string.bottom_edit_all_release));
                    }
                } else {
                    if (mMainActivity.mBottomEdit.findViewById(R.id.tv_download_total_item).isEnabled()) {
                        ((TextView)mMainActivity.mBottomEdit.findViewById(R.id.tv_download_total_item))
                                .setText(getActivity().getResources().getString(R.string.bottom_edit_all_select));
                    }

                    if (mMainActivity.mBottomEdit.findViewById(R.id.tv_select_total_edit_item).isEnabled()) {
                        ((TextView) mMainActivity.mBottomEdit.findViewById(R.id.tv_select_total_edit_item))
                                .setText(getActivity().getResources().getString(R.string.bottom_edit_all_select));
                    }
                }
                break;

            case SHOW_SERIES_DOWNLOAD_LIST:
                // On tablets only, the download progress area is made INVISIBLE, so its space
                // stays reserved while the series list shows.
                if (getResources().getBoolean(R.bool.isTablet)) {
                    mMainActivity.mDownloadProgressView.findViewById(R.id.ll_progress_area).setVisibility(View.INVISIBLE);
                }
                break;

            // The progress area is shown again only on tablets, while the download is unfinished
            // and the main activity is flagged as shown.
            case DISMISS_SERIES_DOWNLOAD_LIST:
                /** 다운로드 리스트가 닫혔을 경우 VISIBLE 처리를 한다. **/
                if (getResources().getBoolean(R.bool.isTablet) && !mMainActivity.mDownloadProgressView.isDownloadFinish()
                && AppConfig.IS_SHOW_MAIN_ACTIVITY) {
                    mMainActivity.mDownloadProgressView.findViewById(R.id.ll_progress_area).setVisibility(View.VISIBLE);
                }
                break;

            case ENABLED_SORT_DOWNLOAD:
                // Restores the buttons that setEdit dimmed, without animation.
                releaseEdit();
                break;
        }
    }
    // =====================================================================================================================================
    @Subscribe
    public void onSortEvent(SortEvent sortEvent) {

        // Only SORT_TYPE_SROT reloads the list, with the sort carried by the event. Other ids are
        // ignored.
        switch (sortEvent.getIds()) {
            case SORT_TYPE_SROT:
                callSortPurchaseList(sortEvent.getPurchaseSort());
                break;
        }
    }
}
