/*
 * A white header bar whose layout is chosen by a type read from styled attributes. The constructor
 * reads the type and the title, then updateHeaderView() inflates one of four layouts into this
 * view and looks up the title, subtitle, left icon and edit views. mIvLeft is found only for the
 * normal, main and setting types, and mTvEdit only for main and setting, so the methods that touch
 * them need one of those types. The remaining methods dim the left icon and the edit text to 0.2
 * alpha and disable them, or restore 1.0 alpha and enable them. Some do this instantly; others use
 * 200 ms animations that set mIsAnimate while they run.
 */
package com.valmefen.ebook.wvga22.view.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.valmefen.ebook.wvga22.R;

public class HeaderView extends RelativeLayout {
    /**
     * Header types read from the styled attribute. TYPE_SETTING reuses the main layout with the
     * edit text hidden; no type uses the value 2.
     */
    public static final int TYPE_NORMAL = 0x00;
    public static final int TYPE_MAIN = 0x01;
    public static final int TYPE_SETTING = 0x03;
    public static final int TYPE_POPUP = 0x04;
    public static final int DOWNLOAD_POP_UP = 0x05;

    private int mHeaderType;
    private String mHeaderTitle;

    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private TextView mTvEdit;
    private ImageView mIvLeft;
    /**
     * True from the start to the end of any of the animations below. Android calls onAnimationEnd
     * after a cancel too, so it is reset even when an animation is cancelled.
     */
    private boolean mIsAnimate;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray is recycled in finally, so it is returned even if reading an attribute
        // throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderView);
        try {
            // attribute indices: 1 = header type, 0 = header title
            mHeaderType = typedArray.getInteger(1, TYPE_NORMAL);
            mHeaderTitle = typedArray.getString(0);
        } finally {
            typedArray.recycle();
        }


        // Called once here. Because it inflates into this view, each further call adds the
        // layout's views again instead of replacing them.
        updateHeaderView();
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    public void updateHeaderView() {
        // Only the normal, main and setting layouts assign mIvLeft, and only main and setting
        // assign mTvEdit. The popup types leave both null.
        switch (mHeaderType) {
            case TYPE_NORMAL:
                inflate(getContext(), R.layout.common_header_normal, this);
                mIvLeft = (ImageView) findViewById(R.id.iv_left);
                break;
            case TYPE_POPUP:
                inflate(getContext(), R.layout.common_header_popup, this);
                break;
            case DOWNLOAD_POP_UP :
                inflate(getContext(), R.layout.common_header_download_popup, this);
                break;
            case TYPE_SETTING:
            case TYPE_MAIN:
                inflate(getContext(), R.layout.common_header_main, this);
                mIvLeft = (ImageView) findViewById(R.id.iv_left);
                mTvEdit = (TextView) findViewById(R.id.tv_edit);
                // Setting headers share the main layout but hide the edit text. The view is still
                // assigned to mTvEdit, so the lock and animation methods keep working on it.
                if (mHeaderType == TYPE_SETTING) {
                    mTvEdit.setVisibility(GONE);
                }
                break;
        }
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSubTitle = (TextView) findViewById(R.id.tv_sub_title);

        // A title from the attributes replaces the layout's text only when it is non-empty.
        if (!TextUtils.isEmpty(mHeaderTitle)) {
            mTvTitle.setText(mHeaderTitle);
        }

    }

    /**
     * The edit text is hidden when the title equals the sale_type_del string. Otherwise it is
     * shown, and it is enabled at full alpha only when size > 0. For example, another title with
     * size 0 shows it disabled at 0.2 alpha. It is looked up by id on each call.
     */
    public void setPurchaseListHeader(String title, int size){
        setArrowTitle(title, size);
        boolean isVisibleEdit = getResources().getString(R.string.sale_type_del).equals(title);

        findViewById(R.id.tv_edit).setAlpha(size > 0 && !isVisibleEdit ? 1.0f : 0.2f);
        findViewById(R.id.tv_edit).setEnabled(size > 0 && !isVisibleEdit);
        findViewById(R.id.tv_edit).setVisibility(isVisibleEdit ? GONE : VISIBLE);
    }


    /**
     * Does nothing when there is no title view or the title is empty. Otherwise the count goes
     * into the subtitle in brackets, so size 3 gives "(3)".
     */
    private void setArrowTitle(String title, int size) {
        if (mTvTitle == null || TextUtils.isEmpty(title)) return;
        mTvTitle.setText(title);
        mTvSubTitle.setText("(" + size + ")");
        mTvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    public void setHeaderTitle(String title) {
        if (mTvTitle != null) mTvTitle.setText(title);
    }

    /**
     * Swaps the edit label and colour, and fades only the left icon. The edit text itself stays
     * enabled so edit mode can be turned off again.
     */
    public void setEditMode(boolean isEdit) {
        if (isEdit) {
            mTvEdit.setText(getResources().getString(R.string.header_edit_release));
            mTvEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            editAnimate();
        } else {
            mTvEdit.setText(getResources().getString(R.string.header_edit));
            mTvEdit.setTextColor(Color.BLACK);
            releaseEditAnimate();
        }
    }

    public void setDownloadMode() {

        downloadEditAnimate();
    }

    public void releaseDownloadMode() {

        downloadReleaseAnimate();
    }

    public boolean isAnimate() {
        return mIsAnimate;
    }

    public TextView getTvEdit() {
        return mTvEdit;
    }

    /**
     * Returns "" when the inflated layout had no title view.
     */
    public String getHeaderTitle() {
        if (mTvTitle != null) return mTvTitle.getText().toString();
        else return "";
    }

    /**
     * Re-enables both views as soon as the fade-in starts, unlike releaseEditAnimate, which waits
     * for it to end.
     */
    private void downloadReleaseAnimate() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvLeft, "alpha", 0.2f, 1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mTvEdit, "alpha", 0.2f, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimate = true;
                mIvLeft.setEnabled(true);
                mTvEdit.setEnabled(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimate = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(animator2, animator);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Disables both views at the start of the fade, so taps during the 200 ms are already ignored.
     */
    private void downloadEditAnimate() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvLeft, "alpha", 1f, 0.2f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mTvEdit, "alpha", 1f, 0.2f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimate = true;
                mIvLeft.setEnabled(false);
                mTvEdit.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimate = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(animator2, animator);
        animatorSet.setDuration(200);
        animatorSet.start();
    }


    private void editAnimate() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvLeft, "alpha", 1f, 0.2f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimate = true;
                mIvLeft.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimate = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(animator);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * The left icon is re-enabled only when the fade-in ends, so it cannot be tapped during the
     * 200 ms.
     */
    private void releaseEditAnimate() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvLeft, "alpha", 0.2f, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimate = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimate = false;
                mIvLeft.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(animator);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Instant version: no animation, so mIsAnimate is left unchanged.
     */
    public void downloadIngLeftAnimate() {
        mIvLeft.setAlpha(0.2f);
        mIvLeft.setEnabled(false);
    }

    public void releaseDownloadLeftAnimate() {
        mIvLeft.setAlpha(1f);
        mIvLeft.setEnabled(true);
    }

    public void lockDownloadIngheader() {
        mIvLeft.setAlpha(0.2f);
        mTvEdit.setAlpha(0.2f);
        mIvLeft.setEnabled(false);
        mTvEdit.setEnabled(false);
    }

    public void releaseDownloadIngheader() {
        mIvLeft.setAlpha(1f);
        mTvEdit.setAlpha(1f);
        mIvLeft.setEnabled(true);
        mTvEdit.setEnabled(true);
    }

    /**
     * Counts as locked only when both views are disabled. After downloadIngLeftAnimate alone,
     * mTvEdit is still enabled and this returns false.
     */
    public boolean isHeaderLocked() {
        return !mIvLeft.isEnabled() && !mTvEdit.isEnabled();
    }

    public void downloadIngAnimate() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvLeft, "alpha", 1f, 0.2f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mTvEdit, "alpha", 1f, 0.2f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, animator2);
        // The listener is added after playTogether, which still works because it is registered
        // before start().
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimate = true;
                mIvLeft.setEnabled(false);
                mTvEdit.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimate = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public void releaseDownloadAnimate() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Animators built with a single value start from the view's current alpha, so this fades
        // to 1 from whatever alpha the views have. Both views are enabled only when it ends.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mIvLeft, "alpha", 1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mTvEdit, "alpha", 1);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimate = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimate = false;
                mIvLeft.setEnabled(true);
                mTvEdit.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }


    /**
     * Does nothing for the popup types, whose layouts give no left icon.
     */
    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        if (mIvLeft != null) {
            mIvLeft.setOnClickListener(listener);
        }
    }
}
