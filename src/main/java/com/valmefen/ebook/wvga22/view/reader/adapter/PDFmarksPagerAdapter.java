/*
 * Supplies a pager with three fixed tabs: highlights, memos and bookmarks. Each tab is a list
 * fragment built from the book and the list given to the constructor. getItem and getPageTitle use
 * the same positions, and getCount returns 3, so a pager using this adapter asks only for
 * positions 0 to 2.
 */
package com.valmefen.ebook.wvga22.view.reader.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.view.reader.PDFAnnotationListFragment;
import com.valmefen.ebook.wvga22.view.reader.PDFBookmarkListFragment;
import com.valmefen.ebook.wvga22.view.reader.model.PDFAnnotation;

import java.util.ArrayList;

import udk.android.reader.res.Message;

public class PDFmarksPagerAdapter extends FragmentPagerAdapter {

    private Book mBook;
    private ArrayList<PDFAnnotation> mHighlightList;
    private ArrayList<PDFAnnotation> mMemoList;
    private ArrayList<Bookmark> mBookmarkList;

    public PDFmarksPagerAdapter(FragmentManager fm, Book book, ArrayList<PDFAnnotation> highlightList, ArrayList<PDFAnnotation> memoList, ArrayList<Bookmark> bookmarkList) {
        super(fm);

        // The lists are stored as references and are handed to the fragments when getItem creates
        // them.
        mBook = book;
        mHighlightList = highlightList;
        mMemoList = memoList;
        mBookmarkList = bookmarkList;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return PDFAnnotationListFragment.getInstance(mBook, mHighlightList, Message.HIGHLIGHT);
            case 1:
                // Position 1 pairs the memo list with Message.UNDERLINE as the annotation kind
                // passed to the fragment.
                return PDFAnnotationListFragment.getInstance(mBook, mMemoList, Message.UNDERLINE);
            case 2:
                return PDFBookmarkListFragment.getInstance(mBook, mBookmarkList);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // The titles follow getItem's order: highlight, memo and bookmark.
                return "하이라이트";
            case 1:
                return "메모";
            case 2:
                return "책갈피";
            default:
                return "";
        }
    }
}
