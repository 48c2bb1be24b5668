/*
 * Shows a web page in an embedded WebView under a header whose left button closes the screen.
 * onCreate configures the WebView and installs both clients, then builds the start address from
 * the intent extras: the url extra, a web-login flag parameter and an optional URL-encoded PUID.
 * MyWebViewClient intercepts navigation. Phone, mail and SMS links are handed to other apps, the
 * app's custom schemes are handled in place, and intent-scheme links launch an installed package
 * or open its store page. MyWebChromeClient drives the page progress bar and replaces JavaScript
 * alert and confirm with the app's dialog, while finish reports RESULT_OK for device-check and
 * one-on-one question screens.
 */
package com.valmefen.ebook.wvga22.view.common;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.databinding.ACommonWebviewBinding;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;
import com.valmefen.ebook.wvga22.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommonWebViewActivity extends BaseActivity {
    public static final String TAG = "CommonWebViewActivity";

    /**
     * Intent extra keys; callers put their values under these names when starting this screen.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String PUID = "puid";
    public static final String MEM_NO = "memNo";
    public static final String DEVICE_CHECK = "device_check";

    /**
     * Bound in onCreate before either client is installed; both inner clients read its progress
     * bars.
     */
    private ACommonWebviewBinding mBinding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.a_common_webview);

        mBinding.vHeader.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 웹뷰 설정
        webSetting();

        // client
        mBinding.webview.setWebViewClient(new MyWebViewClient());
        // Both clients are installed before any loadUrl, so the very first navigation already
        // passes through their overrides.
        mBinding.webview.setWebChromeClient(new MyWebChromeClient());

        // Without extras the header has no title and no page is loaded, although the WebView is
        // already configured.
        if(getIntent() == null || getIntent().getExtras() == null){
            return;
        }

        // title 설정
        String title = getIntent().getExtras().getString(TITLE);
        if (!TextUtils.isEmpty(title)) {
            mBinding.vHeader.setHeaderTitle(title);
        }

        String url = getIntent().getExtras().getString(URL);

        // For a url extra U, an active web login and a puid of "a b", the loaded address is
        // U?OPENIDYN=Y&PUID=a+b, because URLEncoder turns the space into a plus sign.
        if(!TextUtils.isEmpty(url)){
            StringBuilder builder = new StringBuilder();
            builder.append(url);

            if(EbookLogInManager.isWebLogin()){
                builder.append("?OPENIDYN=Y");
            } else {
                builder.append("?OPENIDYN=N");
            }

            // 로그인한 회원인 경우
            String puid = getIntent().getExtras().getString(PUID);

            if(!TextUtils.isEmpty(puid)){
                try {
                    // UTF-8 is a charset every Java runtime must support; if the catch ever ran,
                    // the PUID parameter would simply be left off.
                    puid = URLEncoder.encode(puid, "UTF-8");
                    builder.append("&PUID=").append(puid);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            mBinding.webview.loadUrl(builder.toString());
        }
    }

    @Override
    public void finish() {
        // Both checks run before super.finish so that the result reaches the caller; when there
        // are no extras, no result is set.
        if(getIntent() != null && getIntent().getExtras() != null){
            // device check 에서 진입한 경우 setResult() 를 설정 (type : 액티비티를 finish하고 setResult가 있을 경우 returnValue 로 정상 세팅이 되었으므로 이전 액티비티는 그에 맞는 액션 처리)
            boolean isDevice = getIntent().getExtras().getBoolean(DEVICE_CHECK);
            if(isDevice){
                setResult(RESULT_OK);
            }

            // 1:1 문의 화면인 경우
            if(getApplicationContext().getString(R.string.one_on_one_question).equals(getIntent().getExtras().getString(TITLE))){
                setResult(RESULT_OK);
           }
        }

        super.finish();
    }

    //region ------------------------------------------- 웹뷰 클라이언트
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = Uri.parse(url).getScheme();

            if (scheme.startsWith("http") || scheme.startsWith("https") || scheme.startsWith("javascript")) {
                if (defalutCommonUrl(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);

            } else {
                if (defalutCommonUrl(url) || webAppCustomUrl(url)) {
                    return true;
                } else {
                    if (doCheckIntentSchemeUrl(url)) {
                        return true;
                    }
                }
            }

            // Reached when no handler accepted a non-web URL; returning false lets the WebView try
            // to load it itself.
            return false;
        }

        /**
         * Returns true when the URL is consumed. The loading host toggles the overlay spinner, and
         * the second custom scheme's capture and reload requests are swallowed with no action. Any
         * other host or scheme returns false so the intent fallback can try it.
         */
        private boolean webAppCustomUrl(String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();

            if (!TextUtils.isEmpty(scheme)){
                if (scheme.equals("interparkapp")) {
                    String host = uri.getHost();
                    if (TextUtils.isEmpty(host)) {
                        return false;
                    }

                    switch (host){
                        case "loading": // 로딩 ON/OFF
                            // The flag is whatever follows the fixed prefix, so a URL ending in
                            // loading:on gives "on"; an unknown flag changes nothing, but the URL
                            // is still consumed.
                            String flag = url.replace("interparkapp://loading:", "");
                            if(!TextUtils.isEmpty(flag)){
                                if(mBinding.pbLoading != null){
                                    if(flag.equals("on")){
                                        mBinding.pbLoading.setVisibility(View.VISIBLE);
                                    }else if(flag.equals("off")){
                                        mBinding.pbLoading.setVisibility(View.GONE);
                                    }
                                }
                            }
                            return true;
                    }

                } else if ("interparknbook".equals(scheme)){ // 화면 capture 방지 요청은 무시
                    if(url.contains("capture?secure")
                            || url.contains("blockreload")){
                        return true;
                    }
                }
            }

            return false;
        }

        // 등록되어 있는 안드로이드 서비스와 통신하는 자동실행부
        private boolean doCheckIntentSchemeUrl(String url) {
            // Any failure, including a URI that cannot be parsed, is caught and reported as not
            // handled.
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Clearing the component and selector leaves action, data and package, so the
                // intent is resolved like an implicit one.
                intent.setComponent(null);
                intent.setSelector(null);
                String packName = intent.getPackage();
                // When the named package is not installed, the intent is replaced by that
                // package's store details page; when no package is named, the parsed intent is
                // started as it is.
                if (DeviceUtil.checkPackageLocal(getBaseContext(), packName)) {
                    getPackageManager().getLaunchIntentForPackage(packName);

                } else {
                    if (!TextUtils.isEmpty(packName)) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + packName));
                    }
                }
                // A request code of -1 asks for no result; startActivityIfNeeded returns true when
                // another activity was started, which makes the WebView skip the URL.
                return startActivityIfNeeded(intent, -1);

            } catch (Exception e) {
                return false;
            }
        }

        // http, https, javascript 이외 convent 처리
        private boolean defalutCommonUrl(String url) {
            // tel:  scheme 처리
            if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(i);
                return true;
            }

            // 이메일
            if (url.startsWith("mailto:")) {
                MailTo mt = MailTo.parse(url);
                Intent i = new Intent(Intent.ACTION_SEND);
                // The whole To string from MailTo goes into a one-element array, as EXTRA_EMAIL
                // expects; cc is added only when present.
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                if (mt.getCc() != null) {
                    i.putExtra(Intent.EXTRA_CC, new String[]{mt.getCc()});
                }
                // The message/rfc822 type steers the chooser toward email apps.
                i.setType("message/rfc822");
                startActivity(i);
                return true;
            }

            // SMS
            if (url.startsWith("smsto:")) {
                Uri uri = Uri.parse(url);
                // From KitKat on, the default SMS app is targeted by package when one is set;
                // older releases use SENDTO with the smsto: data.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // for KitKat or later
                    String defaultApplication = Telephony.Sms.getDefaultSmsPackage(getBaseContext());
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setData(uri);
                    if (defaultApplication != null) {
                        sendIntent.setPackage(defaultApplication);
                    }
                    startActivity(sendIntent);
                } else {
                    // for API 18 and earlier
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(uri);
                    startActivity(sendIntent);
                }
                return true;
            }

            // Returning false lets shouldOverrideUrlLoading go on to its other handlers.
            return false;
        }
    }

    //endregion 웹뷰 클라이언트

    // region ------------------------------------------- 웹뷰 어댑터
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden, from 1 to 99 it is shown with that value, and at 0 it is
            // left unchanged.
            if (mBinding.pbPageLoading != null) {
                if (newProgress == 100) {
                    mBinding.pbPageLoading.setVisibility(View.GONE);

                } else {
                    if (newProgress > 0) {
                        mBinding.pbPageLoading.setVisibility(View.VISIBLE);
                        mBinding.pbPageLoading.setProgress(newProgress);
                    }
                }
            }
        }

        // js alert 처리
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true tells the WebView the alert is handled. The page waits until OK calls
            // result.confirm, and because the dialog is not cancelable it cannot close any other
            // way.
            new CustomAlertDialog.Builder(CommonWebViewActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            dialog.dismiss();
                        }
                    })
                    .show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Works like the alert, except that Cancel calls result.cancel, so the page's
            // confirm() returns false.
            new CustomAlertDialog.Builder(CommonWebViewActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            dialog.dismiss();
                        }
                    })
                    .setNegative(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                            dialog.dismiss();
                        }
                    })
                    .show();
            return true;
        }
    }

    //endregion 웹뷰 어댑터

    // region ------------------------------------------- 웹 셋팅
    @SuppressLint("SetJavaScriptEnabled")
    private void webSetting() {
        // Called from onCreate before any URL is loaded, since these settings apply to later
        // loads.
        WebSettings settings = mBinding.webview.getSettings();
        // Javascript 가능하게
        settings.setJavaScriptEnabled(true);
        // application cache 설정
        settings.setAppCacheEnabled(true);
        // DOM 사용가능하게 설정
        settings.setDomStorageEnabled(true);
        // text file를 utf-8 으로 읽기 위해
        settings.setDefaultTextEncodingName("utf-8");
        // cache 설정
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Plugin 설정
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // 뷰포트 설정
        settings.setLoadWithOverviewMode(true);
        // Together with overview mode, this makes the WebView honour the page's viewport tag and
        // start zoomed out to fit the screen width.
        settings.setUseWideViewPort(true);

        // Third-party cookies and the mixed-content mode need Lollipop or later; older releases
        // keep their defaults, and ALWAYS_ALLOW lets HTTPS pages load HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            cm.setAcceptThirdPartyCookies(mBinding.webview, true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    //endREgion 웹 셋팅
}
