/*
 * Shows a list of PDF annotations handed in by the caller and sends the tapped one back to the
 * hosting activity as its result. getInstance stores the list and a subject string both in fields
 * and in the arguments bundle, and onViewCreated reads them back from the bundle before building
 * the list. When the list is empty, the subject decides which empty-list message is shown.
 */
package com.valmefen.ebook.wvga22.view.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.databinding.FPdfAnnotationListBinding;
import com.valmefen.ebook.wvga22.util.recyclerhelper.RecyclerItemClickListener;
import com.valmefen.ebook.wvga22.view.main.MainBaseFragment;
import com.valmefen.ebook.wvga22.view.reader.adapter.PDFAnnotationListAdapter;
import com.valmefen.ebook.wvga22.view.reader.model.PDFAnnotation;

import java.io.Serializable;
import java.util.ArrayList;

import udk.android.reader.res.Message;

/**
 * Must be hosted by an activity that was started for a result, because a tap sets that activity's
 * result and finishes it.
 */
public class PDFAnnotationListFragment extends MainBaseFragment {

	FPdfAnnotationListBinding binding;

	private Book mBook;
	private ArrayList<PDFAnnotation> mHighlightList;
	private String mSubject;

	/**
	 * Values also go into the arguments bundle because a fragment recreated by the system keeps
	 * its arguments but not fields set here. The book is kept only in the field.
	 */
	public static PDFAnnotationListFragment getInstance(Book book, ArrayList<PDFAnnotation> highlightList, String subject) {
		PDFAnnotationListFragment f = new PDFAnnotationListFragment();
		f.mBook = book;
		f.mHighlightList = highlightList;
		f.mSubject = subject;
		Bundle args = new Bundle();
		args.putSerializable("highlightList", highlightList);
		args.putString("subject", subject);
		f.setArguments(args);
		return f;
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
			// Overwrites the fields from the arguments, so the bundle copy is the one that counts.
			// The cast is unchecked and relies on getInstance having stored an ArrayList of
			// PDFAnnotation.
			mHighlightList = (ArrayList<PDFAnnotation>) args.getSerializable("highlightList");
			mSubject = args.getString("subject");
		}
		binding = DataBindingUtil.bind(view);

		binding.rv.setLayoutManager(new LinearLayoutManager(getActivity()));
		PDFAnnotationListAdapter pdfAnnotationListAdapter = new PDFAnnotationListAdapter(mHighlightList);
		binding.rv.setAdapter(pdfAnnotationListAdapter);
		// A tap returns the PDFAnnotation at the tapped adapter position. The position indexes
		// mHighlightList directly, so the adapter must show that list in the same order.
		binding.rv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), binding.rv, new RecyclerItemClickListener.OnItemClickListener() {
			@Override public void onItemClick(View view, int position) {
				Intent intent = new Intent();
				intent.setType("annotation");
				// The cast to Serializable fails at run time if PDFAnnotation does not implement
				// it. The caller reads the annotation from the "data" extra and can tell this
				// result apart by the type "annotation".
				intent.putExtra("data", (Serializable) mHighlightList.get(position));
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}

			@Override public void onItemLongClick(View view, int position) {

			}
		}));

		// 리스트 empty 텍스트 처리
		if (mHighlightList == null || mHighlightList.size() <= 0) {
			// An underline subject gets the memo-list message and a highlight subject gets the
			// highlight message. Any other subject leaves the layout's own text but still makes
			// the view visible.
			if (TextUtils.equals(Message.UNDERLINE, mSubject)) {
				binding.tvAnnotationEmpty.setText(R.string.no_memo_list);
			} else if (TextUtils.equals(Message.HIGHLIGHT, mSubject)) {
				binding.tvAnnotationEmpty.setText(R.string.no_highlight_list);
			}

			binding.tvAnnotationEmpty.setVisibility(View.VISIBLE);
		}
	}
}
