/*
 * Base pager adapter for comic pages. instantiateItem creates a ComicReaderPage for each pager
 * position and tracks it in a SparseArray until destroyItem releases it. A page's bitmap comes
 * from the view itself if it already has one, then from a cached "<index>.jpg" in the book's
 * storage folder, and otherwise from the subclass's readComicBitmap. Right-to-left reading
 * reverses the position-to-index mapping. Because getItemPosition always returns POSITION_NONE,
 * notifyDataSetChanged rebuilds every page, which is how direction changes are applied.
 */
package com.valmefen.ebook.wvga22.view.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.view.reader.ComicReaderView;

public abstract class ComicReaderViewAdapter extends PagerAdapter {

    protected Context mContext;

    protected ComicReaderView mComicReaderView;
    /**
     * Live pages keyed by pager position. Filter updates and bitmap release walk this array.
     */
    private SparseArray<ComicReaderView.ComicReaderPage> mViews;

    protected Book mBook;

    private Handler mUIHandler;


    public ComicReaderViewAdapter( Context context, ComicReaderView comicReaderView ) {
        mContext = context;
        mComicReaderView = comicReaderView;
        mViews = new SparseArray<>();
        mUIHandler = new Handler();
    }


    @Override
    public boolean isViewFromObject( @NonNull View view, @NonNull Object object ) {
        return ( view == object );
    }


    @Override
    public Object instantiateItem( ViewGroup container, int position ) {
        ComicReaderView.ComicReaderPage page = new ComicReaderView.ComicReaderPage( mContext );
        page.set( mComicReaderView );
        container.addView( page );
        // The page must be registered before getComicBitmap runs, because that method fetches the
        // view from mViews by position.
        mViews.put( position, page );

        page.set( getComicBitmap( position ) );
        page.updateFilter();

        return page;
    }


    @Override
    public void destroyItem( @NonNull ViewGroup container, int position, @NonNull Object object ) {
        // Releases the page's bitmap before dropping it from the array and the container.
        ComicReaderView.ComicReaderPage view = mViews.get( position );
        view.releaseBitmap();
        mViews.remove( position );
        container.removeView( view );
    }


    public Bitmap getComicBitmap( int position ) {
        Bitmap bitmap;
        ComicReaderView.ComicReaderPage view = mViews.get( position );

        int index = position;
        if( mComicReaderView != null ) {
            // Mirrors the index for right-to-left reading. With 10 pages, position 0 reads page 9
            // and position 9 reads page 0.
            if( !mComicReaderView.getReadLeftToRight() ) {
                index = getCount() - 1 - position;
            }
        }

        // The cache file and the decoder are consulted only when the view holds no bitmap yet.
        bitmap = view.getImageBitmap();
        if( bitmap == null ) {
            if( getBook() != null ) {
                bitmap = FileUtil.getImageFromInternalStorage( mContext, getBook().storageFolderName, index + ".jpg" );
            }
            if( bitmap == null ) {
                bitmap = readComicBitmap( index );
            }
        }

        return bitmap;
    }


    /**
     * Subclasses decode the page at this sorted index. When isThumbnail is true, they return a
     * downsampled image.
     */
    abstract public Bitmap readComicBitmap( int position, boolean isThumbnail );


    public Bitmap readComicBitmap( int position ) {
        return readComicBitmap( position, false );
    }


    public void releaseBitmaps() {
        ComicReaderView.ComicReaderPage view;
        for( int i = 0; i < mViews.size(); i++ ) {
            view = mViews.valueAt( i );
            view.releaseBitmap();
        }
    }


    @Override
    public int getItemPosition( Object object ) {
        // Forces every page to be recreated on notifyDataSetChanged instead of being kept by
        // identity.
        return POSITION_NONE;
    }


    public void notifyFilterChanged() {
        for( int i = 0; i < mViews.size(); i++ ) {
            mViews.valueAt( i ).updateFilter();
        }
    }


    public void notifyReadDirectionChanged() {
        if( mComicReaderView != null ) {
            // Moves to the mirrored position before rebuilding the pages. For example, with 10
            // pages and getCurrentPage() returning 3: page = 2, then position = 10 - 1 - 2 + 1 =
            // 8.
            int page = mComicReaderView.getCurrentPage() - 1;
            int position = getCount() - 1 - page + 1;

            mComicReaderView.page( position, false );
        }

        notifyDataSetChanged();
    }


    public boolean isLeftToRightRead() {
        // Without a reader view, left-to-right order is assumed.
        boolean read = true;
        if( mComicReaderView != null ) {
            read = mComicReaderView.getReadLeftToRight();
        }
        return read;
    }


    public void setBook( Book book ) {
        mBook = book;
    }


    public Book getBook() {
        return mBook;
    }

}
