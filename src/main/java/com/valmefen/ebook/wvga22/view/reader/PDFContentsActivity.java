/*
 * Lists a table of contents taken from the launching intent ("title" and "contentList" extras). It
 * returns the tapped PDFContent in a "data" extra with RESULT_OK, or RESULT_CANCELED from the
 * close button.
 */
package com.valmefen.ebook.wvga22.view.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.databinding.APdfContentsBinding;
import com.valmefen.ebook.wvga22.util.recyclerhelper.RecyclerItemClickListener;
import com.valmefen.ebook.wvga22.view.reader.adapter.PDFContentsAdapter;
import com.valmefen.ebook.wvga22.view.reader.model.PDFContent;

import java.io.Serializable;
import java.util.ArrayList;

public class PDFContentsActivity extends BaseActivity {

	private APdfContentsBinding mBinding;
	private ArrayList<PDFContent> mContentsList;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBinding = DataBindingUtil.setContentView(this, R.layout.a_pdf_contents);
		mBinding.setActivity(this);

		// When the activity is recreated from saved state and isMain() is false, setup stops after
		// binding. The title, list and tap handling are then left unset.
		if (savedInstanceState != null && !isMain()) {
			return;
		}

		mBinding.txtTitle.setText(getIntent().getStringExtra("title"));

		// An unchecked cast that relies on the caller having put an ArrayList of PDFContent under
		// "contentList".
		mContentsList = (ArrayList<PDFContent>) getIntent().getSerializableExtra("contentList");
		PDFContentsAdapter adapter = new PDFContentsAdapter(mContentsList);
		mBinding.rvContents.setAdapter(adapter);
		mBinding.rvContents.setLayoutManager(new LinearLayoutManager(this));
		mBinding.rvContents.addOnItemTouchListener(new RecyclerItemClickListener(this, mBinding.rvContents, new RecyclerItemClickListener.OnItemClickListener() {
			@Override public void onItemClick(View view, int position) {
				Intent intent = new Intent();
				// Returns the element of mContentsList at the tapped adapter position, cast to
				// Serializable so it can travel in the intent.
				intent.putExtra("data", (Serializable) mContentsList.get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

			@Override public void onItemLongClick(View view, int position) {

			}
		}));
	}

	public void onCloseClick(View view) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}


}
