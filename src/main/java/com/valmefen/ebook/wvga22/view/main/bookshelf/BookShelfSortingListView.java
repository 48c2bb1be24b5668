/*
 * Declares only two callback interfaces, each reporting a clicked position: one for category
 * items, one for sort items.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

public class BookShelfSortingListView {

    public interface OnCategoryItemClickListener {
        public void onCategoryItemClick(int position);
    }

    public interface OnSortItemClickListener {
        public void onSortitemClick(int position);
    }
}
