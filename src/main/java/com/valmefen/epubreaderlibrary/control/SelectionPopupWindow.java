/*
 * Builds the action popup shown over selected text. The constructor inflates the popup layout,
 * attaches one click listener to all six action labels, and reads the stored translation flag once
 * to decide whether the translate label appears. Callers then switch the highlight and memo group
 * with showHighlightMenu or hideHighlightMenu, measure the result with getWidth and getHeight to
 * place the popup, and keep the selected text and its bounds on it through the plain setters.
 */
package com.valmefen.epubreaderlibrary.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmefen.epubreaderlibrary.R;
import com.valmefen.epubreaderlibrary.data.BookInfo;

/**
 * 텍스트 선택시 표시되는 팝업
 */

public class SelectionPopupWindow extends PopupWindow {
    /**
     * Inflated root that replaces the view given to the constructor; both measuring methods
     * measure this view.
     */
    private final LinearLayout mRootView;
    private final TextView tvHighlight;
    private final TextView tvMemo;
    private final TextView tvShare;
    private final TextView tvSearch;
    private final TextView tvClipboard;
    private final TextView tvTranslate;

    /**
     * Dividers shown and hidden together with the highlight and memo labels.
     */
    private final View vDividerMemo;
    private final View vDividerClipboard;

    /**
     * Selection text and bounds are only stored and returned; no method in this class reads them
     * to position the popup.
     */
    private String selectionText;
    private int top;
    private int left;
    private int right;
    private int bottom;
    private int popHeight;
    private Context context;

    public String getSelectionText() {
        return selectionText;
    }

    public int getPopHeight() {
        return popHeight;
    }

    public void setPopHeight(int popHeight) {
        this.popHeight = popHeight;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setSelectionText(String selectionText) {
        this.selectionText = selectionText;
    }

    /**
     * constructor
     */
    public SelectionPopupWindow(Context context, View contentView, View.OnClickListener listener) {
        // The view given to the superclass is replaced by setContentView below, so the inflated
        // layout is what gets displayed.
        super(contentView);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = (LinearLayout) inflater.inflate(R.layout.popup, null);

        tvHighlight = (TextView) mRootView.findViewById(R.id.tv_highlight);
        tvMemo = (TextView) mRootView.findViewById(R.id.tv_memo);
        tvShare = (TextView) mRootView.findViewById(R.id.tv_share);
        tvSearch = (TextView) mRootView.findViewById(R.id.tv_search);
        tvClipboard = (TextView) mRootView.findViewById(R.id.tv_clipboard);
        tvTranslate = (TextView) mRootView.findViewById(R.id.tv_translate);

        vDividerMemo = mRootView.findViewById(R.id.v_divider_memo);
        vDividerClipboard = mRootView.findViewById(R.id.v_divider_clipboard);

        // One listener receives every label's click, so it has to tell the actions apart by the
        // clicked view.
        tvHighlight.setOnClickListener(listener);
        tvMemo.setOnClickListener(listener);
        tvShare.setOnClickListener(listener);
        tvSearch.setOnClickListener(listener);
        tvClipboard.setOnClickListener(listener);
        tvTranslate.setOnClickListener(listener);

        setContentView(mRootView);

        // Wrap-content size lets the popup shrink when labels are set to GONE.
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setTouchable(true);

        // An image-less but non-null background, which PopupWindow relies on for outside-touch
        // handling on older platform versions.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        setOutsideTouchable(true);

        // Read only here, so a later change to the preference affects only popups built
        // afterwards; when off, the translate label and its divider leave the layout, otherwise
        // the share label text is replaced.
        if (!BookInfo.getPrefShowtrans(context)) {
            tvTranslate.setVisibility(View.GONE);

            View vDividerTranslate = mRootView.findViewById(R.id.v_divider_translate);
            vDividerTranslate.setVisibility(View.GONE);
        } else {
            tvShare.setText("공유");
        }
    }

    public void showHighlightMenu() {
        tvHighlight.setVisibility(View.VISIBLE);
        tvMemo.setVisibility(View.VISIBLE);
        vDividerMemo.setVisibility(View.VISIBLE);
        vDividerClipboard.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves share, search, clipboard and, when enabled, translate; call it before measuring so
     * the removed labels do not count toward the size.
     */
    public void hideHighlightMenu() {
        tvHighlight.setVisibility(View.GONE);
        tvMemo.setVisibility(View.GONE);
        vDividerMemo.setVisibility(View.GONE);
        vDividerClipboard.setVisibility(View.GONE);
    }

    /**
     * The arguments are maximum sizes in pixels, not specs: each is wrapped as AT_MOST, the root
     * is measured and its width returned, so getWidth(1080, 1920) gives the content width capped
     * at 1080. Every call re-measures, reflecting the latest visibility changes.
     */
    public int getWidth(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.AT_MOST);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, View.MeasureSpec.AT_MOST);
        mRootView.measure(widthMeasureSpec, heightMeasureSpec);
        return mRootView.getMeasuredWidth();
    }

    /**
     * Same measurement as getWidth but returns the height; this overload is separate from
     * PopupWindow.getHeight(), which returns the set value, here WRAP_CONTENT.
     */
    public int getHeight(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.AT_MOST);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, View.MeasureSpec.AT_MOST);
        mRootView.measure(widthMeasureSpec, heightMeasureSpec);
        return mRootView.getMeasuredHeight();
    }

    public int getLeft() {
        return left;
    }
}
