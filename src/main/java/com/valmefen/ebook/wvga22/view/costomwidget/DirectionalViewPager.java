/*
 * A ViewPager that can page vertically. In vertical mode each touch event's X and Y are swapped,
 * scaled by the view's aspect ratio, so the stock horizontal drag logic handles vertical swipes.
 * The page transformer then cancels the horizontal slide and moves pages along Y instead. The
 * direction field is read by both the touch handlers and the transformer.
 */
package com.valmefen.ebook.wvga22.view.costomwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DirectionalViewPager extends ViewPager {

	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;
	
	private int mDirection; // 0=VERTICAL, 1=HORIZONTAL

	public DirectionalViewPager(final Context context) {
		super(context);
		init();
	}
	
	public DirectionalViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mDirection = HORIZONTAL;
		setPageTransformer(true, new DirectionalPageTransformer());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
	
	public void setDirection(final int direction) {
		if (mDirection == direction) {
			return;
		}
		
		mDirection = direction;
	}
	
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		try {
			if (mDirection == VERTICAL) {
				final boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
				// Swapping twice restores the event for child views: at 400x800, (100,400) becomes
				// (200,200), then (100,400) again.
				swapXY(event);
				return intercepted;
			}
			
			return super.onInterceptTouchEvent(event);

		} catch (final IllegalArgumentException exception) {
			// Invalid pointer data can occasionally throw here; don't intercept.
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The event is not swapped back here.
		return super.onTouchEvent(mDirection == VERTICAL ? swapXY(event) : event);
	}
	
	private MotionEvent swapXY(final MotionEvent event) {
		final float width = getWidth();
		final float height = getHeight();
		
		// Before layout a zero width or height makes these coordinates non-finite.
		event.setLocation(event.getY() / height * width, event.getX() / width * height);
		return event;
	}
	
	private class DirectionalPageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(final View page, final float position) {
			// Only pages within one page of the current one are adjusted; a NaN position also
			// returns here.
			if (position < -1 || !(position <= 1)) {
				return;
			}

			page.setAlpha(1);
			
			if (mDirection == VERTICAL) {
				// Cancels the pager's horizontal offset and moves the page by the same fraction of
				// its height, so position -1 sits one height above.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);
			
			} else {
				page.setTranslationX(0);
				page.setTranslationY(0);
			}
		}
	}

}
