/*
 * Runs the launch screen: if the rooting check passes, it sends an init request to the server and,
 * from the reply, either shows an update dialog or moves on to the main screen. onCreate records
 * the start time and branches on RootingCheck. callInit's callback sends every outcome into
 * updateDialog or goMain, including network failure, a blank or unparsable reply, and any
 * exception. goMain keeps the intro visible for about two seconds from onCreate, then opens either
 * a push deep link or MainActivity and finishes this activity.
 */
package com.valmefen.ebook.wvga22;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.network.call.InitCall;
import com.valmefen.ebook.wvga22.network.model.UpdateCheck;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.RootingCheck;
import com.valmefen.ebook.wvga22.util.flurry.FlurryEvent;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.main.MainActivity;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.library.noticenter.model.PushMessageItem;

public class IntroActivity extends BaseActivity {
    /**
     * Market link chosen in updateDialog; it is kept in a field so the update button's click
     * handler reads it later.
     */
    private String mEtcUrl;
    /**
     * Set in onCreate and read by goMain to measure how long the intro has already been on screen.
     */
    private long startTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_intro);
        startTime = System.currentTimeMillis();

        // When rooting is reported, only a non-cancelable dialog is shown and callInit never runs,
        // so no init request is sent; OK just closes the activity.
        final RootingCheck rootingCheck = new RootingCheck();
        if (rootingCheck.isRooting(this)) {
            final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
            builder.setTitle(getString(R.string.root_error_title));
            builder.setMessage(getString(R.string.error_root));
            builder.setPositive(getString(R.string.ok), (dialog, which) -> finish());
            builder.setCancelable(false);
            builder.show();
        } else {
            callInit();
        }
    }

    /**
     * Pads the intro to 2000 ms from onCreate: if init returned after 500 ms, delay is 2000 - 500
     * = 1500; if it took 2500 ms, delay is the fixed 10 ms.
     */
    private void goMain() {
        long stopTime = System.currentTimeMillis();
        long endIntro = stopTime - startTime;

        long delay;
        if (endIntro < 2000) {
            delay = 2000 - endIntro;
        } else {
            delay = 10;
        }

        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            // 푸시로 들어온 경우는 딥링크로 푸시 데이터를 전달.
            if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("created"))) {
                // A launch counts as a push only if the "created" extra is non-empty; app_id,
                // grp_id and msg_id default to empty strings, while the other fields may stay
                // null.
                PushMessageItem push = new PushMessageItem();
                push.setTitle(getIntent().getExtras().getString("title"));
                push.setAppId(getIntent().getExtras().getString("app_id", ""));
                push.setGrpId(getIntent().getExtras().getString("grp_id", ""));
                push.setMsgId(getIntent().getExtras().getString("msg_id", ""));
                push.setImg(getIntent().getExtras().getString("img"));
                push.setBody(getIntent().getExtras().getString("body"));
                push.setLink(getIntent().getExtras().getString("link"));
                push.setDetail(getIntent().getExtras().getString("detail"));

                // The "created" value goes into the query unencoded, and CLEAR_TOP closes any
                // activities above an existing instance of the target in the task.
                Uri redirectUri = Uri.parse("interparkebook://main_noti?data=" + getIntent().getExtras().getString("created"));
                Intent intent = new Intent(Intent.ACTION_VIEW, redirectUri);
                intent.putExtra("push_data", push);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
            } else {
                EbookActivityManager.startActivity(IntroActivity.this, MainActivity.class);
            }

            // Both branches finish this activity, so pressing back does not return to the intro.
            finish();
        }, delay);
    }

    /**
     * Reads mno and puid from preferences (null if never stored), adds fixed request values and
     * the installed version code, then sends init; only the callback continues the launch flow.
     */
    private void callInit() {
        String mno = AppDataPrefManager.getInstance(getApplicationContext()).getStringValue("mno", null);
        String puid = AppDataPrefManager.getInstance(getApplicationContext()).getStringValue("puid", null);
        String key = "OZ7007";
        String model = "S";
        String manufacturer = getPackageName();
        String appOS = "A";
        int api_level = 14;
        int app_ver = DeviceUtil.getAppVersionCode(this);

        InitCall initCall = new InitCall();
        initCall
                .with(this, ((InitCall.Service) initCall.getService()).init(mno, puid, key, model, manufacturer, appOS, api_level, app_ver))
                .callback(new OnNetworkListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // A null response makes trim throw, and the catch below turns that
                            // into goMain like any other parse problem.
                            String res = response.trim();
                            if (!TextUtils.isEmpty(res)) {
                                UpdateCheck updateCheck = AppUtil.getUpdateCheckData(res);
                                if (updateCheck != null) {
                                    // The update dialog appears only for result 200 with a higher
                                    // server version code: installed 40 vs server 41 shows it,
                                    // while 41 vs 41 goes to main.
                                    if (updateCheck.resultCode == 200) {
                                        if (DeviceUtil.getAppVersionCode(IntroActivity.this) < updateCheck.appVersion)         // 업데이트 페이지로 이동
                                            updateDialog(updateCheck);
                                        else                                            // 바로 본 서비스 페이지로 이동
                                            goMain();
                                    } else {
                                        goMain();
                                    }
                                } // end if (updateCheck != null)
                                else {
                                    goMain();
                                }
                            } // end if (!TextUtils.isEmpty(res))
                            else {
                                goMain();
                            }
                        }  // end try
                        catch (Exception e) {
                            Log.e("TEST", "" + e.getLocalizedMessage());
                            goMain();
                        }
                    } // end onSuccess

                    @Override
                    public void onFailed(int code, String msg) {
                        // A network failure does not stop the launch; the app continues to main
                        // without the update check.
                        goMain();
                    }
                }).connect();
    }

    private void updateDialog(final UpdateCheck data) {
        try {

            mEtcUrl = data.etc;
            // An empty etc value, or the literal text "null", falls back to a market: URI built
            // from this package name.
            if (TextUtils.isEmpty(mEtcUrl) || "null".equals(mEtcUrl)) {
                mEtcUrl = "market://details?id=" + getPackageName();
            }

            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
            builder.setTitle(data.title);
            builder.setMessage(data.message);
            builder.setCancelable(false);
            // The update button logs an analytics event and opens the store link; it neither
            // dismisses the dialog nor finishes the activity.
            builder.setPositive(R.string.update, (dialog, which) -> {
                FlurryEvent.getInstance(this).sendFlurryEvent("UPDATE_DIALOG", "APP_VERSION_CODE", DeviceUtil.getAppVersionCode(this)+"", "ACTION","UPDATE");
                EbookActivityManager.goMarketActivity(IntroActivity.this, mEtcUrl);
            });
            // With updateCmd 1 the second button closes the activity, so the user can only update
            // or leave; any other value offers Later, which calls goMain.
            if (data.updateCmd == 1) {
                builder.setNegative(R.string.app_finish, (dialog, which) -> {
                    FlurryEvent.getInstance(IntroActivity.this).sendFlurryEvent("UPDATE_DIALOG", "APP_VERSION_CODE", DeviceUtil.getAppVersionCode(IntroActivity.this)+"", "ACTION", "FINISH");
                    dialog.dismiss();
                    finish();
                });
            } else {
                builder.setNegative(R.string.later, (dialog, which) -> {
                    FlurryEvent.getInstance(IntroActivity.this).sendFlurryEvent("UPDATE_DIALOG", "APP_VERSION_CODE", DeviceUtil.getAppVersionCode(IntroActivity.this)+"", "ACTION", "LATER");
                    dialog.dismiss();
                    goMain();
                });
            }
            builder.show();
        } catch (Exception e) {
            // Any exception while building or showing the dialog skips the update prompt and
            // continues to main.
            goMain();
        }
    }

}
