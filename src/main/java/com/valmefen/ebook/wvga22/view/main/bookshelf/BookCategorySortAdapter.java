/*
 * Shows sort-category choices in a RecyclerView. set() supplies the SortCategoryModel rows and
 * redraws them. Each row shows sortCategoryType; when isSortCategoryCheck is true, the title is
 * selected and the check image is visible. get() lets a click handler map a position back to its
 * model.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;

import java.util.List;

public class BookCategorySortAdapter extends RecyclerView.Adapter<BookCategorySortAdapter.SortViewHolder> {

    private Context mContext;
    /**
     * Null until set() is called; getItemCount reports 0 meanwhile, so onBindViewHolder is not
     * reached with a null list.
     */
    private List<SortCategoryModel> mList;

    public BookCategorySortAdapter(Context context) {
        mContext = context;
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_book_sort_list_item, parent, false);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        SortCategoryModel sortCategoryModel = mList.get(position);

        holder.titleView.setText(sortCategoryModel.sortCategoryType);
        holder.titleView.setSelected(sortCategoryModel.isSortCategoryCheck);
        // INVISIBLE rather than GONE keeps the check image's space, so titles stay aligned whether
        // a row is checked or not.
        holder.checkImage.setVisibility(sortCategoryModel.isSortCategoryCheck ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void set(List<SortCategoryModel> list) {
        // The caller's list is kept by reference, so later changes to its check flags show only
        // after another set() or notify call.
        mList = list;
        notifyDataSetChanged();
    }

    public SortCategoryModel get(int position) {
        if (mList == null)
            return null;
        // Out-of-range positions, such as RecyclerView.NO_POSITION (-1), return null instead of
        // throwing.
        return (position >= 0 && position < mList.size()) ? mList.get(position) : null;
    }

    public class SortViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descView;
        ImageView checkImage;

        public SortViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            checkImage = (ImageView) itemView.findViewById(R.id.img_check);
        }
    }
}
