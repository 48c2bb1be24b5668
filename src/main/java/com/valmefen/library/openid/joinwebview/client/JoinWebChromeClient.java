/*
 * Turns browser-level events of the join WebView into native UI. Load progress drives an optional
 * progress bar, and JavaScript alert and confirm calls become native dialogs whose buttons resolve
 * the page's JsResult. Window-open requests become WebPopupView instances registered with
 * WebViewPopupManager over the activity's content root. window.close either removes a popup or,
 * when the manager reports no popups, clears the manager and finishes the activity. The snsType
 * and sectionType given at construction are forwarded to each new popup.
 */
package com.valmefen.library.openid.joinwebview.client;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.valmefen.library.openid.DLog;
import com.valmefen.library.openid.OpenIdConfig;
import com.valmefen.library.openid.PermissionUtil;
import com.valmefen.library.openid.joinwebview.JoinWebViewActivity;
import com.valmefen.library.openid.joinwebview.WebPopupView;
import com.valmefen.library.openid.joinwebview.WebViewPopupManager;

public class JoinWebChromeClient extends WebChromeClient {

    private final Activity mActivity;
    private final ProgressBar mProgressBar;
    /**
     * Not used for this client's own behaviour; only handed to each popup's setWebView in
     * onCreateWindow.
     */
    private String mSnsType;
    private String mSectionType;

    public JoinWebChromeClient(Activity activity, ProgressBar progressBar, String snsType, String sectionType) {
        mActivity = activity;
        mProgressBar = progressBar;
        mSnsType = snsType;
        mSectionType = sectionType;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // The progress bar is optional, so a null bar makes progress updates a no-op while the
        // base class still runs.
        if (mProgressBar != null) {
            // Any value below 100 keeps the bar shown, so a load at 40 shows the bar at 40, and
            // the bar is hidden only once progress reaches 100.
            if (newProgress < 100) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }

            mProgressBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // With no live activity there is nowhere to attach a dialog, so the dialog is skipped;
        // returning true still tells WebView the client handled the alert.
        if (mActivity == null || mActivity.isFinishing() ) {
            return true;
        }

        AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("샘플몰")
                .setMessage(message)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                        dialog.dismiss();
                    }
                }).create();

        // Touching outside cancels the alert, and the cancel listener confirms, so dismissing the
        // alert in any way resumes the page's alert() call.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.confirm();
                dialog.dismiss();
            }
        });
        dialog.show();

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (mActivity == null || mActivity.isFinishing() ) {
            return true;
        }

        AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("샘플몰")
                .setMessage(message)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                        dialog.dismiss();
                    }
                }).create();

        // Unlike the alert, an outside touch does not dismiss a confirm; back-press cancellation
        // still reaches the cancel listener, so the page's confirm() returns false.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // resultMsg carries the WebView transport for the new window, so the popup must consume it
        // to take the page that called window.open.
        WebPopupView popView = new WebPopupView(mActivity);
        popView.setWebView(resultMsg, mSnsType, mSectionType);
        // android.R.id.content is the activity's content root, and popups are layered onto it
        // through the manager.
        ViewGroup topView = (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        WebViewPopupManager.getInstance().addViewList(topView, popView);

        // Returning true tells WebView a new window is being supplied for resultMsg.
        return true;
    }

    @Override
    public void onCloseWindow(WebView view) {
        DLog.d("onCloseWindow in");
        // A popup count of zero means the closing window is the main page, so the manager is
        // cleared and the whole activity ends.
        if(WebViewPopupManager.getInstance().getPopupWebViewList() == 0) {
            WebViewPopupManager.getInstance().clear();
            mActivity.finish();
        } else {
            ViewGroup topView = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            WebViewPopupManager.getInstance().removeViewList(topView);
            super.onCloseWindow(view);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // When permissionCheck returns true the origin is granted and the grant is retained;
        // otherwise the callback and origin are parked on JoinWebViewActivity, and other host
        // types leave the prompt unanswered.
        if(PermissionUtil.permissionCheck(mActivity, Manifest.permission.ACCESS_FINE_LOCATION, OpenIdConfig.REQ_PERMISSION_LOCATION)){
            callback.invoke(origin, true, true);
        } else {
            if(mActivity instanceof JoinWebViewActivity) {
                ((JoinWebViewActivity) mActivity).setGeoPermissionCallbackData(callback, origin);
            }
        }
    }
}
