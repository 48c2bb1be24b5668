/*
 * Overlay holding the reader's navigation controls: a title, chapter and page text, a page slider
 * and buttons whose clicks are passed to an OnNaviButtonClickListener. newInstance stores the
 * spine index, page index and page count as arguments. onCreate copies them into fields, and
 * onCreateView wires the views and calls setData to fill the labels and slider. setData can be
 * called again to move the shown position. Dragging the slider previews the page number in
 * DisplayPageView, and releasing it reports the chosen page to the OnSilderListener. remove and
 * removeWithoutAnimation detach the overlay with or without a fade.
 */
package com.valmefen.epubreaderlibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmefen.epubreaderlibrary.book.EPubContent;
import com.valmefen.epubreaderlibrary.control.DisplayPageView;
import com.valmefen.epubreaderlibrary.data.BookInfo;
import com.valmefen.epubreaderlibrary.log.DLog;

public class NavigationFragment extends BaseFragment {
    /**
     * Log tag taken from the runtime class name, used by DLog in setData.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String ARG_PARAM_SPINE_INDEX = "param_spine_index";
    private static final String ARG_PARAM_PAGE_INDEX = "param_page_index";
    private static final String ARG_PARAM_PAGE_COUNT = "param_page_count";

    /**
     * Current position: spine and page are zero-based. setData and a slider release update these
     * fields.
     */
    private int mSpineIndex;
    private int mPageIndex;
    private int mPageCount;

    /**
     * Null until onCreateView; setData returns early while it is null, without storing the new
     * values.
     */
    private View rootView;
    private TextView tvPages;

    private DisplayPageView displayPageView;

    /**
     * Optional; while it is null the click handler returns and button clicks do nothing.
     */
    private OnNaviButtonClickListener onNaviButtonClickListener;
    public void setOnNaviButtonClickListener(OnNaviButtonClickListener l) { this.onNaviButtonClickListener = l; }

    /**
     * Optional; without it a slider release only hides the preview and neither reports nor records
     * the new page.
     */
    private OnSilderListener onSilderListener;
    public void setOnSilderListener(OnSilderListener l) { this.onSilderListener = l; }

    public int getSpineIndex() { return mSpineIndex; }
    public int getPageIndex() { return mPageIndex; }
    public int getPageCount() { return mPageCount; }

    /**
     * Values go through the arguments bundle rather than the fields, so they are still available
     * to onCreate when the system recreates the fragment.
     */
    public static NavigationFragment newInstance(int spineIndex, int pageIndex, int pageCount) {
        NavigationFragment fragment = new NavigationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_SPINE_INDEX, spineIndex);
        args.putInt(ARG_PARAM_PAGE_INDEX, pageIndex);
        args.putInt(ARG_PARAM_PAGE_COUNT, pageCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // The back key closes the overlay with the fade animation.
        super.onBackPressed();

        remove();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves nothing extra, so after recreation the position comes from the arguments and not
        // from later setData calls or slider moves.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made without newInstance has no arguments, so all three fields stay 0.
        if (getArguments() != null) {
            mSpineIndex = getArguments().getInt(ARG_PARAM_SPINE_INDEX);
            mPageIndex = getArguments().getInt(ARG_PARAM_PAGE_INDEX);
            mPageCount = getArguments().getInt(ARG_PARAM_PAGE_COUNT);
        }
    }

    /**
     * One listener is shared by every button and dispatches by view id; ids not matched below
     * cause no call.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(onNaviButtonClickListener == null)
                return;

            int viewID = view.getId();
            if(viewID == R.id.ib_back) {
                onNaviButtonClickListener.onMyBooksClick();
            }
            else if(viewID == R.id.ib_read_note) {
                onNaviButtonClickListener.onReadNoteClick();
            }
            else if(viewID == R.id.ib_search) {
                onNaviButtonClickListener.onSearchClick();
            }
            else if(viewID == R.id.ib_toc) {
                // The table of contents callback receives the current zero-based spine index.
                onNaviButtonClickListener.onTocListClick(mSpineIndex);
            }
            else if(viewID == R.id.ib_setting) {
                onNaviButtonClickListener.onSettingClick();
            }
            else if(viewID == R.id.ib_prev_cheapter) {
                onNaviButtonClickListener.onPrevChapterClick();
            }
            else if(viewID == R.id.ib_next_cheapter) {
                onNaviButtonClickListener.onNextChapterClick();
            }
            else if(viewID == R.id.ib_book_mark) {
                onNaviButtonClickListener.onBookMarkClick();
            }
            else if(viewID == R.id.ib_translate) {
                onNaviButtonClickListener.onTranslateClick();
            }
        }
    };

    /**
     * Both numbers are shown one-based. Example: spineIndex 2, pageIndex 4, pageCount 10 with 12
     * chapters gives chapter 3/12 and page 5/10, joined by four spaces.
     */
    private String getPagesText(int spineIndex, int pageIndex, int pageCount) {
        String chapterCount = "/" + EPubContent.getInstance().getChapterCount();
        String pages = (pageIndex + 1) + "/" + pageCount;
        return "챕터 " + (spineIndex + 1) + chapterCount + "    페이지 " + pages;
    }

    public void setData(final int spineIndex, int pageIndex, final int pageCount) {
        if (rootView == null) {
            return;
        }

        // Fields change only after the rootView check, so a call made before the view exists has
        // no effect at all.
        mSpineIndex = spineIndex;
        mPageIndex = pageIndex;
        mPageCount = pageCount;
        DLog.d(TAG, "setData spineIndex:" + spineIndex + ",pageIndex:" + pageIndex + ",pageCount:" + pageCount + ",");

        tvPages.setText(getPagesText(spineIndex, pageIndex, pageCount));
        displayPageView.setPageText("" + (pageIndex + 1), String.valueOf(pageCount));

        SeekBar seekBar = rootView.findViewById(R.id.navigation_slider);
        // Each call installs a new listener that replaces the old one and captures this call's
        // spineIndex, pageIndex and pageCount.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and also for the setProgress call below, so the labels
                // follow the thumb while it moves.
                tvPages.setText(getPagesText(spineIndex, progress, pageCount));
                displayPageView.setPageText("" + (progress + 1), "" + pageCount);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The large page preview is visible only while the thumb is being dragged.
                displayPageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onSilderListener != null) {
                    int progress = seekBar.getProgress();
                    tvPages.setText(getPagesText(spineIndex, progress, pageCount));
                    displayPageView.setPageText("" + (pageIndex + 1), "" + pageCount);
                    // Reports the zero-based page, then records it as the current page so
                    // getPageIndex matches where the reader jumped.
                    onSilderListener.onStop(progress);
                    NavigationFragment.this.mPageIndex = progress;
                }
                displayPageView.setVisibility(View.GONE);
            }
        });
        // The listener is already installed, so setProgress refreshes the labels through
        // onProgressChanged whenever the value changes. With a max of pageCount - 1, progress
        // equals the zero-based page index; pageCount 10 gives 0 to 9.
        seekBar.setMax(pageCount - 1);
        seekBar.setProgress(pageIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_navigation, container, false);

        // Always returns true, so the overlay consumes touches and they do not reach views
        // underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int viewID = view.getId();
                if(viewID == R.id.view_center) {
                    remove();
                }
                return true;
            }
        });

        // Consuming touches on the bottom bar keeps them from falling through to the root view's
        // touch handler.
        rootView.findViewById(R.id.rl_navi_bottom).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The title comes from stored book preferences, not from the fragment's arguments.
        String title = BookInfo.getPrefTitle(getActivity());
        ((TextView)rootView.findViewById(R.id.tv_title)).setText(title);

        tvPages = rootView.findViewById(R.id.tv_pages);
        displayPageView = rootView.findViewById(R.id.display_page_view);

        rootView.findViewById(R.id.ib_back).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.ib_read_note).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.ib_search).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.ib_toc).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.ib_setting).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.ib_book_mark).setOnClickListener(onClickListener);

        // When the translate preference is off, the button is hidden and never wired, so
        // onTranslateClick cannot fire.
        if(!BookInfo.getPrefShowtrans(getActivity())) {
            rootView.findViewById(R.id.ib_translate).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ib_translate).setOnClickListener(onClickListener);
        }

        rootView.findViewById(R.id.ib_prev_cheapter).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.ib_next_cheapter).setOnClickListener(onClickListener);

        // Fills the views from the fields set in onCreate; rootView is now set, so setData does
        // not return early.
        setData(mSpineIndex, mPageIndex, mPageCount);

        return rootView;
    }

    public void remove() {
        // Does nothing once the fragment is detached and has no manager. commitAllowingStateLoss
        // lets the removal go through even after the activity has saved its state, where a plain
        // commit would throw.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.anim.abc_fade_in,
                            R.anim.abc_fade_out,
                            R.anim.abc_fade_in,
                            R.anim.abc_fade_out)
                    .remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Same removal with no fade, for callers that need the overlay gone at once.
     */
    public void removeWithoutAnimation() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .remove(this).commitAllowingStateLoss();
        }
    }

    public interface OnSilderListener {
        /**
         * Receives the zero-based page the slider was released on.
         */
        void onStop(int pageIndex);
    }

    /**
     * One callback per navigation button; only onTocListClick receives data, the current spine
     * index.
     */
    public interface OnNaviButtonClickListener {
        void onMyBooksClick();
        void onReadNoteClick();
        void onSearchClick();
        void onTocListClick(int spineIndex);
        void onSettingClick();
        void onPrevChapterClick();
        void onNextChapterClick();
        void onBookMarkClick();
        void onTranslateClick();
    }
}
