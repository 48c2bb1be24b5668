/*
 * Reads comic pages from a DRMZipFile archive. The constructor fills a name array from the
 * archive's entry list and sorts it with AlnumCompare; unlike the X20 adapter, it applies no
 * extension filter. readComicBitmap reads the whole entry into memory in 512-byte chunks and
 * decodes either the full image or a quarter-scale JPEG thumbnail. It then caches the result in
 * the book's storage folder under "<index>.jpg" or "<index>_s.jpg".
 */
package com.valmefen.ebook.wvga22.view.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.util.AlnumCompare;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.flurry.FlurryEvent;
import com.valmefen.ebook.wvga22.view.reader.ComicReaderView;
import com.talsara.drm.xsync.DRMZipFile;
import com.talsara.drm.xsync.EntryHandle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ComicReaderViewAdapterX25 extends ComicReaderViewAdapter {

    private DRMZipFile mDRMZipFile;
    /**
     * Starts empty, so getCount returns 0 even when the constructor returns early.
     */
    private String[] keys = {};

    public ComicReaderViewAdapterX25( Context context, ComicReaderView comicReaderView, DRMZipFile drmZipFile ) {
        super(context, comicReaderView);

        mDRMZipFile = drmZipFile;
        // The sign of the reported count is dropped, so a count of -12 still gives 12 slots.
        keys = new String[Math.abs(mDRMZipFile.getAllEntriesCounts())];
        // With zero entries, listing and sorting are skipped.
        if (keys.length <= 0) {
            return;
        }

        // Fills the presized array in place.
        mDRMZipFile.getEntryNameList(keys);

        try {
            // A sort failure is reported as an analytics event and the unsorted order is kept.
            Arrays.sort( keys, new AlnumCompare() );
        } catch( Exception e ) {
            FlurryEvent.getInstance(context).sendFlurryEvent(
                    "COMIC_READER_ERROR",
                    "DRM_VER", "25",
                    "ERROR",
                    "SORT EXCEPTION : " + e.getMessage(), "DRM", mDRMZipFile.GetFilePath()
            );
        }
    }


    @Override
    public int getCount() {
        return ( keys == null ) ? 0 : keys.length;
    }


    @Override
    public Bitmap readComicBitmap( int position, boolean isThumbnail ) {
        Bitmap bitmap = null;

        EntryHandle entryHandle = new EntryHandle();
        mDRMZipFile.openEntry( entryHandle, keys[position] );
        mDRMZipFile.getUncompSizeOfEntry(entryHandle, keys[position]);

        byte[] buffer = new byte[512];
        int byteread;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
            byteread = mDRMZipFile.readEntry(entryHandle, buffer);
            // Reading stops at the first call that returns zero or a negative count.
            if ( byteread <= 0 ) {
                break;
            }
            byteArrayOutputStream.write(buffer, 0, byteread);
        }
        InputStream instream = new ByteArrayInputStream( byteArrayOutputStream.toByteArray() );

        if( isThumbnail ) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream( instream, null, options );
            options.inSampleSize = 4;
            options.inJustDecodeBounds = false;

            try {
                instream.close();
            } catch( IOException ex ) {
                ex.printStackTrace();
            }

            // The bounds pass consumed the first stream, so a fresh stream is made over the same
            // in-memory bytes.
            instream = new ByteArrayInputStream( byteArrayOutputStream.toByteArray() );

            Bitmap bitmapTemp = BitmapFactory.decodeStream( instream, null, options );
            // If the sampled decode returns null, the thumbnail falls back to the nobookimg
            // placeholder.
            if( bitmapTemp != null ) {
                ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream( bitmapTemp.getWidth() * bitmapTemp.getHeight() * 4 );
                bitmapTemp.compress( Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream2 );
                InputStream byteArrayInputStream = new ByteArrayInputStream( byteArrayOutputStream2.toByteArray() );

                bitmap = BitmapFactory.decodeStream( byteArrayInputStream );
                bitmapTemp.recycle();
            } else {
                bitmap = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.nobookimg );
            }

        } else {
            bitmap = BitmapFactory.decodeStream( instream );
        }

        // The cached file names match those read back by getComicBitmap and ComicBookmarkAdapter.
        if( getBook() != null ) {
            String fileName = isThumbnail ?
                    ( position + "_s.jpg" ) :
                    ( position + ".jpg" );
            FileUtil.setImageToInternalStorage( mContext, getBook().storageFolderName, fileName, bitmap );
        }

        // Here the placeholder image is used when closing fails. Exceptions thrown earlier in this
        // method are not caught here.
        try {
            byteArrayOutputStream.close();
            instream.close();
        } catch( Exception e ) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.nobookimg );
        }

        return bitmap;
    }

}
