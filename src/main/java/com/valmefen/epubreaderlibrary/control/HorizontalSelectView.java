/*
 * Cycles through text labels in a ViewFlipper with previous and next buttons and reports each
 * change to an optional listener. setItems keeps the item list and the flipper's children in the
 * same order, so the displayed child index also indexes the item list. setItems must run before
 * the buttons are used, since each click looks up the item at the new index.
 */
package com.valmefen.epubreaderlibrary.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valmefen.epubreaderlibrary.R;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class HorizontalSelectView extends RelativeLayout {

    private ViewFlipper mFlipper;
    private ImageButton ibPrev;
    private ImageButton ibNext;
    private ArrayList<Item> items = new ArrayList<>();
    private OnChangeItemListener onChangeItemListener;

    public HorizontalSelectView(Context context) {
        super(context);
        initLayout(context);
    }

    public HorizontalSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public void setOnChangeItemListener(OnChangeItemListener onChangeItemListener) {
        this.onChangeItemListener = onChangeItemListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Both buttons are switched too, because they alone drive the flipper.
        ibPrev.setEnabled(enabled);
        ibNext.setEnabled(enabled);
    }

    private void initLayout(final Context context) {
        setBackgroundColor(Color.TRANSPARENT);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_horizontal_select_box, this, false);
        addView(view);

        mFlipper = view.findViewById(R.id.flipper);

        ibPrev = view.findViewById(R.id.ib_prev);
        ibPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animations are set before each flip because the flipper keeps the last pair
                // set; previous slides toward the right and next toward the left.
                mFlipper.setInAnimation(context, R.anim.slide_in_right);
                mFlipper.setOutAnimation(context, android.R.anim.slide_out_right);
                // The flipper wraps around, so previous from index 0 shows the last item.
                mFlipper.showPrevious();

                int selectIndex = mFlipper.getDisplayedChild();
                if (onChangeItemListener != null) {
                    onChangeItemListener.onChangeItem(getId(), selectIndex, items.get(selectIndex));
                }

            }
        });

        ibNext = view.findViewById(R.id.ib_next);
        ibNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mFlipper.setInAnimation(context, R.anim.slide_in_left);
                mFlipper.setOutAnimation(context, R.anim.slide_out_left);
                // With three items at index 2, next shows index 0.
                mFlipper.showNext();

                int selectIndex = mFlipper.getDisplayedChild();
                if (onChangeItemListener != null) {
                    onChangeItemListener.onChangeItem(getId(),selectIndex, items.get(selectIndex));
                }
            }
        });
    }

    public void setItemIndex(int index) {
        // Does not notify the listener; the flipper wraps an out-of-range index to the first or
        // last child.
        mFlipper.setDisplayedChild(index);
    }

    public void setItems(ArrayList<Item> items) {

        // Items are copied into this view's own list, then one centered white label per item is
        // added in the same order.
        this.items.clear();
        this.items.addAll(items);
        mFlipper.removeAllViews();

        for (Item item : items) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16.0f);
            textView.setText(item.name);
            // The item value is stored as the label's tag.
            textView.setTag(item.value);
            mFlipper.addView(textView);
        }
    }

    public ArrayList<Item> getItems() {
        // Returns the internal list itself, so changing it changes what the listener receives
        // without changing the labels.
        return items;
    }

    public Item getInstanceItem(String name, String value) {
        // Item is an inner class and needs an instance of this view to be constructed; this
        // factory provides one.
        return new Item(name, value);
    }

    public class Item {
        String name;
        String value;

        public Item(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public interface OnChangeItemListener {
        void onChangeItem(int viewId, int index, Item item);
    }
}
