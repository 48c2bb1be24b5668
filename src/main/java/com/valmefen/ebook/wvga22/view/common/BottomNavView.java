/*
 * Builds a horizontal row of four tab items in code, one for each entry of the parallel IDS and
 * STRINGS arrays, and lets callers mark one item as pressed or selected by index. Each item is an
 * equally weighted container holding a TextView whose icon sits to the left of the label on
 * tablets and above it on phones. The index setters and the overridden click listener walk the
 * children in order, so child position i matches the BOTTOM_* constant i and the tag stored on
 * that item.
 */
package com.valmefen.ebook.wvga22.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.util.DeviceUtil;

/**
 * BottomNavigation layout 생성 Define
 */
public class BottomNavView extends LinearLayout {

    /**
     * These values double as indices into IDS and STRINGS and as child positions, so they must
     * stay within 0 to 3 in the same order as the arrays.
     */
    public final static int BOTTOM_SHELF = 0;
    public final static int BOTTOM_PURCHASELIST = 1;
    public final static int BOTTOM_SEARCH = 2;
    public final static int BOTTOM_SETTING = 3;

    /**
     * IDS and STRINGS are parallel arrays; the item count comes from IDS.length, so both must have
     * the same length.
     */
    private int[] IDS = {R.drawable.btm_my_library_selector, R.drawable.btm_buy_list_selector, R.drawable.btm_search_selector, R.drawable.btm_setting_selector};
    private String[] STRINGS = {"내 서재", "구매목록", "검색", "설정"};

    /**
     * Never assigned in this class, so it stays 0 and the first item, BOTTOM_SHELF, starts out
     * selected.
     */
    private int mDefaultSelected;

    public BottomNavView(Context context) {
        this(context, null);
    }

    /**
     * The items are built during construction, so the children already exist when setSelected,
     * setPressed or setOnClickListener is called.
     */
    public BottomNavView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // 기본 레이아웃 설정
        initLayout();

    }

    private void initLayout() {
        setOrientation(HORIZONTAL);
        createItemViews();
    }

    private void createItemViews() {
        for (int i = 0; i < IDS.length; i++) {
            LinearLayout item = getItem(i);

            if (i == mDefaultSelected) {
                item.setSelected(true);
            }

            addView(item);
        }
    }

    private LinearLayout getItem(int index) {

        // A width of 0 with a weight of 1 gives each of the four items an equal quarter of the
        // row's width.
        LinearLayout.LayoutParams rootLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);

        LinearLayout rootLayout = new LinearLayout(getContext()); // Root Container
        rootLayout.setLayoutParams(rootLayoutParams);
        // The tag holds the item's index, so a single shared click listener can read getTag() to
        // tell which tab was tapped.
        rootLayout.setTag(index);
        rootLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = DeviceUtil.dpToPx(getContext(), 3f);
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(textLayoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setText(STRINGS[index]);
        // Tablets get 15dp text with the icon on the left and a 7dp gap; phones get 8dp text with
        // the icon on top and a 2dp gap.
        if (getResources().getBoolean(R.bool.isTablet)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setCompoundDrawablesWithIntrinsicBounds(IDS[index], 0, 0, 0);
            textView.setCompoundDrawablePadding(DeviceUtil.dpToPx(getContext(), 7f)); // for Image and text margin
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, IDS[index], 0, 0);
            textView.setCompoundDrawablePadding(DeviceUtil.dpToPx(getContext(), 2f)); // for Image and text margin
        }

        // Root Layout에 text VIEW 추가
        rootLayout.addView(textView);
        return rootLayout;
    }

    /**
     * Only the child at index ends up pressed; an index outside 0 to childCount-1 clears the
     * pressed state of every item.
     */
    public void setPressed(int index) {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setPressed(i == index);
            }
        }
    }

    /**
     * Same pattern as setPressed: for example, index 2 selects the search item and deselects the
     * other three.
     */
    public void setSelected(int index) {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == index);
            }
        }
    }

    /**
     * The listener goes on each item instead of on the row itself, so the view passed to onClick
     * is the tapped item and its tag gives the index.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setOnClickListener(listener);
            }
        }
    }
}
