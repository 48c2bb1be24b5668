/*
 * Inflates a three-button dialog to start autoplay from the first page, start it from the current
 * page, or go back. Each button acts on the host activity and sends a javascript: URL to the web
 * view. The caller supplies the activity, the web view and the autoplay object whose page counter
 * the first button resets.
 */
package grandma.interpark.com.interparkgrandma;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import grandma.interpark.com.interparkgrandma.function.ScriptInteretinAutoPlay;
import grandma.interpark.com.interparkgrandma.http.GMWebView;
import grandma.interpark.com.interparkgrandma.util.ResourceUtil;

public class AlertAutoplayStart extends LinearLayout {
	private GMViewActivity mActivity;

	public AlertAutoplayStart(final GMViewActivity activity, final GMWebView webView, final ScriptInteretinAutoPlay autoPlay) {
		super(activity);
		mActivity = activity;
		LayoutInflater m_inf = LayoutInflater.from(mActivity);
		// The layout, view ids and drawables are all resolved by name at run time through
		// ResourceUtil, so a renamed resource only fails when this view is built.
		View alertView = m_inf.inflate(ResourceUtil.getResId(activity,"dns_ui_alert_autoplay_start", "layout"), null);

		ImageButton btnMoveFirst = (ImageButton) alertView.findViewById(ResourceUtil.getResId(activity,"notice_autoplay_move_first_btn", "id"));
		ImageButton btnMoveCurrent = (ImageButton) alertView.findViewById(ResourceUtil.getResId(activity,"notice_autoplay_current_btn", "id"));
		ImageButton btnMoveBack = (ImageButton) alertView.findViewById(ResourceUtil.getResId(activity,"ui_actor_select_exit_btn", "id"));
		
		btnMoveFirst.setImageResource(ResourceUtil.getResId(activity, "dns_btn_first", "drawable"));
		btnMoveCurrent.setImageResource(ResourceUtil.getResId(activity, "dns_btn_current", "drawable"));
		btnMoveFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.hideAlert();
				mActivity.showAutoplayBlockView();
				// Resets the shared page counter to 1 before the home-button click is sent to the
				// page.
				autoPlay.mCurrPage = 1;
				webView.loadUrl("javascript:$('#btn_home').trigger('click');");
			}
		});
		btnMoveCurrent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View source) {
				mActivity.hideAlert();
				mActivity.showAutoplayBlockView();
				// Only this button calls stopSensor before resuming the auto effect in the iframe.
				mActivity.stopSensor();
				webView.loadUrl("javascript:javascript:document.getElementById('iframe').contentWindow.autoStartEffect()");
			}
		});
		
		btnMoveBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View source) {
				// setTimeout delays the menu click by 100 ms inside the page, while the alert is
				// hidden at once on the Java side.
				webView.loadUrl("javascript:setTimeout(function () {$(\"#btn_menu\").trigger(\"click\");}, 100);");
				mActivity.hideAlert();
			}
		});
		addView(alertView);
	}
}
