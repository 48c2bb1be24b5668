/*
 * Touches on the WebView go first to onTouch. While a long-press selection is being dragged,
 * onTouch turns each move into a moveTouch call and the lift into reportSelection; other touches
 * go to the gesture detector, whose taps, long presses and mostly horizontal flings become
 * listener calls or page-script calls. Each call into the page goes through run, which puts
 * android.selection. before the function call and discards the script's result. The flags set by
 * the setters and by the gesture callbacks decide whether a long press may start a selection. The
 * scale field starts as the screen density and becomes density times the WebView zoom after
 * onScaleChanged; touch coordinates are divided by it, and the bridge's rectangles are multiplied
 * by it.
 */
package com.bossturban.webviewmarker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valmefen.epubreaderlibrary.util.XPathUtil;

import org.json.JSONObject;

/**
 * Stand-in for com.bossturban.webviewmarker.TextSelectionSupport, a customised copy of the
 * webviewmarker library that no registry serves. Written from its callers in the EPUB reader
 * (EPubReaderFragment): it hands the WebView's touches to the SelectionListener, calls the page
 * script assets/js/android.selection.js (with h.js and jpntext.js), and passes the script's
 * answers, which arrive on the "TextSelection" bridge, to the listener on the UI thread.
 *
 * Positions are an element path (the XPath form of XPathUtil.getFullXPath) and a character offset
 * into that element's text; page numbers count columns of the page width from 0.
 */
public class TextSelectionSupport implements View.OnTouchListener {

    public interface SelectionListener {
        void onDeletedHighlight(String message);
        void onSaveHighlight(String id, String text, String type);
        void startSelection();
        void endSelection();
        void returnPageForHighlightID(int page);
        void returnPageFromXPath(String xPath, int page);
        void returnXPathFromCurrentPage(String pageID, String xPath, int offset);
        void returnAllTextInColumn(String text);
        void returnNodePageIndex(int page);
        void onPrevPage();
        void onNextPage();
        void onSearchResultPage(int page);
        void startActionView(String actionName, String mimeType);
        boolean onDown(MotionEvent event, float x, float y);
        boolean onSingleTapUp(MotionEvent event);
        void onLoadHLibrary();
        void selectionChanged(int top, int left, int right, int bottom, String selectionText);
        void showPopupDeleteHighlight(String anchorID, String db_id, String type, String text, int top, int left, int width, int height);
    }

    private final Activity activity;
    private final WebView webView;
    private final GestureDetector gestureDetector;
    private SelectionListener listener;

    private float scale;
    private boolean hasTextCurrentPage = true;
    private boolean isShowDeletePop;
    private boolean availableLongPress = true;
    private boolean inSelectionMode;
    private boolean selecting;

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public TextSelectionSupport(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.scale = activity.getResources().getDisplayMetrics().density;

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "TextSelection");
        webView.setOnTouchListener(this);

        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return listener == null || listener.onDown(e, e.getX() / scale, e.getY() / scale);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (inSelectionMode) {
                    endSelectionMode();
                    return true;
                }
                if (listener != null && listener.onSingleTapUp(e)) {
                    run("endTouch()");
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!availableLongPress || !hasTextCurrentPage || isShowDeletePop) return;
                inSelectionMode = true;
                selecting = true;
                if (listener != null) listener.startSelection();
                run("longTouch(" + e.getX() / scale + "," + e.getY() / scale + ")");
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (inSelectionMode || listener == null || Math.abs(velocityX) < Math.abs(velocityY)) return false;
                if (velocityX > 0) {
                    listener.onPrevPage();
                } else {
                    listener.onNextPage();
                }
                return true;
            }
        });
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A long press starts a selection; dragging on moves its end and lifting reports it.
        if (selecting && event.getAction() == MotionEvent.ACTION_MOVE) {
            run("moveTouch(" + event.getX() / scale + "," + event.getY() / scale + ")");
            return true;
        }
        if (selecting && event.getAction() == MotionEvent.ACTION_UP) {
            selecting = false;
            run("reportSelection()");
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The page script reads the page from the WebView's scroll position itself.
     */
    public void setPageIndex(int pageIndex) {
    }

    public void setHasTextCurrentPage(boolean hasText) {
        this.hasTextCurrentPage = hasText;
    }

    public void setIsShowDeletePop(boolean isShow) {
        this.isShowDeletePop = isShow;
    }

    public void setAvailableLongPress(boolean available) {
        this.availableLongPress = available;
    }

    public boolean isInSelectionMode() {
        return inSelectionMode;
    }

    public void endSelectionMode() {
        inSelectionMode = false;
        run("clearSelection()");
        if (listener != null) listener.endSelection();
    }

    public void onScaleChanged(float oldScale, float newScale) {
        scale = activity.getResources().getDisplayMetrics().density * newScale;
    }

    public void getXPathFromCurrentPage(String pageID, int pageIndex) {
        run("getXPathFromCurrentPage(" + JSONObject.quote(pageID) + "," + pageIndex + ")");
    }

    public void getPageFromXPath(String pageID, String xPath, int offset) {
        run("getPageFromXPath(" + JSONObject.quote(xPath) + "," + offset + ")");
    }

    public void getPageForHighlightID(String id) {
        run("getPageForHighlightID(" + JSONObject.quote(id) + ")");
    }

    public void getNodePageIndex(String elementId) {
        run("getNodePageIndex(" + JSONObject.quote(elementId) + ")");
    }

    public void getAllTextInColumn(int pageIndex) {
        run("getAllTextInColumn(" + pageIndex + ")");
    }

    public void highlight(String anchorID, String type) {
        run("highlight(" + JSONObject.quote(anchorID) + "," + JSONObject.quote(type) + ")");
        inSelectionMode = false;
    }

    public void restoreHighlight(String json) {
        run("restoreHighlight(" + json + ")");
    }

    public void removeAllHighlight() {
        run("removeAllHighlight()");
    }

    public void deleteHighlight(String anchorID) {
        run("deleteHighlight(" + JSONObject.quote(anchorID) + ")");
    }

    public void highlightSearchStringForXPath(XPathUtil.SearchResult result) {
        run("highlightSearchString(" + JSONObject.quote(result.getxPath()) + "," + JSONObject.quote(result.getKeyword())
                + "," + result.getStartIndex() + ")");
    }

    public void deleteHighlightSearchStringForXPath(XPathUtil.SearchResult result) {
        run("deleteHighlightSearchString()");
    }

    private void run(String call) {
        webView.evaluateJavascript("android.selection." + call + ";", null);
    }

    /**
     * The page script's answers. They come on the WebView's bridge thread and are handed to the
     * listener on the UI thread; rectangles arrive in CSS pixels and leave in screen pixels.
     */
    private class Bridge {
        private void post(Runnable r) {
            if (listener != null) activity.runOnUiThread(r);
        }

        private int px(float cssPx) {
            return Math.round(cssPx * scale);
        }

        @JavascriptInterface
        public void onLoadHLibrary() {
            post(() -> listener.onLoadHLibrary());
        }

        @JavascriptInterface
        public void selectionChanged(float top, float left, float right, float bottom, String text) {
            post(() -> listener.selectionChanged(px(top), px(left), px(right), px(bottom), text));
        }

        @JavascriptInterface
        public void onSaveHighlight(String id, String json, String type) {
            post(() -> listener.onSaveHighlight(id, json, type));
        }

        @JavascriptInterface
        public void onDeletedHighlight(String json) {
            post(() -> listener.onDeletedHighlight(json));
        }

        @JavascriptInterface
        public void showPopupDeleteHighlight(String anchorID, String dbId, String type, String text, float top, float left, float width, float height) {
            post(() -> listener.showPopupDeleteHighlight(anchorID, dbId, type, text, px(top), px(left), px(width), px(height)));
        }

        @JavascriptInterface
        public void startActionView(String actionName, String mimeType) {
            post(() -> listener.startActionView(actionName, mimeType));
        }

        @JavascriptInterface
        public void returnXPathFromCurrentPage(String pageID, String xPath, int offset) {
            post(() -> listener.returnXPathFromCurrentPage(pageID, xPath, offset));
        }

        @JavascriptInterface
        public void returnPageFromXPath(String xPath, int page) {
            post(() -> listener.returnPageFromXPath(xPath, page));
        }

        @JavascriptInterface
        public void returnPageForHighlightID(int page) {
            post(() -> listener.returnPageForHighlightID(page));
        }

        @JavascriptInterface
        public void returnNodePageIndex(int page) {
            post(() -> listener.returnNodePageIndex(page));
        }

        @JavascriptInterface
        public void returnAllTextInColumn(String text) {
            post(() -> listener.returnAllTextInColumn(text));
        }

        @JavascriptInterface
        public void onSearchResultPage(int page) {
            post(() -> listener.onSearchResultPage(page));
        }
    }
}
