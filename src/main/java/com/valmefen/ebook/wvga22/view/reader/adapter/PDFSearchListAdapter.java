/*
 * Lists PDF search hits in a RecyclerView, each row showing a page thumbnail loaded through Glide
 * and a page label. The adapter keeps its own list, which set replaces in full and clearList
 * empties, and each is followed by a full redraw notification. Rows are inflated from one item
 * layout and filled by position.
 */
package com.valmefen.ebook.wvga22.view.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.view.reader.model.PDFSearch;

import java.util.ArrayList;
import java.util.List;

public class PDFSearchListAdapter extends RecyclerView.Adapter<PDFSearchListAdapter.ViewHolder> {
    private Context mContext;
    private List<PDFSearch> mSearchList;
    private RequestManager mGlideRequestManager;


    public PDFSearchListAdapter(Context context) {
        mContext = context;
        // One Glide request manager, tied to the given context, is created here and reused by
        // every bind.
        mGlideRequestManager = Glide.with(mContext);
        mSearchList = new ArrayList<PDFSearch>();
    }

    public void set(List<PDFSearch> searchList) {
        mSearchList.clear();
        // Copies the entries into the adapter's own list, so later changes to the passed list do
        // not reach the adapter without another call to set.
        mSearchList.addAll(searchList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.v_pdf_search_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PDFSearch item = mSearchList.get(position);
        mGlideRequestManager.load(item.thumbnail).into(holder.ivThumbnail);
        // The label is the page number followed by "P"; for example, page 12 shows "12P".
        holder.tvPage.setText(item.page + "P");
    }

    @Override
    public int getItemCount() {
        return mSearchList.size();
    }

    public void clearList() {
        mSearchList.clear();
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivThumbnail;
        public TextView tvPage;

        public ViewHolder(View view) {
            super(view);
            ivThumbnail = view.findViewById(R.id.iv_thumbnail);
            tvPage = view.findViewById(R.id.tv_page);
        }
    }
}
