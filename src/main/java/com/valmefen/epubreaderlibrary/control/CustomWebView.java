/*
 * Routes all of the WebView's touch input through a GestureDetector and forwards down, single tap,
 * long press and fling to an optional external listener. Long clicks are consumed and scroll
 * gestures are swallowed. Also reports the content's horizontal scroll range and parses the major
 * browser engine version from the user agent.
 */
package com.valmefen.epubreaderlibrary.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.valmefen.epubreaderlibrary.log.DLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomWebView extends WebView implements GestureDetector.OnGestureListener {

	private final String TAG = CustomWebView.class.getSimpleName();
	private GestureDetector mGestureDetector;

	public interface OnGestureListener {
		boolean onDown(MotionEvent e);
		void onSingleTapUp(MotionEvent e);
		void onLongPress(MotionEvent e);
		boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	}
	private OnGestureListener onGestureListener;

	public CustomWebView(Context context) {
		super(context);
		initLayout();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public void setOnGestureListener(OnGestureListener onGestureListener) {
		this.onGestureListener = onGestureListener;
	}

	public int getContentWidth() {
		return computeHorizontalScrollRange();
	}

	private void initLayout() {
		// Returning true consumes the long click so no default long-click handling follows.
		setOnLongClickListener (new OnLongClickListener() {
			public boolean onLongClick (View v) {
				// 롱클릭 이벤트를 소비함.
				return true;
			}
		});

		mGestureDetector = new GestureDetector(getContext(), this);
	}

	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		DLog.d("init web", changed + "," + l + "," + t + "," + r +"," + b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The base WebView handling is not called, so the view itself reacts only to what the
		// detector and listener do.
		return mGestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		if (onGestureListener != null) {
			return onGestureListener.onDown(e);
		}
		// Returning true on down is required for the detector to keep receiving the rest of the
		// gesture; false would stop tap, long press and fling from being detected.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		DLog.d(TAG, "onShowPress!");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		DLog.d(TAG, "onSigleTapUp!");
		if (onGestureListener != null) {
			onGestureListener.onSingleTapUp(e);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Consumes drags without moving anything, so the content does not scroll by touch.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		DLog.d(TAG, "onLongPress!");
		if (onGestureListener != null) {
			onGestureListener.onLongPress(e);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (onGestureListener != null) {
			return onGestureListener.onFling(e1, e2, velocityX, velocityY);
		}
		return true;
	}

	/**
	 * 	Returns the Chrome major version from the WebView user agent, or 0.
	 */
	public int getChromeVersion() {

		int m = 0;
		String chromeVersion;
		final String rgx = "(?i)chrome/[\\d]*";
		Pattern pattern = Pattern.compile(rgx);
		String userAgent = getSettings().getUserAgentString();
		Matcher matcher = pattern.matcher(userAgent);
		boolean find = matcher.find();
		if (find) {
			chromeVersion = matcher.group();
			pattern = Pattern.compile("/[\\d]*");
			matcher = pattern.matcher(chromeVersion);
			find = matcher.find();
			if (find) {
				chromeVersion = matcher.group();
				chromeVersion = chromeVersion.replace("/", "");
				// "Chrome/" with no digits leaves an empty string, parseInt throws, and 0 is
				// returned.
				try {
					m = Integer.parseInt(chromeVersion);
					DLog.d("dev", userAgent);
					DLog.d("dev", "Chrome major version : " + m);
				} catch (NumberFormatException e) {

					e.printStackTrace();
				}
			}
		}

		return m;
	}
}
