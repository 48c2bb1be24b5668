/*
 * Gives IBaseLayout default behaviour for LinearLayout-based screens. Most lifecycle hooks do
 * nothing and the boolean hooks return false. resumeView and onHistoryBack both end in
 * updateViewFlag with REFRESH_BY_DATA_CHANGE. Subclasses override only the hooks they need.
 */
package grandma.interpark.com.interparkgrandma;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import grandma.interpark.com.interparkgrandma.util.Logger;

public class BaseView extends LinearLayout implements IBaseLayout {

	private static final String TAG = BaseView.class.getSimpleName();

	/**
	 * The Bundle is ignored, so this behaves like the single-argument constructor.
	 */
	public BaseView(Context context, Bundle b) {
		super(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onLayoutPrepareOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
	public boolean onLayoutOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void updateViewFlag(int flag) {
		// The base version only logs the flag, and only while Logger.mUseLogSetting is true.
		if(Logger.mUseLogSetting)
			Logger.d(TAG, "updateViewFlag():flag="+flag);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void resumeView() {
		// Routes every resume through updateViewFlag with flag 2, so a subclass can put its
		// refresh logic in one place.
		updateViewFlag(REFRESH_BY_DATA_CHANGE);
	}

	@Override
	public void changeOrientation(int orientation) {
		
	}

	@Override
	public void destroyActivity() {
		
	}

	@Override
	public void pauseView() {
		
	}

	@Override
	public boolean onLayoutActivityResult(int requestCode, int resultCode,
			Intent data) {
		return false;
	}

	@Override
	public boolean onLayoutBackPressed() {
		return false;
	}

	@Override
	public void onHistoryBack() {
		// Going back reuses the resume path, so an overriding updateViewFlag also receives flag 2
		// here.
		resumeView();
	}

	@Override
	public void setTargetView(View target) {
		
	}

	@Override
	public void onAnimationStart() {
		
	}

	@Override
	public void onAnimationEnd() {
		
	}

	@Override
	public void onScreenOn() {
		
	}

	@Override
	public void onScreenOff() {
		
	}
}
