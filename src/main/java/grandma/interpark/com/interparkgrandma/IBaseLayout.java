/*
 * Declares the hooks a screen layout implements: lifecycle, options menu, activity result, back
 * key, animation and screen on/off. It also declares the refresh codes passed to updateViewFlag.
 */
package grandma.interpark.com.interparkgrandma;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public interface IBaseLayout {

	/**
	 * The flag is one of the REFRESH_BY_ codes 0 to 4 declared below; BaseView's resumeView passes
	 * REFRESH_BY_DATA_CHANGE, which is 2.
	 */
	public void updateViewFlag(int flag);
	public static final int REFRESH_BY_DIRECT_CALL = 0;
	public static final int REFRESH_BY_BUTTON = 1;
    public static final int REFRESH_BY_DATA_CHANGE = 2;
    public static final int REFRESH_BY_REQUEST_NETWORKERROR = 3;
    public static final int REFRESH_BY_SCREEN_ON = 4;
	public void resumeView();
	public void pauseView();
	public void changeOrientation(int orientation);
	public void onHistoryBack();
	public void setTargetView(View target);
	public void destroyActivity();
	public boolean onLayoutPrepareOptionsMenu(Menu menu);
	public boolean onLayoutOptionsItemSelected(MenuItem item);
	public boolean onLayoutActivityResult(int requestCode, int resultCode, Intent data);
	public boolean onLayoutBackPressed();
	public void onSaveInstanceState(Bundle outState);
	public void onAnimationStart();
	public void onAnimationEnd();
	public void onScreenOn();
	public void onScreenOff();
	
}
