/*
 * Runs the settings screen inside the main activity. It binds the layout to itself so the layout's
 * click and switch handlers call the public methods here, and it fills the account, version and
 * two switches from stored preferences and the push service. It registers on the Otto bus in
 * onCreate and unregisters in onDestroy, so download events that arrive in between drive the
 * header's download animation. The push switch sends its new state to the push service and rolls
 * the switch back on failure, using failSwitchPush to swallow the change that the rollback itself
 * triggers. Shelf-lock password reset checks the account password with a login call, then clears
 * the stored lock and posts unlock events.
 */
package com.valmefen.ebook.wvga22.view.main.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.databinding.FSettingBinding;
import com.valmefen.ebook.wvga22.download.BookDownloadManager;
import com.valmefen.ebook.wvga22.download.DownloadFail;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.event.DownloadEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.util.security.SecurityDigest;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.main.MainActivity;
import com.valmefen.ebook.wvga22.view.main.MainBaseFragment;
import com.valmefen.ebook.wvga22.view.push.PushListActivity;
import com.valmefen.ebook.wvga22.view.shelflock.ShelfLockSettingActivity;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.noticenter.model.ResponsePushDevice;
import com.valmefen.library.noticenter.util.EditConfigListener;
import com.valmefen.library.openid.InterparkAPIListener;
import com.valmefen.library.openid.OpenIdManager;
import com.squareup.otto.Subscribe;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SettingFragment extends MainBaseFragment {
    /**
     * Set in onCreateView; the handlers, the push callbacks and the download-event code all write
     * through it, so they depend on the view having been created.
     */
    private FSettingBinding mBinding;

    /**
     * onFailed sets this just before calling setChecked on the push switch; the next
     * onCheckedChangedSwitch call for that switch clears it and returns without sending a request,
     * so the rollback is not sent to the server as a new change.
     */
    private boolean failSwitchPush;  //푸시 알림에 실패하여 스위치 변경으로 보내는 데이터일 경우를 구분하기 위함
    /**
     * Refreshed from BookDownloadManager on each header update and only read inside
     * setHeaderViewDownloadState.
     */
    private List<BookInfo> download_list;
    /**
     * Holds the failure from the latest DOWNLOAD_FAILED event; setHeaderViewDownloadState reads
     * its error code right after it is stored.
     */
    private DownloadFail fail_data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits Otto delivery to the fragment's
        // lifetime, so the bus does not keep calling into a destroyed fragment.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned root itself;
        // setFragment exposes this instance to the layout's handler bindings.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.f_setting, container, false);
        mBinding.setFragment(this);

        // The label is the localized version string, then a space, then the version that AppUtil
        // reports for the host activity.
        String version = getResources().getString(R.string.version) + " " + AppUtil.getAppVersion(mMainActivity);
        mBinding.tvVersion.setText(version);
        AppDataPrefManager subData = AppDataPrefManager.getInstance(getActivity());

        // The account id is stored under "tid"; when nothing is stored the row shows empty text.
        String username = subData.getStringValue("tid", "");
        mBinding.tvAccount.setText(username);

        // LOAD SETTINGS
        boolean isNetwork = subData.getBooleanValue("isnetwork", false);
        // The data switch comes from the local "isnetwork" preference (false by default), but the
        // notification switch asks NotiCenterManager rather than reading the "isnoti" preference
        // written after a successful change.
        boolean isNotification = NotiCenterManager.getInstance(getActivity()).isPushConfig();

        mBinding.switchUseData.setChecked(isNetwork);
        mBinding.switchBenefitNotice.setChecked(isNotification);

        // SET HEADER
        mBinding.vHeader.setHeaderTitle(getResources().getString(R.string.header_title_setting));
        // The left header icon opens or closes the main activity's drawer.
        mBinding.vHeader.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMainActivity.toggleDrawer();
            }
        });
        // Starts the animation when a download is already running as the view is built, so the
        // header shows a download that began before this view existed.
        if (BookDownloadManager.getInstance(mMainActivity).isDownLoading()) {
            mBinding.vHeader.downloadIngLeftAnimate();
        }
        return mBinding.getRoot();
    }

    /**
     * One handler serves both account actions, chosen by view id; any other id does nothing.
     */
    public void onAccountInfoClick(View v) {
        switch (v.getId()) {
            case R.id.rl_account:
                // Returns without a dialog when no one is logged in, or when the activity is
                // finishing and a dialog could not be shown.
                if (!EbookLogInManager.isLogin(getActivity()) || getActivity().isFinishing()) {
                    return;
                }
                new CustomAlertDialog.Builder(getActivity())
                        .setTitle(R.string.unregi_device)
                        .setMessage(R.string.unregi_device_message)
                        .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Removing the device is done by logging out, tagged with
                                // "setting" as the source, after the dialog is closed.
                                EbookLogInManager.logout(getActivity(), "setting");
                            }
                        }).setNegative(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.tv_device_edit_remove: {
                // puid may be null when it was never stored; it goes to the web view launcher as
                // its last argument.
                String puid = AppDataPrefManager.getInstance(getActivity()).getStringValue("puid", null);
                EbookActivityManager.startCommonWebViewActivity(getActivity(),
                        "https://mbook.ebook.example/biscuit/my/myDeviceManage",
                        getString(R.string.device_edit_remove),
                        puid);
                break;
            }
        }
    }

    /**
     * Opens the app's store page through a market URI built from the package name; if no installed
     * app handles that URI, the exception is swallowed and the tap does nothing.
     */
    public void versionClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * The layout binds both switches to this listener. The data switch only writes its preference,
     * while the push switch goes through a server round trip before anything is stored.
     */
    public void onCheckedChangedSwitch(final CompoundButton buttonView, final boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_use_data:
                AppDataPrefManager.getInstance(getActivity()).setValue("isnetwork", isChecked);
                break;
            case R.id.switch_benefit_notice:
                // This catches the change made by onFailed's own rollback and stops it here, so it
                // does not start a second request.
                if (failSwitchPush) {
                    failSwitchPush = false;
                    return;
                }

                // The spinner is shown and the switch locked until a callback answers, so a second
                // tap cannot start a parallel request; each callback undoes both.
                mBinding.pbPushSettingLoading.setVisibility(View.VISIBLE);
                mBinding.switchBenefitNotice.setClickable(false);

                AppDataPrefManager.getInstance(getActivity()).getStringValue("registration_id", "");
                AppDataPrefManager.getInstance(getActivity()).getStringValue("mno", null);
                // The application context is taken now because the callbacks may run after the
                // fragment has lost its activity, when getActivity() would return null.
                final Context appContext = getActivity().getApplicationContext();

                // editConfigAll carries isChecked as the requested push state; the listener
                // reports the outcome.
                NotiCenterManager.getInstance(getActivity()).editConfigAll(true, isChecked, new EditConfigListener() {
                    @Override
                    public void onSuccess(ResponsePushDevice response) {
                        // A null response or any status other than 200 goes to onFailed, which
                        // reverts the switch.
                        if (response == null || response.getStatus() != 200) {
                            onFailed(0, null);
                            return;
                        }

                        // "isnoti" is updated only after the server confirms the change.
                        AppDataPrefManager.getInstance(appContext).setValue("isnoti", isChecked);
                        // 서버에서 받아온 뱃지 카운트를 브로드캐스팅
                        Map<String, String> badgeMap = response.getResponse().getBadge();
                        // Badge values are summed and unparsable ones skipped: for the values "3",
                        // "x" and "2" the total is 5, since parsing "x" throws
                        // NumberFormatException and adds nothing. A null value throws the same
                        // exception and is also skipped.
                        Iterator<String> keys = badgeMap.keySet().iterator();
                        int badgeCnt = 0;
                        while (keys.hasNext()) {
                            try {
                                badgeCnt += Integer.parseInt(badgeMap.get(keys.next()));
                            } catch (NumberFormatException ignored) {
                            }
                        }
                        // The total is broadcast through AppUtil, even when it is 0.
                        AppUtil.badgeBroadcast(appContext, badgeCnt);

                        mBinding.switchBenefitNotice.setClickable(true);
                        mBinding.pbPushSettingLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(int status, Throwable e) {
                        Toast.makeText(appContext, "알림 변경에 실패했습니다.", Toast.LENGTH_SHORT).show();
                        // The flag has to be set before setChecked, because setChecked calls this
                        // listener again; the flag makes that call return early.
                        failSwitchPush = true;
                        // Reverts the switch to its state before the tap.
                        buttonView.setChecked(!isChecked);
                        mBinding.switchBenefitNotice.setClickable(true);
                        mBinding.pbPushSettingLoading.setVisibility(View.GONE);
                    }
                });
        }
    }

    public void movePushList(View v) {
        startActivity(new Intent(getActivity(), PushListActivity.class));
    }

    public void moveShelfLockSetting(View v) {
        startActivity(new Intent(getActivity(), ShelfLockSettingActivity.class));
    }

    /**
     * Reset only works when "haspwd" is set. The account password is checked by a login call, and
     * only a success clears the stored shelf-lock data.
     */
    public void initShelfLockPassword(View v) {
        final AppDataPrefManager subData = AppDataPrefManager.getInstance(getActivity());
        if (!subData.getBooleanValue("haspwd", false)) {
            Toast.makeText(getActivity(), "비밀번호가 설정 되지 않았습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The real work happens in the input callback; password input type hides the typed
        // characters.
        new CustomAlertDialog.Builder(getActivity())
                .setTitle(R.string.shelf_lock_pw_init)
                .setMessage(R.string.interpark_password_input)
                .setCancelable(true)
                .setNegative(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPasswordInputType(true)
                .input(R.string.password, "", new CustomAlertDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull CustomAlertDialog dialog, CharSequence input) {

                        final String inputPw = input.toString();

                        // Empty input shows a hint and returns before dismiss, leaving the dialog
                        // open for another try.
                        if (TextUtils.isEmpty(inputPw)) {
                            Toast.makeText(getActivity(), R.string.login_input_pw_hint, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dialog.dismiss();

                        // The activity is captured once as MainActivity; the login callbacks use
                        // this reference for the loading view and dialogs instead of calling
                        // getActivity() again.
                        final MainActivity activity = (MainActivity) getActivity();
                        activity.showLoadingView(true);
                        // Both the stored account id and the typed password are encrypted with
                        // SecurityDigest and the app seed key before the login call, which also
                        // gets the device id.
                        String username = SecurityDigest.encrypt(AppDataPrefManager.getInstance(getActivity()).getStringValue("tid", ""), SecurityDigest.APP_SEED_KEY);
                        final String password = SecurityDigest.encrypt(inputPw, SecurityDigest.APP_SEED_KEY);

                        OpenIdManager.interparkLogin(getActivity(), username, password, DeviceUtil.getDeviceId(getActivity()), true, new InterparkAPIListener() {
                            @Override
                            public void onSuccess(Map<String, String> responseMessageHashMap, String message) {

                                // The outcome comes from the RES_CODE and RES_MESSAGE entries;
                                // only the exact string "200" counts as success.
                                String res_code = responseMessageHashMap.get("RES_CODE");
                                String res_msg = responseMessageHashMap.get("RES_MESSAGE");

                                if (!TextUtils.isEmpty(res_code) && res_code.equals("200")) {
                                    AppDataPrefManager subDataLogin = AppDataPrefManager.getInstance(activity);
                                    // Removing these three keys returns shelf lock to the unset
                                    // state, so the "haspwd" check above fails until a new
                                    // password is set.
                                    subDataLogin.removeKey("pass");
                                    subDataLogin.removeKey("haspwd");
                                    subDataLogin.removeKey("enablepasswd");

                                    Toast.makeText(activity, R.string.password_init, Toast.LENGTH_SHORT).show();

                                    // 서재 잠금 해제
                                    AppConfig.IS_LOCKING_STATE = false;
                                    // The global lock flag is cleared first, then two events go
                                    // out: LOCK_SHELF with the lock set to false, and then
                                    // IS_UNLOCK_SHELF.
                                    DataChangeEvent lockShelfEvent = new DataChangeEvent(DataChangeEvent.IDs.LOCK_SHELF);
                                    lockShelfEvent.setShelfLock(false);
                                    BusProvider.getInstance().post(lockShelfEvent);
                                    DataChangeEvent unlockShelfEvent = new DataChangeEvent(DataChangeEvent.IDs.IS_UNLOCK_SHELF);
                                    BusProvider.getInstance().post(unlockShelfEvent);
                                } else {
                                    // The server's message is shown only while the activity is
                                    // still alive.
                                    if (!activity.isFinishing()) {
                                        new CustomAlertDialog.Builder(activity)
                                                .setTitle(R.string.app_name)
                                                .setMessage(res_msg)
                                                .setPositive(R.string.ok, null)
                                                .show();
                                    }
                                }
                                // The loading view is hidden on both the success and the rejection
                                // branch.
                                activity.showLoadingView(false);
                            }

                            @Override
                            public void onFailed(int errorCode) {

                                // This branch shows a fixed login-error message whatever errorCode
                                // says, and only while the activity is alive; the loading view is
                                // hidden either way.
                                if (!activity.isFinishing()) {
                                    new CustomAlertDialog.Builder(activity)
                                            .setTitle(R.string.app_name)
                                            .setMessage("로그인 중 오류가 발생했습니다.")
                                            .setPositive(R.string.ok, null)
                                            .show();
                                }

                                activity.showLoadingView(false);
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * The page URL and title are chosen by view id; any other id leaves both null, and the
     * launcher is still called with them.
     */
    public void customerCenter(View v) {
        String url = null, pageName = null;
        switch (v.getId()) {
            case R.id.tv_notice_list:
                url = "https://mbook.ebook.example/biscuit/notice/notification";
                pageName = getString(R.string.notice_list);
                break;
            case R.id.tv_faq:
                url = "https://mbook.ebook.example/biscuit/notice/faq";
                pageName = getString(R.string.faq);
                break;
            case R.id.tv_one_on_one:
                url = "https://mbook.ebook.example/biscuit/my/inquiry";
                pageName = getString(R.string.one_on_one_question);
                break;
            case R.id.tv_privacy_policy:
                url = "https://mbook.ebook.example/biscuit/notice/privacy";
                pageName = getString(R.string.privacy_policy);
                break;
            case R.id.tv_member_clause:
                url = "https://mbook.ebook.example/biscuit/notice/memberClause";
                pageName = getString(R.string.member_clause);
                break;
        }
        EbookActivityManager.startCommonWebViewActivity(getActivity(), url, pageName, null);
    }

    /**
     * 책 다운로드 BUS EVENT
     */
    @Subscribe
    public void BusDownlaodEvent(DownloadEvent event) {
        // fail_data must be stored before the header update, because the DOWNLOAD_FAILED branch
        // reads its error code.
        if (event.getAction() == DownloadEvent.ACTION.DOWNLOAD_FAILED) {
            fail_data = event.getDownloadFail();
        }
        setHeaderViewDownloadState(event.getAction());
    }


    /**
     * 다운로드 상태에 따라서 애니메이션 설정
     */
    private void setHeaderViewDownloadState(DownloadEvent.ACTION action) {

        // START animates only when the queue is non-empty. COMPLETE stops the animation only when
        // the queue is empty, so it keeps running while other books remain. For DOWNLOAD_FAILED,
        // code 1008 is treated like COMPLETE and any other code stops it at once. Other actions
        // change nothing.
        switch (action) {
            case START:
                //다운로드 시작할 경우 확인 후 애니메이션 설정
                download_list = BookDownloadManager.getInstance(mMainActivity).getmDownloadList();
                if (download_list != null && download_list.size() > 0) {
                    mBinding.vHeader.downloadIngLeftAnimate();
                }
                break;
            case COMPLETE:
                download_list = BookDownloadManager.getInstance(mMainActivity).getmDownloadList();
                if (download_list == null || download_list.size() <= 0) {
                    mBinding.vHeader.releaseDownloadLeftAnimate();
                }
                break;
            case DOWNLOAD_FAILED:
                if (fail_data.getErrorCode() == 1008) {
                    download_list = BookDownloadManager.getInstance(mMainActivity).getmDownloadList();
                    if (download_list == null || download_list.size() <= 0) {
                        mBinding.vHeader.releaseDownloadLeftAnimate();
                    }
                } else {
                    mBinding.vHeader.releaseDownloadLeftAnimate();
                }
                break;
        }
    }
}
