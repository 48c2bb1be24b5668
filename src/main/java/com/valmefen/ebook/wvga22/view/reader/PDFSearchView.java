/*
 * A search panel for the PDF reader that talks to the rest of the reader only through
 * PDFSearchEvent posts on the shared bus. Submitting a query posts SEARCH and shows a progress
 * bar. Results come back through onSearched, which fills the three-column grid. Tapping a result
 * posts MOVE with its page, and getPreviousPage and getNextPage step through the same result list.
 * mSearchText, mSearchList and mCurrentSearchPosition are shared by all of these, and a position
 * of -1 means no result is current yet.
 */
package com.valmefen.ebook.wvga22.view.reader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.databinding.VPdfSearchBinding;
import com.valmefen.ebook.wvga22.util.otto.event.PDFSearchEvent;
import com.valmefen.ebook.wvga22.util.otto.event.PDFSearchEvent.ACTION;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.util.recyclerhelper.RecyclerItemClickListener;
import com.valmefen.ebook.wvga22.view.reader.adapter.PDFSearchListAdapter;
import com.valmefen.ebook.wvga22.view.reader.model.PDFSearch;

import java.util.ArrayList;
import java.util.List;

public class PDFSearchView extends FrameLayout {

    private VPdfSearchBinding mBinding;
    private Context mContext;

    private String mSearchText; // 현재 검색중인 텍스트
    private List<PDFSearch> mSearchList; // 검색 결과 리스트
    /**
     * This is -1 until a result is tapped or getNextPage is called.
     */
    private int mCurrentSearchPosition; // 현재 검색 결과 위치

    public PDFSearchView(Context context) {
        super(context);
        mContext = context;
        initData();
        initLayout();
    }

    public PDFSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initData();
        initLayout();
    }

    /**
     * Runs before initLayout, so the click listener and the paging methods always find a non-null
     * list.
     */
    private void initData() {
        mSearchText = "";
        mSearchList = new ArrayList<>();
        mCurrentSearchPosition = -1;
    }

    private void initLayout() {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.v_pdf_search, this, true);
        mBinding.setView(this);
        mBinding.rvSearch.setLayoutManager(new GridLayoutManager(mContext, 3));
        // A tap makes the tapped result current, so later previous or next steps continue from it.
        // It then posts its page together with the query text.
        mBinding.rvSearch.addOnItemTouchListener(new RecyclerItemClickListener(mContext, mBinding.rvSearch, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                mCurrentSearchPosition = position;
                BusProvider.getInstance().post(new PDFSearchEvent(ACTION.MOVE, mSearchList.get(mCurrentSearchPosition).page, mSearchText));
            }

            @Override public void onItemLongClick(View view, int position) {

            }
        }));
        // The adapter is created here, so clearSearchText and onSearched depend on initLayout
        // having run, which both constructors ensure.
        adapter = new PDFSearchListAdapter(mContext);
        mBinding.rvSearch.setAdapter(adapter);
        mBinding.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // onSearch always returns false, so the editor's default action handling still
                // runs after it.
                return onSearch(v, actionId, event);
            }
        });
    }

    public void onClickClose(View v) {
        BusProvider.getInstance().post(new PDFSearchEvent(ACTION.CLOSE));
    }

    public void open() {
        open(true);
    }

    public void open(boolean focus) {
        setVisibility(View.VISIBLE);
        if (focus) mBinding.etSearch.requestFocus();
    }

    /**
     * Hides the keyboard before going GONE. onSearched checks that GONE state to ignore results
     * that arrive after the panel has closed.
     */
    public void close() {
        mBinding.etSearch.clearFocus();
        InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(mBinding.etSearch.getWindowToken(), 0);

        setVisibility(View.GONE);
    }

    PDFSearchListAdapter adapter;

    /**
     * Resets the same state as initData, and also empties the input field and the adapter's list.
     */
    public void clearSearchText() {
        mSearchText = "";
        mSearchList.clear();
        mCurrentSearchPosition = -1;
        mBinding.etSearch.setText("");

        adapter.clearList();
    }

    /**
     * Routes programmatic searches through the same path as the keyboard's search key.
     */
    public void search(String search) {
        mBinding.etSearch.setText(search);
        onSearch(mBinding.etSearch, EditorInfo.IME_ACTION_SEARCH, null);
    }

    /**
     * Only the IME search action is handled. Input that is empty after trimming only shows a hint
     * toast and refocuses the field. Otherwise the progress bar stays visible until onSearched
     * hides it.
     */
    public boolean onSearch(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String search = mBinding.etSearch.getText().toString().trim();
            if (TextUtils.isEmpty(search)) {
                Toast.makeText(mContext, R.string.hint_search, Toast.LENGTH_SHORT).show();
                mBinding.etSearch.requestFocus();
            } else {
                mBinding.pbSearching.setVisibility(View.VISIBLE);

                mBinding.etSearch.clearFocus();
                InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(mBinding.etSearch.getWindowToken(), 0);

                BusProvider.getInstance().post(new PDFSearchEvent(ACTION.SEARCH, search));
            }
        }
        return false;
    }

    /**
     * A null result list is replaced by an empty one. The position is reset to -1, so
     * hasSearchText stays false until a result becomes current.
     */
    public void onSearched(String search, List<PDFSearch> pdfSearches) {
        if (getVisibility() == View.GONE) {
            // 서치창이 없어졌으면 이후 동작 처리 안함
            return;
        }

        mSearchText = search;
        mSearchList = pdfSearches;
        mCurrentSearchPosition = -1;

        if (mSearchList == null)
            mSearchList = new ArrayList<>();

        adapter.set(mSearchList);

        if (mSearchList.size() <= 0) {
            // The "no result" text is the query followed by the resource string. For example, a
            // search for "abc" shows "abc" plus that string, both in a toast and in the empty
            // view.
            Toast.makeText(mContext, mSearchText + getResources().getString(R.string.no_search_result), Toast.LENGTH_SHORT).show();
            mBinding.tvEmpty.setText(mSearchText + getResources().getString(R.string.no_search_result));
            mBinding.rvSearch.setVisibility(View.GONE);
            mBinding.tvEmpty.setVisibility(View.VISIBLE);
        } else {
            mBinding.rvSearch.setVisibility(View.VISIBLE);
            mBinding.tvEmpty.setVisibility(View.GONE);
        }
        mBinding.pbSearching.setVisibility(View.GONE);
    }

    /**
     * True only when there is a query and a current result, not merely when a search has been run.
     */
    public boolean hasSearchText() {
        if (TextUtils.isEmpty(mSearchText)) return false;
        if (mCurrentSearchPosition < 0) return false;
        return true;
    }

    // 이전 검색 결과로 이동
    public int getPreviousPage() {
        // From position 2 this moves to 1 and returns that result's page. At 0 or -1 it returns -1
        // and leaves the position unchanged.
        int nextSearchPosition = mCurrentSearchPosition - 1;
        if (nextSearchPosition >= 0) {
            mCurrentSearchPosition = nextSearchPosition;
            return mSearchList.get(mCurrentSearchPosition).page;
        }
        return -1;
    }

    // 다음 검색 결과로 이동
    public int getNextPage() {
        // From -1 this returns the first result's page. With 3 results at position 2, the next
        // index of 3 is not below the size, so it returns -1 and stays on the last result.
        int nextSearchPosition = mCurrentSearchPosition + 1;
        if (mSearchList.size() > nextSearchPosition) {
            mCurrentSearchPosition = nextSearchPosition;
            return mSearchList.get(mCurrentSearchPosition).page;
        }
        return -1;
    }

}
