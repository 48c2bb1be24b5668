/*
 * Shows one of three bottom action bars, all inflated together from a single layout, and switches
 * which one is visible. setViewType picks a bar by the constants below. The chosen container and
 * its direct children are enabled and made visible, while the other two are disabled and set to
 * GONE. disableAllContainer and enableAllContainer apply the same toggle to all three at once,
 * whatever type was last set.
 */
package com.valmefen.ebook.wvga22.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.valmefen.ebook.wvga22.R;

public class BottomEditView extends RelativeLayout {

    /**
     * Resolved once in inflateView; every show and hide helper below dereferences these, so the
     * inflated layout must contain all three ids.
     */
    private LinearLayout mLlPurchaseEditContainer;
    private LinearLayout mLlPurchaseDownloadContainer;
    private LinearLayout mLlMyLibEditContainer;

    // 뷰타입 내 서재 편집, 구매목록 편집, 구매목록 받기
    public static final int BOOK_EDIT = 1;
    public static final int PURCHASE_EDIT = 2;
    public static final int PURCHASE_DOWNLOAD = 3;
    /**
     * Holds the last value passed to setViewType, even one that matches no constant; in that case
     * no container changes.
     */
    private int mViewType;

    public BottomEditView(Context context) {
        this(context, null);
    }

    public BottomEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the containers exist before any public method can run; the
     * background is made transparent after inflation.
     */
    public BottomEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    }

    private void inflateView() {
        // Passing this view as the root attaches the layout's views as children, which is what
        // lets findViewById below find the containers.
        inflate(getContext(), R.layout.common_bottom_purchase, this);
        mLlPurchaseEditContainer = findViewById(R.id.ll_purchase_edit_container);
        mLlPurchaseDownloadContainer = findViewById(R.id.ll_purchase_download_container);
        mLlMyLibEditContainer = findViewById(R.id.ll_my_lib_edit_container);
    }

    public void setViewType(int viewType) {
        mViewType = viewType;

        switch (mViewType) {
            case BOOK_EDIT:
                enableContainer(mLlMyLibEditContainer);
                disableContainer(mLlPurchaseEditContainer);
                disableContainer(mLlPurchaseDownloadContainer);
                break;
            case PURCHASE_EDIT:
                // Both purchase modes reset their select-all label to the same string each time
                // the type is set, so switching modes restores the label.
                TextView pTextView = findViewById(R.id.tv_select_total_edit_item);
                pTextView.setText(getContext().getResources().getString(R.string.bottom_edit_all_select));
                enableContainer(mLlPurchaseEditContainer);
                disableContainer(mLlMyLibEditContainer);
                disableContainer(mLlPurchaseDownloadContainer);
                break;
            case PURCHASE_DOWNLOAD:
                TextView dTextView = findViewById(R.id.tv_download_total_item);
                dTextView.setText(getContext().getResources().getString(R.string.bottom_edit_all_select));
                enableContainer(mLlPurchaseDownloadContainer);
                disableContainer(mLlMyLibEditContainer);
                disableContainer(mLlPurchaseEditContainer);
                break;
            default:
                break;
        }
    }

    public void disableAllContainer() {
        disableContainer(mLlMyLibEditContainer);
        disableContainer(mLlPurchaseDownloadContainer);
        disableContainer(mLlPurchaseEditContainer);
    }

    public void enableAllContainer() {
        enableContainer(mLlMyLibEditContainer);
        enableContainer(mLlPurchaseDownloadContainer);
        enableContainer(mLlPurchaseEditContainer);
    }

    /**
     * Only direct children are enabled; views nested deeper keep their own enabled state.
     */
    private void enableContainer(LinearLayout ll) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            View v = ll.getChildAt(i);
            v.setEnabled(true);
        }
        ll.setEnabled(true);
        ll.setVisibility(View.VISIBLE);
    }

    private void disableContainer(LinearLayout ll) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            View v = ll.getChildAt(i);
            v.setEnabled(false);
        }
        ll.setEnabled(false);
        // GONE rather than INVISIBLE, so a hidden container takes no space in the bar.
        ll.setVisibility(View.GONE);
    }
}
