/*
 * Builds the sort-and-category dialog for one shelf and writes the user's choice back into that
 * shelf's ShelfSortDataModel. The shelf number and page position travel as fragment arguments set
 * by the three-argument show, and onCreateView reads them. The model comes from
 * ShelfPageSortManager. Both lists share setList, which wires row taps through RecyclerView child
 * attach events. The two listener fields are plain fields set through their setters, and each is
 * null-checked before use.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.repository.CategoryRepository;
import com.valmefen.ebook.wvga22.manager.ShelfPageSortManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 서가 정렬 다이얼로그
 * Lists the sorts (최근읽은순/제목순/다운로드순) and the shelf's categories with the current choice
 * checked. A tap stores the choice in the shelf's ShelfSortDataModel, reports the page position and
 * closes the dialog.
 */
public class BookSortDialogFragment extends DialogFragment {
    /**
     * Each label is both the row text and the value stored through setSortType, and it is compared
     * with getSortType by equals. A stored sort type outside this array leaves no sort row
     * checked.
     */
    private static final String[] SORT_TYPES = {"최근읽은순", "제목순", "다운로드순"};

    private BookShelfSortingListView.OnSortItemClickListener mOnSortItemClickListener;
    private BookShelfSortingListView.OnCategoryItemClickListener mOnCategoryItemClickListener;

    public void setOnSortItemClickListener(BookShelfSortingListView.OnSortItemClickListener listener) {
        mOnSortItemClickListener = listener;
    }

    public void setOnCategoryItemClickListener(BookShelfSortingListView.OnCategoryItemClickListener listener) {
        mOnCategoryItemClickListener = listener;
    }

    /**
     * onCreateView reads SHELF_NO and PAGE_POS from the arguments, so the dialog should be opened
     * through this overload.
     */
    public void show(FragmentManager manager, int shelfNo, int pagePos) {
        // Kept as arguments, so a dialog that the framework recreates keeps its shelf and page.
        Bundle args = new Bundle();
        args.putInt("SHELF_NO", shelfNo);
        args.putInt("PAGE_POS", pagePos);
        setArguments(args);
        show(manager, "bookSortDialogFragment");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // pagePos is not shown anywhere in the dialog. It is handed back unchanged to whichever
        // listener fires.
        final int pagePos = getArguments().getInt("PAGE_POS");
        View view = inflater.inflate(R.layout.f_book_sort_dialog, container, false);
        // Both row handlers below write into this model object before notifying their listener.
        final ShelfSortDataModel model = ShelfPageSortManager.getInstance().get(getArguments().getInt("SHELF_NO"));

        List<SortModel> sorts = new ArrayList<>();
        for (String sortType : SORT_TYPES) {
            // A row is checked only when its label equals the model's sort type, so at most one
            // row is checked. If getSortType returns null, no row is checked.
            sorts.add(new SortModel(sortType, sortType.equals(model.getSortType())));
        }
        final BookSortAdapter sortAdapter = new BookSortAdapter(getActivity());
        sortAdapter.set(sorts);
        setList((RecyclerView) view.findViewById(R.id.rv_book_sort), sortAdapter, new OnRowClick() {
            @Override
            public void onRowClick(int position) {
                // The order here is store, then dismiss, then notify, so the listener already sees
                // the new sort type in the model.
                model.setSortType(sortAdapter.get(position).sortType);
                dismiss();
                if (mOnSortItemClickListener != null) mOnSortItemClickListener.onSortitemClick(pagePos);
            }
        });

        List<SortCategoryModel> categories = new ArrayList<>();
        for (String category : model.getCategoryList()) {
            // At most one category row is checked: the row whose name equals the model's current
            // category type.
            categories.add(new SortCategoryModel(category, category.equals(model.getCategoryType())));
        }
        final BookCategorySortAdapter categoryAdapter = new BookCategorySortAdapter(getActivity());
        categoryAdapter.set(categories);
        setList((RecyclerView) view.findViewById(R.id.rv_book_category), categoryAdapter, new OnRowClick() {
            @Override
            public void onRowClick(int position) {
                String category = categoryAdapter.get(position).sortCategoryType;
                // For the all-categories label, the repository lookup is skipped. For example, if
                // a category name has no Folder in CategoryRepository, folder is null, and the
                // model falls back to STR_CATEGORY_ALL and CATEGORY_ALL.
                Folder folder = ShelfPageSortManager.STR_CATEGORY_ALL.equals(category) ? null : CategoryRepository.getCategory(getActivity(), category);
                model.setCategoryType(folder == null ? ShelfPageSortManager.STR_CATEGORY_ALL : category);
                model.setCategoryNo(folder == null ? ShelfPageSortManager.CATEGORY_ALL : folder.no);
                dismiss();
                if (mOnCategoryItemClickListener != null) mOnCategoryItemClickListener.onCategoryItemClick(pagePos);
            }
        });
        return view;
    }

    private interface OnRowClick {
        void onRowClick(int position);
    }

    /**
     * The adapters need no click code of their own. Each row gets its click listener when it is
     * attached, and the adapter position is resolved at click time. A click that resolves to
     * NO_POSITION, such as a view that is leaving the list, is ignored.
     */
    private static void setList(final RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, final OnRowClick onRowClick) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(v);
                        if (position != RecyclerView.NO_POSITION) onRowClick.onRowClick(position);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // The listener is set again on the next attach, so a detached view holds no click
                // handler.
                view.setOnClickListener(null);
            }
        });
    }
}
