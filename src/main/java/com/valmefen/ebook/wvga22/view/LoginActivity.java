/*
 * Runs the sign-in screen. The typed ID and password are encrypted with SecurityDigest and sent
 * through OpenIdManager, while results arriving through onActivityResult carry a login map. Both
 * paths meet in responseData. On success, responseData derives a device-specific puid, sets the
 * cookie, and calls deviceCheck, whose server reply leads either to loginSuccess or to
 * deviceRegist. The m-prefixed fields carry account data between these asynchronous callbacks, so
 * responseData has to run before deviceCheck, deviceRegist or loginSuccess read them.
 */
package com.valmefen.ebook.wvga22.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.databinding.ALoginBinding;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;
import com.valmefen.ebook.wvga22.network.call.DeviceAuthCall;
import com.valmefen.ebook.wvga22.network.model.DeviceAuthResponse;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.flurry.FlurryEvent;
import com.valmefen.ebook.wvga22.util.otto.event.LoginResultEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.util.security.SecurityDigest;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.openid.InterparkAPIListener;
import com.valmefen.library.openid.OpenIdManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

	public static final String TAG = "LoginActivity";

	/**
	 * Request code handled in onActivityResult: a RESULT_OK under this code reruns deviceCheck
	 * with the registration-completed flag set.
	 */
	public static final int REQ_DEVICE_REGIST = 9;
	private ALoginBinding mBinding;

	/**
	 * Filled by responseData, except mBookEncryptMemNo, which comes from the device-check reply
	 * and is separate from mMemNo in the login map.
	 */
	private String mMemNo, mBookEncryptMemNo, mUserName, mUserId, mCookieVal, mPuid;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBinding = DataBindingUtil.setContentView(this, R.layout.a_login);
		mBinding.vHeader.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mBinding.etId.addTextChangedListener(mEtWatcher);
		mBinding.etPw.addTextChangedListener(mEtWatcher);
		// The keyboard's Done key on the password field submits the same way as the login button.
		mBinding.etPw.setOnEditorActionListener(new TextView.OnEditorActionListener() {				
			@Override
			public boolean onEditorAction(TextView arg0, int id, KeyEvent event) {
				if(id == EditorInfo.IME_ACTION_DONE) {
					login(null);
					return true;
				}
				return false;
			}
		});

		OpenIdManager.setDeviceId(DeviceUtil.getDeviceId(this));
	}

	@Override
	public void onBackPressed() {
		// Posts CANCEL for anyone waiting on a login result, unless the screen was opened with
		// LEFT_MENU as result_action. The cancel button of the device-page dialog also ends up
		// here.
		LoginResultEvent.ACTION action = (LoginResultEvent.ACTION) getIntent().getSerializableExtra("result_action");
		if(action == null || action != LoginResultEvent.ACTION.LEFT_MENU) {
			BusProvider.getInstance().post(new LoginResultEvent(LoginResultEvent.ACTION.CANCEL));
		}
		super.onBackPressed();
	}

	private TextWatcher mEtWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The same watcher is attached to both fields, so an edit in either one re-evaluates
			// whether both are non-empty.
			if(mBinding.etId.getText().toString().length() > 0 && mBinding.etPw.getText().toString().length() > 0) {
				mBinding.tvLogin.setEnabled(true);
				mBinding.tvLogin.setBackgroundResource(R.drawable.login_ok_selector);
			} else {
				mBinding.tvLogin.setEnabled(false);
				mBinding.tvLogin.setBackgroundResource(R.drawable.login_ok_disable_background);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};

	/**
	 * Also called with null from the Done key, so v is never read. The empty checks matter on that
	 * path, because the button's enabled state does not apply there.
	 */
	public void login(View v) {

		final String userId = mBinding.etId.getText().toString();
		final String userPw = mBinding.etPw.getText().toString();

		if(TextUtils.isEmpty(userId)) {
			Toast.makeText(this, R.string.login_input_id_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(userPw)) {
			Toast.makeText(this, R.string.login_input_id_hint, Toast.LENGTH_SHORT).show();
			return;
		}

		// Both values are encrypted with the APP_SEED_KEY constant, and the Base64 results are
		// what the login call receives.
		final String encryptUserId = SecurityDigest.encrypt(userId, SecurityDigest.APP_SEED_KEY);
		final String encryptUserPw = SecurityDigest.encrypt(userPw, SecurityDigest.APP_SEED_KEY);

		mBinding.pb.setVisibility(View.VISIBLE);

		OpenIdManager.interparkLogin(this, encryptUserId, encryptUserPw, DeviceUtil.getDeviceId(this), true, new InterparkAPIListener() {
			@Override
			public void onSuccess(Map<String, String> map, String method) {
				responseData(map);
				mBinding.pb.setVisibility(View.GONE);
			}

			@Override
			public void onFailed(int errorCode) {
				Map<String, String> param = new HashMap<String, String>();
				// The analytics entry records the encrypted ID, not the typed one.
				param.put("OPENID", "onFailed userId : "+encryptUserId);
				FlurryEvent.getInstance(getApplicationContext()).login(param);
				if(!isFinishing()) {
					new CustomAlertDialog.Builder(LoginActivity.this)
							.setTitle(R.string.app_name)
							.setMessage(R.string.login_error_message)
							.setPositive(R.string.ok, null)
							.show();
				}

				mBinding.pb.setVisibility(View.GONE);
			}
		});
	}

	public void moveWebAuth(View v) {
		switch (v.getId()) {
			case R.id.btn_mem_regi: //회원가입
				OpenIdManager.startInterparkJoinWebView(this, "31");
				break;
			case R.id.btn_find_id: //아이디 찾기
				OpenIdManager.startInterparkFindIdWebView(this);
				break;
			case R.id.btn_find_pw: //비밀번호 찾기
				OpenIdManager.startInterparkFindPasswordWebView(this);
				break;
		}
	}

	public void snsLogin(View v) {
		switch (v.getId()) {
			case R.id.iv_naver: //네아로
				OpenIdManager.loginSNSWebView(this, "20", "31");
				break;
			case R.id.iv_kakao: //카카오
				OpenIdManager.loginSNSWebView(this, "30", "31");
				break;
			case R.id.iv_payco: //페이코
				OpenIdManager.loginSNSWebView(this, "40", "30");
				break;
			case R.id.tv_facebook_login_denied:
				new CustomAlertDialog.Builder(this)
						.setMessage(R.string.facebook_login_denied_detail)
						.setPositive(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
							}
						})
						.show();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK returns early and skips the superclass call.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					// Code 100 either asks to go home, which is handled like back, or carries a
					// login map under LOGIN_DATA that goes through the same responseData path as
					// the ID and password login.
					case 100:
						if (data.getExtras() != null && data.getExtras().getBoolean("MOVE_TO_HOME", false)) {
							onBackPressed();
							return;
						}
						if (data.getExtras() != null) {
							mBinding.pb.setVisibility(View.VISIBLE);
							Map<String, String> resMap = (Map<String, String>) data.getExtras().getSerializable("LOGIN_DATA");
							responseData(resMap);
						}
						break;

					case REQ_DEVICE_REGIST:
						mBinding.pb.setVisibility(View.VISIBLE);
						deviceCheck(true);
						break;
				}
				break;
			default:
				return;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A null or empty map returns without hiding the progress bar. Only RES_CODE "200" counts as
	 * success; any other code, or a missing one, logs RES_MESSAGE and shows it in a dialog.
	 */
	private void responseData(Map<String,String> map) {
		if(map == null || map.isEmpty()) {
			return;
		}
		String resCode = map.get("RES_CODE");
		String resMsg = map.get("RES_MESSAGE");
		mMemNo = map.get("MEM_NO");
		mUserName = map.get("USER_NAME");
		mUserId = map.get("USER_ID");
		mCookieVal = map.get("COOKIE_VAL");

		if(!TextUtils.isEmpty(resCode) && resCode.equals("200")) {
			// puid is the MD5 hex of the device ID followed by the user ID, so the same account
			// gets a different puid on each device. It is used by the cookie, both device calls,
			// the device web page and the stored user.
			mPuid = SecurityDigest.getMd5Hash(DeviceUtil.getDeviceId(this) + mUserId);
			AppUtil.appSetCookie(this, mCookieVal, mPuid);

			// false marks this as the first check, not the one made after a completed
			// registration.
			deviceCheck(false);
		} else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("OPENID", "failed message : "+resMsg);
			FlurryEvent.getInstance(getApplicationContext()).login(param);

			if(!isFinishing()) {
				new CustomAlertDialog.Builder(this)
						.setTitle(R.string.app_name)
						.setMessage(resMsg)
						.setPositive(R.string.ok, null)
						.show();
			}

			mBinding.pb.setVisibility(View.GONE);
		}
	}

	private void deviceCheck(final boolean isCompleteDeviceRegist) {
		// The user ID is URL-encoded for the request; if encoding throws, the raw ID is sent.
		String mbrId = mUserId;
		try {
			mbrId = URLEncoder.encode(mbrId, "UTF-8");
		} catch (Exception e) {}

		DeviceAuthCall dac = new DeviceAuthCall();
		dac.with(this, dac.getService().myDeviceCheckOpenId("MyDeviceCheckForOpenId", "mobile", mMemNo, mbrId, mPuid))
				.callback(new OnNetworkListener<DeviceAuthResponse>() {
					@Override
					public void onSuccess(DeviceAuthResponse response) {
						Log.i(TAG, "onSuccess: " + response.toString());
						Map<String, String> param = new HashMap<String, String>();
						param.put("DEVICE_AUTH_CHECK", response.toString());
						FlurryEvent.getInstance(getApplicationContext()).login(param);

						// The reply's RESULT_CODE decides the next step. Empty means log in
						// straight away. "200" with BISCUIT_MEM_YN "Y" means log in, and with "N"
						// means register. Any other code, or "200" with an empty flag, means
						// register. For example, "200" with "n" is uppercased to "N" and goes to
						// deviceRegist.
						if (response.resCode == 200 && response.resData != null) {
							mBookEncryptMemNo = response.resData.MEM_NO;
							String resCode = response.resData.RESULT_CODE;
							if (!TextUtils.isEmpty(resCode)) {
								int termCnt = response.resData.TERM_CNT;
								if (resCode.equals("200")) {
									String biscuitMemYn = response.resData.BISCUIT_MEM_YN;
									if (!TextUtils.isEmpty(biscuitMemYn)) {
										biscuitMemYn = biscuitMemYn.toUpperCase();
										if (biscuitMemYn.equals("Y")) {
											loginSuccess();
										} else if (biscuitMemYn.equals("N")) {
											deviceRegist(termCnt, isCompleteDeviceRegist);
										}
										return;
									}
								}
								deviceRegist(termCnt, isCompleteDeviceRegist);
							} else {
								loginSuccess();
							}
						} else {
							loginErrorDialog();
							mBinding.pb.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailed(int errCode, String errMsg) {
						Log.e(TAG, "onFailed: " + errCode + " msg: " + errMsg);
						loginErrorDialog();
						mBinding.pb.setVisibility(View.GONE);
						Map<String, String> param = new HashMap<String, String>();
						param.put("DEVICE_AUTH_CHECK", "onFailed: " + errCode + " msg: " + errMsg);
						FlurryEvent.getInstance(getApplicationContext()).login(param);
					}
				}).connect();
	}

	/**
	 * More than four terminals blocks registration. On the first pass it offers the device
	 * management page instead; after a completed registration it only hides the progress bar. For
	 * example, termCount 5 with false shows the dialog, 5 with true hides the bar, and 3
	 * registers.
	 */
	private void deviceRegist(final int termCount, final boolean isCompleteDeviceRegist) {
		if(termCount > 4 && !isCompleteDeviceRegist) {
			deviceManagerPageDialog(getString(R.string.regi_device_over_title),
					getString(R.string.regi_device_over_message),
					getString(R.string.ok));
			return;
		}

		if(termCount <= 4) {
			mBinding.pb.setVisibility(View.VISIBLE);
			String hint = DeviceUtil.getDeviceNickName(this);
			String version = AppUtil.getAppVersion(this);
			// Dots are removed from the version name, so "1.2.3" becomes "123".
			version = version.replace(".", "");

			DeviceAuthCall dac = new DeviceAuthCall();
			// Sends the member number returned by deviceCheck, so deviceCheck must have succeeded
			// first.
			dac.with(this, dac.getService().deviceRegist("RegistDevice", "mobile", "APN", hint, version, mBookEncryptMemNo, mPuid))
				.callback(new OnNetworkListener<DeviceAuthResponse>() {
					@Override
					public void onSuccess(DeviceAuthResponse response) {
						Map<String, String> param = new HashMap<String, String>();
						param.put("DEVICE_AUTH_REGIST", "responce : "+response.toString());
						FlurryEvent.getInstance(getApplicationContext()).login(param);
						if (response.resData != null) {
							String code = response.resData.RESULT_CODE;
							String msg = response.resData.MESSAGE;
							if (!TextUtils.isEmpty(code)) {
								switch (code) {
									// Codes 500 and 527 stop the login. The device-page dialog
									// appears only on the first pass; after a completed
									// registration, the bar is just hidden.
									case "500":
									case "527":
										if(!isCompleteDeviceRegist)
											deviceManagerPageDialog(getString(R.string.login_error),
													msg,
													getString(R.string.go_device_unregi_page));
										mBinding.pb.setVisibility(View.GONE);
										return;
									default:
										break;
								}
							}

							// An empty member number from deviceCheck fails the login here, even
							// if registration itself succeeded.
							if (!TextUtils.isEmpty(mBookEncryptMemNo)) {
								if(isCompleteDeviceRegist) {
									Toast.makeText(LoginActivity.this, R.string.device_regist_complete, Toast.LENGTH_SHORT).show();
								}
								loginSuccess();
							} else {
								loginErrorDialog();
								mBinding.pb.setVisibility(View.GONE);
							}
						} else {
							loginErrorDialog();
							mBinding.pb.setVisibility(View.GONE);
						}
					}
					@Override
					public void onFailed(int errCode, String errMsg) {
						loginErrorDialog();
						Map<String, String> param = new HashMap<String, String>();
						param.put("DEVICE_AUTH_REGIST", "onFailed: " + errCode + " errMsg : " + errMsg);
						FlurryEvent.getInstance(getApplicationContext()).login(param);
						mBinding.pb.setVisibility(View.GONE);
					}
				}).connect();
		} else {
			mBinding.pb.setVisibility(View.GONE);
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose. OK opens the device registration
	 * web page with the puid; Cancel closes the screen through onBackPressed, which can post
	 * CANCEL.
	 */
	private void deviceManagerPageDialog(String title, String message, String okString) {
		if(!isFinishing()) {
			new CustomAlertDialog.Builder(LoginActivity.this)
					.setTitle(title)
					.setMessage(message)
					.setCancelable(false)
					.setPositive(okString, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							EbookActivityManager.startDeviceRegistCommonWebViewActivity(LoginActivity.this, mPuid);
							dialogInterface.dismiss();
						}
					})
					.setNegative(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							onBackPressed();
						}
					})
					.show();
		}
	}

	private void loginErrorDialog() {
		if(!isFinishing()) {
			new CustomAlertDialog.Builder(LoginActivity.this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.login_error_message)
					.setPositive(R.string.ok, null)
					.show();
		}
	}

	/**
	 * Stores the user through EbookLogInManager, then hands listeners the result_action the screen
	 * was opened with.
	 */
	private void loginSuccess() {
		AppUtil.badgeBroadcast(getApplicationContext(), 0);//푸시 뱃지 삭제
		String tmpGuest = AppUtil.getTmpGuest(mCookieVal);
		EbookLogInManager.setUser(getApplicationContext(), mUserName, mBookEncryptMemNo, mPuid, mUserId, tmpGuest);

		if(getIntent() != null && getIntent().getExtras() != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reads the extra again inside the Runnable; if no action is set, nothing is
					// posted.
					LoginResultEvent.ACTION action = (LoginResultEvent.ACTION) getIntent().getExtras().get("result_action");
					if(action != null)
						BusProvider.getInstance().post(new LoginResultEvent(action));
				}
			});
		}
		// The push device check runs only when an "mno" preference is already stored, and it
		// passes the current push setting.
		String mno = AppDataPrefManager.getInstance(LoginActivity.this).getStringValue("mno","");
		if(!TextUtils.isEmpty(mno)) {
			NotiCenterManager.getInstance(LoginActivity.this).deviceCheckFirst(mno, NotiCenterManager.getInstance(LoginActivity.this).isPushConfig(),true);
		}
		// Closes with finish rather than onBackPressed, so no CANCEL event follows a successful
		// login.
		finish();
	}
}
