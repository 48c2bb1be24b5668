/*
 * A white full-screen container that holds one popup WebView opened by a page, with a 4dp
 * horizontal progress bar laid over its top. Every constructor runs init, which builds the WebView
 * and the bar in code instead of from a layout. setWebView applies the shared settings, attaches
 * the chrome and popup clients, and hands the WebView to the pending new-window message so the
 * opened page loads into it. The hosting context must be an Activity, because it is cast to one
 * for both clients.
 */
package com.valmefen.library.openid.joinwebview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valmefen.library.openid.joinwebview.client.JoinWebChromeClient;
import com.valmefen.library.openid.joinwebview.client.PopupWebViewClient;

public class WebPopupView extends RelativeLayout {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    public WebPopupView(Context context) {
        super(context);
        init();
    }

    public WebPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        setBackgroundColor(Color.parseColor("#FFFFFF"));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mWebView = new WebView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView is added first, so the progress bar added next is drawn above it.
        addView(mWebView, layoutParams);

        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        int color = Color.parseColor("#e83535");
        mProgressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Converts 4dp to pixels, for example 8 px at density 2.0; the int cast truncates any
        // fraction.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams layoutParamsProgress = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        addView(mProgressBar, layoutParamsProgress);
    }

    public void setWebView(Message resultMsg, String type, String sectionType) {
        WebUtils.setWebSetting(mWebView);

        // Popups reuse the main page's chrome client type with this view's own bar, but get a
        // separate page client.
        mWebView.setWebChromeClient(new JoinWebChromeClient((Activity)getContext(), mProgressBar, type, sectionType));
        mWebView.setWebViewClient(new PopupWebViewClient((Activity)getContext(), sectionType, type));

        // resultMsg comes from a create-window request and its obj is a WebViewTransport; sending
        // it after setWebView lets the platform load the new window into mWebView. When it is
        // null, nothing is attached.
        if (resultMsg != null) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebView);
            resultMsg.sendToTarget();
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setWebViewClear() {
        // Detaches the page client and drops the reference, so getWebView returns null afterwards;
        // the manager checks for that before going back or destroying the WebView.
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView = null;
        }
    }
}
