/*
 * Shows a popup with delete-highlight, update-memo and share actions, all sent to one click
 * listener that must tell them apart by view. It also carries the selected text, an anchor id and
 * a database id for that listener to read. Size helpers measure the content against given bounds
 * so a caller can place the popup before showing it.
 */
package com.valmefen.epubreaderlibrary.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmefen.epubreaderlibrary.R;

public class SelectionDeletePopupWindow extends PopupWindow {

	private String selectionText;
	private final LinearLayout mRootView;
	private Context context;
	private final TextView tvDeleteHighlight;
	private final TextView tvUpdateMemo;
	private final View vDivider;

	private String anchorID;
	public void setAnchorID(String id) {
		this.anchorID = id;
	}
	public String getAnchorID() {
		return this.anchorID;
	}

	private String db_id;
	public void setDb_id(String id) {
		this.db_id = id;
	}
	public String getDb_id() {
		return this.db_id;
	}

	public String getSelectionText() {
		return selectionText;
	}
	public void setSelectionText(String selectionText) {
		this.selectionText = selectionText;
	}

	public SelectionDeletePopupWindow(Context context, View anchor, View.OnClickListener onCliekListener) {

		this.context = context;

		// Initialize a new instance of LayoutInflater service
		LayoutInflater inflater =
				(LayoutInflater)this.context.
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate the custom layout file
		mRootView = (LinearLayout) inflater.inflate(R.layout.popup_delete, null);
		tvDeleteHighlight = mRootView.findViewById(R.id.tv_delete_highlight);
		tvUpdateMemo = mRootView.findViewById(R.id.tv_update_memo);
		tvDeleteHighlight.setOnClickListener(onCliekListener);
		tvUpdateMemo.setOnClickListener(onCliekListener);
		vDivider = mRootView.findViewById(R.id.v_divider);
		mRootView.findViewById(R.id.tv_share).setOnClickListener(onCliekListener);
		setContentView(mRootView);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A background drawable together with outside touch lets touches outside the popup close
		// it.
		setOutsideTouchable(true);
	}

	public void hideUpdateMemo() {
		// The divider is hidden and shown with the memo action so no stray separator remains.
		tvUpdateMemo.setVisibility(View.GONE);
		vDivider.setVisibility(View.GONE);
	}

	public void showUpdateMemo() {
		tvUpdateMemo.setVisibility(View.VISIBLE);
		vDivider.setVisibility(View.VISIBLE);
	}

	/**
	 * Re-measures on every call with AT_MOST bounds, so the result never exceeds width; unlike the
	 * no-argument getWidth, which returns the WRAP_CONTENT setting, this gives the content's real
	 * size.
	 */
	public int getWidth(int width, int height) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
		mRootView.measure(widthSpec, heightSpec);
		return mRootView.getMeasuredWidth();
	}

	/**
	 * Same measuring as getWidth, returning the height capped at height.
	 */
	public int getHeight(int width, int height) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
		mRootView.measure(widthSpec, heightSpec);
		return mRootView.getMeasuredHeight();
	}

	public int getLeft() {
		// The root's position within its parent, which stays 0 until the popup has been laid out.
		return mRootView.getLeft();
	}
}
