/*
 * A RelativeLayout overlay that dims the screen with a translucent background and shows one child
 * panel sliding in from the top or the bottom. setContentView replaces all children with a single
 * view and places it, aligned to the bottom for DIRECTION_BOTTOM_IN. open and close start a slide
 * animation on the child and an alpha animation on the overlay itself. Only the two alpha
 * animations carry the listener, so they drive the shared mIsAnimationIng and mIsOpen flags. open
 * and close do nothing while an animation runs or when the layout is already in the target state.
 */
package com.valmefen.ebook.wvga22.view.costomwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.valmefen.ebook.wvga22.R;

public class UpDownDirectionLayout extends RelativeLayout {
	public static final int DIRECTION_TOP_IN = 0;
	public static final int DIRECTION_BOTTOM_IN = 1;
	
	public interface OnCloseListener {
		void onCloseStart();

		void onCloseEnd();
	}

	/**
	 * Chooses both the slide animation used by open and close and, in setChildParams, whether the
	 * child is aligned to the parent's bottom.
	 */
	private int mDirection = DIRECTION_TOP_IN; // 위로 나올것인지 아래로 나올것인지

	/**
	 * Set by open and close and cleared only in the alpha animation's end callback, so open, close
	 * and toggle are all ignored until the fade finishes.
	 */
	private boolean mIsAnimationIng; // 애니메이션 중인지 여부
	/**
	 * Flipped at the start of open and close, before any animation runs, so the shared listener
	 * reads the target state rather than the old one.
	 */
	private boolean mIsOpen; // open 해있는지 여부

	private Animation mTopInOccurAnimation;
	private Animation mTopOutDismissAnimation;
	private Animation mBottomInOccurAnimation;
	private Animation mBottomOutDismissAnimation;
	private Animation mAlphaOccurAnimation;
	private Animation mAlphaDismissAnimation;
	private OnCloseListener mOnCloseListener;
	private boolean mOutsideClose;
	/**
	 * Milliseconds applied to both alpha animations, overriding whatever duration the animation
	 * resources define.
	 */
	private final int DURATION = 400;


	public void setOnCloseListener(OnCloseListener onCloseListener) {
		mOnCloseListener = onCloseListener;
	}
	
	public UpDownDirectionLayout(Context context) {
		super(context);
		initLayout();
	}

	public UpDownDirectionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private void initLayout() {
		setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_80000000)); //투명도
		setVisibility(View.GONE);
		initAnimation();
	}

	/**
	 * Inflating with attach set to true adds the layout's root as child 0, which setChildParams
	 * then repositions.
	 */
	public void setContentView(int layoutId, int direction) {
		removeAllViews();
		mDirection = direction;

		LayoutInflater.from(getContext()).inflate(layoutId, this, true);
		setChildParams();
	}

	public void setContentView(View view, int direction) {
		removeAllViews();
		mDirection = direction;
		addView(view);
		setChildParams();
	}

	public void setOnOutsideClose(boolean outsideClose) {
		mOutsideClose = outsideClose;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With outside-close on, a finger-up that reaches this layout and not the child panel
		// closes it; otherwise returning true consumes every touch so views behind the overlay get
		// none.
		if (mOutsideClose && event.getAction() == MotionEvent.ACTION_UP) {
			close();
			return performClick();
		} else {
			return true;
		}
	}

	/**
	 * Requires a child at index 0. It gets full width and wrapped height; top-in keeps the default
	 * top placement and bottom-in aligns it to the parent's bottom.
	 */
	private void setChildParams() {
		LayoutParams childParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (mDirection == DIRECTION_BOTTOM_IN) {
			childParams.addRule(ALIGN_PARENT_BOTTOM);
		}
		getChildAt(0).setLayoutParams(childParams);
	}

	public View getContentView() {
		return getChildAt(0);
	}

	/**
	 * Changes only which animations open and close pick; the child's alignment stays as set by the
	 * last setContentView.
	 */
	public void setdDirection(int direction) {
		mDirection = direction;
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	public boolean isAnimation() {
		return mIsAnimationIng;
	}

	public void close() {
		if (!mIsOpen || mIsAnimationIng) {
			return;
		}
		// Both flags change before startAnimation, so onAnimationStart already sees mIsOpen false
		// and fires onCloseStart.
		mIsAnimationIng = true;
		mIsOpen = false;

		if (getChildCount() > 0 && getChildAt(0) != null) {
			Animation anim = null;
			if (mDirection == DIRECTION_TOP_IN) {
				anim = mTopOutDismissAnimation;
			}else if(mDirection == DIRECTION_BOTTOM_IN){
				anim = mBottomOutDismissAnimation;
			}
			getChildAt(0).startAnimation(anim);
		}
		startAnimation(mAlphaDismissAnimation);
	}

	public void open() {

		if (mIsOpen || mIsAnimationIng) {
			return;
		}
		mIsAnimationIng = true;
		mIsOpen = true;

		if (getChildCount() > 0 && getChildAt(0) != null) {
			Animation anim = null;
			if (mDirection == DIRECTION_TOP_IN) {
				anim = mTopInOccurAnimation;
			}else if(mDirection == DIRECTION_BOTTOM_IN){
				anim = mBottomInOccurAnimation;
			}
			getChildAt(0).startAnimation(anim);
		}
		// The layout must be visible for its fade-in to be drawn; close leaves it visible until
		// the end callback hides it.
		setVisibility(View.VISIBLE);
		startAnimation(mAlphaOccurAnimation);
	}

	public void toggle() {
		if (mIsAnimationIng) {
			return;
		} else if (mIsOpen) {
			close();
		} else {
			open();
		}
	}

	/**애니메이션 초기화*/
	private void initAnimation() {
		// One listener is shared by both alpha animations and tells open from close only through
		// mIsOpen.
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (!mIsOpen) {
					if (mOnCloseListener != null) {
						mOnCloseListener.onCloseStart();
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mIsAnimationIng = false;
				if (!mIsOpen) {
					// Going GONE after the fade-out stops the overlay from taking space and
					// touches.
					setVisibility(View.GONE);
					if (mOnCloseListener != null) {
						mOnCloseListener.onCloseEnd();
					}
				}
			}
		};

		mTopInOccurAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_in_top);
		
		mTopOutDismissAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_out_top);
		
		mBottomInOccurAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_in_bottom);
		
		mBottomOutDismissAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_out_bottom);

		// 알파 애니메이션 셋팅
		mAlphaOccurAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.alpha_to_one);
		mAlphaOccurAnimation.setDuration(DURATION);
		mAlphaOccurAnimation.setAnimationListener(animationListener);
		
		mAlphaDismissAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.alpha_to_zero);
		mAlphaDismissAnimation.setDuration(DURATION);
		mAlphaDismissAnimation.setAnimationListener(animationListener);
	}
}
