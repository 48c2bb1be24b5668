/*
 * Abstract activity base that holds one GMWebView reference through a setter and getter; it is
 * null until setWebView runs.
 */
package grandma.interpark.com.interparkgrandma;

import android.app.Activity;

import grandma.interpark.com.interparkgrandma.http.GMWebView;

public abstract class AbsWebViewActivity extends Activity {

    private GMWebView webview;

    public GMWebView getWebView() {
        return webview;
    }

    public void setWebView(GMWebView webView) {
        this.webview = webView;
    }
}
