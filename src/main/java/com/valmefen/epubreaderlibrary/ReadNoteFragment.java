/*
 * Shows a full-screen notes panel for the open book, with a title, a close button and three tabs
 * (highlights, memos, bookmarks) tied to a three-page ViewPager. Swipes and tab taps both go
 * through selectTab, which keeps each tab's selected state and underline colour in step with the
 * visible page. Each page is a child fragment that loads one kind of mark for the current book
 * from DataManager, merges rows that share an id, and hands them to ReadNoteListAdapter. Taps and
 * deletes in that list are forwarded to the hosting EPubReaderActivity. Closing, whether by button
 * or back press, runs a slide-out removal transaction.
 */
package com.valmefen.epubreaderlibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valmefen.epubreaderlibrary.data.BookInfo;
import com.valmefen.epubreaderlibrary.data.DataManager;
import com.valmefen.epubreaderlibrary.data.PageMarkInfo;
import com.valmefen.epubreaderlibrary.log.DLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ReadNoteFragment extends BaseFragment {
    /**
     * Static so the nested static PlaceholderFragment can use it in its log call.
     */
    private static String TAG = "ReadNoteFragment";

    /**
     * The {@link FragmentPagerAdapter} that will provide fragments for each
     * of the sections. It keeps every loaded fragment in memory.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    /**
     * Tab labels; after any call to selectTab with 0, 1 or 2, exactly one of them is in the
     * selected state.
     */
    TextView highlightTab;
    TextView memoTab;
    TextView bookmarkTab;

    /**
     * Underlines under the tabs; selectTab gives the active one the "on" colour and the other two
     * the divider colour.
     */
    View highlightBottomLine;
    View memoBottomLine;
    View bookmarkBottomLine;

    /**
     * Clears the page listeners before removing, so no later page change reaches selectTab while
     * the fragment is being torn down.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mViewPager.clearOnPageChangeListeners();
        remove();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_read_note, container, false);
        // The header text is the notes title string, a "-", then the book title kept in
        // preferences.
        String title = getString(R.string.title_read_note) + "-" + BookInfo.getPrefTitle(getActivity());
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);

        rootView.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });


        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) rootView.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        RelativeLayout tabHighlight = (RelativeLayout) rootView.findViewById(R.id.rl_tab_highlight);
        RelativeLayout tabMemo = (RelativeLayout) rootView.findViewById(R.id.rl_tab_memo);
        RelativeLayout tabBookmark = (RelativeLayout) rootView.findViewById(R.id.rl_tab_bookmark);

        highlightTab = (TextView) rootView.findViewById(R.id.tab_highlight);
        memoTab = (TextView) rootView.findViewById(R.id.tab_memo);
        bookmarkTab = (TextView) rootView.findViewById(R.id.tab_bookmark);

        highlightBottomLine = rootView.findViewById(R.id.tab_highlight_bottomline);
        memoBottomLine = rootView.findViewById(R.id.tab_memo_bottomline);
        bookmarkBottomLine = rootView.findViewById(R.id.tab_bookmark_bottomline);

        // Marks the first tab to match the ViewPager's default first page. This has to come after
        // the lookups above, because selectTab dereferences every tab and underline field.
        selectTab(0);

        // Keeps the tabs in step when the user swipes between pages.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Selects the tab right away and moves the pager. When the page actually changes,
        // onPageSelected runs selectTab again with the same position; the direct call covers a tap
        // on the page that is already showing.
        View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.rl_tab_highlight) {
                    selectTab(0);
                    mViewPager.setCurrentItem(0);
                } else if (v.getId() == R.id.rl_tab_memo) {
                    selectTab(1);
                    mViewPager.setCurrentItem(1);
                } else if (v.getId() == R.id.rl_tab_bookmark) {
                    selectTab(2);
                    mViewPager.setCurrentItem(2);
                }
            }
        };
        tabHighlight.setOnClickListener(tabClickListener);
        tabMemo.setOnClickListener(tabClickListener);
        tabBookmark.setOnClickListener(tabClickListener);

        return rootView;
    }

    /**
     * Restyles the tabs for a page index. Any index other than 0, 1 or 2 matches no case and
     * leaves the tabs as they were. Colours are resolved through getActivity(), so it needs the
     * fragment to be attached.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                highlightTab.setSelected(true);
                memoTab.setSelected(false);
                bookmarkTab.setSelected(false);
                highlightBottomLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSectionTitleOn));
                memoBottomLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSectionDivider));
                bookmarkBottomLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSectionDivider));
                break;
            case 1:
                highlightTab.setSelected(false);
                memoTab.setSelected(true);
                bookmarkTab.setSelected(false);
                highlightBottomLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSectionDivider));
                memoBottomLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSectionTitleOn));
                bookmarkBottomLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSectionDivider));
                break;
            case 2:
                highlightTab.setSelected(false);
                memoTab.setSelected(false);
                bookmarkTab.setSelected(true);
                highlightBottomLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSectionDivider));
                memoBottomLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSectionDivider));
                bookmarkBottomLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSectionTitleOn));
                break;
        }
    }

    /**
     * Removes this fragment from the manager that added it, using the same bottom slide animations
     * for enter, exit and both pop directions. commit() schedules the transaction; it does not run
     * it at once.
     */
    public void remove() {
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.dns_slide_in_bottom, R.anim.dns_slide_out_bottom,
                        R.anim.dns_slide_in_bottom, R.anim.dns_slide_out_bottom)
                .remove(this)
                .commit();
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position);
        }

        /**
         * The count of 3 has to match the positions handled in getPageTitle, selectTab and
         * PlaceholderFragment's type switch.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        /**
         * Gives the section title string for pages 0 to 2 and null for any other position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.title_read_note_highlight);
                case 1:
                    return getString(R.string.title_read_note_memo);
                case 2:
                    return getString(R.string.title_read_note_bookmark);
            }
            return null;
        }
    }

    /**
     * A fragment listing the page marks of one section.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Puts the section number in the fragment arguments rather than a field, so it survives
         * when the framework recreates the fragment through its no-arg constructor.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_read_note_child, container, false);
            ListView lvReadNote = (ListView) rootView.findViewById(R.id.lv_read_note);

            // Maps page 0 to highlights, 1 to memos and 2 to bookmarks; an unexpected number keeps
            // the Highlight default.
            int page = getArguments().getInt(ARG_SECTION_NUMBER);
            DataManager.MarkType type = DataManager.MarkType.Highlight;
            switch (page) {
                case 0:
                    type = DataManager.MarkType.Highlight;
                    break;
                case 1:
                    type = DataManager.MarkType.Memo;
                    break;
                case 2:
                    type = DataManager.MarkType.Bookmark;
                    break;
            }

            // Loads marks of this page's type for the book whose index is stored in preferences;
            // the third argument is passed as null.
            ArrayList<PageMarkInfo> datas = DataManager.getPageMarkInfos(getActivity(), BookInfo.getPrefIdx(getActivity()), null, type);
            // Keyed by mark id; a HashMap keeps no order, so the adapter sorts the ids itself.
            HashMap<String, PageMarkInfo> infoList = new HashMap<>();

            // Merge entries sharing an id into one continuous mark
            for (PageMarkInfo info : datas) {
                // Rows with an already seen id extend the first one. For example, two rows with id
                // "a" and text "Hel" and "lo" become one mark with text "Hello". It keeps the
                // first row's start and takes the end path and offset from the later row, so the
                // result depends on the order DataManager returns.
                String id = info.getId();
                if (infoList.containsKey(id)) {
                    PageMarkInfo old = infoList.get(id);
                    old.setTextData(old.getTextData() + info.getTextData());
                    old.setEndPath(info.getEndPath());
                    old.setEndOffset(info.getEndOffset());
                    infoList.put(info.getId(), old);
                } else {
                    infoList.put(info.getId(), info);
                }
            }

            // The adapter gets this same map, so deletions made in the list change this map
            // directly.
            lvReadNote.setAdapter(new ReadNoteListAdapter(getActivity(), infoList, type, new ReadNoteListAdapter.OnCellReadNoteListener() {
                @Override
                public void onPageMarkItemClick(PageMarkInfo info) {
                    // The cast below needs the host activity to be EPubReaderActivity; any other
                    // host throws ClassCastException.
                    DLog.d(TAG, "onPageMarkItemClick() id:" + info.getId());

                    ((EPubReaderActivity) getActivity()).onItemClickPageMark(info);
                }

                // The position is the zero-based chapter index that ReadNoteListAdapter works out
                // from the deleted mark.
                @Override
                public void onDeletePageMark(int position) {
                    ((EPubReaderActivity) getActivity()).onDeletePageMark(position);
                }
            }));

            return rootView;
        }
    }
}
