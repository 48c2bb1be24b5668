/*
 * Shared WebView setup used by the main activity and by each popup, plus a helper that runs a
 * script. setWebSetting turns on JavaScript, DOM storage, multi-window popups and geolocation,
 * allows cookies, and tags the user agent with the library version.
 */
package com.valmefen.library.openid.joinwebview;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URLEncoder;

public class WebUtils {
    public static final String JAVASCRIPT_WINDOW_CLOSE = "window.close()";

    public static void setWebSetting(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true); //DOM (Document Object Model) 저장 활성화
        webView.getSettings().setSupportMultipleWindows(true); //새창(팝업 or 멀티 윈도우) 지원하게끔 설정
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //자바스크립트 새창 허용 설정
        webView.getSettings().setGeolocationEnabled(true);

        // 쿠키 동기화를 위한 구현
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21, mixed content and third-party cookies are set per WebView; older versions
        // only get the global accept-cookie switch.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        String encodeValue = URLEncoder.encode("2.1.1").replace("-SNAPSHOT","");
        encodeValue = "openID/" + encodeValue;
        // Appends to the current user agent, so the tag follows the platform string and ends in
        // "openID/" plus the version.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " interparkBrowser " + encodeValue);
    }

    /**
     * Runs a script in the page: from API 19 through evaluateJavascript with no result callback,
     * and before that by loading a javascript: URL.
     */
    public static void evaluateJavascript(WebView webView, String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }
}
