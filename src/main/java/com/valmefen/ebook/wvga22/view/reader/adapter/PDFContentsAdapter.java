/*
 * Binds a list of PDFContent entries to rows that each show one title. The list is stored by
 * reference at construction, so the rows follow that list object. A null list yields zero rows.
 */
package com.valmefen.ebook.wvga22.view.reader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.view.reader.model.PDFContent;

import java.util.List;

/**
 * Rows of a PDF's table of contents, one title each, in outline order.
 */
public class PDFContentsAdapter extends RecyclerView.Adapter<PDFContentsAdapter.ViewHolder> {

    private List<PDFContent> mContentsList;

    public PDFContentsAdapter( List<PDFContent> contentsList ) {
        mContentsList = contentsList;
    }

    @Override
    public ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.v_pdf_contents_list_item, parent, false );
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( @NonNull ViewHolder holder, int position ) {
        holder.tvTitle.setText( mContentsList.get( position ).title );
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so construction with null shows no rows instead of failing.
        return mContentsList == null ? 0 : mContentsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public ViewHolder( View view ) {
            super( view );
            // The title view is looked up once per holder, and onBindViewHolder reuses it for
            // every bind.
            tvTitle = view.findViewById( R.id.tv_title );
        }
    }
}
