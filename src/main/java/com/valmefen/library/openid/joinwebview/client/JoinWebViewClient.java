/*
 * Handles navigation and page completion for the join WebView. shouldOverrideUrlLoading lets http,
 * https and javascript URLs load and tries any other scheme against three handlers in order:
 * intent URIs that name a package, the interparkopenid custom scheme, then tel, mailto and smsto.
 * onPageFinished copies the first part of the page title into an optional title view. When an SNS
 * type is set, it also reads the portal cookies. For type "01" it moves PMD_SEQ into private
 * shared preferences and blanks the cookie; otherwise it may pass the cookie string to
 * OpenIdManagerOld.interparkLoginSync. Members are protected so PopupWebViewClient can reuse the
 * scheme handlers.
 */
package com.valmefen.library.openid.joinwebview.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valmefen.library.openid.DLog;
import com.valmefen.library.openid.OpenIdManager;
import com.valmefen.library.openid.OpenIdManagerOld;
import com.valmefen.library.openid.joinwebview.JoinWebViewActivity;
import com.valmefen.library.openid.joinwebview.WebUtils;
import com.valmefen.library.openid.joinwebview.WebViewPopupManager;

import java.util.List;

public class JoinWebViewClient extends WebViewClient {

    protected final Activity mActivity;
    protected String mSnsType;
    protected String mSectionType;
    /**
     * May be null, as PopupWebViewClient passes; then no title is written.
     */
    protected TextView mTvTitle;


    public JoinWebViewClient(Activity activity, String sectionType,  String snsType, TextView title) {
        mActivity = activity;
        mSectionType = sectionType;
        mSnsType = snsType;
        mTvTitle = title;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        DLog.i("WebView onPageStarted : " + view.getTitle());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        DLog.i("WebView onPageFinished : " + view.getTitle() + ", " + url);

        if(mTvTitle != null && view.getTitle() != null) {
            // Keeps the text before the first " - ", so a title "Join - Portal" shows as "Join".
            String[] titleSplit = view.getTitle().split(" - ");
            if(titleSplit.length > 0) {
                mTvTitle.setText(titleSplit[0]);
            }
        }

        DLog.i("WebView UserAgent : " + view.getSettings().getUserAgentString());

        // Without an SNS type no cookie work is done and the page finishes normally.
        if (TextUtils.isEmpty(mSnsType)) {
            super.onPageFinished(view, url);
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // The cookie string comes back as "key=value" pairs joined by "; ", and is parsed by
        // splitting on that separator and then on "=".
        String cookies = cookieManager.getCookie(".sample-portal.example");
        DLog.i("onPageFinished Cookies : " + cookies);
        if (TextUtils.isEmpty(cookies)) {
            super.onPageFinished(view, url);
            return;
        }

        // With SNS type "01", only the PMD_SEQ cookie matters: e.g. "PMD_SEQ=42; x=1" splits into
        // "PMD_SEQ=42" and "x=1", and "42" is the value kept.
        if (mSnsType.equals("01") && cookies.contains("PMD_SEQ")) {
            String[] tempCookies = TextUtils.split(cookies, "; ");
            for (String tempCookie : tempCookies) {
                String[] arrTemp = TextUtils.split(tempCookie, "=");
                String cookieKey = arrTemp[0];
                String cookieValue = arrTemp[1];
                    if (cookieKey.equals("PMD_SEQ")) {
                        if (!TextUtils.isEmpty(cookieValue)) {
                            // PMD_SEQ 값을 쉐어드 프리퍼런스에 저장
                            SharedPreferences pref = view.getContext().getSharedPreferences("openIdPreference", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor edit = pref.edit();
                            edit.putString("PMD_SEQ", cookieValue);
                            edit.apply();

                            // cookie 상의 값은 더이상 유지하지 않는다.
                            cookieManager.setCookie(".sample-portal.example", "PMD_SEQ=;");

                            // Before Lollipop, cookie changes are persisted through
                            // CookieSyncManager; later versions use CookieManager.flush.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                CookieSyncManager.getInstance().sync();
                            } else {
                                cookieManager.flush();
                            }
                            DLog.i("변경된 Cookies 확인 : " + cookieManager.getCookie(".sample-portal.example"));
                            DLog.i("갱신된 PMD_SEQ값 = " + cookieValue);
                        }
                        // Once the PMD_SEQ key is found, even with an empty value, the method
                        // returns at once and skips the base onPageFinished call.
                        return;
                }
            }
        } else {
            // The sync path needs all three conditions: a type other than "01", an interparkSNO
            // cookie, and OpenIdManagerOld.mIsUse set.
            if (!mSnsType.equals("01") && cookies.contains("interparkSNO") && OpenIdManagerOld.mIsUse) {
                String interparkSNO = null;
                String[] tempCookies = TextUtils.split(cookies, "; ");
                for (String tempCookie : tempCookies) {
                    String[] arrTemp = TextUtils.split(tempCookie, "=");
                    String cookieKey = arrTemp[0];
                    String cookieValue = arrTemp[1];

                    if (!mSnsType.equals("01") && cookieKey.equals("interparkSNO")) {
                        interparkSNO = cookieValue;
                    }

                    // An appAutoLogin value of "N" in any case ends the whole method, so no sync
                    // happens even when interparkSNO was found.
                    if (cookieKey.equals("appAutoLogin")) {
                        // 자동 로그인이 꺼져 있으면 동기화하지 않는다.
                        if (!TextUtils.isEmpty(cookieValue) && cookieValue.toUpperCase().equals("N")) {
                            return;
                        }
                        continue;
                    }
                }

                // The page load is stopped before the full cookie string and section type are
                // handed to the sync call.
                if (!TextUtils.isEmpty(interparkSNO)) {
                    view.stopLoading();
                    DLog.i("interparkLoginSync !!!!!");
                    OpenIdManagerOld.interparkLoginSync(mActivity, cookies, mSectionType);

                    view = null;
                }

            }
        }

        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DLog.i("shouldOverrideUrlLoading URL = " + url);

        // Returning false lets the WebView load web and javascript URLs itself.
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("javascript:")) {
            return false;
        }

        // The order matters: intent URIs are checked first, then the custom scheme, then the
        // phone, mail and SMS schemes.
        if (doCheckIntentSchemeUrl(url)) {
            view.stopLoading();
            return true;
        }

        if (customScheme(view, url)) {
            view.stopLoading();
            return true;
        }


        if (defalutCommonUrl(url)) {
            view.stopLoading();
            return true;
        }

        // Non-web URLs that no handler matched are still consumed, so the WebView never tries to
        // load them.
        return true;
    }

    protected boolean customScheme(WebView view, String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme) || !scheme.equals("interparkopenid")) {
                return false;
            }

            final String host = uri.getHost();
            DLog.d("customScheme = " + host);
            if(host == null)  return false;

            switch (host) {
                case "close" :
                {
                    // With no popups the main page is closing, so the manager is cleared and the
                    // activity finishes; otherwise the page runs window.close() so the normal
                    // close-window path removes the popup.
                    if(WebViewPopupManager.getInstance().getPopupWebViewList() == 0) {
                        WebViewPopupManager.getInstance().clear();
                        mActivity.finish();
                    } else {
                        WebUtils.evaluateJavascript(view, "window.close()");
                    }
                    return true;
                }
                case "sns" :
                {
                    String otp = uri.getQueryParameter("otp");
                    // Missing query parameters become empty strings, so the OTP login call never
                    // receives null for otp or snsTp.
                    otp = TextUtils.isEmpty(otp) ? "" : otp;

                    String snsTp = uri.getQueryParameter("snsTp");
                    snsTp = TextUtils.isEmpty(snsTp) ? "" : snsTp;
                    OpenIdManager.interparkOtpLogin(mActivity, otp, snsTp, null);
                    return true;
                }
                // The withdraw and home cases cast the host to JoinWebViewActivity. Withdraw sets
                // RESULT_OK with IS_WITHDRAW true but does not finish the activity here.
                case "withdraw" :
                {
                    ((JoinWebViewActivity)mActivity).setWithDraw();
                    WebViewPopupManager.getInstance().clear();
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("IS_WITHDRAW", true);
                    mActivity.setResult(Activity.RESULT_OK, dataIntent);
                    return true;
                }
                case "home" :
                {
                    DLog.d("home :: ");
                    WebViewPopupManager.getInstance().clear();
                    ((JoinWebViewActivity) mActivity).goToHome();
                    return true;
                }
                default:
                    return false;
            }
        } catch(Exception e) {
            // Any parse or handling failure is reported as not handled, so
            // shouldOverrideUrlLoading moves on to the common-scheme handler.
            DLog.d("Custom scheme error : " + e.toString());
            return false;
        }
    }



    /**
     *
     * intent scheme url이면 해당 앱 또는 마켓으로 연결한다.
     *
     * @param url
     * @return
     */
    protected boolean doCheckIntentSchemeUrl(String url) {
        try {
            Intent intent = null;
            // parseUri is called with flag 1. The component and selector are cleared and the
            // BROWSABLE category is added, so only the action, data and package decide which app
            // handles the link.
            intent = Intent.parseUri(url, 1);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            // android instent 규격을 적용 시킬 url을 확인
            String packageName = intent.getPackage();
            // Only intents that name a package are handled here; all others return false for the
            // next handler.
            if (!TextUtils.isEmpty(packageName)) {
                // An installed package gets the parsed intent; a missing one gets an ACTION_VIEW
                // to the market details page for that same package name.
                if (checkPackageLocal(mActivity, packageName)) {
                    Intent launchInfo = mActivity.getPackageManager()
                            .getLaunchIntentForPackage(packageName);
                } else {
                    // 해당 package가 존재하지 않습니다.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="
                            + packageName));
                }

                // Request code -1 means no result is expected back.
                mActivity.startActivityIfNeeded(intent, -1);

                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // URLs that fail to parse as intents are reported as not handled rather than stopping
            // navigation.
            DLog.e("Exception : " + e.toString());
            return false;
        }
    }

    protected boolean defalutCommonUrl( String url) {
        // 전화 - 시작
        if( url.startsWith(WebView.SCHEME_TEL) ) {

            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            Intent phIntent = new Intent (Intent.ACTION_DIAL, Uri.parse(url));
            mActivity.startActivity(phIntent);
            return true;

        } else if( url.startsWith(WebView.SCHEME_MAILTO) ) {

            // The mailto fields become ACTION_SEND extras; CC is added only when present, and the
            // message/rfc822 type limits the chooser to mail apps.
            MailTo mailTo  = MailTo.parse(url);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
            i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            if (mailTo.getCc() != null) {
                i.putExtra(Intent.EXTRA_CC, new String[]{mailTo.getCc()});
            }
            i.setType("message/rfc822");
            mActivity.startActivity(i);
            return true;

        } else if( url.startsWith("smsto:") ) {

            Uri smsTo = Uri.parse(url);

            // From API 19 the message is a text/plain ACTION_SEND aimed at the default SMS app
            // when one exists; earlier versions use ACTION_SENDTO with the smsto URI.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mActivity);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.setData(smsTo);
                if (defaultSmsPackageName != null)//Can be null in case that there is no default, then the user would be able to choose
                {
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                mActivity.startActivity(sendIntent);

            } else {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(smsTo);
                mActivity.startActivity(intent);
            }

            return true;

        } else {
            // An unmatched scheme returns false here, but shouldOverrideUrlLoading still blocks
            // it.
            return false;
        }
    }



    // 내부 패키지 존재 여부 확인
    private boolean checkPackageLocal(Context context, String packageName) {
        // Scans every installed package in a linear search, stopping at the first exact name
        // match; an empty name never matches.
        boolean isExist = false;
        PackageManager pkgMgr = context.getPackageManager();
        List<PackageInfo> mApps;
        mApps = pkgMgr.getInstalledPackages(0);
        for (int i = 0; i < mApps.size(); i++) {
            String processName = mApps.get(i).packageName;
            if (!TextUtils.isEmpty(packageName) && packageName.equals(processName)) {
                DLog.d("Local packageName is exist");
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            DLog.d("Local packageName is No exist");
        }
        return isExist;
    }
}
