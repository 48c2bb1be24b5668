/*
 * Builds a horizontal row of equal-width text segments from a string array, using left, middle and
 * right background selectors. The selection is kept only in each TextView's selected state.
 * setSegmented creates the views and their click handlers. setItemSelected, getSelectedIndex,
 * getSelectedTitle and setTitle all work on the array it creates, so it must run first. A click
 * selects its segment, then reports the index and text to the listener.
 */
package com.valmefen.ebook.wvga22.view.main.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valmefen.ebook.wvga22.R;

public class Segmented extends LinearLayout {
	private TextView[]	mTvItem;
	/**
	 * 0 means the default size of 15dp; setTextSize affects only segments created by a later
	 * setSegmented call.
	 */
	private int 		mTextSize = 0;

	public Segmented(Context context) {
		super(context, null);
	}

	public Segmented(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initLayout();
	}

	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}
	private void initLayout() {
		setOrientation(LinearLayout.HORIZONTAL);
	}	
	
	/**
	 * A selectIndex outside the array leaves no segment selected.
	 */
	public void setSegmented(final String[] items, int selectIndex, final Segmented.OnSegmentsListener listener) {
		mTvItem = new TextView[items.length];
		
		for (int i = 0; i < items.length; i++) {
			int layoutIndex = R.drawable.search_tab_middle_btn_selector;
			// Index 0 always takes the left background, so a single item gets the left style, and
			// two items get left and right.
			if (i == 0) {
				layoutIndex = R.drawable.search_tab_left_btn_selector;
			} else if (i == items.length -1) {
				layoutIndex = R.drawable.search_tab_right_btn_selector;
			}

			mTvItem[i] = getSegItem(layoutIndex, items[i], mTextSize);
			mTvItem[i].setSelected(i == selectIndex);
			
			final int position = i;
			mTvItem[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setItemSelected(position);
					if (listener != null) {
						listener.onSegmentClick(position, items[position]);
					}
				}
			});
			
			addView(mTvItem[i]);
		}
	}

	/**
	 * Deselects every other segment, so at most one stays selected.
	 */
	public void setItemSelected(int select) {
		for (int i = 0; i < mTvItem.length; i++) {
			mTvItem[i].setSelected(select == i);
		}
	}

	public int getSelectedIndex() {
		for (int i = 0; i < mTvItem.length; i++) {
			if (mTvItem[i].isSelected()) {
				return i;
			}
		}
		
		// Returns 0 both when the first segment is selected and when none is.
		return 0;
	}

    public void setTitle(int index, String str) {
        mTvItem[index].setText(str);
    }

	/**
	 * Returns an empty string when no segment is selected.
	 */
	public String getSelectedTitle() {
		String title = "";

		for (int i = 0; i < mTvItem.length; i++) {
			if (mTvItem[i].isSelected()) {
				title = mTvItem[i].getText().toString();

				break;
			}
		}

		return title;
	}

	private TextView getSegItem(int layoutIndex, String title, int textSize) {
		// A width of 0 with weight 1 gives every segment an equal share of the row.
		LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		TextView tvSegItem = new TextView(getContext());
		tvSegItem.setLayoutParams(params);
		tvSegItem.setGravity(Gravity.CENTER);

		if (textSize != 0) {
			tvSegItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		} else {
			tvSegItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}
		// The text color comes from a state list, so it follows the selected state set by
		// setItemSelected.
		tvSegItem.setTextColor(ContextCompat.getColorStateList(getContext(),R.drawable.search_tab_text_selector));
		tvSegItem.setText(title);
		tvSegItem.setBackgroundResource(layoutIndex);

		return tvSegItem;
	}

	public interface OnSegmentsListener {
		void onSegmentClick(int position, String text);
	}

}
