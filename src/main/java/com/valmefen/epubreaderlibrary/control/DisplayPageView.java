/*
 * Inflates a transparent page indicator and shows "current/total", with only the current number
 * colored by colorDisplayPageTextColor.
 */
package com.valmefen.epubreaderlibrary.control;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valmefen.epubreaderlibrary.R;

public class DisplayPageView extends RelativeLayout {

	private TextView tvPage;

	public DisplayPageView(Context context) {
		super(context);
		initLayout(context);
	}

	public DisplayPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	private void initLayout(final Context context) {
		setBackgroundColor(Color.TRANSPARENT);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching so the layout's own root keeps its parameters when added
		// below.
		View view = inflater.inflate(R.layout.view_display_page, this, false);

		tvPage = view.findViewById(R.id.tv_display_page);
		addView(view);
	}

	public void setPageText(String prev, String total) {
		int color = ContextCompat.getColor(getContext(), R.color.colorDisplayPageTextColor);
		String text = prev + "/" + total;
		Spannable sp = new SpannableString(text);
		// The span covers only prev: for "3" and "12" the text is "3/12" and only "3" gets the
		// color, while the slash and total keep the TextView's own color.
		sp.setSpan(new ForegroundColorSpan(color),0,prev.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPage.setText(sp);
	}
}
