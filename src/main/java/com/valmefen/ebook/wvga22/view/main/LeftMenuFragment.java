/*
 * Drives the app's left drawer menu. It inflates the menu layout and routes taps on purchase-list
 * rows, account buttons, customer-center links and shelf rows either to the host through
 * OnLeftMenuGoToBottomMenuClickListener or to dialogs and activities. It also shows the user's
 * shelves in a collapsible, reorderable RecyclerView. Shelf data comes from ShelfRepository
 * through updateShelvesCount, which splits off the shelf named "내서재" as myLibraryFolder and gives
 * the rest to the shared shelvesAdapter. While its view exists the fragment is registered on the
 * Otto bus, and onDataChangeEvent keeps the list and counts in step with shelf, book, lock and
 * logout events, including the DELETE_SHELF events it posts itself.
 */
package com.valmefen.ebook.wvga22.view.main;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;
import com.valmefen.ebook.wvga22.manager.ShelfPageSortManager;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.event.LoginResultEvent;
import com.valmefen.ebook.wvga22.util.otto.event.UIChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.util.recyclerhelper.RecyclerItemClickListener;
import com.valmefen.ebook.wvga22.util.recyclerhelper.SortOrderEditHelperCallback;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.main.bookshelf.ShelfEditorDialogFragment;
import com.valmefen.ebook.wvga22.view.main.bookshelf.ShelvesLeftMenuListAdapter;
import com.valmefen.ebook.wvga22.view.main.etc.TutorialDialogFragment;
import com.valmefen.ebook.wvga22.view.shelflock.ShelfLockPasswordActivity;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.List;

/**
 * 왼쪽 메뉴
 */
public class LeftMenuFragment extends Fragment {
    private TextView mTvUserId;
    private Button mBtnDeviceLock;

    /**
     * True while the shelf list is in reorder mode; reset to false on every view creation and
     * afterwards changed through setEditMode.
     */
    private boolean isEditMode;
    TextView ownListText, rentalListText, fullListText, deleteListText;
    TextView myLibrariesText, myLibrariesCountText;
    ImageView showShelvesImage;
    TextView editShelvesText;
    TextView addShelfButton;

    /**
     * The shelf named "내서재", kept out of the adapter; its bookCount feeds myLibrariesCountText and
     * is incremented locally on DOWNLOAD_BOOK.
     */
    Folder myLibraryFolder;

    /**
     * One adapter shared by shelvesRecycler and dummyShelfRecycler, so both lists hold the same
     * rows.
     */
    ShelvesLeftMenuListAdapter shelvesAdapter;

    RecyclerView shelvesRecycler;
    /**
     * Not animated here; its measured height gives collapse and expand the list's full height
     * while shelvesRecycler's own height is the value being changed.
     */
    RecyclerView dummyShelfRecycler;

    ItemTouchHelper itemTouchHelper;
    SortOrderEditHelperCallback sortOrderEditHelperCallback;

    /**
     * Latest shelves loaded from ShelfRepository with the "내서재" entry removed, replaced on each
     * updateShelvesCount or cancelEditMode.
     */
    List<Folder> shelves;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views here; listeners, the adapter and bus registration are set up in
        // onViewCreated, which runs after this returns.
        View v = inflater.inflate(R.layout.f_left_menu, container, false);

        isEditMode = false;

        mTvUserId = v.findViewById(R.id.tv_user_id);
        mBtnDeviceLock = v.findViewById(R.id.btn_device_lock);

        fullListText = v.findViewById(R.id.txt_buying_full_list);
        ownListText = v.findViewById(R.id.txt_buying_own_list);
        rentalListText = v.findViewById(R.id.txt_buying_rental_list);
        deleteListText = v.findViewById(R.id.txt_buying_delete_list);

        myLibrariesText = v.findViewById(R.id.txt_my_libraries);
        myLibrariesCountText = v.findViewById(R.id.txt_my_libraries_count);
        showShelvesImage = v.findViewById(R.id.img_show_my_shelves);
        editShelvesText = v.findViewById(R.id.txt_edit_shelves);
        addShelfButton = v.findViewById(R.id.btn_add_shelf);

        shelvesRecycler = v.findViewById(R.id.recycler_shelves_list);
        dummyShelfRecycler = v.findViewById(R.id.dummy_shelf);

        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Maps each purchase row to a filter code (full 0, own 1, rental 2, delete 3, any other id
        // -1) and asks the host for main mode 1 with that code, so tapping the rental row sends
        // onGoToBottomMenu(1, 2, -1, -1).
        mPurchaseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int purchaseFilter;

                switch (v.getId()) {
                    case R.id.txt_buying_delete_list:
                        purchaseFilter = 3;
                        break;

                    case R.id.txt_buying_full_list:
                        purchaseFilter = 0;
                        break;

                    case R.id.txt_buying_own_list:
                        purchaseFilter = 1;
                        break;

                    case R.id.txt_buying_rental_list:
                        purchaseFilter = 2;
                        break;

                    default:
                        purchaseFilter = -1;
                        break;
                }

                // This is the one host call in the class that checks for a missing listener;
                // without one the tap does nothing.
                if (mOnLeftMenuGoToBottomMenuClickListener != null) {
                    mOnLeftMenuGoToBottomMenuClickListener.onGoToBottomMenu(1, purchaseFilter, -1, -1);
                }
            }
        };

        mLeftMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The user-id text and the device button both lead to the unregister
                    // confirmation.
                    case R.id.tv_user_id:
                    case R.id.btn_device_lock:
                        clickUnregister();
                        break;

                    case R.id.btn_close:
                        mOnLeftMenuGoToBottomMenuClickListener.onLeftMenuClick(OnLeftMenuGoToBottomMenuClickListener.CLICK_CLOSE);
                        break;

                    case R.id.txt_my_libraries:
                        // Opens the library in main mode 0 with no library filter (-1) and sort
                        // and view values 0, the same call initialData makes after logout.
                        mOnLeftMenuGoToBottomMenuClickListener.onGoToBottomMenu(0, -1, 0, 0);
                        break;

                    case R.id.btn_add_shelf:
                        // Adding a shelf requires a logged-in device; otherwise a toast is shown
                        // and no editor opens.
                        if(!EbookLogInManager.isLogin(getActivity())){
                            Toast.makeText(getActivity(), "기기등록 후 이용해주세요", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Passing true with no shelf opens the editor for a new shelf; the edit
                        // button on a shelf row instead passes false with the shelf and its
                        // position.
                        ShelfEditorDialogFragment d = new ShelfEditorDialogFragment();
                        d.show(getFragmentManager(), true, null);

                        break;

                    case R.id.img_show_my_shelves :
                        // Leaving edit mode first reloads the stored order, so hiding or showing
                        // the list drops any unsaved drags.
                        if ( isEditMode ) cancelEditMode();
                        switchLibraryList();
                        break;

                    case R.id.txt_edit_shelves :
                        // Edit mode cannot start when there are no shelves to reorder.
                        if ( shelvesAdapter.getItemCount() <= 0 ) return;
                        switchEditMode();
                        break;

                    case R.id.tv_notice_list:
                    case R.id.tv_faq:
                    case R.id.tv_one_on_one:
                        // The three support links open the customer center only when isLoginMove
                        // returns true, passing the tapped view id along.
                        if(EbookLogInManager.isLoginMove(getActivity(), LoginResultEvent.ACTION.LEFT_MENU)) {
                            EbookActivityManager.startCustomerCenter(getActivity(), v.getId());
                        }
                        break;
                    case R.id.tv_guide_container:
                        TutorialDialogFragment tutorialDialog = new TutorialDialogFragment().setFirst(false);
                        tutorialDialog.show(getFragmentManager(), "tutorialDialogFragment");
                        break;
                }
            }
        };

        mTvUserId.setOnClickListener(mLeftMenuClickListener);
        mBtnDeviceLock.setOnClickListener(mLeftMenuClickListener);
        v.findViewById(R.id.btn_close).setOnClickListener(mLeftMenuClickListener);

        // The four purchase rows share one listener, which tells them apart by view id.
        fullListText.setOnClickListener(mPurchaseClickListener);
        ownListText.setOnClickListener(mPurchaseClickListener);
        rentalListText.setOnClickListener(mPurchaseClickListener);
        deleteListText.setOnClickListener(mPurchaseClickListener);

        myLibrariesText.setOnClickListener(mLeftMenuClickListener);
        showShelvesImage.setOnClickListener(mLeftMenuClickListener);
        editShelvesText.setOnClickListener(mLeftMenuClickListener);
        addShelfButton.setOnClickListener(mLeftMenuClickListener);

        v.findViewById(R.id.tv_notice_list).setOnClickListener(mLeftMenuClickListener);
        v.findViewById(R.id.tv_faq).setOnClickListener(mLeftMenuClickListener);
        v.findViewById(R.id.tv_one_on_one).setOnClickListener(mLeftMenuClickListener);
        v.findViewById(R.id.tv_guide_container).setOnClickListener(mLeftMenuClickListener);

        // The adapter must exist before updateShelvesCount fills it, so it is built before the
        // first load.
        shelvesAdapter = new ShelvesLeftMenuListAdapter(getActivity());
        updateShelvesCount();

        LinearLayoutManager shelvesLayoutManager = new LinearLayoutManager(getActivity());
        shelvesLayoutManager.setOrientation(RecyclerView.VERTICAL);
        shelvesRecycler.setLayoutManager(shelvesLayoutManager);
        shelvesRecycler.setNestedScrollingEnabled(false);
        // With fixed size set, adapter changes do not resize the list by themselves, which is why
        // the event handler calls requestLayout after adding, renaming or deleting shelves.
        shelvesRecycler.setHasFixedSize(true);
        shelvesRecycler.setAdapter(shelvesAdapter);

        RecyclerView.LayoutManager dummyLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        dummyShelfRecycler.setLayoutManager(dummyLayoutManager);
        dummyShelfRecycler.setNestedScrollingEnabled(false);
        dummyShelfRecycler.setHasFixedSize(true);
        dummyShelfRecycler.setAdapter(shelvesAdapter);	// 펼침/접힘 애니메이션 높이 계산용

        // During reordering, the adapter's drag listener turns dragging on and starts the drag,
        // onItemMoving swaps the two adapter rows as one passes the other, and onItemMoved turns
        // dragging off and redraws every row. The new order reaches ShelfRepository only when
        // switchEditMode leaves edit mode.
        sortOrderEditHelperCallback = new SortOrderEditHelperCallback(
            new SortOrderEditHelperCallback.OnItemMoveListener() {
                @Override
                public boolean onItemMoving(int sourcePosition, int targetPosition) {
                    shelvesAdapter.swqpItems(sourcePosition, targetPosition);
                    return false;
                }

                @Override
                public void onItemMoved() {
                    sortOrderEditHelperCallback.setDraggable(false);
                    shelvesAdapter.notifyDataSetChanged();
                }
            }
        );
        itemTouchHelper = new ItemTouchHelper(sortOrderEditHelperCallback);
        itemTouchHelper.attachToRecyclerView(shelvesRecycler);

        shelvesAdapter.setOnDragListener(new SortOrderEditHelperCallback.OnDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                // Dragging is enabled just for the drag started here and turned off again in
                // onItemMoved.
                sortOrderEditHelperCallback.setDraggable(true);
                itemTouchHelper.startDrag(viewHolder);
            }
        });

        shelvesAdapter.setOnItemSimpleClickListener(new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // Final so the dialog button callbacks below can still reach the tapped shelf.
                final Folder shelf = shelvesAdapter.getItem(position);
                switch (v.getId()) {
                    case R.id.btn_edit:
                        ShelfEditorDialogFragment sf = new ShelfEditorDialogFragment();
                        sf.show(getFragmentManager(), false, shelf, position);
                        break;
                    case R.id.btn_delete:
                        // The dialog is kept in mShelfDeleteDialog so deleteShelf can dismiss it
                        // after a successful delete; the cancel button clears that reference.
                        mShelfDeleteDialog = new CustomAlertDialog.Builder(getActivity())
                                .setTitle(R.string.shelves_edit_delete_shelf_title)
                                .setMessage(shelf.name + "을 " + getResources().getString(R.string.shelves_edit_delete_shelf_message))
                                .setCancelable(true)
                                .setNegative(R.string.custom_alert_dialog_negative, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mShelfDeleteDialog = null;
                                        dialog.dismiss();
                                    }
                                }).setPositive(R.string.custom_alert_dialog_positive, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 암호보호책장인경우 삭제시 암호확인후 삭제여부 결정
                                        if (AppDataPrefManager.getInstance(getActivity()).getBooleanValue("enablepasswd", false) && shelf.isSecretMode == 1) {
                                            Intent intent = new Intent(getActivity(), ShelfLockPasswordActivity.class);
                                            intent.putExtra("type", ShelfLockPasswordActivity.CHECK);
                                            intent.putExtra("DATA", shelf);
                                            // Started from the fragment, so the result is
                                            // delivered to this fragment's onActivityResult.
                                            startActivityForResult(intent, ShelfLockPasswordActivity.REQ_LOCK);
                                        } else {
                                            deleteShelf(shelf);
                                        }

                                        dialog.dismiss();
                                    }
                                })
                                .show();

                        break;
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });

        // Tapping a shelf row opens the library in main mode 0 with that row's library, sort and
        // view values; the adapter's mainMode argument is not forwarded.
        shelvesAdapter.setOnItemClickListener(new ShelvesLeftMenuListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int mainMode, int myLibraryFilter, int sortFilter, int viewFilter) {
                mOnLeftMenuGoToBottomMenuClickListener.onGoToBottomMenu(0, myLibraryFilter, sortFilter, viewFilter);
            }
        });

        setUserName();
        // Before the first layout pass dummyShelfRecycler's measured height is 0, so this animates
        // from 0 to 0 and leaves the list at height 0, which the other methods read as collapsed.
        collapse(shelvesRecycler);

        // The handlers below use the views, so the menu listens to the bus while its view exists.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    /*
     	================= 서재 리스트 편집부분 start ( 왼쪽 메뉴 내부 ) =================
     */
    public void setOnLeftMenuGoToBottomMenuClickListener(OnLeftMenuGoToBottomMenuClickListener onLeftMenuGoToBottomMenuClickListener) {
        mOnLeftMenuGoToBottomMenuClickListener = onLeftMenuGoToBottomMenuClickListener;
    }

    /**
     * Returns true when back was used to leave edit mode, discarding unsaved reordering, and false
     * when there was nothing to undo.
     */
    public boolean onBackHandled() {
        if ( isEditMode ) {
            cancelEditMode();
            return true;
        }
        return false;
    }

    /**
     * Leaves edit mode without saving, the same as onBackHandled but with no result.
     */
    public void onClosed() {
        if ( isEditMode ) {
            cancelEditMode();
        }
    }

    /**
     * Toggles edit mode, and turning it off saves. 100 ms later the adapter's current order is
     * written with ShelfRepository.updateShelves and a CHANGE_SHELF_ORDER event is posted, so both
     * happen after setEditMode has already switched the adapter back.
     */
    private void switchEditMode(){
        setEditMode(!isEditMode);
        if ( !isEditMode ) {
            // new Handler() binds to the calling thread's looper, here the main thread, since this
            // runs from a click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShelfRepository.updateShelves(getActivity(), shelvesAdapter.getAll());
                    BusProvider.getInstance().post(new DataChangeEvent(DataChangeEvent.IDs.CHANGE_SHELF_ORDER));
                }
            }, 100L);

        }
    }

    /**
     * Leaves edit mode without saving. It reloads the order from ShelfRepository, splits off the
     * "내서재" shelf as updateShelvesCount does, and refills the adapter, undoing any drags. Unlike
     * updateShelvesCount it leaves the count text untouched.
     */
    private void cancelEditMode() {
        setEditMode(false);

        shelves = ShelfRepository.getAllDataShelves(getActivity());
        for ( int i = 0; i < shelves.size(); i++ ) {
            if ("내서재".equals(shelves.get(i).name)){
                myLibraryIndex =  i;
                break;
            }
        }
        myLibraryFolder = shelves.remove(myLibraryIndex);
        shelvesAdapter.addAll(shelves);
    }

    /**
     * Entering edit mode on a collapsed list (height 0) expands it first so rows can be dragged;
     * leaving edit mode does not collapse it.
     */
    private void setEditMode(boolean editMode) {
        isEditMode = editMode;
        if ( isEditMode && shelvesRecycler.getLayoutParams().height == 0 ) expand(shelvesRecycler);

        editShelvesText.setSelected(isEditMode);
        if ( isEditMode ) {
            editShelvesText.setText(R.string.header_edit_release);
        } else {
            editShelvesText.setText(R.string.header_edit);
        }
        shelvesAdapter.setEditMode(isEditMode);
    }

    private void switchLibraryList(){
        // 책장이 비어있을 때 확장하지 않도록 처리
        if ( shelvesAdapter.getItemCount() <= 0 ) return;

        // A height of 0 means collapsed. Any other value, including WRAP_CONTENT (-2) after an
        // expand, means expanded.
        if (shelvesRecycler.getLayoutParams().height != 0) {
            collapse(shelvesRecycler);
            return;
        } else {
            expand(shelvesRecycler);
        }
    }

    /**
     * Animates v's height from the full list height down to 0 and leaves it there. The full height
     * comes from dummyShelfRecycler because v's own height is what changes. The duration in ms
     * equals the height in dp, so 300 px at density 2.0 gives 150 ms.
     */
    private void collapse(final View v) {
        final int initialHeight = dummyShelfRecycler.getMeasuredHeight();

        ValueAnimator anim = ValueAnimator.ofInt(initialHeight, 0);
        anim.setDuration((long) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object tmpObject = animation.getAnimatedValue();
                // ofInt supplies Integer values; the check only guards the cast.
                if ( tmpObject instanceof Integer ) {
                    v.getLayoutParams().height = (int) tmpObject;
                }
                v.requestLayout();
            }
        });
        anim.addListener(new ValueAnimator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A collapse during edit mode ends it without saving; the arrow is then updated
                // for the new state.
                if ( isEditMode ) {
                    cancelEditMode();
                }
                checkExpandButton();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Mirror of collapse: animates from 0 up to the dummy list's measured height, with the same
     * dp-based duration.
     */
    private void expand(final View v) {
        final int initialHeight = dummyShelfRecycler.getMeasuredHeight();
        ValueAnimator anim = ValueAnimator.ofInt(0, initialHeight);
        anim.setDuration((long) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object tmpObject = animation.getAnimatedValue();
                if ( tmpObject instanceof Integer ) {
                    v.getLayoutParams().height = (int) tmpObject;
                }
                v.requestLayout();
            }
        });
        anim.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ends at WRAP_CONTENT rather than the measured height, so the list keeps sizing
                // to its rows as shelves are added or removed. Because WRAP_CONTENT is -2,
                // checkExpandButton and switchLibraryList treat it as expanded.
                v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.requestLayout();
                checkExpandButton();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * With no shelves the arrow icon is cleared (resource 0). Otherwise the arrow shows rotated
     * 180° and dimmed to 0.2 alpha while the list is expanded, and upright at full alpha while
     * collapsed.
     */
    private void checkExpandButton() {
        if (shelvesAdapter.getItemCount() == 0) {
            showShelvesImage.setImageResource(0);
        } else {
            showShelvesImage.setImageResource(R.drawable.expand_arrow_black);
        }

        if (shelvesRecycler.getLayoutParams().height != 0) {
            showShelvesImage.setRotation(180f);
            showShelvesImage.setAlpha(0.2f);
        } else {
            showShelvesImage.setRotation(0f);
            showShelvesImage.setAlpha(1.0f);
        }
    }

    /*
		================= 서재 리스트 편집부분 end ( 왼쪽 메뉴 내부 ) =================
	 */

    private View.OnClickListener mPurchaseClickListener;

    private View.OnClickListener mLeftMenuClickListener;

    /**
     * Host callback, set through setOnLeftMenuGoToBottomMenuClickListener.
     */
    public OnLeftMenuGoToBottomMenuClickListener mOnLeftMenuGoToBottomMenuClickListener;

    /**
     * In every call from this class, onGoToBottomMenu gets three Integer extras after the mode: a
     * purchase or library filter, then sort and view values, with -1 where one does not apply.
     * Mode 1 comes from the purchase rows; mode 0 comes from the library row, shelf rows and
     * logout.
     */
    public interface OnLeftMenuGoToBottomMenuClickListener {
        /**
         * Sent through onLeftMenuClick when the close button is tapped.
         */
        int CLICK_CLOSE = 0;

        // 하단메뉴로 이동
        /*
         - onGoToBottomMenu(mode, myLibraryFilter, sort, filter)
         */
        void onGoToBottomMenu(int mainMode, Object... objects);

        // 일반 버튼 클릭
        void onLeftMenuClick(int clickPosition);
    }

    /**
     * Shows the unregister confirmation only when isLoginMove returns true and the activity is not
     * finishing. On confirm it dismisses the dialog, toggles the drawer through MainActivity and
     * calls EbookLogInManager.logout with the "left menu" tag, so the host must be a MainActivity
     * for that cast.
     */
    private void clickUnregister() {
        if(EbookLogInManager.isLoginMove(getActivity(), LoginResultEvent.ACTION.LEFT_MENU) && !getActivity().isFinishing()) {
            new CustomAlertDialog.Builder(getActivity())
                    .setTitle(R.string.unregi_device)
                    .setMessage(R.string.unregi_device_message)
                    .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((MainActivity) getActivity()).toggleDrawer();
                            EbookLogInManager.logout(getActivity(), "left menu");
                        }
                    })
                    .setNegative(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Keeps the menu in step with bus events, including those this fragment posts itself; the
     * DELETE_SHELF event from deleteShelf reloads the list and collapses it when no shelves
     * remain.
     */
    @Subscribe
    public void onDataChangeEvent(DataChangeEvent event) {
        switch (event.getIds()) {
            case ADD_SHELF:
                // Appends the new shelf and refreshes the arrow, which appears once the first
                // shelf exists.
                shelvesAdapter.add(event.getShelf());
                shelvesRecycler.requestLayout();
                checkExpandButton();
                break;
            case DELETE_SHELF:
                updateShelvesCount();
                if (shelvesAdapter.getItemCount() == 0) {
                    collapse(shelvesRecycler);
                } else {
                    shelvesRecycler.requestLayout();
                }
                break;
            case CHANGE_SHELF_NAME:
                shelvesAdapter.replace(event.getShelf());
                shelvesRecycler.requestLayout();
                break;
            case DOWNLOAD_BOOK:
                // Counts a downloaded book without reloading, so a count of 5 becomes 6 and shows
                // "(6)".
                myLibraryFolder.bookCount++;
                myLibrariesCountText.setText("(" + myLibraryFolder.bookCount + ")");
                break;
            case CHANGE_BOOKS:
            case DELETE_BOOKS:
                updateShelvesCount();
                break;
            case LOG_OUT:
                setUserName();
                // The account area resets first, then initialData clears the shelves and sends the
                // host back to the library.
                initialData();
                break;
            case CHANGE_LOCK_SHELF:
                shelvesAdapter.setLockItem(event.getShelfNo(), event.isShelfLock());
                break;
            case LOCK_SHELF:
            case IS_UNLOCK_SHELF:
            // The three lock events redraw every row.
            case IS_LOCK_SHELF:
                shelvesAdapter.notifyDataSetChanged();
            default:
                break;
        }
    }

    /**
     * Reflects login state in the account area. When logged in it shows the "tid" preference value
     * (empty if unset), the selected state and the unregister label. When logged out it shows the
     * placeholder text and the device-add label.
     */
    public void setUserName() {
        if (EbookLogInManager.isLogin(getActivity())) {
            String userId = AppDataPrefManager.getInstance(getActivity()).getStringValue("tid", "");

            mTvUserId.setText(userId);
            mTvUserId.setSelected(true);
            mBtnDeviceLock.setText(R.string.unregi_device);
        } else{
            mTvUserId.setText(R.string.left_menu_top_user_id);
            mTvUserId.setSelected(false);
            mBtnDeviceLock.setText(R.string.device_add);
        }
    }

    /**
     * Position of the "내서재" shelf in the last loaded list, found by updateShelvesCount and
     * cancelEditMode just before they remove it.
     */
    int myLibraryIndex;
    /**
     * Reloads every shelf, takes out the first one named "내서재" as myLibraryFolder, and shows its
     * book count in parentheses (12 books gives "(12)"). It then hands the remaining shelves to
     * the adapter. It runs at view setup, on DELETE_SHELF, CHANGE_BOOKS and DELETE_BOOKS events,
     * and after logout.
     */
    public void updateShelvesCount() {
        shelves = ShelfRepository.getAllDataShelves(getActivity());

        for ( int i = 0; i < shelves.size(); i++ ) {
            if ("내서재".equals(shelves.get(i).name)){
                myLibraryIndex =  i;
                break;
            }
        }
        myLibraryFolder = shelves.remove(myLibraryIndex);
        myLibrariesCountText.setText("(" + myLibraryFolder.bookCount + ")");
        shelvesAdapter.addAll(shelves);
    }

    /**
     * Deletes the shelf by its no and idx. On success it drops the saved page sort for that shelf
     * number, closes any open delete dialog and posts DELETE_SHELF with the folder so this menu
     * and other subscribers update. On failure it does nothing more and returns false; the callers
     * here ignore the result.
     */
    private boolean deleteShelf(Folder folder) {
        boolean result = ShelfRepository.deleteShelf(getActivity(), folder.no, folder.idx);
        if (result) {
            ShelfPageSortManager.getInstance().remove(folder.no);	// 해당 ShelfNo 삭제

            if (mShelfDeleteDialog != null) {
                mShelfDeleteDialog.dismiss();
                mShelfDeleteDialog = null;
            }

            DataChangeEvent dataChangeEvent = new DataChangeEvent(DataChangeEvent.IDs.DELETE_SHELF);
            dataChangeEvent.setShelf(folder);
            BusProvider.getInstance().post(dataChangeEvent);
        }
        return result;
    }

    /**
     * Set when the delete confirmation opens; cleared on cancel or after deleteShelf dismisses it.
     */
    private Dialog mShelfDeleteDialog;	// 책장 삭제 dialog

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the password check started from the delete dialog is handled here: with RESULT_OK
        // and a Folder under "DATA", that shelf is deleted.
        if (requestCode == ShelfLockPasswordActivity.REQ_LOCK) {
            if (resultCode == Activity.RESULT_OK) {
                Serializable dataObj = data.getSerializableExtra("DATA");
                if (dataObj instanceof Folder) {
                    deleteShelf((Folder) dataObj);
                }
            }
        }
    }

    /**
     * Resets after logout. It empties the list, clears the arrow and sends the host to the library
     * (mode 0 with -1, 0, 0), then posts LOG_OUT_FOR_MY_LIB and DISMISS_PROGRESS and reloads
     * shelves for the logged-out state.
     */
    private void initialData() {
        shelvesAdapter.removeAll();
        showShelvesImage.setImageResource(0);
        mOnLeftMenuGoToBottomMenuClickListener.onGoToBottomMenu(0, -1, 0, 0);
        BusProvider.getInstance().post(new DataChangeEvent(DataChangeEvent.IDs.LOG_OUT_FOR_MY_LIB));
        BusProvider.getInstance().post(new UIChangeEvent(UIChangeEvent.IDs.DISMISS_PROGRESS));
        updateShelvesCount();
    }
}
