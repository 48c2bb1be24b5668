/*
 * Process-wide stack of popup WebPopupViews, in which the last list entry is the topmost popup.
 * addViewList pushes a view with a slide-up animation, and removeViewList pops the top one and
 * destroys its WebView. popupWebViewBackPressed decides what a back press does: popup history
 * first, then closing the popup by script, then the main WebView history. When nothing is left it
 * calls clear, which drops the list and the singleton so the next getInstance starts fresh.
 */
package com.valmefen.library.openid.joinwebview;

import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

import java.util.ArrayList;

public class WebViewPopupManager {
    /**
     * The double-checked locking in getInstance depends on volatile, so another thread never sees
     * a half-built instance.
     */
    private volatile static WebViewPopupManager sInstance;
    private volatile ArrayList<WebPopupView> mPopupViewList = new ArrayList<>();

    public static WebViewPopupManager getInstance() {
        if (sInstance == null) {
            synchronized (WebViewPopupManager.class) {
                if (sInstance == null) {
                    sInstance = new WebViewPopupManager();
                }
            }
        }
        return sInstance;
    }

    public void addViewList(ViewGroup containerRoot, WebPopupView view) {
        // With a null container the view is neither shown nor tracked.
        if (containerRoot != null) {
            // The view starts one view-height below its final place and slides up to it over 300
            // ms.
            TranslateAnimation animate = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            animate.setDuration(300);
            animate.setInterpolator(new AccelerateDecelerateInterpolator());
            view.startAnimation(animate);
            containerRoot.addView(view);
            mPopupViewList.add(view);
        }
    }

    public void removeViewList(ViewGroup containerRoot) {
        if (mPopupViewList != null && mPopupViewList.size() > 0) {
            int index = mPopupViewList.size() - 1;
            WebPopupView lastView = mPopupViewList.get(index);

            // Mirrors the entry animation: the view slides down by its own height.
            TranslateAnimation animate = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1);
            animate.setDuration(300);
            animate.setInterpolator(new AccelerateDecelerateInterpolator());
            lastView.startAnimation(animate);
            // The entry and the view are removed right after the animation starts, and then its
            // WebView is destroyed; a view already cleared by setWebViewClear has no WebView to
            // destroy.
            mPopupViewList.remove(lastView);
            containerRoot.removeView(lastView);
            WebView popupWebView = lastView.getWebView();
            if (popupWebView != null) {
                popupWebView.destroy();
            }
        }
    }

    /**
     * @return number of popup views
     */
    public int getPopupWebViewList() {
        return mPopupViewList.size();
    }

    /**
     * @return last popup view, or null if there is none
     */
    public WebPopupView getLastPopupView() {
        if (mPopupViewList != null && mPopupViewList.size() > 0) {
            return mPopupViewList.get(mPopupViewList.size() - 1);
        }
        return null;
    }

    public boolean popupWebViewBackPressed(WebView webView) {

        WebPopupView preView = getLastPopupView();
        if (preView != null) {
            WebView preWebview = preView.getWebView();
            // The top popup takes the press: it goes back in its history if it has any, otherwise
            // window.close() asks the page to close its own window.
            if (preWebview != null && preWebview.canGoBack()) {
                preWebview.goBack();
            } else if (preWebview != null) {
                WebUtils.evaluateJavascript(preWebview, WebUtils.JAVASCRIPT_WINDOW_CLOSE);
            }
        } else {
            // Only this branch returns true, after clear, which tells the activity to finish; a
            // null webView counts as having no history.
            if (webView == null || !webView.canGoBack()) {
                clear();
                return true;
            }
            webView.goBack();
        }
        return false;
    }

    public void clear() {
        // After this the old instance has no list, so callers must get a new one through
        // getInstance.
        mPopupViewList = null;
        sInstance = null;
    }
}
