/*
 * Lists PDF annotations such as highlights or memos in a RecyclerView. Each row shows the
 * annotated text block, the page number with a "P" suffix, the memo contents and the creation
 * time. clearList empties the very list object passed to the constructor and refreshes the view.
 */
package com.valmefen.ebook.wvga22.view.reader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.view.reader.model.PDFAnnotation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class PDFAnnotationListAdapter extends RecyclerView.Adapter<PDFAnnotationListAdapter.ViewHolder> {

    private List<PDFAnnotation> mAnnotationList;

    private DateFormat df;


    public PDFAnnotationListAdapter( List<PDFAnnotation> annotationList ) {
        mAnnotationList = annotationList;
        // Formats as year.month.day. followed by a 24-hour hour:minute, using the default locale.
        df = new SimpleDateFormat( "yyyy.MM.dd. HH:mm" );
    }


    @Override
    public ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.v_pdf_annotation_list_item, parent, false );
        return new ViewHolder( view );
    }


    @Override
    public void onBindViewHolder( ViewHolder holder, int position ) {
        PDFAnnotation annotation = mAnnotationList.get( position );

        holder.tvAnnotationText.setText( annotation.block );
        // Page 12 is shown as "12P".
        holder.tvPage.setText( annotation.page + "P" );
        holder.tvMemo.setText( annotation.contents );
        // A missing creation date shows an empty string instead of throwing.
        holder.tvDate.setText( annotation.createDate == null ? "" : df.format( annotation.createDate ) );
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mAnnotationList == null ? 0 : mAnnotationList.size();
    }


    public void clearList() {
        // Clears the caller's list itself, since only the reference was stored. Any other holder
        // of that list sees it emptied.
        mAnnotationList.clear();
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvAnnotationText;
        public TextView tvPage;
        public TextView tvMemo;
        public TextView tvDate;

        public ViewHolder( View view ) {
            super( view );
            tvAnnotationText = view.findViewById( R.id.tv_annotation_text );
            tvPage = view.findViewById( R.id.tv_page );
            tvMemo = view.findViewById( R.id.tv_memo );
            tvDate = view.findViewById( R.id.tv_date );
        }
    }

}
