/*
 * Inflates a confirm dialog for stopping autoplay. OK stops the page's auto effect, clicks the
 * menu button, and hides both the alert and the autoplay block view. One second later it asks the
 * page for its gesture status. Cancel restarts the auto effect and hides only the alert. The web
 * view is read from the activity at construction, so the activity's web view must already be set.
 */
package grandma.interpark.com.interparkgrandma;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import grandma.interpark.com.interparkgrandma.http.GMWebView;
import grandma.interpark.com.interparkgrandma.util.Logger;
import grandma.interpark.com.interparkgrandma.util.ResourceUtil;

public class AlertAutoplayStop extends LinearLayout {
    private GMViewActivity mActivity;
    private GMWebView mWebview;

    public AlertAutoplayStop(GMViewActivity activity) {
        super(activity);
        mActivity = activity;
        mWebview = activity.getWebView();

        LayoutInflater m_inf = LayoutInflater.from(activity);
        View alertView = m_inf.inflate(ResourceUtil.getResId(activity,"dns_ui_alert_autoplay_stop", "layout"), null);

        ImageButton Okay = (ImageButton) alertView.findViewById(ResourceUtil.getResId(activity,"notice_alert_ok_btn", "id"));
        ImageButton Cancel = (ImageButton) alertView.findViewById(ResourceUtil.getResId(activity,"notice_alert_cancel_btn", "id"));

        Okay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebview.loadUrl("javascript:document.getElementById('iframe').contentWindow.stopAutoStartEffect();");
                mWebview.loadUrl("javascript:document.getElementById(\"btn_menu\").click();");
                mActivity.hideAlert();
                mActivity.hideAutoplayBlockView();
                // Message 0 is sent after 1000 ms; the handler ignores the message contents and
                // only calls getGesutreStatus in the iframe.
                gestureStatusHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebview.loadUrl("javascript:document.getElementById('iframe').contentWindow.autoStartEffect();");
                mActivity.hideAlert();
            }
        });

        addView(alertView);

    }

    /**
     * Created during field initialisation, before the constructor body runs, on the constructing
     * thread's Looper. Returning false lets the message also reach the Handler's own
     * handleMessage.
     */
    Handler gestureStatusHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.i("", "mGestureHandler.getGesutreStatus()");
            mWebview.loadUrl("javascript:document.getElementById('iframe').contentWindow.getGesutreStatus();");
            return false;
        }
    });

}
