/*
 * Hosts a DirectionalViewPager that pages through comic images from one of two adapters: one built
 * over an XSyncZipFile and one over a DRMZipFile. Reading direction is kept apart from pager
 * order. Public "page" numbers are in book order, while "progress pages" are pager positions, and
 * in right-to-left mode the two run in reverse. Open, failure, page changes and taps are reported
 * through ComicReaderListener. ComicReaderPage is the view for one page. It holds its bitmap
 * through a SoftReference and uses a GPUImage to apply the filter level it reads from the owning
 * ComicReaderView. Taps come in two ways: a pager touch that lifts within 50 px of where it went
 * down, or a synthetic ACTION_TAP event made by the page's photo-view tap listener.
 */
package com.valmefen.ebook.wvga22.view.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.databinding.VComicReaderViewBinding;
import com.valmefen.ebook.wvga22.view.costomwidget.DirectionalViewPager;
import com.valmefen.ebook.wvga22.view.costomwidget.photoview.OnViewTapListener;
import com.valmefen.ebook.wvga22.view.reader.adapter.ComicReaderViewAdapter;
import com.valmefen.ebook.wvga22.view.reader.adapter.ComicReaderViewAdapterX20;
import com.valmefen.ebook.wvga22.view.reader.adapter.ComicReaderViewAdapterX25;
import com.talsara.drm.xsync.DRMZipFile;
import com.talsara.xsync.core.XSyncZipFile;

import java.lang.ref.SoftReference;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

public class ComicReaderView extends LinearLayout {

    /**
     * Passed straight to DirectionalViewPager.setDirection.
     */
    public static final int SCROLL_VERTICAL = 0;
    public static final int SCROLL_HORIZONTAL = 1;

    /**
     * Filter levels read by ComicReaderPage.updateFilter; levels 2 to 4 are increasing sharpen
     * strengths.
     */
    public static final int FILTER_NONE = 0;
    public static final int FILTER_GRAY = 1;
    public static final int FILTER_SHARP_1 = 2;
    public static final int FILTER_SHARP_2 = 3;
    public static final int FILTER_SHARP_3 = 4;

    private Context mContext;
    private Book mBook;
    private ComicReaderViewAdapter mViewPagerAdapter;

    private ComicReaderListener mComicReaderListener;
    private DirectionalViewPager mDirectionalViewPager;

    /**
     * After open() only one of these two sources is set; the other is cleared to null.
     */
    private XSyncZipFile mXSyncZipFile;
    private DRMZipFile mDRMFile;

    private boolean isLeftToRightRead;
    private int mScrollDirection;

    private int mFilter;

    public ComicReaderView(Context context) {
        super(context);
        init(context);
    }

    public ComicReaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComicReaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ComicReaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init (Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        setGravity (Gravity.CENTER);

        mDirectionalViewPager = new DirectionalViewPager(mContext);
        // Keeps two pages on each side of the current one alive.
        mDirectionalViewPager.setOffscreenPageLimit(2);
        mDirectionalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mComicReaderListener == null) return;
                // Reports the page in book order through getCurrentPage, not the raw pager index.
                mComicReaderListener.onPageChanged(getTotalPageCount(), getCurrentPage());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mDirectionalViewPager.setOnTouchListener(new OnTouchListener() {
            private float pointX;
            private float pointY;
            // A touch counts as a tap when the up point lies strictly within 50 px of the down
            // point on both axes. For example, down at (100,200) and up at (140,230) is a tap, but
            // up at (150,200) is not, since 150 is not less than 100+50.
            private int tolerance = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    // Synthetic events from ComicReaderPage carry this custom action and go
                    // straight to the listener.
                    case ComicReaderPage.ACTION_TAP: {
                        if (mComicReaderListener != null) {
                            mComicReaderListener.onSingleTapUp(event);
                            return true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        pointX = event.getX();
                        pointY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        boolean isTouchX = pointX+tolerance > event.getX() && event.getX() > pointX-tolerance;
                        boolean isTouchY = pointY+tolerance > event.getY() && event.getY() > pointY-tolerance;

                        if (isTouchX && isTouchY && mComicReaderListener != null) {
                            mComicReaderListener.onSingleTapUp(event);
                            return true;
                        }
                        break;
                    }
                }

                // Returning false leaves the event to the pager, so swipes still turn pages.
                return false;
            }
        });

        isLeftToRightRead = true;
        setScrollDirection(SCROLL_HORIZONTAL);

        // Makes the pager the only child, filling the whole view.
        removeAllViews();
        addView(mDirectionalViewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setReadLeftToRight (boolean isLeftToRightRead) {
        // Setting the same direction does nothing; a real change is passed on to the adapter, if
        // there is one.
        if (this.isLeftToRightRead == isLeftToRightRead) return;

        this.isLeftToRightRead = isLeftToRightRead;
        if (mViewPagerAdapter != null) mViewPagerAdapter.notifyReadDirectionChanged();
    }

    public boolean getReadLeftToRight () {
        return isLeftToRightRead;
    }

    public void setScrollDirection(int scrollDirection) {
        mScrollDirection = scrollDirection;
        mDirectionalViewPager.setDirection(mScrollDirection);
    }

    public int getScrollDirection() {
        return mScrollDirection;
    }

    public int getTotalPageCount()  {
        return mViewPagerAdapter != null ? mViewPagerAdapter.getCount() : 0;
    }

    /**
     * In left-to-right mode the page is item+1; otherwise it counts from the end. With 10 pages,
     * item 0 is page 10 and item 9 is page 1.
     */
    public int getCurrentPage() {
        if (mDirectionalViewPager == null) return -1;
        return (isLeftToRightRead)
                ? mDirectionalViewPager.getCurrentItem() + 1
                : getTotalPageCount() - mDirectionalViewPager.getCurrentItem();
    }

    /*
     * 페이지 뷰 페이져 Current 값 가져 옴
     * */
    public int getCurrentProgressPage() {
        // Always the raw pager position plus one, whatever the reading direction.
        if (mDirectionalViewPager == null) return -1;
        return mDirectionalViewPager.getCurrentItem() + 1;
    }

    /**
     * Reversing is its own inverse, so getPage and getProgressPage share one formula. With 10
     * pages in right-to-left mode, page 3 and progress page 8 map to each other.
     */
    public int getPage(int progressPage) {
        return isLeftToRightRead ? progressPage : getTotalPageCount() + 1 - progressPage;
    }

    public int getProgressPage(int page) {
        return isLeftToRightRead ? page : getTotalPageCount() + 1 - page;
    }

    public boolean page(int page) {
        return page(page, false);
    }

    public boolean page(int page, boolean withAnimation) {
        // Valid pages run from 1 to the total; before a successful open the total is 0, so every
        // call returns false.
        if (getTotalPageCount() < page || page <= 0) return false;

        int translatedPage = getProgressPage(page);
        // Converts a book page to a pager index. With 10 pages right-to-left, page 3 becomes
        // progress page 8 and then item 7.
        mDirectionalViewPager.setCurrentItem(translatedPage-1, withAnimation);

        return true;
    }

    public boolean previousPage () {
        // Adding 1 in right-to-left mode still moves the pager one item toward index 0. So
        // previousPage always steps back in pager order, and nextPage steps forward; at either end
        // page() returns false.
        return page (getCurrentPage() + (isLeftToRightRead ? -1 : 1), true);
    }

    public boolean nextPage () {
        return page (getCurrentPage() + (isLeftToRightRead ? 1 : -1), true);
    }

    public void setOnComicReaderListener(ComicReaderListener listener) {
        mComicReaderListener = listener;
    }

    /**
     * Calls onOpen, then builds the adapter. If the adapter has no pages, onFail is called and the
     * pager keeps its old adapter, but mViewPagerAdapter has already been replaced. Otherwise the
     * book is set, the adapter is attached and onOpened is called.
     */
    public void open (Book book, XSyncZipFile xSyncZipFile) {
        mBook = book;

        if (mComicReaderListener != null) mComicReaderListener.onOpen();

        mXSyncZipFile = xSyncZipFile;
        mDRMFile = null;

        mViewPagerAdapter = new ComicReaderViewAdapterX20(mContext, this, mXSyncZipFile);

        if (mViewPagerAdapter.getCount() <= 0) {
            if (mComicReaderListener != null) mComicReaderListener.onFail();
            return;
        }

        mViewPagerAdapter.setBook(mBook);
        mDirectionalViewPager.setAdapter(mViewPagerAdapter);
        if (mComicReaderListener != null) mComicReaderListener.onOpened();
    }

    /**
     * Same sequence as the XSync open, but for a DRM zip; it clears mXSyncZipFile.
     */
    public void open (Book book, DRMZipFile drmFile) {
        mBook = book;

        if (mComicReaderListener != null) mComicReaderListener.onOpen();

        mXSyncZipFile = null;
        mDRMFile = drmFile;

        mViewPagerAdapter = new ComicReaderViewAdapterX25(mContext, this, mDRMFile);

        if (mViewPagerAdapter.getCount() <= 0) {
            if (mComicReaderListener != null) mComicReaderListener.onFail();
            return;
        }

        mViewPagerAdapter.setBook(mBook);
        mDirectionalViewPager.setAdapter(mViewPagerAdapter);
        if (mComicReaderListener != null) mComicReaderListener.onOpened();
    }

    public void setFilter (int filter) {
        // An unchanged level is ignored. Otherwise the adapter is used directly, so open() must
        // have run first.
        if (mFilter == filter) return;

        mFilter = filter;
        mViewPagerAdapter.notifyFilterChanged();
    }

    /**
     * Private, but ComicReaderPage reads it through the outer-class reference set by
     * set(ComicReaderView).
     */
    private int getFilter () {
        return mFilter;
    }

    public void releaseBitmaps () {
        if (mViewPagerAdapter != null) mViewPagerAdapter.releaseBitmaps();
    }

    public ComicReaderViewAdapter getComicReaderViewAdapter(){
        return mViewPagerAdapter;
    }

    public static class ComicReaderPage extends RelativeLayout {

        /**
         * A custom action code, not one of the MotionEvent constants. Both ComicReaderView's touch
         * listener and onInterceptTouchEvent match it.
         */
        public static final int ACTION_TAP = 2020;
        private Context mContext;
        private VComicReaderViewBinding mBinding;
        /**
         * Held softly, so the bitmap can be collected under memory pressure; getImageBitmap then
         * returns null.
         */
        private SoftReference<Bitmap> mBitmap;
        private ComicReaderView mComicReaderView;

        public ComicReaderPage(Context context) {
            super(context);
            init(context);
        }

        public ComicReaderPage(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public ComicReaderPage(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        public ComicReaderPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            init(context);
        }

        private void init (Context context) {
            mContext = context;
            setGravity(Gravity.CENTER);

            View view = LayoutInflater.from(mContext).inflate(R.layout.v_comic_reader_view, null);
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // 만화 이미지 설정
            mBinding = DataBindingUtil.bind(view);
            // Keeps the image from being zoomed out below its fitted size.
            mBinding.ivComicView.setMinimumScale(1f);

            mBinding.ivComicView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (mComicReaderView != null) {
                        if (mComicReaderView.mComicReaderListener != null) {
                            // Wraps the tap coordinates in an event with action ACTION_TAP, so the
                            // listener gets the same type it receives for pager taps.
                            MotionEvent motionEvents = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), ACTION_TAP, x, y, 0/*metaState*/);
                            mComicReaderView.mComicReaderListener.onSingleTapUp(motionEvents);
                        }
                    }
                }
            });

            // 이미지 필터 필터 설정
            GPUImage gpuImage = new GPUImage(mContext);
            // One GPUImage per page, kept in the binding. set(Bitmap) gives it the source image,
            // and updateFilter reads the filtered result back.
            mBinding.setGpu(gpuImage);
        }

        public void set(ComicReaderView comicReaderView) {
            mComicReaderView = comicReaderView;
        }

        public void updateFilter() {
            // A page with no owning view falls back to no filter.
            int filter = FILTER_NONE;
            if (mComicReaderView != null) filter = mComicReaderView.getFilter();

            switch (filter) {
                case FILTER_GRAY:
                    GPUImageGrayscaleFilter grayScaleFilter = new GPUImageGrayscaleFilter();
                    mBinding.getGpu().setFilter(grayScaleFilter);
                    break;
                case FILTER_SHARP_1:
                    // Levels 1 to 3 map to sharpness 1.6, 2.6 and 3.6.
                    GPUImageSharpenFilter sharp = new GPUImageSharpenFilter(1.6f);
                    mBinding.getGpu().setFilter(sharp);
                    break;
                case FILTER_SHARP_2:
                    sharp = new GPUImageSharpenFilter(2.6f);
                    mBinding.getGpu().setFilter(sharp);
                    break;
                case FILTER_SHARP_3:
                    sharp = new GPUImageSharpenFilter(3.6f);
                    mBinding.getGpu().setFilter(sharp);
                    break;
                case FILTER_NONE:
                default:
                    mBinding.getGpu().setFilter(new GPUImageFilter());
                    break;
            }

            try {
                // If building the filtered bitmap throws NullPointerException, it is caught and
                // the current image stays.
                mBinding.ivComicView.setImageBitmap(mBinding.getGpu().getBitmapWithFilterApplied());
            } catch (NullPointerException e) {}
        }

        /**
         * The bitmap is shown unfiltered right away and also handed to GPUImage; a filter only
         * shows after updateFilter runs.
         */
        public void set (Bitmap bitmap) {
            mBitmap = new SoftReference<>(bitmap);
            mBinding.ivComicView.setImageBitmap(mBitmap.get());
            mBinding.getGpu().setImage(mBitmap.get());
        }

        public Bitmap getImageBitmap () {
            if (mBitmap != null && mBitmap.get() != null) return mBitmap.get();
            return null;
        }

        public void releaseBitmap () {
            // Recycling makes the bitmap unusable. The reference is then dropped, so
            // getImageBitmap returns null afterwards. Nothing happens if the bitmap was already
            // collected.
            if (mBitmap != null && mBitmap.get() != null) {
                mBitmap.get().recycle();
                mBitmap.clear();
                mBitmap = null;
            }
        }

        // Synthetic tap events are intercepted here instead of reaching the children.
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getAction() == ComicReaderView.ComicReaderPage.ACTION_TAP) return true;
            return super.onInterceptTouchEvent(ev);
        }

        // Consumes intercepted events before normal dispatch.
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (onInterceptTouchEvent(event)) {
                return true;
            }
            return super.dispatchTouchEvent(event);
        }
    }

    public interface ComicReaderListener {
        void onOpen ();
        void onFail ();
        void onOpened ();
        void onPageChanged(int total, int page);
        void onSingleTapUp(MotionEvent e);
        void onClose ();
    }

    /**
     * Empty implementations, so a caller overrides only the callbacks it needs.
     */
    public static class SimpleComicReaderListener implements ComicReaderListener {
        @Override
        public void onOpen() {

        }

        @Override
        public void onFail() {

        }

        @Override
        public void onOpened () {

        }

        @Override
        public void onPageChanged(int total, int page) {

        }

        @Override
        public void onSingleTapUp(MotionEvent e) {

        }

        @Override
        public void onClose() {

        }
    }
}
