/*
 * Shows one bookshelf page: the books of one shelf in a grid or a list, a lock overlay for secret
 * shelves, and a scroll-to-top image. Arguments read in onCreate pick the shelf. onViewCreated
 * then loads categories and books, taking the category and sort choice from the shared per-shelf
 * ShelfSortDataModel in ShelfPageSortManager, and wires up the RecyclerView. onResume decides
 * whether the lock overlay shows, and the password screen's result unlocks the shelf through a bus
 * event. Other bus events switch the layout, add downloaded books, move read books to the top and
 * adjust the top image padding, while the hosting screen drives edit mode, selection and
 * re-sorting through the public methods.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.gtm.InterparkGA;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.manager.MigrationDataManager;
import com.valmefen.ebook.wvga22.manager.OnDownloadFinish;
import com.valmefen.ebook.wvga22.manager.OnFindBookInfo;
import com.valmefen.ebook.wvga22.manager.ShelfPageSortManager;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.event.DownloadEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.util.recyclerhelper.RecyclerItemClickListener;
import com.valmefen.ebook.wvga22.view.main.MainBaseFragment;
import com.valmefen.ebook.wvga22.view.shelflock.ShelfLockPasswordActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ShelfPagerFragment extends MainBaseFragment {

    // 리스트 (RecyclerView)
    RecyclerView recyclerView;
    /**
     * Grid is used in image mode and list in list mode; both are built once in initFragmentData
     * and swapped on LIST_TYPE events.
     */
    RecyclerView.LayoutManager gridLayoutManager;
    RecyclerView.LayoutManager listLayoutManager;
    /**
     * Divider used only in list mode; it is added or removed together with the layout switch.
     */
    RecyclerView.ItemDecoration itemDecoration;

    // Lock Container
    View lockContainer;
    Button lockConfirmButton;

    // Top Image ImageView
    ImageView topImage;

    // Adapter
    BookListAdapter bookAdapter;

    // Model
    List<Book> books;
    /**
     * Shelf passed in the arguments; its no keys the shared sort model, while book and category
     * queries use shelfIndex instead.
     */
    Folder folder;

    // 변수
    int shelfIndex;
    String shelfName;
    /**
     * Page position of this shelf, copied into the lock, unlock and LOCK_SHELF events so receivers
     * can tell which page posted them.
     */
    int pageNum = 0;
    /**
     * Set when a LOCK_SHELF unlock arrives, so the next onResume skips its lock check and posts
     * neither the lock nor the unlock event.
     */
    boolean ignoreResume;
    /**
     * Refreshed on each onResume; the repository returns 1 for a secret shelf.
     */
    boolean isSecretShelf;
    /**
     * Resource flag read in initFragmentData; it also decides the top image padding when a
     * download starts.
     */
    boolean isTablet;

    /**
     * Built once in onCreate with pageNum and reposted on each onResume that is not skipped.
     */
    DataChangeEvent lockEvent;
    DataChangeEvent unlockEvent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the @Subscribe handlers below with the shared bus.
        BusProvider.getInstance().register(this);

        // The caller must supply index, shelfName, pageNum and the serialized Folder under these
        // keys.
        shelfIndex = getArguments().getInt("index");
        shelfName = getArguments().getString("shelfName");
        pageNum = getArguments().getInt("pageNum");
        folder = (Folder) getArguments().getSerializable("shelf");

        lockEvent = new DataChangeEvent(DataChangeEvent.IDs.IS_LOCK_SHELF);
        unlockEvent = new DataChangeEvent(DataChangeEvent.IDs.IS_UNLOCK_SHELF);

        lockEvent.setPageNum(pageNum);
        unlockEvent.setPageNum(pageNum);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 레이아웃 정의
        View v = inflater.inflate(R.layout.f_pager_shelf, container, false);

        // 리스트 정의
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_pager_shelf);

        // LockContainer 정의
        lockContainer = v.findViewById(R.id.v_lock_container);

        // 상단 이미지 ImageView 정의
        topImage = v.findViewById(R.id.iv_top);

        // 잠금 확인 버튼 정의
        lockConfirmButton = v.findViewById(R.id.btn_lock_confirm);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 잠금 확인 버튼
        lockConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 선반 잠금 해제 비밀번호 화면 띄우기
                Intent intent = new Intent(getActivity(), ShelfLockPasswordActivity.class);
                intent.putExtra("type", ShelfLockPasswordActivity.CHECK);
                // The password screen's answer comes back in onActivityResult under REQ_LOCK.
                startActivityForResult(intent, ShelfLockPasswordActivity.REQ_LOCK);
            }
        });

        // Must run after the view lookups in onCreateView, because it configures recyclerView and
        // topImage.
        initFragmentData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read before the ignoreResume check so the flag stays current even when the rest is
        // skipped; LOCK_SHELF handling relies on it.
        isSecretShelf = (ShelfRepository.isSecretShelf(getActivity(), shelfIndex) == 1);
        if (ignoreResume) {
            ignoreResume = false;
            return;
        }

        // The overlay shows only when a password is enabled in prefs, the app-wide
        // AppConfig.IS_LOCKING_STATE is still true and this shelf is secret; onActivityResult
        // clears that global flag after a correct password.
        if (AppDataPrefManager.getInstance(getActivity()).getBooleanValue("enablepasswd", false)
                && AppConfig.IS_LOCKING_STATE
                && isSecretShelf) {
            lockContainer.setVisibility(View.VISIBLE);
            lockContainer.setClickable(true); // 뒤에 버튼연속터치방어

            // Posts the prebuilt lock event carrying this page's number.
            BusProvider.getInstance().post(lockEvent);
        } else {
            lockContainer.setVisibility(View.GONE);
            lockContainer.setClickable(false); // 뒤에 버튼연속터치방어

            BusProvider.getInstance().post(unlockEvent);
        }
    }

    // 선반이 잠겨있는지??
    public boolean isLockShelf() {
        // Reflects the overlay as last set by onResume or a LOCK_SHELF unlock, not the repository
        // state.
        return (lockContainer.getVisibility() == View.VISIBLE);
    }

    // 비밀번호 화면의 결과에 따라 선반 잠금 해제
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancel, leaves the shelf locked.
        if (requestCode == ShelfLockPasswordActivity.REQ_LOCK && resultCode == Activity.RESULT_OK) {

            // Global flag, so the unlock applies to every page at its next onResume, not only to
            // this one.
            AppConfig.IS_LOCKING_STATE = false;

            DataChangeEvent event = new DataChangeEvent(DataChangeEvent.IDs.LOCK_SHELF);
            event.setShelfLock(false);
            event.setPageNum(pageNum);
            // This fragment's own onDataChangeEvent also receives the event and hides the overlay
            // if the shelf is secret.
            BusProvider.getInstance().post(event);
        }
    }

    // 선반에 놓여진 책들을 선택가능하거나 아니면 선택안함.
    public void setEditMode(boolean isEdit) {
        // No-op until initFragmentData has created the adapter.
        if (bookAdapter != null) {
            bookAdapter.setEditMode(isEdit);
        }
    }

    public List<Book> getSelectedBooks() {
        // Needs the adapter, so only call this after the view has been created.
        List<Book> list = bookAdapter.getAll();
        List<Book> selectedList = new ArrayList<>();
        for (Book book : list) {
            if (book.isCheck) {
                selectedList.add(book);
            }
        }
        return selectedList;
    }

    // 선반의 모든 책이 다 선택됐는지??
    // All 버튼에 대한 BooL 값을 반환
    public boolean selectedAllBooks(){
        if(bookAdapter.selectedAllBooks()){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 목차 변경 및 카테고리 변경됬을때 리스트 정렬
     * */
    public void sortChangeData() {
        // Skipped before the view is set up; the current category and sort numbers come from the
        // per-shelf sort model, so set them there before calling.
        if (bookAdapter != null) {
            ShelfSortDataModel shelfSortManager = ShelfPageSortManager.getInstance().get(folder.no);
            books = BookRepository.getBookList(getContext(), shelfIndex, shelfSortManager.getCategoryNo(), shelfSortManager.getSortNo());
            bookAdapter.addAll(books);
        }
    }

    /**
     * 선반에 놓였졌던 북이 전체적으로 선택됬을때 상태값
     * */
    public void setSelectAllBook() {
        List<Book> list = bookAdapter.getAll();
        // Toggles the selection: if every book is checked all are cleared, otherwise all are
        // checked. Example: 5 books with 3 checked become 5 checked, and 5 checked become 0. An
        // empty shelf counts as all checked (0 == 0), so nothing changes.
        int count = 0;
        for (Book book : list) {
            if (book.isCheck) {
                count++;
            }
        }

        // 총 도서목록의 수와 체크 아이템 수가 같은경우 모두 선택 해제한다.
        if (count == list.size()) {
            for (Book book : list) {
                book.isCheck = false;
            }
            // 총 도서목록수와 체크 아이템의 수가 다른경우 모두 선택한다.
        } else {
            for (Book book : list) {
                book.isCheck = true;
            }
        }

        // Rebinds every row so the check marks repaint; change animations are turned off in
        // initFragmentData.
        bookAdapter.notifyItemRangeChanged(0, list.size());
        DataChangeEvent event = new DataChangeEvent(DataChangeEvent.IDs.ALL_BOOK_SELECTED);

        // The flag posted with ALL_BOOK_SELECTED comes from the adapter's check after the toggle
        // above.
        if (selectedAllBooks()) {
            event.setAllBookSelected(true);
        } else {
            event.setAllBookSelected(false);
        }
        BusProvider.getInstance().post(event);
    }

    /**
     * Fragment 데이터 뿌리기
     */
    private void initFragmentData() {
        // 카테고리구성 가져오기
        List<Folder> categorylist = ShelfRepository.getCategorysFromBooks(getContext(), shelfIndex);
        // Category names are stored in the shared sort model; index 0 is the "전체" (all) label, the
        // same label used when categoryNo is reset to -1 below.
        ArrayList<String> categorys = new ArrayList<>();
        // The loop variable hides the folder field only inside the loop; the folder used after it
        // is the field again.
        for (Folder folder : categorylist) {
            categorys.add(folder.name);
        }
        categorys.add(0, "전체");

        ShelfSortDataModel shelfSortManager = ShelfPageSortManager.getInstance().get(folder.no);
        shelfSortManager.setCategoryList(categorys);

        // 리스트 구분선 설정
        int pixel = DeviceUtil.dpToPx(getActivity(), 1);
        // Divider is 1dp of black at alpha 15, with 30dp (tablet) or 19dp (phone) passed for both
        // padding arguments.
        int padding = DeviceUtil.dpToPx(getActivity(), getResources().getBoolean(R.bool.isTablet)?30:19);

        itemDecoration =
                new BookListDividerDecoration
                        (
                                Color.argb(15, 0, 0, 0)
                                , pixel
                                , true
                                , padding
                                , padding
                                , false);

        /**
         * 리스트 initalize
         */
        // Get book list
        books = BookRepository.getBookList
                (
                        getContext(),
                        shelfIndex,
                        shelfSortManager.getCategoryNo(),
                        shelfSortManager.getSortNo()
                );

        /**
         * 선택된 카테고리에 책이 없으면 전체 카테고리로 되돌린다
         * */
        if (books.size() <= 0 && shelfSortManager.getCategoryNo() != -1) {
            // Example: the saved category has no books on this shelf, so the model falls back to
            // -1 and "전체" and the list is reloaded with the same sort.
            shelfSortManager.setCategoryNo(-1);
            shelfSortManager.setCategoryType("전체");
            books = BookRepository.getBookList(getContext(), shelfIndex, shelfSortManager.getCategoryNo(), shelfSortManager.getSortNo());
        }

        bookAdapter = new BookListAdapter(mMainActivity);
        bookAdapter.addAll(books);

        // Set layout manager
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Image mode uses 4 columns on tablets and 3 on phones; list mode uses a 2-column grid on
        // tablets and a single column on phones.
        gridLayoutManager = new GridLayoutManager(getContext(), isTablet?4:3);
        listLayoutManager = isTablet? new GridLayoutManager(getContext(), 2):new LinearLayoutManager(getContext());

        // Saved layout choice; it is final so the click handler can also use it to pick the
        // analytics action.
        final boolean listType = AppDataPrefManager.getInstance(getActivity()).getBooleanValue("LIST_TYPE", false);
        bookAdapter.setListType(listType);

        bookAdapter.setOnItemClickListener2(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looks the book up through getList at click time; a null entry is ignored.
                final Book book = bookAdapter.getList().get(position);
                if (book == null) return;

                // 파일 경로 유효성 체크
                if (MigrationDataManager.isNotExistBookInInternalStorage(getContext(), book)) {
                    // When the file is missing from internal storage, the book info is fetched,
                    // the book is downloaded again and only then does the viewer open; a null info
                    // shows a toast instead.
                    MigrationDataManager.findBookInfo(getActivity(), book, new OnFindBookInfo() {
                        @Override
                        public void find(@Nullable BookInfo bookInfo) {
                            if (bookInfo != null) {    // bookinfo get 성공
                                MigrationDataManager.reDownloadBook(getContext(), bookInfo, new OnDownloadFinish() { // 재다운로드
                                    @Override
                                    public void onFinish() {
                                        EbookActivityManager.startViewerActivity(getActivity(), book);
                                        InterparkGA.sendEvent(InterparkGA.SCREEN_MYPAGE, InterparkGA.CATEGORY_MYPAGE
                                                , listType ? InterparkGA.ACTION_PRODUCT_LIST : InterparkGA.ACTION_PRODUCT_IMG
                                                , book.title
                                        );
                                    }
                                });
                            } else {    // 데이터 동기화 오류 - 잘못된 경로
                                Toast.makeText(getContext(), "책 정보를 확인할 수 없습니다", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Stops the direct viewer launch below while the lookup and re-download run.
                    return;
                }

                EbookActivityManager.startViewerActivity(getActivity(), book);
                InterparkGA.sendEvent(InterparkGA.SCREEN_MYPAGE, InterparkGA.CATEGORY_MYPAGE
                        , listType ? InterparkGA.ACTION_PRODUCT_LIST : InterparkGA.ACTION_PRODUCT_IMG
                        , book.title
                );
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Same choice as the adapter's list type, so row views and layout agree.
        recyclerView.setLayoutManager(listType ? listLayoutManager : gridLayoutManager);

        // Divider is attached only in list mode; LIST_TYPE events add or remove it later.
        if (listType) recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(bookAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // GridLayoutManager extends LinearLayoutManager, so the cast holds in both modes.
                // The image shows whenever position 0 is not fully visible, including -1 when no
                // item is fully visible.
                boolean canScrollVertically = (((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition()!=0);
                if(canScrollVertically){
                    // 첫 항목이 가려지면 맨 위로 버튼 표시
                    topImage.setVisibility(View.VISIBLE);
                }
                else {
                    // 첫 항목이 보이면 맨 위로 버튼 숨김
                    topImage.setVisibility(View.GONE);
                }
            }
        });

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Stops any fling, then jumps straight to the first item instead of smooth-scrolling.
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.stopScroll();
                ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                topImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 버스 이벤트 onDownloadEvent
     * {@link DownloadEvent}
     * @param event Bus Event
     */
    @Subscribe
    public void onDownloadEvent(DownloadEvent event) {
        // On START of a first download the top image is lifted by the list's bottom padding on
        // phones (none on tablets); DOWNLOAD_FINISH sets it back to 0.
        switch (event.getAction()) {
            case START:
                // 다운로드 하자마자 첫번째 단행본에 경우 다운시작과 동시에 setPadding 적용
                if (event.isFirstDownload()) {
                    topImage.setPadding(0, 0, 0, isTablet? 0 : recyclerView.getPaddingBottom());
                }
                break;
            case DOWNLOAD_FINISH:
                // 다운로드 끝나면서 setPadding 초기화
                topImage.setPadding(0, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 버스 이벤트 onDataChangeEvent
     * @param event Bus Event
     */
    @Subscribe
    public void onDataChangeEvent(DataChangeEvent event) {
        switch (event.getIds()) {
            // change list type
            case LIST_TYPE:
                // Rereads the saved preference instead of taking a value from the event.
                boolean listType = AppDataPrefManager.getInstance(getActivity()).getBooleanValue("LIST_TYPE", false);
                bookAdapter.setListType(listType);
                // 리스트형
                if(listType) {
                    // Uses the decoration instance created in initFragmentData, so
                    // removeItemDecoration can find it later.
                    recyclerView.addItemDecoration(itemDecoration);
                    // 이미지형
                } else {
                    recyclerView.removeItemDecoration(itemDecoration);
                }
                recyclerView.setLayoutManager(listType ? listLayoutManager : gridLayoutManager);
                break;

            /**
             * 내서재 선반인 경우 다운로드된 책을 목록에 추가
             */
            case DOWNLOAD_BOOK:
                // Only the shelf named "내서재" takes downloaded books; the category list is rebuilt
                // first because the new book may bring a new category.
                if ("내서재".equals(shelfName)) {
                    List<Folder> categorylist = ShelfRepository.getCategorysFromBooks(getContext(), shelfIndex);
                    ArrayList<String> categorys = new ArrayList<>();
                    for (Folder folder : categorylist) {
                        categorys.add(folder.name);
                    }
                    categorys.add(0, "전체");

                    ShelfSortDataModel shelfSortManager = ShelfPageSortManager.getInstance().get(folder.no);
                    shelfSortManager.setCategoryList(categorys);

                    // 카테고리 동일하거나 또는 카테고리 전체
                    if (shelfSortManager.categoryNo == -1 || shelfSortManager.categoryNo == event.getBook().categoryNo) {
                        // The book is inserted at the top only if the filter is all (-1) or
                        // matches the book's category; otherwise it stays out of the shown list.
                        bookAdapter.add(0, event.getBook());
                        // 첫권 등록 체크
                        if (bookAdapter.getRealItemCount() == 1) {
                            // A real count of 1 means this download is the shelf's first book; the
                            // shelf name is sent as the title.
                            DataChangeEvent fisrtEvent = new DataChangeEvent(DataChangeEvent.IDs.ADD_FIRST_BOOK_IN_MY_LIBRARY);
                            fisrtEvent.setTitle(shelfName);
                            BusProvider.getInstance().post(fisrtEvent);
                        }
                    }
                }
                break;
            case READ_BOOK:
                // Applies only for sort number 0 (recent-read order in ShelfSortDataModel) and
                // only on the shelf the event names.
                if (ShelfPageSortManager.getInstance().get(folder.no).getSortNo() == 0
                        && folder.no == event.getShelfNo()) {
                    // 읽은 책이 현재 책장이면서 최근 읽은 순일때
                    int removeIdx = -1;
                    // There is no break, so the last matching idx wins; -1 means not found.
                    for (int i = 0; i < books.size(); i++) {
                        if (books.get(i).idx == event.getBook().idx) {
                            removeIdx = i;
                        }
                    }
                    // Index 0 is already first and -1 means absent, so both leave the list alone.
                    // Example: a book at index 3 moves to 0, and rows 0 to 3 (4 rows) are rebound
                    // because each of them shifted.
                    if (removeIdx>0) {
                        recyclerView.getScrollY();
                        books.remove(removeIdx);
                        books.add(0, event.getBook());
                        bookAdapter.notifyItemRangeChanged(0, removeIdx+1);
                    }
                }
                break;
            case LOCK_SHELF:
                // Only an unlock of a secret shelf applies; ignoreResume then keeps the next
                // onResume from repeating the lock check.
                if (!event.isShelfLock() && isSecretShelf) {
                    ignoreResume = true;
                    lockContainer.setVisibility(View.GONE);
                    lockContainer.setClickable(false); // 뒤에 버튼연속터치방어
                    return;
                }

                break;
        }
    }
}
