/*
 * Static helpers for a login flow. Some open JoinWebViewActivity screens for a result under
 * request codes 100, 101 or 102. Others post login and member-status commands to the member
 * endpoint that OpenIdConfig.TEST_SERVER selects, then parse the XML reply into a map. Replies
 * reach the caller as an activity result (interparkLoginSync) or through an InterparkAPIListener
 * (the other network calls), and most steps log a KibanaCall event. OpenIdConfig.IS_OPENID_LOGIN
 * blocks overlapping cookie logins. PMD_SEQ is read through OpenIdUtil and sent back on
 * member-status calls.
 */
package com.valmefen.library.openid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.valmefen.library.openid.joinwebview.JoinWebViewActivity;
import com.valmefen.library.openid.joinwebview.WebViewPopupManager;
import com.valmefen.library.openid.kibana.KibanaCall;
import com.valmefen.library.openid.network.HTTPMethod;
import com.valmefen.library.openid.network.NetworkAsyncTask;
import com.valmefen.library.openid.network.OnNetworkListener;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class OpenIdManagerOld {

	public static boolean mIsUse;
	
	/**
	 * @param activity
	 * @param snsType	계정 종류
	 * @param sectionType	해당 서비스 종류
	 */
	public static void loginSNSWebView(Activity activity,String snsType, String sectionType) {
		// Request code 100 is also used by the join, find-ID and find-password launchers below, so
		// results from all four screens arrive under the same code.
		Intent intent = new Intent(activity, JoinWebViewActivity.class); 
		intent.putExtra("SNS_TYPE",snsType);
		intent.putExtra("SECTION_TYPE", sectionType);
		activity.startActivityForResult(intent, 100);
	}

	/*
	 * 로그인 동기처리
	 */
	public static void interparkLoginSync(final Activity activity, final String cookies, final String appInfo) {

		// IS_OPENID_LOGIN is a re-entry guard: it is set here and cleared on every listener path
		// (dormant redirect, normal result, empty body, network failure), so a second call made
		// while a request is in flight does nothing.
		if (!OpenIdConfig.IS_OPENID_LOGIN) {
			OpenIdConfig.IS_OPENID_LOGIN = true;

			NetworkAsyncTask connect = new NetworkAsyncTask(HTTPMethod.POST);
			connect.setListener(new OnNetworkListener() {

				@Override
				public void onSuccess(String result) {
					DLog.i("OpenIdLogin API Result : " + result);
					// An empty body counts as a failure: the else branch logs event code 1001,
					// shows a toast and finishes the activity with no result data.
					if (!TextUtils.isEmpty(result)) {
						Map<String, String> datas = OpenIdUtil.xmlParsing(result);
						OpenIdUtil.setPmdSeq(activity, datas);
						// Dormant-member case: MEM_DORM_TARGET must equal "Y" ignoring case and
						// DORM_TARGET_URL must be non-empty. If the URL is empty, the reply falls
						// through to normal result handling below.
						if (datas.containsKey("MEM_DORM_TARGET")) {
							final String MEM_DORM_TARGET = datas.get("MEM_DORM_TARGET");
							if (!TextUtils.isEmpty(MEM_DORM_TARGET) && MEM_DORM_TARGET.equalsIgnoreCase("Y")) {
								final String DORM_TARGET_URL = datas.get("DORM_TARGET_URL");
								if (!TextUtils.isEmpty(DORM_TARGET_URL)){
									// The application context is taken before the activity may
									// finish, so the dormant web view can still be started
									// afterwards. Starting an activity from a non-activity context
									// needs FLAG_ACTIVITY_NEW_TASK.
									final Context context = activity.getApplicationContext();
									if (!activity.isFinishing()) {
										KibanaCall.getInstance().callActionEvent("login", "login_fail_1000");
										WebViewPopupManager.getInstance().clear();
										activity.setResult(Activity.RESULT_CANCELED);
										activity.finish();
									}
									Intent intent = new Intent(context, JoinWebViewActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("url", DORM_TARGET_URL);
									context.startActivity(intent);
									OpenIdConfig.IS_OPENID_LOGIN = false;
									return;
								}
							}
						}
						// RES_CODE only chooses the analytics event; the activity still finishes
						// with RESULT_OK and the full map. For example, RES_CODE "401" logs
						// "login_fail_401" but still returns RESULT_OK, and a missing RES_CODE
						// logs "login_fail_null".
						String resCode = datas.get("RES_CODE");
						if (!TextUtils.isEmpty(resCode) && resCode.equals("200")) {
							KibanaCall.getInstance().callActionEvent("login", "login_success_sns");
						} else {
							KibanaCall.getInstance().callActionEvent("login", "login_fail_"+resCode);
						}
						Intent intent = new Intent();
						// The cast needs the map returned by xmlParsing to implement Serializable;
						// if it does not, this line throws ClassCastException. The raw XML is also
						// passed so the caller can parse it itself.
						intent.putExtra("LOGIN_DATA", (Serializable) datas);
						intent.putExtra("LOGIN_STRING_DATA", result);
						// If the activity is already finishing, no result is set and the popup
						// manager is left untouched.
						if (!activity.isFinishing()) {
							WebViewPopupManager.getInstance().clear();
							activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
						}
					} else {
						KibanaCall.getInstance().callActionEvent("login", "login_fail_1001");
						Toast.makeText(activity, "샘플몰 로그인 실패", Toast.LENGTH_SHORT).show();
						DLog.e("샘플몰 OPENID_LOGIN 실패");
						DLog.e("실패 cookies 존재 여부 : " + !TextUtils.isEmpty(cookies));
						activity.finish();
					}
					OpenIdConfig.IS_OPENID_LOGIN = false;
				}

				@Override
				public void onFailed(int errorCode) {
					KibanaCall.getInstance().callActionEvent("login", "login_fail_"+errorCode);
					Toast.makeText(activity, "샘플몰 로그인 실패", Toast.LENGTH_SHORT).show();
					DLog.i("샘플몰 OPENID_LOGIN API Error");
					activity.finish();
					OpenIdConfig.IS_OPENID_LOGIN = false;
				}

			});
			// The caller's cookies, sent as the Cookie header, identify the session; the form body
			// carries only CMD=OPENID_LOGIN.
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("Cookie", cookies);
			connect.setHeader(header);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("CMD", "OPENID_LOGIN");
			connect.setParam(param);
			// The host is chosen at call time, so a later setTest call affects only requests
			// started after it.
			connect.execute(OpenIdConfig.TEST_SERVER ? "http://app.tm.openid-test.example/member/index.html"
					: "https://mobileapi.openid-service.example/member/index.html");

		} else {
			return;
		}

	}

	/*
	 * 로그인
	 */
	public static void interparkLogin(final Activity activity, String id, String pw, String appInfo, String loginTp, final InterparkAPIListener listener) {

		// Empty credentials fail at once, before any request: a toast is shown and onFailed(1) is
		// called on the caller's thread.
		if (TextUtils.isEmpty(id)) {
			Toast.makeText(activity, "아이디를 입력해주세요", Toast.LENGTH_SHORT).show();
			listener.onFailed(1);
			return;
		}
		if (TextUtils.isEmpty(pw)) {
			Toast.makeText(activity, "비밀번호를 입력해주세요", Toast.LENGTH_SHORT).show();
			listener.onFailed(1);
			return;
		}

		NetworkAsyncTask task = new NetworkAsyncTask(HTTPMethod.POST);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("CMD", "LOGIN");
		params.put("USER_ID", id);
		params.put("USER_PASSWORD", pw);
		params.put("AI", appInfo);

		// When loginTp is non-empty, "9100" is appended to it (for example "A" becomes "A9100")
		// and login_basic is logged; otherwise LOGIN_TP is left out of the request.
		if (!TextUtils.isEmpty(loginTp)) {
			KibanaCall.getInstance().callActionEvent("login", "login_basic");
			params.put("LOGIN_TP", loginTp+"9100");
		}

		task.setParam(params);
		task.execute(OpenIdConfig.TEST_SERVER ? "http://app.tm.openid-test.example/member/index.html"
				: "https://mobileapi.openid-service.example/member/index.html");
		task.setListener(new OnNetworkListener() {

			@Override
			public void onSuccess(String result) {

				// Unlike interparkLoginSync, an empty body is not checked here; it goes straight
				// to xmlParsing.
				Map<String, String> datas = OpenIdUtil.xmlParsing(result);
				OpenIdUtil.setPmdSeq(activity, datas);
				// For a dormant member, the dormant URL opens on top of the activity and the
				// listener gets onFailed(1000), not onSuccess. If the activity is finishing, the
				// method returns with no callback at all.
				if (datas.containsKey("MEM_DORM_TARGET")) {
					final String MEM_DORM_TARGET = datas.get("MEM_DORM_TARGET");
					if (!TextUtils.isEmpty(MEM_DORM_TARGET) && MEM_DORM_TARGET.equalsIgnoreCase("Y")) {
						final String DORM_TARGET_URL = datas.get("DORM_TARGET_URL");
						if (!TextUtils.isEmpty(DORM_TARGET_URL)) {
							if (!activity.isFinishing()) {
								Intent intent = new Intent(activity, JoinWebViewActivity.class);
								intent.putExtra("url", DORM_TARGET_URL);
								activity.startActivity(intent);
								listener.onFailed(1000);
							}
							return;
						}
					}
				}

				// onSuccess fires for any RES_CODE, including failures, so the listener must check
				// RES_CODE in the map itself.
				String resCode = datas.get("RES_CODE");
				if (!TextUtils.isEmpty(resCode) && resCode.equals("200")) {
					KibanaCall.getInstance().callActionEvent("login", "login_success_basic");
				} else {
					KibanaCall.getInstance().callActionEvent("login", "login_fail_"+resCode);
				}
				listener.onSuccess(datas, result);
			}

			@Override
			public void onFailed(int errorCode) {
				// The network error code reaches the listener unchanged and is logged as
				// "login_fail_" followed by the code.
				KibanaCall.getInstance().callActionEvent("login", "login_fail_"+errorCode);
				listener.onFailed(errorCode);
			}
		});
	}

	/**
	 * 회원별 광고 아이디를 이용해서 PMD_SEQ 를 가져온다.
	 * @param context
	 * @param memNo
	 * @param appInfo
	 * @param listener 결과를 처리한다.
	 */
	public static void interparkMemberStatus(Context context, String memNo, String appInfo, final InterparkAPIListener listener) {
		// The advertising ID is read on a background thread, and only after that the MEM_STAT
		// request is posted from onPostExecute.
		new AdvertisingIdTask(context, memNo, appInfo, listener).execute();
	}

	/**
	 * @param context
	 * @param appInfo
	 * @param memNo
	 * @param notiStatus : On OFF 여부
	 * @param devKey : Google cloud message key
	 */
	public static void interparkNotiMemberStatus(final Context context,
											  final String appInfo,
											  final String memNo,
											  final String notiStatus,
											  final String devKey,
											  final InterparkAPIListener listener) {

		// Follows the same ad-ID-then-MEM_STAT flow as AdvertisingIdTask, but also sends dev_os,
		// noti_status and dev_key.
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				// adId stays null when the user limits ad tracking or any of the four caught
				// exceptions occurs. The request is still sent, just without AD_ID.
				String adId = null;
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
					// 광고ID 수집이 거부되지 않았을 때만 진행한다.
					if (!adInfo.isLimitAdTrackingEnabled()) {
						adId = adInfo.getId();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					DLog.e(e.getMessage());
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
					DLog.e(e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					DLog.e(e.getMessage());
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
					DLog.e(e.getMessage());
				}
				return adId;
			}

			@Override
			protected void onPostExecute(String adId) {

				// onPostExecute runs on the main thread, so the network task is created and
				// started there.
				NetworkAsyncTask task = new NetworkAsyncTask(HTTPMethod.POST);
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("CMD", "MEM_STAT");
				param.put("MEM_NO", memNo);

				// PMD_SEQ 체크 로직 추가
				String pmdSeq = OpenIdUtil.getPmdSeq(context);
				// A PMD_SEQ saved from an earlier reply is sent only when it is non-empty.
				if (!TextUtils.isEmpty(pmdSeq)) {
					param.put("PMD_SEQ", pmdSeq);
				}
				if(!TextUtils.isEmpty(adId)){
					param.put("AD_ID", adId);
				}
				param.put("dev_os", "android");
				// 노티 on/off
				param.put("noti_status", notiStatus);
				// 구글 메시지 키
				param.put("dev_key", devKey);
				param.put("AI", appInfo);

				task.setParam(param);
				task.execute(OpenIdConfig.TEST_SERVER ? "http://app.tm.openid-test.example/member/index.html"
						: "https://mobileapi.openid-service.example/member/index.html");

				task.setListener(new OnNetworkListener() {

					@Override
					public void onSuccess(String result) {
						Map<String, String> datas = OpenIdUtil.xmlParsing(result);
						// Any PMD_SEQ in this reply goes to setPmdSeq before the listener runs, so
						// the next member-status call can include it.
						OpenIdUtil.setPmdSeq(context, datas);
						listener.onSuccess(datas, result);
					}

					@Override
					public void onFailed(int errorCode) {
						listener.onFailed(errorCode);
					}
				});
			}
		}.execute();
	}

	/**
	 * Holds the member number, app info, context and listener from construction until the MEM_STAT
	 * reply is handed to the listener.
	 */
	public static class AdvertisingIdTask extends AsyncTask<Void, Void, String> {

		/**
		 * The context is kept until the network callback runs; if an Activity is passed, it stays
		 * referenced for that whole time.
		 */
		private Context mContext;
		private String mMemNo;
		private String mAppInfo;

		private InterparkAPIListener mListener;

		public AdvertisingIdTask(Context context, String memNo, String appInfo, InterparkAPIListener listener) {
			this.mContext = context;
			this.mMemNo = memNo;
			this.mAppInfo = appInfo;
			this.mListener = listener;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Returns null when ad tracking is limited or the lookup throws one of the caught
			// exceptions; onPostExecute then omits AD_ID.
			String adId = null;
			try {
				AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
				// 광고ID 수집이 거부되지 않았을 때만 진행한다.
				if (!adInfo.isLimitAdTrackingEnabled()) {
					adId = adInfo.getId();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				DLog.e(e.getMessage());
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
				DLog.e(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				DLog.e(e.getMessage());
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
				DLog.e(e.getMessage());
			}
			return adId;
		}

		@Override
		protected void onPostExecute(String adId) {
			super.onPostExecute(adId);

			// Unlike interparkNotiMemberStatus, this request carries only MEM_NO, PMD_SEQ, AI and
			// AD_ID, with no device or notification fields.
			NetworkAsyncTask task = new NetworkAsyncTask(HTTPMethod.POST);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("CMD", "MEM_STAT");
			param.put("MEM_NO", mMemNo);

			// PMD_SEQ 체크 로직 추가
			String pmdSeq = OpenIdUtil.getPmdSeq(mContext);
			if (!TextUtils.isEmpty(pmdSeq)) {
				param.put("PMD_SEQ", pmdSeq);
			}
			param.put("AI", mAppInfo);

			if(!TextUtils.isEmpty(adId)){
				param.put("AD_ID", adId);
			}
			task.setParam(param);
			task.execute(OpenIdConfig.TEST_SERVER ? "http://app.tm.openid-test.example/member/index.html"
					: "https://mobileapi.openid-service.example/member/index.html");

			task.setListener(new OnNetworkListener() {
						
						@Override
						public void onSuccess(String result) {
							Map<String, String> datas = OpenIdUtil.xmlParsing(result);
							OpenIdUtil.setPmdSeq(mContext, datas);
							mListener.onSuccess(datas, result);
						}
						
						@Override
						public void onFailed(int errorCode) {
							mListener.onFailed(errorCode);
						}
					});
		}
	}

	
	/**
	 * 회원가입 WebView로 시작
	 * @param activity
	 * @param sectionType	해당 서비스 종류
	 */
	public static void startInterparkJoinWebView(Activity activity, String sectionType){
		// The join screen is marked by SNS_TYPE "00" and reports back under request code 100.
		KibanaCall.getInstance().callActionEvent("login", "memberjoin");
		Intent intent = new Intent(activity, JoinWebViewActivity.class); 
		intent.putExtra("SNS_TYPE", "00");
		intent.putExtra("SECTION_TYPE", sectionType);
		activity.startActivityForResult(intent, 100);
	}
	
	/**
	 * 아이디 찾기 WebView로 시작
	 * @param activity
	 */
	public static void startInterparkFindIdWebView(Activity activity){
		KibanaCall.getInstance().callActionEvent("login", "find_id");
		Intent intent = new Intent(activity, JoinWebViewActivity.class);
		// Only a URL is passed here, with no SNS_TYPE or SECTION_TYPE extras.
		intent.putExtra("url", "https://incorp.openid-service.example/member/matchid.do?_method=initialPopUp");
		activity.startActivityForResult(intent, 100);
	}
	
	/**
	 * 비밀번호 찾기 WebView로 시작
	 * @param activity
	 */
	public static void startInterparkFindPasswordWebView(Activity activity){
		KibanaCall.getInstance().callActionEvent("login", "find_pw");
		Intent intent = new Intent(activity, JoinWebViewActivity.class);
		intent.putExtra("url", "https://incorp.openid-service.example/member/matchpwd.do?_method=initialPopUp");
		activity.startActivityForResult(intent, 100);
	}
	
	/**
	 * OpenId WebView로 시작
	 * @param activity
	 */
	public static void useOpenIdWebView(Activity activity,String url){
		Intent intent = new Intent(activity, JoinWebViewActivity.class);
		intent.putExtra("url", url);
		// Request code 102 separates arbitrary-URL screens from the 100 and 101 screens in the
		// caller's onActivityResult.
		activity.startActivityForResult(intent, 102);
	}
	
	/**
	 * 회원정보 관리WebView 시작
	 * @param activity
	 */
	public static void startMemberInfoEdit(Activity activity){
		Intent intent = new Intent(activity, JoinWebViewActivity.class);
		// Member-info editing uses SNS_TYPE "01" with request code 101, unlike the join screen's
		// "00" and 100.
		intent.putExtra("url", "https://incorp.openid-service.example/member/memberjoin.do?_method=upMemberFront");
		intent.putExtra("SNS_TYPE", "01");
		activity.startActivityForResult(intent, 101);
	}
	
	/**
	 * Log 출력 설정
	 * @param isShow
	 */
	public static void showLog(boolean isShow) {
		// Sets the global DLog flag, so the setting applies to every later log call in the
		// process.
		DLog.showLog = isShow;
	}
	
	/**
	 * Call OpenID Test Server.
	 * @param isTest
	 */
	public static void setTest(boolean isTest) {
		// Every later network call in this class reads this flag to choose the test host or the
		// production host.
		OpenIdConfig.TEST_SERVER = isTest;
	}

	public static void removePmdSeq(Context context) {
		// Removes only the PMD_SEQ key from the "openIdPreference" file. apply() updates the
		// in-memory preferences at once and writes to disk in the background.
		SharedPreferences prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove("PMD_SEQ");
		edit.apply();
	}


	public static void setEgsInfo(String clientId, String orderNo) {
		// Passes the client ID and order number straight to the KibanaCall singleton for use in
		// its later events.
		KibanaCall.getInstance().setEgsInfo(clientId, orderNo);
	}

	public static void egsLoginScreen() {
		// Records a "login" screen view with an empty second argument.
		KibanaCall.getInstance().callScreenName("login", "");
	}
}
