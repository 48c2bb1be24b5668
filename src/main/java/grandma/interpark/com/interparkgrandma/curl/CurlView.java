package grandma.interpark.com.interparkgrandma.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Page-curl view drawn on a Canvas. A drag that starts on the right half turns the current page
 * away to the left and shows the next one; a drag that starts on the left half brings the previous
 * page back over the current one. The turn completes when the drag ends past the middle.
 * <p>
 * The turning page is folded along a vertical line halfway between its free edge (under the finger)
 * and the page's right edge; the folded part shows the page's back side.
 */
public class CurlView extends View {
    public static final int SHOW_ONE_PAGE = 1;

    private static final int CURL_NONE = 0;
    private static final int CURL_LEFT = 1;
    private static final int CURL_RIGHT = 2;

    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index, int type);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    private PageProvider mPageProvider;
    private SizeChangedObserver mSizeChangedObserver;
    private final RectF mMargins = new RectF();
    private int mCurrentIndex;
    private int mType;

    private final CurlPage mPageCurrent = new CurlPage();
    private final CurlPage mPageOther = new CurlPage();
    private int mCurlState = CURL_NONE;
    private float mDragX;

    private final RectF mPageRect = new RectF();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mColorPaint = new Paint();

    public CurlView(Context context) {
        super(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPageProvider(PageProvider pageProvider) {
        mPageProvider = pageProvider;
        mCurrentIndex = 0;
        mCurlState = CURL_NONE;
        updatePages();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    /** This view has one mode, SHOW_ONE_PAGE, so there is nothing to change or redraw. */
    public void setViewMode(int viewMode) {
    }

    /**
     * Margins as shares of the view's width (left, right) and height (top, bottom).
     */
    public void setMargins(float left, float top, float right, float bottom) {
        mMargins.set(left, top, right, bottom);
        updatePages();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * @param type passed on to the page provider: 1 turning back, 2 turning forward
     */
    public void setCurrentIndex(int index, int type) {
        int count = mPageProvider == null ? 0 : mPageProvider.getPageCount();
        mCurrentIndex = Math.max(0, Math.min(index, count - 1));
        mType = type;
        mCurlState = CURL_NONE;
        updatePages();
    }

    public void onResume() {
        updatePages();
    }

    public void onPause() {
        mPageCurrent.reset();
        mPageOther.reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onSizeChanged(w, h);
        }
        updatePages();
    }

    public boolean onMove(MotionEvent event) {
        float x = event.getX();
        float middle = getWidth() / 2f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int count = mPageProvider == null ? 0 : mPageProvider.getPageCount();
                if (x < middle && mCurrentIndex > 0) {
                    mCurlState = CURL_LEFT;
                } else if (x >= middle && mCurrentIndex < count - 1) {
                    mCurlState = CURL_RIGHT;
                } else {
                    mCurlState = CURL_NONE;
                }
                mDragX = x;
                updatePages();
                break;
            case MotionEvent.ACTION_MOVE:
                mDragX = x;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurlState == CURL_LEFT && x > middle) {
                    mCurrentIndex--;
                } else if (mCurlState == CURL_RIGHT && x < middle) {
                    mCurrentIndex++;
                }
                mCurlState = CURL_NONE;
                updatePages();
                break;
        }
        return true;
    }

    private void updatePages() {
        setPageRect();
        if (mPageProvider == null || mPageRect.width() <= 0 || mPageRect.height() <= 0) {
            return;
        }
        int width = (int) mPageRect.width();
        int height = (int) mPageRect.height();
        if (mPageProvider.getPageCount() > 0) {
            mPageProvider.updatePage(mPageCurrent, width, height, mCurrentIndex, mType);
        }
        if (mCurlState != CURL_NONE) {
            int other = mCurlState == CURL_LEFT ? mCurrentIndex - 1 : mCurrentIndex + 1;
            mPageProvider.updatePage(mPageOther, width, height, other, mType);
        }
        invalidate();
    }

    private void setPageRect() {
        int w = getWidth();
        int h = getHeight();
        mPageRect.set(w * mMargins.left, h * mMargins.top, w - w * mMargins.right, h - h * mMargins.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurlState == CURL_NONE) {
            drawPage(canvas, mPageCurrent, CurlPage.SIDE_FRONT, mPageRect);
            return;
        }
        CurlPage top = mCurlState == CURL_RIGHT ? mPageCurrent : mPageOther;
        CurlPage bottom = mCurlState == CURL_RIGHT ? mPageOther : mPageCurrent;
        float edge = Math.max(mPageRect.left, Math.min(mDragX, mPageRect.right));
        float fold = (edge + mPageRect.right) / 2f;

        drawPage(canvas, bottom, CurlPage.SIDE_FRONT, mPageRect);

        canvas.save();
        canvas.clipRect(mPageRect.left, mPageRect.top, fold, mPageRect.bottom);
        drawPage(canvas, top, CurlPage.SIDE_FRONT, mPageRect);
        canvas.restore();

        // the folded part: the page's back, mirrored at the fold line
        canvas.save();
        canvas.clipRect(edge, mPageRect.top, fold, mPageRect.bottom);
        canvas.scale(-1, 1, fold, 0);
        drawPage(canvas, top, CurlPage.SIDE_BACK, mPageRect);
        canvas.restore();
    }

    private void drawPage(Canvas canvas, CurlPage page, int side, RectF rect) {
        Bitmap texture = page.getTexture(side);
        if (texture != null) {
            canvas.drawBitmap(texture, null, rect, mPaint);
        }
        int color = page.getColor(side);
        if (color != 0) {
            mColorPaint.setColor(color);
            canvas.drawRect(rect, mColorPaint);
        }
    }
}
