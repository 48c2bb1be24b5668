/*
 * Shows a tabbed screen of one book's saved marks. onCreate reads the book, the bookmark list, the
 * highlight list and the memo list from the launching intent's extras and puts the book title in
 * the header. It then hands all three lists to a pager adapter and links that pager to the tab
 * strip. The close button, wired through the data binding, finishes the screen with a cancelled
 * result.
 */
package com.valmefen.ebook.wvga22.view.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.databinding.APdfMarksBinding;
import com.valmefen.ebook.wvga22.util.fragment.BackButtonHandlerInterface;
import com.valmefen.ebook.wvga22.util.fragment.OnFragBackClickListener;
import com.valmefen.ebook.wvga22.view.reader.adapter.PDFmarksPagerAdapter;
import com.valmefen.ebook.wvga22.view.reader.model.PDFAnnotation;

import java.util.ArrayList;

public class PDFmarksActivity extends BaseActivity implements BackButtonHandlerInterface {

	private APdfMarksBinding mBinding;

	private Book mBook;
	private ArrayList<Bookmark> mBookmarkList;
	private ArrayList<PDFAnnotation> mHighlightList;
	private ArrayList<PDFAnnotation> mMemoList;

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		mBinding = DataBindingUtil.setContentView( this, R.layout.a_pdf_marks );
		mBinding.setActivity( this );

		// When the activity is recreated from saved state and isMain() is false, it returns here.
		// All fields below then stay null and no new adapter is attached in this call.
		if( savedInstanceState != null && !isMain() ) {
			return;
		}

		// The extra keys must match what the launching code put in. mBook must not be null,
		// because its title is read a few lines below.
		mBook = (Book) getIntent().getSerializableExtra( "book" );
		mBookmarkList = (ArrayList<Bookmark>) getIntent().getSerializableExtra( "bookmarkList" );
		mHighlightList = (ArrayList<PDFAnnotation>) getIntent().getSerializableExtra( "highlightList" );
		mMemoList = (ArrayList<PDFAnnotation>) getIntent().getSerializableExtra( "memoList" );

		mBinding.tvTitle.setText( mBook.title );

		// Keeps up to two pages on each side of the visible one alive, so moving between
		// neighbouring tabs does not rebuild their fragments.
		mBinding.vpBookmarks.setOffscreenPageLimit( 2 );
		PDFmarksPagerAdapter adapter = new PDFmarksPagerAdapter( getSupportFragmentManager(), mBook, mHighlightList, mMemoList, mBookmarkList );
		mBinding.vpBookmarks.setAdapter( adapter );
		// The tab labels come from the adapter's page titles once the tab layout is linked to the
		// pager.
		mBinding.tabMarks.setupWithViewPager( mBinding.vpBookmarks );
	}


	/**
	 * Bound from the layout through setActivity. It returns RESULT_CANCELED, so the caller
	 * receives no selection.
	 */
	public void onCloseClick( View v ) {
		setResult( Activity.RESULT_CANCELED );
		finish();
	}


	@Override
	public void addBackClickListener( OnFragBackClickListener onBackClickListener ) {

	}


	@Override
	public void removeBackClickListener( OnFragBackClickListener onBackClickListener ) {

	}

}
