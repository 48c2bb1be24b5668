/*
 * Reads comic pages from an XSyncZipFile archive. The constructor keeps the entry names that look
 * like images and sorts them with AlnumCompare. Pager positions and page indexes index into that
 * sorted array. readComicBitmap opens the entry's stream and decodes either a full image or a
 * quarter-scale thumbnail re-encoded as JPEG. It then writes the result into the book's storage
 * folder under the names that the base adapter and ComicBookmarkAdapter look up. Any exception
 * yields the nobookimg placeholder.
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
import com.talsara.xsync.core.XSyncZipFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ComicReaderViewAdapterX20 extends ComicReaderViewAdapter {

    private XSyncZipFile mXSyncZipFile;
    private String[] keys;
    private List<String> imageKeyList;

    public ComicReaderViewAdapterX20( Context context, ComicReaderView comicReaderView, XSyncZipFile xSyncZipFile ) {
        super(context, comicReaderView);

        mXSyncZipFile = xSyncZipFile;

        try {
            Iterator<String> iterator = mXSyncZipFile.getEntries().keySet().iterator();
            imageKeyList = new ArrayList<>();
            while( iterator.hasNext() ) {
                String key = iterator.next();
                String lowerKey = key.toLowerCase();
                // Matches by substring on the lowercase name, so "Page01.JPG" is kept, as is any
                // name with "png" or "gif" anywhere in it.
                if( lowerKey.contains( "jpg" ) || lowerKey.contains( "png" ) || lowerKey.contains( "gif" ) ) {
                    imageKeyList.add( key );
                }
            }

            keys = new String[imageKeyList.size()];
            keys = imageKeyList.toArray( keys );

            // If sorting fails, the failure is reported as an analytics event and the keys stay in
            // the archive's iteration order.
            try {
                Arrays.sort( keys, new AlnumCompare() );
            } catch( Exception e ) {
                FlurryEvent.getInstance( context ).sendFlurryEvent(
                        "COMIC_READER_ERROR",
                        "DRM_VER", "20",
                        "ERROR",
                        "SORT EXCEPTION : " + e.getMessage(), "DRM", mXSyncZipFile.getName()
                );
            }
        } catch( Exception e ) {
            // Any failure while listing entries leaves an empty array, so getCount returns 0.
            keys = new String[] {};
        }
    }


    @Override
    public int getCount() {
        return ( keys == null ) ? 0 : keys.length;
    }


    @Override
    public Bitmap readComicBitmap( int position, boolean isThumbnail ) {
        Bitmap bitmap = null;
        InputStream instream = null;

        try {
            instream = mXSyncZipFile.getInputStream( mXSyncZipFile.getEntry( keys[position] ), mContext );

            if( isThumbnail ) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds-only pass consumes the stream, so the stream is closed and reopened
                // before the real decode. The sample size is fixed at 4 whatever the bounds: a
                // 2000x3000 page decodes to 500x750.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream( instream, null, options );
                options.inSampleSize = 4;
                options.inJustDecodeBounds = false;

                try {
                    instream.close();
                } catch( IOException ex ) {
                    ex.printStackTrace();
                }

                instream = mXSyncZipFile.getInputStream( mXSyncZipFile.getEntry( keys[position] ), mContext );

                Bitmap bitmapTemp = BitmapFactory.decodeStream( instream, null, options );
                // Presized to four bytes per pixel: 500 * 750 * 4 = 1,500,000 bytes for the
                // example above.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream( bitmapTemp.getWidth() * bitmapTemp.getHeight() * 4 );
                // The thumbnail is re-encoded as JPEG quality 60 and decoded again. The temporary
                // full-sample bitmap is then recycled.
                bitmapTemp.compress( Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream );
                InputStream byteArrayInputStream = new ByteArrayInputStream( byteArrayOutputStream.toByteArray() );

                bitmap = BitmapFactory.decodeStream( byteArrayInputStream );
                bitmapTemp.recycle();

            } else {
                bitmap = BitmapFactory.decodeStream( instream );
            }

            // The file name uses the sorted index, with "_s" added for thumbnails. These names
            // match the lookups in getComicBitmap and ComicBookmarkAdapter.
            if( getBook() != null ) {
                String fileName = isThumbnail ?
                        ( position + "_s.jpg" ) :
                        ( position + ".jpg" );
                FileUtil.setImageToInternalStorage( mContext, getBook().storageFolderName, fileName, bitmap );
            }

            instream.close();
        } catch( Exception e ) {
            e.printStackTrace();
            // Also reached for an out-of-range position, since keys[position] throws inside the
            // try.
            bitmap = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.nobookimg );
        } finally {
            if( instream != null ) {
                try {
                    instream.close();
                } catch( IOException ex ) {
                    ex.printStackTrace();
                }
            }
        }

        return bitmap;
    }

}
