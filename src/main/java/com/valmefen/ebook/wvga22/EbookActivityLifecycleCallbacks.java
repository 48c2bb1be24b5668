/*
 * Tracks how many activities are started to tell when the app comes back to the foreground, and
 * marks every created activity's window as secure. When an activity is resumed just after such a
 * return and the user is logged in, it runs a membership-status check at most once every three
 * seconds. If that check passes, a device-registration check follows. Either check can log the
 * user out and show a dialog. The started-activity count, the app status and the checking flag and
 * time are shared by the lifecycle callbacks and the asynchronous network callbacks.
 */
package com.valmefen.ebook.wvga22;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valmefen.ebook.wvga22.download.BookDownloadManager;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;
import com.valmefen.ebook.wvga22.network.call.DeviceAuthCall;
import com.valmefen.ebook.wvga22.network.model.DeviceAuthResponse;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.util.flurry.FlurryEvent;
import com.valmefen.ebook.wvga22.util.security.SecurityDigest;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.main.MainActivity;
import com.valmefen.ebook.wvga22.view.main.purchaselist.DownloadListActivity;
import com.valmefen.ebook.wvga22.view.main.purchaselist.SetSeriesActivity;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.library.openid.InterparkAPIListener;
import com.valmefen.library.openid.OpenIdManager;

import java.util.HashMap;
import java.util.Map;

public class EbookActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	/**
	 * <p>启动的页面的数量</p>
	 */
	private int runningActivity = 0;
	/**
	 * True while a membership-status request is in flight. It is cleared by both network
	 * callbacks, or early when there is no member number.
	 */
	private boolean isMemberStatusChecking = false;
	/**
	 * Time in milliseconds when the last check was allowed to run. It starts at 0, so the first
	 * check after launch always passes the three-second gate.
	 */
	private long isMemberStatusCheckTime = 0;

	/**
	 * Stays null until the first onActivityStarted. After that it changes only in
	 * onActivityStarted and onActivityStopped.
	 */
	public enum AppStatus{
		BACKGROUND, 		// 应用在后台
		RETURNED_TO_FOREGROUND, // 应用返回前台
		FOREGROUND; 		// 应用在前台
	}

	private AppStatus mAppStatus;

	/**
	 * Applying FLAG_SECURE at creation blocks screenshots and screen recording for every activity
	 * in the app, not just selected screens.
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		//Screen capture deny
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Going from 0 to 1 means no activity was visible, which covers both first launch and a
		// return from the background. Both set RETURNED_TO_FOREGROUND. Android starts the next
		// activity before stopping the previous one, so switching between screens goes 1, 2, 1 and
		// never reports a return.
		runningActivity++;
		if (runningActivity == 1	) {
			// 应用从后台返回前台
			mAppStatus = AppStatus.RETURNED_TO_FOREGROUND;
		} else if (runningActivity > 1) {
			// 应用在前台
			mAppStatus = AppStatus.FOREGROUND;
		}
	}
	
	@Override
	public void onActivityResumed(final Activity activity) {
		// The flag is rewritten on every resume, so it reflects only the activity resumed most
		// recently.
		if(activity instanceof MainActivity) {
			AppConfig.IS_SHOW_MAIN_ACTIVITY = true;
		} else {
			AppConfig.IS_SHOW_MAIN_ACTIVITY = false;
		}

		if(activity instanceof MainActivity ||
				activity instanceof DownloadListActivity ||
				activity instanceof SetSeriesActivity) {
			// Called only for its effect. The returned instance is not used here.
			BookDownloadManager.getInstance(activity);
		}

		// The status stays RETURNED_TO_FOREGROUND until a second activity starts. While only one
		// activity is visible, each resume tries the check again, and the three-second gate in
		// checkTokenValidation limits how often it actually runs.
		if(mAppStatus == AppStatus.RETURNED_TO_FOREGROUND) {
			if(activity instanceof AppCompatActivity) {
				if(EbookLogInManager.isLogin(activity)) {
					// 멤버십 토큰 valid 체크
					checkTokenValidation(activity);
				}
			}
		}
	}

	@Override
	public void onActivityPaused(final Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// When the count reaches 0, no activity is visible. The global locking flag is set so the
		// app counts as locked from that point on.
		runningActivity--;
		if (runningActivity == 0) {
			AppConfig.IS_LOCKING_STATE = true;
			mAppStatus = AppStatus.BACKGROUND;
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	/**
	 * Gate example: the last check ran at 10000 ms and now is 12000 ms. The difference is 2000,
	 * which is under 3000, so this call only logs a MEM_STATUS event and returns. At 13000 ms,
	 * with no request in flight, it proceeds.
	 */
	private void checkTokenValidation(Activity activity) {
		long currentTime = System.currentTimeMillis();
		boolean isCheck = false;

		if(isMemberStatusChecking == false) {
			if((currentTime - isMemberStatusCheckTime) >= 3000) {
				isMemberStatusChecking = true;
				isMemberStatusCheckTime = currentTime;
				isCheck = true;
			}
		}

		// A skipped attempt is logged with whether a request is still in flight and how many
		// milliseconds have passed since the last allowed check.
		if(isCheck == false) {
			Map<String, String> map = new HashMap<>();
			map.put("CHECKING", "" + isMemberStatusChecking);
			map.put("CHECK_TIME", "" + (currentTime - isMemberStatusCheckTime));
			FlurryEvent.getInstance(activity).sendFlurry("MEM_STATUS", map);
			return;
		}

		String userMno = AppDataPrefManager.getInstance(activity).getDecryptMemNo();
		// The in-flight flag is reset here, but the check time was already updated. The next
		// attempt therefore still waits three seconds.
		if(userMno.isEmpty() == true) {
			isMemberStatusChecking = false;
			return;
		}

		// The decrypted member number is encrypted again with SecurityDigest before it is sent to
		// the member-status service.
		String naverMno = SecurityDigest.encrypt(userMno, "YOUR_16_CHAR_KEY");

		Map<String, String> map = new HashMap<>();
		map.put("CALL", "" + isMemberStatusCheckTime);
		FlurryEvent.getInstance(activity).sendFlurry("MEM_STATUS", map);
		// The request is asynchronous. Until one of its callbacks clears isMemberStatusChecking,
		// every new attempt is skipped.
		OpenIdManager.interparkMemberStatus(activity,
				naverMno,
				DeviceUtil.getDeviceId(activity),
				new InterparkAPIListener() {
					@Override
					public void onSuccess(Map<String, String> map, String message) {
						// The flag is cleared before parsing, so an exception below cannot leave
						// the checks blocked.
						isMemberStatusChecking = false;
						try {
							if(map != null && map.size() > 0) {
								// A non-empty COOKIE_VAL in the response is stored as the app
								// cookie, together with the user's puid.
								String cookieVal = map.get("COOKIE_VAL");
								if(cookieVal != null && cookieVal.isEmpty() == false) {
									String puid = EbookLogInManager.getPuid(activity);
									AppUtil.appSetCookie(activity, cookieVal, puid);
								}

								final String resCode = map.get("RES_CODE");
								// RES_CODE 409 or 410 shows a dialog that cannot be cancelled, and
								// the logout happens only when OK is pressed. Any other code,
								// including a missing one, goes on to checkDevice.
								if(TextUtils.isEmpty(resCode) == false && (resCode.equals("409") || resCode.equals("410"))) {
									// If the activity is finishing, neither the dialog nor the
									// logout happens.
									if(activity.isFinishing() == false) {
										new CustomAlertDialog.Builder(activity)
												.setTitle(R.string.app_name)
												.setMessage(map.get("RES_MESSAGE"))
												.setCancelable(false)
												.setPositive(R.string.ok, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														EbookLogInManager.logout(activity, "mem status check [" + resCode + "]" + map.get("RES_MESSAGE"));
														dialog.dismiss();
													}
												}).show();
									}
								} else {
									checkDevice(activity);
								}
							} else {
								// An empty or null result map is only logged, and no device check
								// follows.
								FirebaseCrashlytics.getInstance().log("interparkMemberStatus onSuccess :: map == null, " + message);
							}
						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						}
					}

					@Override
					public void onFailed(int i) {
						// On failure the flag is cleared and the code is logged, with no retry.
						// The next return to the foreground can try again.
						isMemberStatusChecking = false;
						FirebaseCrashlytics.getInstance().log("interparkMemberStatus onFailed :: " + i);
					}
				});

	}

	/**
	 * 기기 등록 상태 확인 API
	 * auth_type = mobile(고정)
	 * @param activity
	 */
	private void checkDevice(final Activity activity) {
		// The member number and puid are read straight from preferences under the keys mno and
		// puid, and either may be null.
		AppDataPrefManager prefManager = AppDataPrefManager.getInstance(activity);
		String memNo = prefManager.getStringValue("mno", null);
		String puid = prefManager.getStringValue("puid", null);

		DeviceAuthCall call = new DeviceAuthCall();
		// MyDeviceCheck and the auth type mobile are fixed arguments to the device-check endpoint.
		call.with(activity, call.getService().myDeviceCheck("MyDeviceCheck", "mobile", memNo, puid)).callback(new OnNetworkListener<DeviceAuthResponse>() {
			@Override
			public void onSuccess(DeviceAuthResponse deviceAuthResponse) {
				Map<String, String> data = new HashMap<>();
				data.put("KEY_MY_DEVICE_CHECK", deviceAuthResponse.toString());
				FlurryEvent.getInstance(activity).login(data);

				// Only a response with resCode 200 and a non-null resData is acted on. RESULT_CODE
				// 512 or 513 logs the user out and then shows a dialog. 514, 500, 200 and any
				// other value leave the session as it is.
				if (deviceAuthResponse.resCode == 200) {
					if (deviceAuthResponse.resData != null) {
						switch (deviceAuthResponse.resData.RESULT_CODE) {
							case "512":
								EbookLogInManager.logout(activity, "device check _ 512");
								deviceCheckDialog(activity, deviceAuthResponse.resData.RESULT_CODE);
								break;
							case "513":
								EbookLogInManager.logout(activity, "device check _ 513");
								deviceCheckDialog(activity, deviceAuthResponse.resData.RESULT_CODE);
								break;
							case "514":
								break;
							case "500":
								break;
							case "200":
								break;
						}
					}
				}
			}

			@Override
			public void onFailed(int statusCode, String errorMsg) {
				// A network failure is only sent to Flurry, and the login state is left unchanged.
				Map<String, String> data = new HashMap<>();
				data.put("KEY_MY_DEVICE_CHECK", "error code : " + statusCode + " message : " + errorMsg);
				FlurryEvent.getInstance(activity).login(data);
			}
		}).connect();
	}

	/**
	 * 512 gets the device-removed message and 513 gets the device-missing message. No button is
	 * added, so the dialog only informs the user.
	 */
	private void deviceCheckDialog(final Activity activity, String code) {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity)
				.setTitle(R.string.app_name);

		if(code.equals("512")) {
			builder.setMessage(activity.getString(R.string.device_check_delete));
		} else if(code.equals("513")) {
			builder.setMessage(activity.getString(R.string.device_check_missing));
		}
		builder.show();
	}
}
