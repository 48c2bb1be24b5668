/*
 * Platform WebView subclass with the same constructor pair as GMWebView; its loadUrl, getSettings
 * and setWebChromeClient overrides pass straight through to WebView.
 */
package grandma.interpark.com.interparkgrandma.http;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class GMWebViewNormal extends WebView {

    /**
     * Used when the view is inflated from a layout, which supplies the attributes.
     */
    public GMWebViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GMWebViewNormal(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    @Override
    public void loadUrl(String param) {
        super.loadUrl(param);
    }

    @Override
    public WebSettings getSettings() {
        return super.getSettings();
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }
}
