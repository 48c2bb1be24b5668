/*
 * Crosswalk XWalkView with a WebView-style loadUrl so callers can send the same URLs, including
 * javascript: strings, to either view type.
 */
package grandma.interpark.com.interparkgrandma.http;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import grandma.interpark.com.interparkgrandma.util.Logger;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

/**
 * Crosswalk 기반 WebView
 */
public class GMWebView extends XWalkView {

    public GMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GMWebView(Context context, Activity activity) {
        super(context, activity);
        init();
    }

    /**
     * XWalkPreferences is global, so this enables JavaScript for every XWalkView in the process,
     * not only this instance.
     */
    private void init() {
        // JavaScript 실행 허용
        XWalkPreferences.setValue("enable-javascript", true);
    }

    @Override
    public void loadUrl(String param) {
        // Passing null content makes load fetch or run the given URL itself; the bridges'
        // javascript: calls go through here.
        load(param, null);
    }

    public void setWebChromeClient(WebChromeClient client) {
    }

    public void setWebViewClient(WebViewClient client) {
    }


    @Override
    public void onDestroy() {
        // The parent is torn down before the log line is written.
        super.onDestroy();

        Logger.i("", "GMWebView.onDestroy");
    }

}
