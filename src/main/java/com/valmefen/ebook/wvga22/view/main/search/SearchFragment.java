/*
 * Runs a search screen with two tabs. The first lists books from the local shelf database that
 * match the word, grouped by folder. The second pages through results from a remote store search.
 * A search reads the text field into mSearchWord, rebuilds the shelf sections, resets store paging
 * and requests store page 1; scrolling near the end of the store list requests further pages into
 * the same adapter. The two total counts drive both the tab titles and the choice between each
 * list and the shared empty-state view. Shelf and purchase events from the bus re-run the shelf
 * query, and a cart button checks the cart before offering to add a product.
 */
package com.valmefen.ebook.wvga22.view.main.search;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.model.RecentSearchWord;
import com.valmefen.ebook.wvga22.database.repository.RecentSearchWordRepository;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.databinding.FMainSearchBinding;
import com.valmefen.ebook.wvga22.gtm.InterparkGA;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.network.call.SearchCall;
import com.valmefen.ebook.wvga22.network.model.AddBookCart;
import com.valmefen.ebook.wvga22.network.model.HasBookCart;
import com.valmefen.ebook.wvga22.network.model.SearchResult;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.event.PurchaseEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.util.recyclerhelper.EndlessRecyclerOnScrollListener;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.main.MainBaseFragment;
import com.valmefen.ebook.wvga22.view.main.bookshelf.BookListDividerDecoration;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.squareup.otto.Subscribe;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing the store adapter's listener lets a cart tap in a result row arrive at onCart.
 */
public class SearchFragment extends MainBaseFragment implements SearchInterparkEbookAdapter.OnInterparkEbookListener
{
	/**
	 * Created in onCreateView; every method below reaches the layout's views through it.
	 */
	private FMainSearchBinding mBinding;

	/** 나의서재 TAB */
	public static final int MYSHELF_TAB = 0;
	/** 스토어 eBook TAB */
	public static final int STORE_TAB = 1;

	/* sectionTitle_ 검색 탭 타이틀 */
	private String[] mSegTitles = {"내 서재", "북마켓 eBook"};

	/* variable_ 디바이스에서 저장된 회원번호 */
	private String mMemNo;
	/* variable_ 디바이스에서 저장된 puid */
	private String mPuid;

	/* variable_ 도서 검색 페이징. */
	/* 현재 페이지 */
	private int mPage = 1;

	/* variable_ MYSHELF_TAB : 내 서재 총 개수, STORE_TAB : 스토어 eBook 총 개수  */
	private int mMyShelfTotalCnt, mInterParkEbookTotalCnt;
	/* variable_ 검색어 */
	private String mSearchWord;

	/*  variable_ 선택된 탭 */
	private int mSelectedIndex;
	/*  variable_ 첫번째 조회 인지 */
	private boolean mIsFirstSearch = false;
	/*  variable_ 키보드 열림 여부 */
	private boolean mIsKeyboardOpen = false;

	/* view_ 내 서재 */
	private RecyclerView mRvMyShelf;
	/* view_ 검색결과 스토어 eBook */
	private RecyclerView mRvStoreEbook;

	/* data_ 섹션 리스트 어댑터 */
	private SectionedRecyclerViewAdapter mMyShelfAdapter;
	/* data_ 스토어 eBook 결과 어댑터 */
	private SearchInterparkEbookAdapter mInterparkEbookAdapter;
	/* data_ 검색어 기록 어댑터 */
	private RecentSearchWordAdapter mRecentSearchWordAdapter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		BusProvider.getInstance()
			.register(this);
	}

	/**
	 * Builds the layout and both result lists, reusing adapters kept in fields from an earlier
	 * view, then restores the selected tab and its empty state.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		//-------------------------------------------------------------
		// @ desc. 회원번호, puid 가져오기
		//-------------------------------------------------------------
		AppDataPrefManager mPrefManager = AppDataPrefManager.getInstance(getActivity());
		// Both may be null when nothing is stored, and they are passed as they are to the cart
		// requests.
		mPuid = mPrefManager.getStringValue("puid", null);
		mMemNo = mPrefManager.getStringValue("mno", null);

		//-------------------------------------------------------------
		// @ desc. 검색 뷰
		//-------------------------------------------------------------
		mBinding = DataBindingUtil.inflate(inflater, R.layout.f_main_search, container, false);
		mBinding.setFragment(this);

		//-------------------------------------------------------------
		// @ desc. 검색어 EditText 입력 감지하기
		//-------------------------------------------------------------
		mBinding.etSearch.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			// Non-empty text shows the clear icon and, only when saved words exist, the
			// recent-word list; emptying the field hides both. Example: typing one letter with
			// three saved words shows the list, and with none it stays hidden.
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					if (mRecentSearchWordAdapter.getItemCount() > 0)
						mBinding.rvRecentSearchWord.setVisibility(View.VISIBLE);

					mBinding.ivSearchDelete.setVisibility(View.VISIBLE);
				}
				else
				{
					mBinding.rvRecentSearchWord.setVisibility(View.GONE);
					mBinding.ivSearchDelete.setVisibility(View.GONE);
				}
			}
		});

		mBinding.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returning false leaves the action unconsumed after the search has started.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					callSearchList(mBinding.etSearch);
				}
				return false;
			}
		});

		//-------------------------------------------------------------
		// @ desc. 검색어 EditText 포커스에 따른 동작 제어
		//-------------------------------------------------------------
		mBinding.etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				EditText editText = (EditText) v;
				String searchWord = editText.getText().toString();

				// Refocusing a field that still holds text brings back the recent-word list, which
				// a search hides.
				if (hasFocus && !TextUtils.isEmpty(searchWord))
				{
					if (mRecentSearchWordAdapter.getItemCount() > 0)
						mBinding.rvRecentSearchWord.setVisibility(View.VISIBLE);
				}

				// The flag only records focus; the touch listeners below use it to hide the
				// keyboard once per opening rather than on every move event.
				if (hasFocus && !mIsKeyboardOpen)
					mIsKeyboardOpen = true;
			}
		});

		// Places the cursor after any existing text.
		mBinding.etSearch.setSelection(mBinding.etSearch.length());

		mBinding.flSearchContent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DeviceUtil.hideSoftKeyboard(getActivity(), mBinding.etSearch);
				mIsKeyboardOpen = false;
			}
		});

		//-------------------------------------------------------------
		// @ desc. segmented 글씨 size 설정
		//-------------------------------------------------------------
		mBinding.segmented.setTextSize(15);

		//-------------------------------------------------------------
		// @ desc. "내서재, 스토어eBook" segmented 만들고 선택하기
		//-------------------------------------------------------------
		mBinding.segmented.setSegmented(mSegTitles, 1, new Segmented.OnSegmentsListener()
		{
			// A tab tap only switches which list is visible; no new query is sent.
			@Override
			public void onSegmentClick(int position, String title)
			{
				mSelectedIndex = position;
				selectedVisibleContents(mSelectedIndex);
			}
		});

		/* segmented에 탭 이름 넣기 */
		for (int i = 0; i < mSegTitles.length; i++)
			mBinding.segmented.setTitle(i, mSegTitles[i]);

		//-------------------------------------------------------------
		// @ desc. 스토어 eBook 검색결과 리스트
		//-------------------------------------------------------------
		mRvStoreEbook = new RecyclerView(getActivity());
		mRvStoreEbook.setClipToPadding(false);
		// With clipping off, rows draw into the 80dp bottom padding while scrolling, and the last
		// row can still scroll clear of it.
		mRvStoreEbook.setPadding(0, 0, 0, DeviceUtil.dpToPx(getActivity(), 80));

		mRvStoreEbook.setLayoutManager(new LinearLayoutManager(getActivity()));

		int dividerHeight = DeviceUtil.dpToPx(getActivity(), 1.0F);
		int dividerLeftMargin = getResources().getDimensionPixelSize(R.dimen.side_margin);
		int dividerRightMargin = getResources().getDimensionPixelSize(R.dimen.side_margin);

		// A 1dp divider in black at alpha 15 of 255, inset by side_margin on both sides.
		RecyclerView.ItemDecoration itemDecorationBook = new BookListDividerDecoration(Color.argb(15, 0, 0, 0), dividerHeight, true, dividerLeftMargin, dividerRightMargin, false);

		mRvStoreEbook.addItemDecoration(itemDecorationBook);

		mRvStoreEbook.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// A down or move on the list hides an open keyboard once and clears the flag;
				// every other action passes through untouched.
				final int eventAction = event.getAction();
				switch (eventAction)
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						if (mIsKeyboardOpen)
						{
							Log.i(TAG, "스토어 HIDE");
							DeviceUtil.hideSoftKeyboard(getActivity(), mBinding.etSearch);
							mIsKeyboardOpen = false;
						}
						break;
				}
				/* return false를 해야 밑에 있는 child들에 대해서 이벤트를 인식하여, recyclerview에 대해서 scrolling 허용됨 */
				return false;
			}
		});

		// Fragment fields outlive the view, so on view re-creation the old adapter and its results
		// go into the new RecyclerView. On this branch the new load-more listener continues from
		// mPage, the last page already loaded.
		if (mInterparkEbookAdapter == null) createInterparkEBookList();
		else
		{
			mRvStoreEbook.setAdapter(mInterparkEbookAdapter);
			mRvStoreEbook.addOnScrollListener(new EndlessRecyclerOnScrollListener()
			{
				@Override
				public void onLoadMore(int current_page)
				{
					// Example: with pages 1 to 3 already shown, the next scroll to the end asks
					// for page 4.
					getMoreInterparkEbookList(mPage + 1);
				}
			});
		}


		//-------------------------------------------------------------
		// @ desc. 서가 별로 sectionTitle 하고 해당 도서 붙이기
		//-------------------------------------------------------------
		mRvMyShelf = new RecyclerView(getActivity());
		mRvMyShelf.setClipToPadding(false);
		// Same clipping scheme as the store list, with a 50dp bottom padding.
		mRvMyShelf.setPadding(0, 0, 0, DeviceUtil.dpToPx(getActivity(), 50));

		mRvMyShelf.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRvMyShelf.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				final int eventAction = event.getAction();
				switch (eventAction)
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						if (mIsKeyboardOpen)
						{
							DeviceUtil.hideSoftKeyboard(getActivity(), mBinding.etSearch);
							mIsKeyboardOpen = false;
							Log.i(TAG, "내서재 HIDE");
						}
						break;
				}
				/* return false를 해야 밑에 있는 child들에 대해서 이벤트를 인식하여, recyclerview에 대해서 scrolling 허용됨 */
				return false;
			}
		});

		// Only the first view creation builds the adapter and fills it using an empty search word;
		// later creations reattach the sections already kept.
		if (mMyShelfAdapter == null) createMyShelfList();
		else mRvMyShelf.setAdapter(mMyShelfAdapter);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

		// The add order makes child 0 the shelf list and child 1 the store list, which
		// selectedVisibleContents relies on by comparing child indexes with the tab constants.
		mBinding.flSearchContent.addView(mRvMyShelf, params);
		mBinding.flSearchContent.addView(mRvStoreEbook, params);

		// Builds a new recent-word adapter on every view creation and reloads the saved words.
		setRecentSearchWordList();

		// Restores the tab chosen before the view was recreated; mSelectedIndex is 0, the shelf
		// tab, on first creation.
		mBinding.segmented.setItemSelected(mSelectedIndex);
		selectedVisibleContents(mSelectedIndex);

		// This runs after the tab restore, so a store total of 0 shows the store placeholder
		// whichever tab was restored; the shelf refresh in onResume then sets the empty view again
		// when the shelf tab is selected.
		if (mInterParkEbookTotalCnt == 0)
		{
			mBinding.tvEmptyListImage.setVisibility(View.VISIBLE);
			mBinding.tvEmptyListImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.book, 0, 0);
			mBinding.tvEmptyListImage.setText(R.string.empty_store_search);
		}
		return mBinding.getRoot();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-reads the shelf with the text now in the field, so shelf changes made while the
		// fragment was paused appear.
		callMyShelfSection(mBinding.etSearch.getText().toString());
		// The screen name is re-sent only when EbookActivityManager.isViewerStarted is set and the
		// fragment is visible to the user; clearing the flag stops later resumes from sending it
		// again.
		if (getUserVisibleHint() && EbookActivityManager.isViewerStarted)
		{
			InterparkGA.sendScreenName(InterparkGA.SCREEN_SEARCHVIEW);
			EbookActivityManager.isViewerStarted = false;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Sends the screen name each time the fragment is marked visible to the user.
		if (isVisibleToUser)
		{
			// ga --------------------------------
			InterparkGA.sendScreenName(InterparkGA.SCREEN_SEARCHVIEW);
		}
	}

	@Override
	public void onDestroy()
	{
		// Matches the registration in onCreate.
		super.onDestroy();
		BusProvider.getInstance()
			.unregister(this);
	}

	/**
	 * @method setRecentSearchWordList
	 * @정보: 최근 검색어 리스트 가져오기
	 */
	private void setRecentSearchWordList()
	{
		mBinding.rvRecentSearchWord.setHasFixedSize(true);
		mBinding.rvRecentSearchWord.setLayoutManager(new LinearLayoutManager(getActivity()));

		// A new adapter on each call; the text watcher and focus listener read this field, so they
		// always see the latest one.
		mRecentSearchWordAdapter = new RecentSearchWordAdapter();
		mRecentSearchWordAdapter.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each row's tag holds its word, and the tag "footer" marks the clear-all row.
				// That row empties the adapter and hides the list without searching; nothing here
				// removes words from RecentSearchWordRepository.
				String searchWord = (String) v.getTag();
				if (!TextUtils.isEmpty(searchWord) && searchWord.equals("footer"))
				{
					mRecentSearchWordAdapter.setData(null);
					mBinding.rvRecentSearchWord.setVisibility(View.GONE);

					return;
				}

				// Fills the field and moves the cursor to its end, then searches just as the
				// keyboard action does, because callSearchList reads the word from the field
				// rather than from the tag.
				mBinding.etSearch.setText(searchWord);
				mBinding.etSearch.setSelection(searchWord.length());

				callSearchList(mBinding.etSearch);
			}
		});

		mBinding.rvRecentSearchWord.setAdapter(mRecentSearchWordAdapter);
		mBinding.rvRecentSearchWord.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				final int eventAction = event.getAction();
				switch (eventAction)
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						if (mIsKeyboardOpen)
						{
							DeviceUtil.hideSoftKeyboard(getActivity(), mBinding.etSearch);
							mIsKeyboardOpen = false;
							Log.i(TAG, "최근 검색어 HIDE");
						}
						break;
				}
				/* return false를 해야 밑에 있는 child들에 대해서 이벤트를 인식하여, recyclerview에 대해서 scrolling 허용됨 */
				return false;
			}
		});

		// Loaded once per view creation; callSearchList reloads the list after each saved search.
		ArrayList<RecentSearchWord> recentSearchWordList = RecentSearchWordRepository.getRecentSearchWordList(getActivity());
		mRecentSearchWordAdapter.setData(recentSearchWordList);
	}

	/**
	 * @param view
	 * @method editSearchClear
	 * @정보: 검색어 삭제
	 */
	public void editSearchClear(View view)
	{
		// Setting empty text fires onTextChanged, which hides the clear icon and the recent-word
		// list; the current results stay until the next search.
		mBinding.etSearch.setText("");
	}

	/**
	 * @param index
	 * @method selectedVisibleContents
	 * @정보: 선택하다면 해당 탭 보여지기
	 */
	private void selectedVisibleContents(int index)
	{
		// Child positions double as tab indexes, so there is nothing to toggle while the container
		// is empty.
		if (mBinding.flSearchContent == null || mBinding.flSearchContent.getChildCount() <= 0) return;

		mBinding.rvRecentSearchWord.setVisibility(View.GONE);

		// The selected index shows its list, or the empty view when its total is 0. Every other
		// index hides its list and the keyboard. Example: index 1 with a store total of 0 shows
		// the book image with the empty-store text before any store search, and the no-result icon
		// after a search that found nothing.
		for (int i = 0; i < mBinding.flSearchContent.getChildCount(); i++)
		{
			if (i == index)
			{
				if (i == STORE_TAB)
				{
					if (mInterParkEbookTotalCnt > 0)
					{
						mBinding.tvEmptyListImage.setVisibility(View.GONE);
						mRvStoreEbook.setVisibility(View.VISIBLE);
					}
					else
					{
						// mIsFirstSearch becomes true on the first store request and is never set
						// back to false, so after any search an empty store tab shows the
						// no-result message.
						if (mIsFirstSearch)
						{
							mBinding.tvEmptyListImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_no_result, 0, 0);
							mBinding.tvEmptyListImage.setText(R.string.search_nothing);
						}
						else
						{
							mBinding.tvEmptyListImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.book, 0, 0);
							mBinding.tvEmptyListImage.setText(R.string.empty_store_search);
						}

						mBinding.tvEmptyListImage.setVisibility(View.VISIBLE);
						mRvStoreEbook.setVisibility(View.GONE);
					}
				}
				else if (i == MYSHELF_TAB)
				{
					if (mMyShelfTotalCnt > 0)
					{
						mBinding.tvEmptyListImage.setVisibility(View.GONE);
						mRvMyShelf.setVisibility(View.VISIBLE);
					}
					else
					{
						mBinding.tvEmptyListImage.setVisibility(View.VISIBLE);
						mBinding.tvEmptyListImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_no_result, 0, 0);
						mBinding.tvEmptyListImage.setText(R.string.search_nothing);

						mRvMyShelf.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				// Runs once for each unselected index, so with two tabs the keyboard is hidden
				// once per call.
				DeviceUtil.hideSoftKeyboard(getActivity(), mBinding.etSearch);
				mIsKeyboardOpen = false;

				if (i == STORE_TAB)
				{
					mRvStoreEbook.setVisibility(View.GONE);
				}
				else if (i == MYSHELF_TAB)
				{
					mRvMyShelf.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * @method createMyShelfList
	 * @정보: 서가 리스트 뷰 그리기
	 */
	private void createMyShelfList()
	{
		if (mMyShelfAdapter == null)
			mMyShelfAdapter = new SectionedRecyclerViewAdapter();

		// Sections are filled before the adapter is attached, and mRvMyShelf must already exist
		// because callMyShelfSection may change its visibility.
		callMyShelfSection("");
		mRvMyShelf.setAdapter(mMyShelfAdapter);
	}

	/**
	 * @method createInterparkEBookList
	 * @정보: 검색결과 스토어 eBook list 설정.
	 */
	private void createInterparkEBookList()
	{
		// The listener's page number is passed through; getMoreInterparkEbookList copies it into
		// mPage only when more results remain.
		mRvStoreEbook.addOnScrollListener(new EndlessRecyclerOnScrollListener()
		{
			@Override
			public void onLoadMore(int current_page)
			{
				getMoreInterparkEbookList(current_page);
			}
		});

		if (mInterparkEbookAdapter == null)
		{
			mInterparkEbookAdapter = new SearchInterparkEbookAdapter(getActivity(), new ArrayList<SearchResult>());
			mInterparkEbookAdapter.setOnInterparkEbookListener(this);
		}
		mRvStoreEbook.setAdapter(mInterparkEbookAdapter);
		// On first creation the total is 0, so the store title gets a formatted zero in
		// parentheses.
		setTabTitle(STORE_TAB, mInterParkEbookTotalCnt);
	}

	/**
	 * @param tabIndex
	 * @method setTabTitle
	 * @정보: 탭 타이틀에 총 개수 설정하기
	 */
	private void setTabTitle(int tabIndex, int totalSize)
	{
		// Titles are rebuilt from string resources, not from the starting mSegTitles text.
		// Example: for MYSHELF_TAB with a total of 5 the title becomes the tab_search_myshelf
		// string followed by 5, formatted by DeviceUtil.toNumFormat and wrapped in parentheses.
		String tabSize = '(' + DeviceUtil.toNumFormat(totalSize) + ')';
		mSegTitles[tabIndex] = ((tabIndex == MYSHELF_TAB) ?
			getString(R.string.tab_search_myshelf) : getString(R.string.tab_search_store_ebook)) + tabSize;
		mBinding.segmented.setTitle(tabIndex, mSegTitles[tabIndex]);
	}

	/**
	 * @param page
	 * @method getMoreInterparkEbookList
	 * @정보: 다음 페이지 검색결과 가져오기
	 */
	private void getMoreInterparkEbookList(int page)
	{
		// Loads only when the list already has rows and holds fewer rows than the server total, so
		// scroll events before the first page arrives request nothing. Example: with a total of 45
		// and 20 rows shown, the given page is requested; with 45 rows shown nothing happens.
		if (mInterparkEbookAdapter.getList().size() > 0)
		{
			if ((mInterParkEbookTotalCnt > mInterparkEbookAdapter.getList().size()))
			{
				mPage = page;
				callSearchInterparkEbookList(true);
			}
		}
	}

	/**
	 * @method clearInterparkEbookList
	 * @정보: 검색결과 리스트 클린
	 */
	public void clearInterparkEbookList()
	{
		// 페이지 초기화
		mPage = 1;
		// Resets the total with the page, because the success handler keeps the old total whenever
		// a response reports 0.
		mInterParkEbookTotalCnt = 0;
		mInterparkEbookAdapter.clearList();
		// Removes every scroll listener on the store list, including one added in onCreateView, so
		// the new listener's page count starts over for the new search.
		mRvStoreEbook.clearOnScrollListeners();
		mRvStoreEbook.addOnScrollListener(new EndlessRecyclerOnScrollListener()
		{
			@Override
			public void onLoadMore(int current_page)
			{
				getMoreInterparkEbookList(current_page);
			}
		});
	}

	/**
	 * @param view
	 * @method callSearchList
	 * @정보: 검색 설정
	 */
	public void callSearchList(View view)
	{
		// The shelf is rebuilt first and the store state is reset next. Page 1 is requested only
		// after that, because the request reads mPage and appends into the cleared adapter.
		mBinding.rvRecentSearchWord.setVisibility(View.GONE);

		mSearchWord = mBinding.etSearch.getText().toString();

		callMyShelfSection(mSearchWord);

		clearInterparkEbookList();
		if (!TextUtils.isEmpty(mSearchWord))
		{
			callSearchInterparkEbookList(false);
		}
		else
		{
			// An empty word sends no store request; the store title shows the reset count of 0 and
			// the shelf tab is selected.
			setTabTitle(STORE_TAB, mInterParkEbookTotalCnt);
			mBinding.segmented.setItemSelected(MYSHELF_TAB);
			selectedVisibleContents(MYSHELF_TAB);
		}

		if (getActivity() != null)
		{
			// A word of only spaces still passes the untrimmed check above and reaches the store
			// request, but it is not saved here.
			if (!TextUtils.isEmpty(mSearchWord.trim()))
			{
				RecentSearchWordRepository.insertRecentSearchWord(getActivity().getApplicationContext(), mSearchWord);
				mRecentSearchWordAdapter.setData(RecentSearchWordRepository.getRecentSearchWordList(getActivity()));
			}

			DeviceUtil.hideSoftKeyboard(getActivity(), mBinding.etSearch);
			mIsKeyboardOpen = false;
			// Clearing focus lets the next tap on the field fire the focus listener again, which
			// can reopen the recent-word list.
			mBinding.etSearch.clearFocus();
		}
	}

	/**
	 * @param word
	 * @method callMyShelfSection
	 * @정보: 서가 리스트 데이터 바인딩
	 */
	public void callMyShelfSection(String word)
	{
		// Rebuilds every section from scratch and recounts the total on each call. Sections follow
		// the HashMap's key order, which the map does not keep in any fixed order.
		mMyShelfAdapter.removeAllSections();
		mMyShelfTotalCnt = 0;
		HashMap<Folder, List<Book>> wordBookList = ShelfRepository.getWordBooksToHashMap(getActivity(), word);
		if (wordBookList != null)
		{
			for (Folder shelf : wordBookList.keySet())
			{
				List<Book> wordBooks = wordBookList.get(shelf);
				mMyShelfTotalCnt += wordBooks.size();
				// A folder with a null name gets a single space as its section title.
				mMyShelfAdapter.addSection(new SearchMyShelfSection(((shelf.name == null) ? " " : shelf.name), wordBooks, mMyShelfAdapter, getActivity()));
			}
		}

		// The empty view is changed only while the shelf tab is selected; otherwise the store
		// tab's view is left alone and the new count shows only in the title.
		if (mSelectedIndex == MYSHELF_TAB)
		{
			if (mMyShelfTotalCnt == 0)
			{
				mBinding.tvEmptyListImage.setVisibility(View.VISIBLE);
				mBinding.tvEmptyListImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_no_result, 0, 0);
				mBinding.tvEmptyListImage.setText(R.string.search_nothing);

				mRvMyShelf.setVisibility(View.GONE);
			}
			else
			{
				mBinding.tvEmptyListImage.setVisibility(View.GONE);
				mRvMyShelf.setVisibility(View.VISIBLE);
			}
		}
		// Notifies after all sections have been replaced, so the list redraws once.
		mMyShelfAdapter.notifyDataSetChanged();

		setTabTitle(MYSHELF_TAB, mMyShelfTotalCnt);
	}

	/**
	 * @method callSearchInterparkEbookList
	 * @정보: 검색결과 설정
	 */
	private void callSearchInterparkEbookList(boolean bottom)
	{
		// 첫번째 조회
		mIsFirstSearch = true;

		// bottom is true for load-more requests, which show the small progress bar at the end of
		// the list; a new search covers the screen with the activity's loading view instead.
		if (bottom) mBinding.pbBottomLoading.setVisibility(View.VISIBLE);
		else mMainActivity.showLoadingView(true);

		String searchText = "";
		String scParam = "totalBookSearch";
		String lmt = "ebook";
		int pageSize = SearchCall.MAX_ITEMS_PER_REQUEST;

		try
		{
			// If the encoding throws, the catch leaves searchText empty and the request is sent
			// with an empty query.
			searchText = URLEncoder.encode(mSearchWord, "euc_kr");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		SearchCall getBookList = new SearchCall();
		// Requests MAX_ITEMS_PER_REQUEST results for page mPage, so mPage must be set before this
		// call: 1 after clearInterparkEbookList, or the page chosen by load-more.
		getBookList.with(this, ((SearchCall.Service)getBookList.getService()).getSearchList(scParam, lmt, pageSize, searchText, mPage))
			.callback(new OnNetworkListener<SearchResult>()
			{
				@Override
				public void onSuccess(SearchResult result)
				{
					try
					{
						// Only resCode 200 is handled; any other code just removes the loading
						// indicator. A totalCnt of 0 leaves the stored total unchanged, and after
						// a reset that total is 0.
						if (result != null && result.resCode == 200)
						{
							/** 총 개수 */
							if (result.resData.totalCnt != 0)
								mInterParkEbookTotalCnt = result.resData.totalCnt;

							setTabTitle(STORE_TAB, mInterParkEbookTotalCnt);

							/** 리스트 */
							List<SearchResult> resultData = result.resData.data;
							if (resultData != null && resultData.size() > 0)
							{
								// Appends without replacing, so pages build up in request order;
								// the first page lands in the list just emptied.
								mInterparkEbookAdapter.addItem(resultData);
								if (mSelectedIndex == STORE_TAB)
								{
									mRvStoreEbook.setVisibility(View.VISIBLE);
									mBinding.tvEmptyListImage.setVisibility(View.GONE);
								}
							}
							else
							{
								// An empty load-more page leaves the list already shown. The empty
								// state is shown only for the first page, while the store is selected.
								if (!bottom && mSelectedIndex == STORE_TAB)
								{
									mBinding.tvEmptyListImage.setVisibility(View.VISIBLE);
									mBinding.tvEmptyListImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_no_result, 0, 0);
									mBinding.tvEmptyListImage.setText(R.string.search_nothing);
									mRvStoreEbook.setVisibility(View.GONE);
								}
							}
						}
					}
					catch (Exception e)
					{
						// Any exception while reading the response, such as from a null resData,
						// is logged, and the indicator below is still removed.
						Log.e(TAG, e.getLocalizedMessage());
					}
					// Hides whichever indicator this request showed, using the bottom flag
					// captured from the enclosing call.
					if (bottom) mBinding.pbBottomLoading.setVisibility(View.GONE);
					else mMainActivity.showLoadingView(false);
				}

				@Override
				public void onFailed(int code, String cause)
				{
					// On failure the list and totals are left as they were.
					if (bottom) mBinding.pbBottomLoading.setVisibility(View.GONE);
					else mMainActivity.showLoadingView(false);
					Log.e(TAG, "검색리스트 가져오기 오류" + cause);
				}
			}).connect();
	}

	/* sectionViewHolder_ 장바구니 담기 버튼 클릭 이벤트 */
	@Override
	public void onCart(final String prdNo)
	{
		// Checks the cart before adding. If the response code is not 200 or the product list is
		// empty, no dialog or toast appears and the loading view is simply hidden.
		mMainActivity.showLoadingView(true);

		SearchCall getCart = new SearchCall();
		getCart.with(this, ((SearchCall.Service)getCart.getService()).hasBookCart(mMemNo, mPuid, "HasCartProduct", "mobile", prdNo, 1))
			.callback(new OnNetworkListener<HasBookCart>()
			{
				@Override
				public void onSuccess(HasBookCart result)
				{
					try
					{
						if (result != null && result.resData.RESULT_CODE == 200)
						{
							/* 성공일 때 */
							List<HasBookCart> resultData = result.resData.PRD_LIST;
							if (resultData != null && resultData.size() > 0)
							{
								final HasBookCart hasBookCart = resultData.get(0);
								/* 장바구니에 없을 때 */
								if (hasBookCart != null && "n".equals(hasBookCart.EXIST_YN.toLowerCase()))
								{
									mMainActivity.showLoadingView(false);

									String message = getString(R.string.dialog_add_cart_msg, hasBookCart.PRD_NM);
									SpannableStringBuilder strMsg = AppUtil.setTextOptions(message, hasBookCart.PRD_NM, null, "#DC941B");

									CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mMainActivity);
									builder.setTitle(getString(R.string.dialog_cart_title));
									builder.setMessage(strMsg);
									builder.setNegative(getString(R.string.cancel), new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int m)
										{
											dialog.dismiss();
										}
									});
									builder.setPositive(getString(R.string.ok), new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int m)
										{
											dialog.dismiss();
											// Adds the product number returned by the check, not
											// the prdNo argument.
											callAddBookCart(hasBookCart.PRD_NO, hasBookCart.PRD_NM);
										}
									});
									builder.show();
								}
								else
								{
									/* 실패일 때 */
									Toast.makeText(mMainActivity, getString(R.string.error_add_cart_msg), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					catch (Exception e)
					{
						Log.e(TAG, e.getLocalizedMessage());
						Toast.makeText(mMainActivity, getString(R.string.error_add_cart_msg), Toast.LENGTH_SHORT).show();
					}
					// Hides the loading view after every success path, including the ones that
					// show nothing.
					mMainActivity.showLoadingView(false);
				}

				@Override
				public void onFailed(int code, String cause)
				{
					Log.e(TAG, cause);
					Toast.makeText(mMainActivity, getString(R.string.error_add_cart_msg), Toast.LENGTH_SHORT).show();
					mMainActivity.showLoadingView(false);
				}
			}).connect();
	}

	/**
	 * @param prdNo
	 * @method callAddBookCart
	 * @정보: 도서를 장바구니에 담기
	 */
	private void callAddBookCart(final String prdNo, final String prdNm)
	{
		// prdNm is used only in the text of the success or failure toast.
		mMainActivity.showLoadingView(true);

		SearchCall getCart = new SearchCall();
		getCart.with(this, ((SearchCall.Service)getCart.getService()).addBookCart(mMemNo, mPuid, "AddCart", "mobile", prdNo, 1))
			.callback(new OnNetworkListener<AddBookCart>()
			{
				@Override
				public void onSuccess(AddBookCart result)
				{
					try
					{
						// Only RESULT_CODE 200 counts as success; a null resData throws, and the
						// catch shows the failure toast.
						if (result != null && result.resData.RESULT_CODE == 200)
						{
							/* 성공일 때 */
							Toast.makeText(mMainActivity, getString(R.string.dialog_add_cart_success, prdNm), Toast.LENGTH_SHORT).show();
						}
						else
						{
							/* 실패일 때 */
							Toast.makeText(mMainActivity, getString(R.string.dialog_add_cart_fail, prdNm), Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception e)
					{
						Log.e(TAG, e.getLocalizedMessage());
						Toast.makeText(mMainActivity, getString(R.string.dialog_add_cart_fail, prdNm), Toast.LENGTH_SHORT).show();
					}
					mMainActivity.showLoadingView(false);
				}

				@Override
				public void onFailed(int code, String cause)
				{
					mMainActivity.showLoadingView(false);
					Toast.makeText(mMainActivity, getString(R.string.dialog_add_cart_fail, prdNm), Toast.LENGTH_SHORT).show();
				}
			}).connect();
	}

	//==========================================================================================================
	// @ desc. 내서재 변경 시 데이터 동기화
	//==========================================================================================================

	/**
	 * @param event DataChangeEvent
	 * @method bookNShelfChange
	 * @정보: 내서재 변경 subscriber
	 */
	@Subscribe
	public void bookNShelfChange(DataChangeEvent event)
	{
		// Each listed change re-runs the shelf query with the field's current text, so the shelf
		// tab's results and count stay in step; other ids are ignored.
		switch (event.getIds())
		{
			case CHANGE_SHELF_NAME:
			case DELETE_SHELF:
			case ADD_SHELF:
			case CHANGE_BOOKS:
			case DOWNLOAD_BOOK:
			case LOCK_SHELF:
				callMyShelfSection(mBinding.etSearch.getText().toString());
				break;
		}
	}

	/**
	 * @param event PurchaseEvent
	 * @method bookDelete
	 * @정보: 도서 삭제 subscriber
	 */
	@Subscribe
	public void bookDelete(PurchaseEvent event)
	{
		// Only SHELF_DEL refreshes the shelf; other purchase actions are ignored.
		switch (event.getAction())
		{
			case SHELF_DEL:
				callMyShelfSection(mBinding.etSearch.getText().toString());
				break;
		}
	}
}
