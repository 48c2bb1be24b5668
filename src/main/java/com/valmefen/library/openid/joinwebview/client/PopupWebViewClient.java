/*
 * A popup version of the join client with no title view. Non-web URLs are stopped in onPageStarted
 * and sent to the inherited intent and custom-scheme handlers. The first shouldOverrideUrlLoading
 * call loads the URL directly inside the popup.
 */
package com.valmefen.library.openid.joinwebview.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.valmefen.library.openid.DLog;

public class PopupWebViewClient extends JoinWebViewClient {
    /**
     * Per-instance flag, cleared on the first override call.
     */
    private boolean isFirstLoading = true;

    public PopupWebViewClient(Activity activity, String sectionType,  String snsType) {
        super(activity, sectionType, snsType, null);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DLog.i("Popup WebView UserAgent : " + view.getSettings().getUserAgentString());
        DLog.i("popup webview url : " + url);
        // about:blank and web URLs start normally; any other scheme is stopped before it loads.
        if(!"about:blank".equals(url) && !url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("javascript:")) {
            view.stopLoading();
            if (doCheckIntentSchemeUrl(url)) {
                return;
            }
            if(customScheme(view, url)) {
                return;
            }
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DLog.i("url : " + url);
        // The first redirect is loaded directly in this popup, skipping the scheme checks; later
        // ones go through the inherited routing.
        if(isFirstLoading){
            isFirstLoading = false;
            view.loadUrl(url);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
