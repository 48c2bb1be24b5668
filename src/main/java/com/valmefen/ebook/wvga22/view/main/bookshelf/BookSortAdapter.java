/*
 * Shows sort choices in a RecyclerView with the same shape as the category-sort adapter, but for
 * SortModel rows. set() supplies the list and redraws. Each row shows sortType; when isSortChek is
 * true, the title is selected and the check image is visible. get() maps a clicked position back
 * to its model.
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

public class BookSortAdapter extends RecyclerView.Adapter<BookSortAdapter.SortViewHolder> {

    private Context mContext;
    private List<SortModel> mList;

    public BookSortAdapter(Context context){
        mContext = context;
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_book_sort_list_item, parent, false);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        SortModel sortModel = mList.get(position);

        holder.titleView.setText(sortModel.sortType);
        holder.titleView.setSelected(sortModel.isSortChek);
        // INVISIBLE keeps the check image's space, so titles line up whether a row is checked or
        // not.
        holder.checkImage.setVisibility(sortModel.isSortChek ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // Reports 0 before set() has supplied a list, so binding never sees a null list.
        return mList == null ? 0 : mList.size();
    }

    public void set(List<SortModel> list) {
        // Stored by reference; flag changes made later appear only after another set() or notify
        // call.
        mList = list;
        notifyDataSetChanged();
    }

    public SortModel get(int position) {
        if (mList == null)
            return null;
        // Out-of-range positions, such as -1, return null instead of throwing.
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
