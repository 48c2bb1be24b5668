/*
 * Shows the caller's bookmarks in a three-column grid and returns the tapped position to the
 * hosting activity as its result. The book and the bookmark list go into the arguments bundle in
 * getInstance and are read back in onViewCreated, which builds the adapter from both. The layout
 * and binding class are the ones used by the annotation list.
 */
package com.valmefen.ebook.wvga22.view.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.databinding.FPdfAnnotationListBinding;
import com.valmefen.ebook.wvga22.util.recyclerhelper.RecyclerItemClickListener;
import com.valmefen.ebook.wvga22.view.main.MainBaseFragment;
import com.valmefen.ebook.wvga22.view.reader.adapter.PDFBookmarkListAdapter;

import java.util.ArrayList;

public class PDFBookmarkListFragment extends MainBaseFragment {

	FPdfAnnotationListBinding binding;

	private Book mBook;
	private ArrayList<Bookmark> mBookmarkList;

	/**
	 * Both values are put into the arguments so they survive when the system recreates the
	 * fragment. That requires Book and the list contents to be serializable at run time.
	 */
	public static PDFBookmarkListFragment getInstance(Book book, ArrayList<Bookmark> bookmarkList) {
		PDFBookmarkListFragment f = new PDFBookmarkListFragment();
		f.mBook = book;
		f.mBookmarkList = bookmarkList;
		Bundle args = new Bundle();
		args.putSerializable("book", book);
		args.putSerializable("bookmarkList", bookmarkList);
		f.setArguments(args);
		return f;
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_pdf_annotation_list, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mBook = (Book) args.getSerializable("book");
			mBookmarkList = (ArrayList<Bookmark>) args.getSerializable("bookmarkList");
		}
		binding = DataBindingUtil.bind(view);

		binding.rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		// The adapter gets the activity and book along with the list.
		PDFBookmarkListAdapter highlightListAdapter = new PDFBookmarkListAdapter(getActivity(), mBook, mBookmarkList);
		binding.rv.setAdapter(highlightListAdapter);
		binding.rv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), binding.rv, new RecyclerItemClickListener.OnItemClickListener() {
			// Only the adapter position is returned, not the Bookmark itself. The receiver has to
			// index the same list in the same order to find the tapped bookmark.
			@Override public void onItemClick(View view, int position) {
				Intent intent = new Intent();
				intent.setType("bookmark");
				intent.putExtra("position", position);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}

			@Override public void onItemLongClick(View view, int position) {

			}
		}));

		// 리스트 empty 텍스트 처리
		if (mBookmarkList == null || mBookmarkList.size() <= 0) {
			// An empty or null list shows the empty-bookmark message over the grid.
			binding.tvAnnotationEmpty.setText(R.string.no_bookmark_list);

			binding.tvAnnotationEmpty.setVisibility(View.VISIBLE);
		}
	}
}
