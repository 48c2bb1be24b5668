/*
 * Runs the "my library" bookshelf screen: a ViewPager shows one ShelfPagerFragment per shelf, with
 * a header title, search box, sort and grid buttons, and an edit bar at the bottom that is owned
 * by the main activity. The shelf list is loaded from ShelfRepository, and currentPage tracks the
 * selected page. Most handlers reload data, then call setTitle for the header count and
 * setActionEnable, which enables or disables the header, sort and search controls from the lock
 * state, edit mode, download state and book count. Bus events for downloads and data changes
 * arrive through the @Subscribe methods and go through the same helpers. Whether search mode is
 * active is read from mEtSearch.isFocusable(), which only the search-box click and the cancel
 * button change.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.download.BookDownloadManager;
import com.valmefen.ebook.wvga22.download.DownloadFail;
import com.valmefen.ebook.wvga22.gtm.InterparkGA;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.manager.ShelfPageSortManager;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.event.DownloadEvent;
import com.valmefen.ebook.wvga22.util.otto.event.PurchaseEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.util.recyclerhelper.RecyclerItemClickListener;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.main.MainBaseFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShelfBaseFragment extends MainBaseFragment implements View.OnClickListener {

    /**
     * Request code used to open the shelves edit activity from the title; onActivityResult matches
     * on it to jump to the chosen shelf.
     */
    public static final int SHELVES_EDIT = 1001;

    private ImageView mBtnLeft;
    private TextView mTvTitle;
    private TextView mTvCount;
    private TextView mBtnEdit;
    private Button mBtnSearchCancel;
    private EditText mEtSearch;
    private TextView mTvSearchResult;
    private ImageButton mBtnSort;
    /**
     * Its selected state is the list/grid choice and is stored in preferences under "LIST_TYPE".
     */
    private ImageButton mBtnGrid;

    private ViewPager mViewPager;

    private RecyclerView mRvSearch;
    /**
     * Holds search results in list form; it is filled by onSearch and is only visible while search
     * mode is active.
     */
    private BookListAdapter mSearchAdapter;

    /**
     * Index of the shelf page in focus. It is set by onPageSelected and indexes shelves and the
     * pager adapter's fragments throughout.
     */
    int currentPage;

    private ShelfFragmentPagerAdapter mShelfFragmentPagerAdapter;

    /**
     * Shelves in pager order. It is reloaded from ShelfRepository after any change to shelves or
     * books, and it is read by position, so it must stay in step with the pager adapter.
     */
    private List<Folder> shelves;
    /**
     * Selected books gathered from every page for a move or delete. The delete confirm listener
     * reads this field when the user taps confirm, not when the dialog was built.
     */
    private List<Book> books;
    /**
     * Last download queue read from BookDownloadManager; it is only used to test whether downloads
     * are still pending.
     */
    private List<BookInfo> download_list;
    /**
     * Failure details from the most recent DOWNLOAD_FAILED event. It must be set before
     * setHeaderViewDownloadState runs, because the failure branch reads its error code.
     */
    DownloadFail downloadFail;

    // 편집모드
    boolean editMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_main_base_shelf, container, false);
        mBtnLeft = view.findViewById(R.id.iv_left);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvCount = view.findViewById(R.id.tv_count);
        mBtnEdit = view.findViewById(R.id.tv_edit);
        mEtSearch = view.findViewById(R.id.et_search);
        mBtnSort = view.findViewById(R.id.btn_sort);
        mBtnGrid = view.findViewById(R.id.btn_grid);
        mBtnSearchCancel = view.findViewById(R.id.btn_search_cancel);
        mViewPager = view.findViewById(R.id.view_pager);
        mRvSearch = view.findViewById(R.id.rv_search_result);
        mTvSearchResult = view.findViewById(R.id.tv_search_result);

        return view;
    }

    /**
     * Wires the header, search and bottom-bar listeners, then builds the pager from the stored
     * shelves. The initial header shows the fixed library title with the count for folder number
     * 0, until a page selection or event replaces it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBtnLeft.setOnClickListener(this);
        mBtnEdit.setOnClickListener(this);
        mBtnSort.setOnClickListener(this);
        mBtnGrid.setOnClickListener(this);
        // Restores the list/grid toggle from preferences; it defaults to false when nothing is
        // saved.
        mBtnGrid.setSelected(AppDataPrefManager.getInstance(getActivity()).getBooleanValue("LIST_TYPE", false));
        mEtSearch.setOnClickListener(this);
        mBtnSearchCancel.setOnClickListener(this);
        mTvSearchResult.setSelected(true);
        // Every text change runs a full repository search, so results follow each keystroke and
        // clearing the text resets the list.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onSearch(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        mRvSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
        int height = DeviceUtil.dpToPx(getActivity(), 1);
        // The divider is 1dp of black at alpha 15 out of 255. It is inset 30dp on both sides on
        // tablets and 19dp on phones.
        int padding = DeviceUtil.dpToPx(getActivity(), getResources().getBoolean(R.bool.isTablet) ? 30 : 19);
        mRvSearch.addItemDecoration(new BookListDividerDecoration(Color.argb(15, 0, 0, 0), height, true, padding, padding, false));
        mSearchAdapter = new BookListAdapter(getActivity());
        mSearchAdapter.setOnItemClickListener(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the tapped result in the viewer, hides the keyboard and logs an analytics
                // event with the book title; a null entry at that position is ignored.
                Book item = mSearchAdapter.getList().get(position);
                if (item == null) {
                    return;
                }

                EbookActivityManager.startViewerActivity(getActivity(), item);
                DeviceUtil.hideSoftKeyboard(getActivity(), mEtSearch);
                InterparkGA.sendEvent(InterparkGA.SCREEN_MYPAGE, InterparkGA.CATEGORY_MYPAGE, InterparkGA.ACTION_PRODUCT_LIST, item.title);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // The search list is always shown in list form, whatever the grid toggle says.
        mSearchAdapter.setListType(true);
        mRvSearch.setAdapter(mSearchAdapter);

        /** 하단 radio_group 영역 **/
        mMainActivity.mBottomEdit.findViewById(R.id.tv_btm_all).setOnClickListener(this);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_btm_move_shelf).setOnClickListener(this);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_btm_delete).setOnClickListener(this);

        // The same three bottom-bar buttons are re-attached by setBottomViewListener, because the
        // bar belongs to the activity and other screens can take it over.
        setHeaderTitle("내서재", getBookCount(0, 0));

        shelves = ShelfRepository.getAllDataShelves(getActivity().getApplicationContext());
        mShelfFragmentPagerAdapter = new ShelfFragmentPagerAdapter(getChildFragmentManager());
        mShelfFragmentPagerAdapter.addAll(shelves);
        // The offscreen limit equals the shelf count, so every shelf page is kept rather than
        // destroyed when it scrolls away. The loops below read each page's fragment from the
        // adapter.
        mViewPager.setOffscreenPageLimit(shelves.size());
        mViewPager.setAdapter(mShelfFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);

        /** 도서다운로드 중일 때 상태값 설정 **/
        if (BookDownloadManager.getInstance(mMainActivity).isDownLoading()) {
            // A download that is already running when the view is built disables the header and
            // sort at once; lockShelf is passed as false and the count as 0.
            setActionEnable(false, editMode, true, 0);
        }
    }

    /**
     * Sends the screen-name analytics call each time this fragment becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // 내서재
        if (isVisibleToUser)
            InterparkGA.sendScreenName(InterparkGA.SCREEN_MYPAGE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Counts a return from the viewer as a screen view only when this fragment is visible. The
        // flag is then cleared, so the view is logged once per viewer launch.
        if (getUserVisibleHint() && EbookActivityManager.isViewerStarted) {
            // 내서재
            InterparkGA.sendScreenName(InterparkGA.SCREEN_MYPAGE);

            EbookActivityManager.isViewerStarted = false;
        }
    }

    /**
     * Back is consumed in priority order: edit mode is left first, then search mode is cancelled.
     * Only when neither is active does the base fragment handle it.
     */
    @Override
    public boolean onFragBackClick() {
        if (editMode) {
            releaseEditMode();
            return true;
        } else if (mEtSearch.isFocusable()) {
            onClick(mBtnSearchCancel);
            return true;
        }

        return super.onFragBackClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BusProvider.getInstance().unregister(this);
    }

    public int getCurrentPosition() {
        return currentPage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The header is refreshed by onPageSelected after setCurrentItem. The shelf list is
        // reloaded even on cancel, because the edit screen may have changed shelves either way.
        if (requestCode == SHELVES_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                String ncName = data.getExtras().getString("SELECTED_SHELF_NAME");

                // 선택된 서가명으로 position 찾음.
                int position = 0;
                // Matches by name against the list loaded before the edit screen opened. The first
                // shelf with that name wins, and with no match the pager goes to page 0.
                for (int i = 0; i < shelves.size(); i++) {
                    if (ncName.equals(shelves.get(i).name)) {
                        position = i;
                        break;
                    }
                }

                mViewPager.setCurrentItem(position);
            }
            shelves = ShelfRepository.getAllDataShelves(getActivity().getApplicationContext());
            mViewPager.setOffscreenPageLimit(shelves.size()); // 오프 스크린상태 설정
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {}

        // On a page change, records the new page, retitles the header and, in edit mode, rebuilds
        // the bottom bar for that shelf. Last it recomputes the control enables from that page
        // fragment's lock state.
        @Override
        public void onPageSelected(int position) {
            currentPage = position;

            /* 페이지 변경시 타이틀 서가 전환 */
            setTitle(position);

            /* 하단 radio_group 영역 */
            if (editMode) {
                setInitBottomEdit(currentPage);
            }

            setActionEnable(
                    ((ShelfPagerFragment) mShelfFragmentPagerAdapter.getFragment(position)).isLockShelf(),
                    editMode,
                    BookDownloadManager.getInstance(mMainActivity).isDownLoading(),
                    getBookCount(mViewPager.getCurrentItem(), shelves.get(currentPage).no));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    };

    /**
     * Builds the header from the shelf at that position, counting its books with the category and
     * sort stored for that shelf in ShelfPageSortManager. The count therefore matches what the
     * page shows, not the shelf's raw total.
     */
    private void setTitle(int position) {
        Folder folder = shelves.get(position);
        ShelfSortDataModel item = ShelfPageSortManager.getInstance().get(folder.no);

        int filterBook = BookRepository.getBookList(getContext(), shelves.get(position).no, item.getCategoryNo(), item.getSortNo()).size();
        setHeaderTitle(folder.name, filterBook);
    }

    /**
     * Appends the count in brackets and passes that bracketed part separately to AppUtil.getText
     * with a grey colour and size 13. For example, a shelf named "Novels" holding 12 books under
     * its current filter is shown as "Novels(12)", with "(12)" styled apart.
     */
    private void setHeaderTitle(String name, int count) {
        String countStr = "(" + count +")";
        CharSequence shelfName = AppUtil.getText(name + countStr, countStr, ContextCompat.getColor(getActivity(), R.color.color_999999), false, 13);
        mTvTitle.setText(shelfName);
    }

    /**
     * @param lockShelf 잠금도서 여부
     * @param editMode 편집모드 여부
     */
    private void setActionEnable(boolean lockShelf, boolean editMode, boolean isDownload, int cnt) {
        // 도서 다운로드 중
        if (isDownload) {
            setHeaderEnable(false, false);
            setSortEnable(false);

        } else {
            // 편집 모드
            if (editMode) {
                setHeaderEnable(false, true);
                setSortEnable(false);
                setSearchEnable(false);
                return;
            }

            // 잠금함
            if (lockShelf) {
                setHeaderEnable(true, 0 < BookRepository.getAllBookCount(getActivity()) && !mEtSearch.isFocusable());
                setSortEnable(false);

            } else {
                setHeaderEnable(true, 0 < BookRepository.getAllBookCount(getActivity()) && !mEtSearch.isFocusable());
                setSortEnable(0 < cnt);
            }
        }

        setSearchEnable(true);
    }

    private void setHeaderEnable(boolean enable) {
        setHeaderEnable(enable, enable);
    }

    /**
     * Disabled controls are dimmed to alpha 0.2 as well as made non-clickable.
     */
    private void setHeaderEnable(boolean left, boolean right) {
        mBtnLeft.setEnabled(left);
        mBtnLeft.setAlpha(left ? 1F : 0.2F);
        mBtnEdit.setEnabled(right);
        mBtnEdit.setAlpha(right ? 1F : 0.2F);
    }

    private void setSortEnable(boolean enable) {
        mBtnSort.setEnabled(enable);
        mBtnSort.setAlpha(enable ? 1F : 0.2F);
    }

    /**
     * A disabled search box is dimmed less, to alpha 0.6, than the header buttons.
     */
    private void setSearchEnable(boolean enable ) {
        mEtSearch.setEnabled(enable);
        mEtSearch.setAlpha(enable ? 1F : 0.6F);
    }

    /**
     * Keeps the failure details before updating the header, since the failure branch of
     * setHeaderViewDownloadState reads downloadFail.
     */
    @Subscribe
    public void BusDownlaodEvent(DownloadEvent event) {
        if (event.getAction() == DownloadEvent.ACTION.DOWNLOAD_FAILED) {
            downloadFail = event.getDownloadFail();
        }

        setHeaderViewDownloadState(event.getAction());
    }

    @Subscribe
    public void onDataChangeEvent(DataChangeEvent event) {
        switch (event.getIds()) {
            // Book changes reload every page and leave edit mode, since selections may refer to
            // books that have moved or gone.
            case CHANGE_BOOKS:

                // 프래그먼트 데이터 새로 고침
                shelves = ShelfRepository.getAllDataShelves(getActivity().getApplicationContext());
                mShelfFragmentPagerAdapter.addAll(shelves);

                releaseEditMode();
                setTitle(getCurrentPosition());

                break;

            case LOG_OUT_FOR_MY_LIB:

                // Logging out resets to the first shelf, then falls through on purpose into the
                // shelf add/delete reload below.
                currentPage = 0;

            case ADD_SHELF:
            case DELETE_SHELF:

                shelves = ShelfRepository.getAllDataShelves(getActivity().getApplicationContext());
                mShelfFragmentPagerAdapter.addAll(shelves);
                mViewPager.setOffscreenPageLimit(shelves.size()); // 오프 스크린상태 설정

                // After a deletion shrinks the list, the page index is pulled back to the last
                // shelf. For example, with 4 shelves left and currentPage 4, it becomes 3.
                if (getCurrentPosition() >= shelves.size()) {
                    currentPage = shelves.size() - 1;
                }

                setTitle(getCurrentPosition());

                break;

            // A new order only needs a reload and retitle; unlike add/delete, the offscreen limit
            // is left as it is.
            case CHANGE_SHELF_ORDER:

                // 서가 정렬
                shelves = ShelfRepository.getAllDataShelves(getActivity().getApplicationContext());
                mShelfFragmentPagerAdapter.addAll(shelves);
                setTitle(getCurrentPosition());

                break;

            case CHANGE_SHELF_NAME:

                // 서가명 수정
                for (int position = 0; position < shelves.size(); position++) {
                    if (Objects.equals(shelves.get(position).no, event.getShelf().no)) {
                        shelves.get(position).name = event.getShelf().name;

                        if (position == mViewPager.getCurrentItem()) {
                            setTitle(position);
                        }
                    }
                }

                break;

            case ALL_BOOK_SELECTED:
                setToggleBottomEdit(event.isAllBookSelected());
                break;

            // A finished download changes the book counts, so the header is recounted and a search
            // in progress is rerun with the current text.
            case DOWNLOAD_BOOK:
                setTitle(getCurrentPosition());

                if (mEtSearch.isFocusable()) {
                    onSearch(mEtSearch.getText().toString());
                }

                break;

            case MOVE_SHELF:
                // The header name is fetched from the repository by folder number rather than read
                // from the in-memory list.
                mViewPager.setCurrentItem(event.getPageNum());
                int count = getBookCount(event.getPageNum(), shelves.get(event.getPageNum()).no);
                String name = getShelfName(shelves.get(event.getPageNum()).no);
                setHeaderTitle(name, count);
                break;

            case LONG_CLICK_EDIT_MODE:
                // A long press only ever enters edit mode; unlike the edit button, it never
                // toggles it off.
                mMainActivity.mBottomEdit.setViewType(1);
                setEditMode();
                break;

            case IS_LOCK_SHELF:
                // Lock state changes from page fragments are applied only when they concern the
                // page in view. IS_LOCK_SHELF passes true for lockShelf, and IS_UNLOCK_SHELF and
                // LOCK_SHELF both pass false.
                if (event.getPageNum() == mViewPager.getCurrentItem()) {
                    setActionEnable(true, editMode,
                            BookDownloadManager.getInstance(mMainActivity).isDownLoading(),
                            getBookCount(mViewPager.getCurrentItem(), shelves.get(currentPage).no));
                    if (editMode) {
                        setInitBottomEdit(event.getPageNum());
                    }
                }
                break;

            case IS_UNLOCK_SHELF:
            case LOCK_SHELF:
                if (event.getPageNum() == mViewPager.getCurrentItem()) {
                    setActionEnable(false, editMode,
                            BookDownloadManager.getInstance(mMainActivity).isDownLoading(),
                            getBookCount(mViewPager.getCurrentItem(), shelves.get(currentPage).no));
                    if (editMode) {
                        setInitBottomEdit(event.getPageNum());
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_left:
                mMainActivity.toggleDrawer();
                break;

            case R.id.tv_edit:
                // The bottom bar's view type is set to 1 before edit mode is toggled either way.
                mMainActivity.mBottomEdit.setViewType(1);
                if (editMode) {
                    releaseEditMode();
                } else {
                    setEditMode();
                }
                break;

            case R.id.tv_title: {
                // 서가 편집 화면으로 이동
                Folder folder = shelves.get(currentPage);
                Bundle bundle = new Bundle();
                bundle.putInt("SHELF_INDEX", folder.idx);
                bundle.putString("SHELF_NAME", folder.name);
                EbookActivityManager.startActivityForResult(this,
                        EbookActivityManager.makeClass("com.valmefen.ebook.wvga22.view.main.bookshelf.ShelvesEditActivity"),
                        bundle, SHELVES_EDIT);
                break;
            }

            case R.id.et_search:
                // Enters search mode: it hides the pager, sort and grid buttons and shows cancel
                // and the result list. Making the box focusable is the flag that other methods
                // read as "search active". The empty-result text is shown only when the adapter
                // holds no items from an earlier search.
                mViewPager.setVisibility(View.GONE);
                mBtnSort.setVisibility(View.GONE);
                mBtnGrid.setVisibility(View.GONE);
                mBtnSearchCancel.setVisibility(View.VISIBLE);
                mEtSearch.setFocusable(true);
                mEtSearch.setFocusableInTouchMode(true);
                mEtSearch.requestFocus();
                mRvSearch.setVisibility(View.VISIBLE);
                mTvSearchResult.setVisibility(mSearchAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                DeviceUtil.showSoftKeyboard(getActivity(), mEtSearch);
                setActionEnable(((ShelfPagerFragment) mShelfFragmentPagerAdapter.getFragment(currentPage)).isLockShelf(),
                        editMode,
                        BookDownloadManager.getInstance(mMainActivity).isDownLoading(),
                        getBookCount(mViewPager.getCurrentItem(), shelves.get(currentPage).no));
                break;

            // Leaves search mode by reversing each step of the et_search case. Clearing the text
            // runs onSearch, which empties the adapter and shows the result hint. Hiding
            // mTvSearchResult after setText is what keeps that hint from staying on screen.
            case R.id.btn_search_cancel:
                mViewPager.setVisibility(View.VISIBLE);
                mBtnSort.setVisibility(View.VISIBLE);
                mBtnGrid.setVisibility(View.VISIBLE);
                mBtnSearchCancel.setVisibility(View.GONE);
                mEtSearch.setFocusable(false);
                mEtSearch.clearFocus();
                mEtSearch.setText("");
                mRvSearch.setVisibility(View.GONE);
                mTvSearchResult.setVisibility(View.GONE);
                DeviceUtil.hideSoftKeyboard(getActivity(), mEtSearch);
                setActionEnable(((ShelfPagerFragment) mShelfFragmentPagerAdapter.getFragment(currentPage)).isLockShelf(),
                        editMode,
                        BookDownloadManager.getInstance(mMainActivity).isDownLoading(),
                        getBookCount(mViewPager.getCurrentItem(), shelves.get(currentPage).no));
                break;

            case R.id.btn_sort:
                BookSortDialogFragment fragment = new BookSortDialogFragment();
                // Both dialog callbacks receive a page position: they refresh that page's data and
                // recount the header for the current page.
                fragment.setOnSortItemClickListener(new BookShelfSortingListView.OnSortItemClickListener() {
                    @Override
                    public void onSortitemClick(int position) {
                        ((ShelfPagerFragment) mShelfFragmentPagerAdapter.getFragment(position)).sortChangeData();
                        setTitle(getCurrentPosition());
                    }
                });
                fragment.setOnCategoryItemClickListener(new BookShelfSortingListView.OnCategoryItemClickListener() {
                    @Override
                    public void onCategoryItemClick(int position) {
                        ((ShelfPagerFragment) mShelfFragmentPagerAdapter.getFragment(position)).sortChangeData();
                        setTitle(getCurrentPosition());
                    }
                });
                fragment.show(getActivity().getSupportFragmentManager(), shelves.get(getCurrentPosition()).no, getCurrentPosition());
                break;

            case R.id.btn_grid:
                // Flips the list/grid choice, saves it and posts a LIST_TYPE change on the bus for
                // subscribers that draw shelf pages.
                mBtnGrid.setSelected(!mBtnGrid.isSelected());
                AppDataPrefManager.getInstance(getActivity()).setValue("LIST_TYPE", mBtnGrid.isSelected());
                BusProvider.getInstance().post(new DataChangeEvent(DataChangeEvent.IDs.LIST_TYPE));
                break;

            /** 하단 라디오 그룹 버튼 **/
            case R.id.tv_btm_all:
                // 현재 페이지 프레그먼트 전체 선택
                ((ShelfPagerFragment)mShelfFragmentPagerAdapter.getFragment(mViewPager.getCurrentItem())).setSelectAllBook();
                break;

            case R.id.tv_btm_move_shelf:
                // Gathers the selected books from every shelf page, not only the one in view,
                // skipping pages that return null.
                books = new ArrayList<>();
                for (int i = 0; i < mShelfFragmentPagerAdapter.getCount(); i++) {
                    if (((ShelfPagerFragment)mShelfFragmentPagerAdapter.getFragment(i)).getSelectedBooks() != null)
                        books.addAll(((ShelfPagerFragment)mShelfFragmentPagerAdapter.getFragment(i)).getSelectedBooks());
                }

                if (books.size() > 0) {
                    Bundle bundle = new Bundle();
                    // The cast holds because books was just created as an ArrayList of
                    // Serializable Books.
                    bundle.putSerializable("BOOKS", (ArrayList) books);
                    // Passes the current shelf along with the books to the move dialog; with no
                    // selection only a toast is shown.
                    bundle.putSerializable("SHELF", shelves.get(currentPage));

                    MoveBooksDialogFragment dialogFragment = new MoveBooksDialogFragment();
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "moveBooksDialogFragment");

                } else {
                    Toast.makeText(getContext(), "선택한 도서가 없습니다.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_btm_delete:
                final List<String> folderNames;
                // Collects selected books from every page. It asks for storage permission first,
                // confirms with the user, then deletes by storage folder name.
                books = new ArrayList<>();
                folderNames = new ArrayList<>();

                for (int i = 0; i < mShelfFragmentPagerAdapter.getCount(); i++) {
                    if (((ShelfPagerFragment)mShelfFragmentPagerAdapter.getFragment(i)).getSelectedBooks() != null)
                        books.addAll(((ShelfPagerFragment)mShelfFragmentPagerAdapter.getFragment(i)).getSelectedBooks());
                }

                if (books.size() > 0) {
                    // Without the required permission, nothing is deleted and the method returns
                    // after offering the settings screen; the user must tap delete again after
                    // granting it.
                    if (!PermissionUtil.isNecessaryPermissionGranted(mMainActivity)) {
                        String message = "";
                        // From API level 30 (Android 11) up, the message asks for all-files
                        // access, and the settings shortcut below opens that screen. On lower
                        // levels it opens the app's details page.
                        if (Build.VERSION.SDK_INT > 29) {
                            message += "샘플 eBook 앱에서 이북 컨텐츠 다운로드(또는 삭제) 및 리딩을 위해서 파일 접근 권한이 필요합니다.";
                            message += "\n앱에서 다운로드 받은 이북 컨텐츠 외의 파일에는 접근하지 않습니다.";
                            message += "\n'모든 파일 접근 허용'을 선택하면 eBook 앱의 모든 기능을 원활히 사용할 수 있습니다.";
                            message += "\n\n";

                        } else {
                            message += "필수 권한(저장공간)을 허용해주세요.";
                            message += "\n\n";
                        }

                        // The dialog is skipped when the activity is finishing, since it needs a
                        // live window to show.
                        if (!mMainActivity.isFinishing()) {
                            new CustomAlertDialog.Builder(mMainActivity)
                                    .setTitle("저장공간 권한 요청")
                                    .setMessage(message + "권한을 변경하시겠습니까?\n")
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

                                            String action = (Build.VERSION.SDK_INT > 29)
                                                    ? android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                                                    : android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
                                            Intent intent = new Intent(action, Uri.fromParts("package", mMainActivity.getPackageName(), null));
                                            mMainActivity.startActivity(intent);
                                        }
                                    })
                                    .show();
                        }

                        return;
                    }

                    // Books are deleted by their storage folder names, collected here before the
                    // confirm dialog is built.
                    for (Book book : books)
                        folderNames.add(book.storageFolderName);

                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
                    builder.setTitle("선택하신 도서를 삭제 하시겠습니까?");
                    builder.setMessage("삭제된 도서는 구매목록에서 확인하실 수 있습니다.");
                    builder.setCancelable(false);
                    builder.setPositive("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On success it reloads every page and leaves edit mode. It
                                    // then posts a SHELF_DEL purchase event carrying the deleted
                                    // books and a DELETE_BOOKS data change; on failure it shows a
                                    // toast and changes nothing.
                                    if (BookRepository.deleteBook(getContext(), folderNames, true)) {
                                        // 프래그먼트 데이터 새로 고침
                                        shelves = ShelfRepository.getAllDataShelves(getActivity().getApplicationContext());
                                        mShelfFragmentPagerAdapter.addAll(shelves);

                                        releaseEditMode();
                                        setTitle(getCurrentPosition());

                                        PurchaseEvent shelfEvent = new PurchaseEvent(PurchaseEvent.ACTION.SHELF_DEL);
                                        shelfEvent.setShelfDelList(books);
                                        BusProvider.getInstance().post(shelfEvent);

                                        DataChangeEvent dataEvent = new DataChangeEvent(DataChangeEvent.IDs.DELETE_BOOKS);
                                        BusProvider.getInstance().post(dataEvent);

                                    } else {
                                        Toast.makeText(getContext(), "삭제에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                                    }

                                    dialog.dismiss();
                                }
                            })
                            .setNegative("취소", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.show();

                } else {
                    Toast.makeText(getContext(), "선택한 도서가 없습니다.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Re-attaches this fragment as the click handler for the shared bottom bar buttons.
     * releaseBottomViewListener detaches them so that taps do nothing here.
     */
    public void setBottomViewListener() {
        mMainActivity.mBottomEdit.findViewById(R.id.tv_btm_all).setOnClickListener(this);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_btm_move_shelf).setOnClickListener(this);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_btm_delete).setOnClickListener(this);
    }

    public void releaseBottomViewListener() {
        mMainActivity.mBottomEdit.findViewById(R.id.tv_btm_all).setOnClickListener(null);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_btm_move_shelf).setOnClickListener(null);
        mMainActivity.mBottomEdit.findViewById(R.id.tv_btm_delete).setOnClickListener(null);
    }

    /**
     * Shows the library edit layout in the shared bottom bar and hides the purchase layouts that
     * the same bar also holds.
     */
    public void setBottomViewVisibility() {
        mMainActivity.mBottomEdit.findViewById(R.id.ll_my_lib_edit_container).setVisibility(View.VISIBLE);
        mMainActivity.mBottomEdit.findViewById(R.id.ll_purchase_edit_container).setVisibility(View.GONE);
        mMainActivity.mBottomEdit.findViewById(R.id.ll_purchase_download_container).setVisibility(View.GONE);
    }

    /**
     * Ends search mode by running the same path as the cancel button.
     */
    public void releaseSearch() {
        onClick(mBtnSearchCancel);
    }

    public boolean getVisibility() {
        return getUserVisibleHint();
    }

    /**
     * Text that is only whitespace is cleared. The setText("") call fires onTextChanged again with
     * an empty string, so for "  " the list is cleared and the search hint shown. Other text is
     * searched through BookRepository with the inverse of AppConfig.IS_LOCKING_STATE as the last
     * argument. The no-result text shows only when the list comes back empty.
     */
    public void onSearch(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence.toString().trim())) {
            if (!TextUtils.isEmpty(charSequence.toString())) {
                mEtSearch.setText("");
            }
            mSearchAdapter.clear();
            mTvSearchResult.setText(R.string.lib_search_result);
            mTvSearchResult.setSelected(true);
            mTvSearchResult.setVisibility(View.VISIBLE);
            return;
        }

        List<Book> list = BookRepository.getBookListWithWord(getActivity(), charSequence.toString(), !AppConfig.IS_LOCKING_STATE);
        mSearchAdapter.addAll(list);

        mTvSearchResult.setText(R.string.lib_no_search_result);
        mTvSearchResult.setSelected(false);
        mTvSearchResult.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 편집모드
     */
    public void setEditMode() {
        // The flag must be set before updateEditModeUI, which reads editMode. A LOCK_DRAWER event
        // is posted so the drawer stays shut while editing.
        mMainActivity.viewBottomEdit();

        editMode = true;
        updateEditModeUI();
        setInitBottomEdit(mViewPager.getCurrentItem());

        BusProvider.getInstance().post(new DataChangeEvent(DataChangeEvent.IDs.LOCK_DRAWER));
    }

    /**
     * Hides the bottom bar, clears the flag, restores the controls and posts UNLOCK_DRAWER,
     * mirroring setEditMode in reverse order.
     */
    public void releaseEditMode() {
        mMainActivity.releaseBottomEdit();

        editMode = false;
        updateEditModeUI();

        BusProvider.getInstance().post(new DataChangeEvent(DataChangeEvent.IDs.UNLOCK_DRAWER));
    }

    /**
     * Recomputes the control enables for the current page, swaps the edit button label and colour,
     * and pushes the edit flag to every shelf page so they all switch selection mode together.
     */
    private void updateEditModeUI() {
        setActionEnable(
                ((ShelfPagerFragment) mShelfFragmentPagerAdapter.getFragment(currentPage)).isLockShelf(),
                editMode,
                BookDownloadManager.getInstance(mMainActivity).isDownLoading(),
                getBookCount(mViewPager.getCurrentItem(), shelves.get(currentPage).no));

        if (editMode) {
            mBtnEdit.setText(getResources().getString(R.string.header_edit_release));
            mBtnEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

        } else {
            mBtnEdit.setText(getResources().getString(R.string.header_edit));
            mBtnEdit.setTextColor(Color.BLACK);
        }

        for (int i = 0; i < mShelfFragmentPagerAdapter.getCount(); i++) {
            ((ShelfPagerFragment) mShelfFragmentPagerAdapter.getFragment(i)).setEditMode(editMode);
        }
    }

    /**
     * 도서 다운로드 관련 헤더뷰 상태 설정
     */
    private void setHeaderViewDownloadState(DownloadEvent.ACTION errorCode) {
        // START disables the header only while the download queue is non-empty. COMPLETE
        // re-enables it only once the queue has emptied. On failure, error code 1008 re-enables
        // the header only when nothing is left queued, and any other code re-enables it at once.
        switch (errorCode) {
            case START:
                download_list = BookDownloadManager.getInstance(mMainActivity).getmDownloadList();

                if (download_list != null && download_list.size() > 0) {
                    setActionEnable(
                            ((ShelfPagerFragment) mShelfFragmentPagerAdapter.getFragment(currentPage)).isLockShelf(),
                            editMode,
                            true,
                            getBookCount(mViewPager.getCurrentItem(), shelves.get(currentPage).no));
                }

                break;

            case COMPLETE:
                download_list = BookDownloadManager.getInstance(mMainActivity).getmDownloadList();

                if (download_list != null && download_list.size() > 0) {
                    // 도서 다운로드 중
                } else {
                    setActionEnable(
                            ((ShelfPagerFragment) mShelfFragmentPagerAdapter.getFragment(currentPage)).isLockShelf(),
                            editMode,
                            false,
                            getBookCount(mViewPager.getCurrentItem(), shelves.get(currentPage).no));
                }

                break;

            case DOWNLOAD_FAILED:
                if (downloadFail.getErrorCode() == 1008) {
                    download_list = BookDownloadManager.getInstance(mMainActivity).getmDownloadList();

                    if (download_list != null && download_list.size() > 0) {
                        // downloading
                    } else {
                        setActionEnable(
                                ((ShelfPagerFragment) mShelfFragmentPagerAdapter.getFragment(currentPage)).isLockShelf(),
                                editMode,
                                false,
                                getBookCount(mViewPager.getCurrentItem(), shelves.get(currentPage).no));
                    }

                } else {
                    setActionEnable(
                            ((ShelfPagerFragment) mShelfFragmentPagerAdapter.getFragment(currentPage)).isLockShelf(),
                            editMode,
                            false,
                            getBookCount(mViewPager.getCurrentItem(), shelves.get(currentPage).no));
                }

                break;

            default:
                break;
        }
    }

    /**
     * Counts the books in folder no under that shelf's stored category and sort, the same filter
     * setTitle uses; the position argument does not affect the result. For example, a shelf of 20
     * books whose category filter matches 8 returns 8.
     */
    private int getBookCount(int position, int no) {
        ShelfSortDataModel item = ShelfPageSortManager.getInstance().get(no);
        return BookRepository.getBookList(getContext(), no, item.getCategoryNo(), item.getSortNo()).size();
    }

    /**
     * Shows the bottom edit bar only when the shelf has books under its current filter and is not
     * a secret shelf (isSecretMode 1) while locking is on; otherwise the bar is hidden for that
     * page.
     */
    private void setInitBottomEdit(int position) {
        Folder folder = shelves.get(position);
        ShelfSortDataModel item = ShelfPageSortManager.getInstance().get(folder.no);

        if (BookRepository.getBookList(getContext(), folder.no, item.getCategoryNo(), item.getSortNo()).size() > 0 &&
                !(AppConfig.IS_LOCKING_STATE && folder.isSecretMode == 1)) {
            mMainActivity.mBottomEdit.setVisibility(View.VISIBLE);
            setVisibleBottomAll(currentPage);

        } else {
            mMainActivity.mBottomEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the select-all button label between its select and release texts, following the
     * page's all-selected state.
     */
    private void setToggleBottomEdit(boolean isAllSelect) {
        if (isAllSelect) {
            ((TextView) mMainActivity.mBottomEdit.findViewById(R.id.tv_btm_all)).setText(getResources().getString(R.string.bottom_edit_all_release));

        } else {
            ((TextView) mMainActivity.mBottomEdit.findViewById(R.id.tv_btm_all)).setText(getResources().getString(R.string.bottom_edit_all_select));
        }
    }

    /**
     * Sets the select-all label from whether every book on that page is already selected, and
     * makes the move button visible.
     */
    private void setVisibleBottomAll(int position) {
        setToggleBottomEdit(((ShelfPagerFragment) mShelfFragmentPagerAdapter.getFragment(position)).selectedAllBooks());
        mMainActivity.mBottomEdit.findViewById(R.id.tv_btm_move_shelf).setVisibility(View.VISIBLE);
    }

    private String getShelfName(int no) {
        return ShelfRepository.getShelfNameFromFolderNo(getContext(), no);
    }
}
