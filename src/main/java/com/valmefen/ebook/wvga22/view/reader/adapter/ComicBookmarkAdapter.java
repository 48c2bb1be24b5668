/*
 * Feeds a grid of comic page thumbnails in one of two modes: every page of the reader adapter, or
 * only the bookmarked pages. setIsBookmarkList switches between them and rebinds the grid. Binding
 * maps the row to a page index and first looks for a cached "<index>_s.jpg" in the book's storage
 * folder. If that is missing, it asks the reader adapter to decode a thumbnail, which also writes
 * that cache file. Each bitmap is recorded per position so that releaseBitmaps can recycle them
 * all when the grid is discarded.
 */
package com.valmefen.ebook.wvga22.view.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ComicBookmarkAdapter extends RecyclerView.Adapter<ComicBookmarkAdapter.ViewHolder> {

    private Context mContext;
    private RequestManager mRequestManager;
    private ArrayList<Bookmark> mBookmarkList;
    private ComicReaderViewAdapter mReaderViewAdapter;

    /**
     * Keyed by adapter position. Binding the same position again overwrites the earlier entry.
     */
    private HashMap<Integer, Bitmap> mBitmapMap;

    private boolean isBookmarkList = false;

    private int viewWidth;


    public ComicBookmarkAdapter( Context context, ArrayList<Bookmark> bookmarkList, ComicReaderViewAdapter readerViewAdapter ) {
        mContext = context;
        mRequestManager = Glide.with( mContext );
        mBookmarkList = bookmarkList;
        mReaderViewAdapter = readerViewAdapter;
        // Half the screen width after 32dp of margins. For example, a width of 1080 with dpToPx
        // returning 96 gives (1080 - 96) / 2 = 492.
        viewWidth = ( DeviceUtil.getDeviceWidthInt( mContext ) - DeviceUtil.dpToPx( mContext, 32.0F ) ) / 2;
        mBitmapMap = new HashMap<>();
    }


    @Override
    public ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.v_comic_bookmark_list_item, parent, false );
        return new ViewHolder( view );
    }


    @Override
    public void onBindViewHolder( ViewHolder holder, int position ) {
        int index = position;
        // In bookmark mode, the row position selects a bookmark and its pageIndex becomes the
        // page. For right-to-left reading the index is mirrored: with 20 pages, pageIndex 3
        // becomes 17.
        if( isBookmarkList ) {
            index = mBookmarkList.get( index ).pageIndex;
            if( !mReaderViewAdapter.isLeftToRightRead() ) {
                index = mReaderViewAdapter.getCount() - index;
            }
        }

        // A recycled holder still carries the bitmap from its previous row. That bitmap is
        // recycled before the new one is loaded.
        if( holder.bitmap != null && !holder.bitmap.isRecycled() ) {
            holder.bitmap.recycle();
            holder.bitmap = null;
        }

        if( mReaderViewAdapter.getBook() != null ) {
            holder.bitmap = FileUtil.getImageFromInternalStorage( mContext, mReaderViewAdapter.getBook().storageFolderName, index + "_s.jpg" );
        }

        // The decoder is used only when no cached thumbnail file was found. It runs synchronously
        // on the binding thread.
        if( holder.bitmap == null ) {
            holder.bitmap = mReaderViewAdapter.readComicBitmap( index, true );
        }
        mBitmapMap.put( position, holder.bitmap );


        // Scales the thumbnail height to the column width, keeping the aspect ratio. A 600x900
        // bitmap with viewWidth 492 gives 900 * 492 / 600 = 738. The minimum height is never below
        // viewWidth, so wide pages still get a square cell.
        int height = holder.bitmap.getHeight() * viewWidth / holder.bitmap.getWidth();
        holder.ivThumbnail.setMinimumHeight( height < viewWidth ? viewWidth : height );
        mRequestManager.load( holder.bitmap ).into( holder.ivThumbnail );
    }


    /**
     * Recycles every recorded bitmap but leaves the map's entries in place.
     */
    public void releaseBitmaps() {
        Bitmap bitmap;
        for( int key : mBitmapMap.keySet() ) {
            bitmap = mBitmapMap.get( key );
            if( bitmap != null && !bitmap.isRecycled() ) {
                bitmap.recycle();
            }
        }
    }


    @Override
    public int getItemCount() {
        return isBookmarkList ? mBookmarkList.size() : mReaderViewAdapter.getCount();
    }


    public boolean isBookmarkList() {
        return isBookmarkList;
    }


    public void setIsBookmarkList( boolean isBookmarkList ) {
        // Returns early when the mode is unchanged, which avoids a needless full rebind.
        if( this.isBookmarkList == isBookmarkList ) return;
        this.isBookmarkList = isBookmarkList;
        notifyDataSetChanged();
    }


    /**
     * Holds the bound bitmap so the next bind of this holder can recycle it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivThumbnail;

        public Bitmap bitmap;

        public ViewHolder( View view ) {
            super( view );
            ivThumbnail = view.findViewById( R.id.iv_thumbnail );
        }
    }

}
