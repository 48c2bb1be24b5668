/*
 * Hosts a full-screen WebView for sign-up and social login pages, chosen from the SNS_TYPE and
 * SECTION_TYPE intent extras. onCreate builds the start URL in setTypeUrl, applies the shared
 * WebView settings, attaches chrome and page clients that receive this activity, and then loads
 * the page. Back presses go through the WebViewPopupManager singleton, so open popups are unwound
 * before the main page history, unless setWithDraw has switched to plain finishing. A pending
 * geolocation callback and origin, stored by setGeoPermissionCallbackData, are answered either
 * from the runtime permission result or from a later activity result.
 */
package com.valmefen.library.openid.joinwebview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.valmefen.library.openid.DLog;
import com.valmefen.library.openid.OpenIdConfig;
import com.valmefen.library.openid.OpenIdUtil;
import com.valmefen.library.openid.PermissionUtil;
import com.valmefen.library.openid.R;
import com.valmefen.library.openid.joinwebview.client.JoinWebChromeClient;
import com.valmefen.library.openid.joinwebview.client.JoinWebViewClient;

import java.net.URLEncoder;

public class JoinWebViewActivity extends AppCompatActivity {

    private WebView mWebView;
    private ImageView btnBack;
    private ImageView iconApp;
    private TextView tvTitle;
    private ProgressBar loadingBar;

    private boolean mIsWithdraw = false;
    private GeolocationPermissions.Callback mGeoPermissionCallback;
    private String mGeoPermissionOrigin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openidlib_activity_join_web);
        // FLAG_SECURE keeps the window content out of screenshots and out of the recent-apps
        // thumbnail.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Must follow setContentView, because initView looks the views up in the inflated layout.
        initView();

        String type = null;
        String sectionType = null;

        // Both values stay null when the intent carries no extras; the same pair is later handed
        // to both web clients.
        if (getIntent() != null && getIntent().getExtras() != null) {
            type = getIntent().getStringExtra("SNS_TYPE");
            sectionType = getIntent().getStringExtra("SECTION_TYPE");
        }

        String strLoadUrl = setTypeUrl(type, sectionType);

        // Settings are applied before the clients are set and the first load starts, so the first
        // page already runs with JavaScript, DOM storage and popup windows enabled.
        WebUtils.setWebSetting(mWebView);
        // Both clients get the same type and section type that built the URL; the chrome client is
        // given loadingBar and the page client is given tvTitle.
        mWebView.setWebChromeClient(new JoinWebChromeClient(this, loadingBar, type, sectionType));
        mWebView.setWebViewClient(new JoinWebViewClient(this, sectionType, type, tvTitle));
        mWebView.loadUrl(strLoadUrl);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The home icon gets an image and a click handler only when an application icon drawable
        // is returned; otherwise it keeps its layout default.
        BitmapDrawable drawable = OpenIdUtil.INSTANCE.getApplicationIconDrawable(this);
        if (drawable != null) {
            iconApp.setImageDrawable(drawable);
            iconApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToHome();
                }
            });
        }
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        iconApp = (ImageView) findViewById(R.id.iconApp);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        mWebView = (WebView) findViewById(R.id.mWebView);
        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
    }

    // Builds the URL to load for the given SNS type and section type
    private String setTypeUrl(String type, String sectionType) {
        String part;
        String url;

        // part is the extra query fragment: for the signup type "00" it opens the query with "?",
        // for other types it is a loginTp value with "91" appended (the type is added later), and
        // it is empty when there is no section type.
        if ("00".equals(type)) {
            part = "?join_site_tp=" + sectionType;
        } else if (!TextUtils.isEmpty(sectionType)) {
            part = "loginTp=" + sectionType + "91";
        } else {
            part = "";
        }
        // Example: type "10" with section "05" gives part "loginTp=0591", then "loginTp=059110",
        // and the URL ends in "&loginTp=059110&isApp=Y&ver=" plus the encoded version.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "10":
                    url = "https://auth.sample-portal.example/member/login.do?_method=loginFacebookAuth";
                    break;
                case "30":
                    url = "https://auth.sample-portal.example/member/login.do?_method=loginKakaoAuth";
                    break;
                case "20":
                    url = "https://auth.sample-portal.example/member/login.do?_method=loginNaverAuth";
                    break;
                case "40":
                    url = "https://auth.sample-portal.example/member/login.do?_method=loginPaycoAuth&tp=loginForClause";
                    break;
                case "00":
                    if (OpenIdConfig.STAGE_SERVER) {
                        url = "https://stg-member.sample-portal.example/signup";
                    } else {
                        url = "https://member.sample-portal.example/signup";
                    }
                    break;
                default:
                    // An unknown non-empty type loads the caller-supplied "url" extra, which still
                    // gets part and the version appended when part is non-empty.
                    url = getIntent().getExtras().getString("url");
                    break;
            }
            // When part is empty, the URL is used as is, without the isApp and ver parameters.
            if (!TextUtils.isEmpty(part)) {
                if ("00".equals(type)) {
                    // For "00" part already starts with "?", so section "A" yields
                    // ".../signup?join_site_tp=A&join_ipp_id=" with an empty id before the version
                    // parameters.
                    url += part + "&join_ipp_id=";
                } else {
                    part += type;
                    url += "&" + part;
                }

                url += String.format("&isApp=Y&ver=%s", encodeVersionName());
            }
        } else {
            // With no type at all the URL comes only from the "url" extra and gets no added
            // parameters.
            url = getIntent().getExtras().getString("url");
        }
        // ebook.login.url points the login pages at another server (e.g. a local one)
        String loginUrl = System.getProperty("ebook.login.url");
        if (loginUrl != null && url != null) {
            url = url.replaceFirst("^https?://[^/]+", loginUrl);
        }
        DLog.i("load url = " + url);
        return url;
    }

    /**
     * URL-encodes the fixed version string and strips any "-SNAPSHOT" suffix; WebUtils builds the
     * same value for the user agent.
     */
    private String encodeVersionName() {
        String encodeValue = new String();
        encodeValue = URLEncoder.encode("2.1.1");
        encodeValue = encodeValue.replace("-SNAPSHOT","");
        return encodeValue;
    }

    @Override
    public void onBackPressed() {

        // Once setWithDraw has been called, back closes the activity at once and skips popup and
        // history handling.
        if (mIsWithdraw) {
            finish();
            return;
        }

        // The manager returns true only when no popup is open and the main page has no history
        // left; in every other case it has already handled the press.
        boolean isFinish = WebViewPopupManager.getInstance().popupWebViewBackPressed(mWebView);

        if (isFinish)
            super.onBackPressed();
    }

    public void setWithDraw() {
        // Nothing in this class resets the flag, so it holds for the rest of this activity's life.
        mIsWithdraw = true;
    }

    public void goToHome() {
        // Finishing with RESULT_OK and MOVE_TO_HOME=true lets the caller tell a home request apart
        // from a plain back, which finishes with the default canceled result.
        Intent retIntent = new Intent();
        retIntent.putExtra("MOVE_TO_HOME",true);
        setResult(Activity.RESULT_OK,retIntent);
        finish();
    }

    public void setGeoPermissionCallbackData(GeolocationPermissions.Callback callback, String origin) {
        // Holds one pending geolocation request for the permission handlers below; a later call
        // replaces the earlier one.
        mGeoPermissionCallback = callback;
        mGeoPermissionOrigin = origin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored, except for the location request code, which is
        // checked whatever the result code.
        if (resultCode != Activity.RESULT_OK && requestCode != OpenIdConfig.REQ_PERMISSION_LOCATION) return;

        switch (requestCode) {
            case OpenIdConfig.REQ_PERMISSION_LOCATION:
                // The permission is checked again instead of trusting resultCode; if it is still
                // missing, the callback is left unanswered. invoke(origin, true, true) grants the
                // request and retains the decision.
                if (PermissionUtil.permissionCheck(this, Manifest.permission.ACCESS_FINE_LOCATION) && mGeoPermissionCallback != null)
                    mGeoPermissionCallback.invoke(mGeoPermissionOrigin, true, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case OpenIdConfig.REQ_PERMISSION_LOCATION:
                // On denial the page is refused without retaining the decision, and the settings
                // dialog helper is then shown with a location label and the same request code.
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                    if (mGeoPermissionCallback != null)
                        mGeoPermissionCallback.invoke(mGeoPermissionOrigin, false, false);
                    PermissionUtil.moveSettingDialog(this, "위치", requestCode);
                } else
                    if (mGeoPermissionCallback != null)
                        mGeoPermissionCallback.invoke(mGeoPermissionOrigin, true, true);
                break;
            default:
                // Any other request code goes to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
