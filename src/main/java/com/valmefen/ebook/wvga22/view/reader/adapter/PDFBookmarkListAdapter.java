/*
 * Lists a book's bookmarks in a RecyclerView, reusing the search-result row layout. Each row reads
 * "<pageIndex>.jpg" from the book's storage folder, the same naming the comic adapters use for
 * full-size page files. Glide shows that image, and the row label is "<pageIndex>P". clearList
 * empties the list object passed to the constructor and refreshes the view.
 */
package com.valmefen.ebook.wvga22.view.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.util.FileUtil;

import java.util.List;

public class PDFBookmarkListAdapter extends RecyclerView.Adapter<PDFBookmarkListAdapter.ViewHolder> {

    private Context mContext;
    private RequestManager mRequestManager;
    private Book mBook;
    private List<Bookmark> mBookmarkList;


    public PDFBookmarkListAdapter( Context context, Book book, List<Bookmark> bookmarkList ) {
        mContext = context;
        mRequestManager = Glide.with( mContext );
        mBook = book;
        mBookmarkList = bookmarkList;
    }


    @Override
    public ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.v_pdf_search_list_item, parent, false );
        return new ViewHolder( view );
    }


    @Override
    public void onBindViewHolder( ViewHolder holder, int position ) {
        Bookmark bookmark = mBookmarkList.get( position );

        // The file is read into a bitmap during bind, on the binding thread, before Glide receives
        // it. Bookmark pageIndex 5 loads "5.jpg" and is labelled "5P".
        mRequestManager.load( FileUtil.getImageFromInternalStorage( mContext, mBook.storageFolderName, bookmark.pageIndex + ".jpg" ) ).into( holder.ivThumbnail );
        holder.tvPage.setText( bookmark.pageIndex + "P" );
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mBookmarkList == null ? 0 : mBookmarkList.size();
    }


    public void clearList() {
        // Clears the caller's list itself, since only the reference was stored.
        mBookmarkList.clear();
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivThumbnail;
        public TextView tvPage;

        public ViewHolder( View view ) {
            super( view );
            ivThumbnail = view.findViewById( R.id.iv_thumbnail );
            tvPage = view.findViewById( R.id.tv_page );
        }
    }

}
