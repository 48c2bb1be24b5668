/*
 * Wraps one shared AsyncHttpClient and builds the two book requests the reader sends. The first is
 * a validation post whose XML reply is judged by InterfaceXMLParser.validateBiscuitBook and may
 * close the calling activity with a result. The second is a reading-statistics record that is
 * either posted or, when not sending, stored locally as a query-style string. Both read member and
 * book numbers from preferences through UserInfo and BookInfo. Every post passes through storeUrl,
 * so a set ebook.store.url system property redirects posts, while gets keep their URL.
 */
package com.valmefen.epubreaderlibrary.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valmefen.epubreaderlibrary.data.BookInfo;
import com.valmefen.epubreaderlibrary.data.DataManager;
import com.valmefen.epubreaderlibrary.data.UserInfo;
import com.valmefen.epubreaderlibrary.log.DLog;
import com.valmefen.epubreaderlibrary.util.DateUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URI;
import java.util.Date;

public class JAsyncHttpClient {

	/**
	 * The handlers below treat only this exact status as success; any other 2xx reply is ignored.
	 */
	public static final int HTTP_STATUS_OK = 200;

	/**
	 * Sent as the termTp value in both the posted and the stored statistic; SyncPageData.TERM_TP
	 * holds the same string.
	 */
	public static final String VALUE_TEMP_TP = "02";

	public static final String SYNC_REQUEST_URL = "http://mb.bookshop.example/ebook/TerminalOzInterface.do";

	public static final String STATISTIC_URL = "https://book.bookshop.example/ebook/TerminalOzInterface.do";

	public static final String VALIDATE_CHECK_URL = "https://mobileapi.bookshop.example/book/";

	public static final String KEY_TEMP_TP = "termTp";
	public static final String KEY__METHOD = "_method";
	public static final String KEY_CMD = "CMD";
	public static final String KEY_STACK_SEQ = "STACK_SEQ";
	public static final String KEY_PUID = "puid";
	public static final String KEY_MEMBER_NO = "memberNo";
	public static final String KEY_STACK_NO = "stackNo";
	public static final String KEY_EB_FILE_NO = "ebFileNo";
	public static final String KEY_READ_DATE = "readDate";
	public static final String KEY_READ_TIME = "readTime";
	public static final String KEY_TIME_ZONE = "timeZone";

	public static final String KEY_CURR_DEVICE_XML = "currDeviceXml";
	public static final String KEY_READ_PAGE_CNT = "readPageCnt";
	public static final String KEY_TOTAL_PAGE_CNT = "totalPageCnt";
	public static final String KEY_FILE_SEQ = "fileSeq";
	public static final String KEY_FILE_VER = "fileVer";

	public static final String VALUE_METHOD_OZ0022 = "OZ0022";
	public static final String VALUE_METHOD_OZ0023 = "OZ0023";
	public static final String VALUE_METHOD_OZ0026 = "OZ0026";

	public static final String VALUE_CMD_BISCUIT_EBOOK_VALIDATE = "BISCUIT_EBOOK_VALIDATE";
	
	/**
	 * Created lazily by getInstance and never replaced, so its AsyncHttpClient, together with the
	 * requests queued on it, stays for as long as the class is loaded.
	 */
	private static JAsyncHttpClient instance;
	private AsyncHttpClient client;

	private JAsyncHttpClient() {
		client = new AsyncHttpClient();
	}

	public static JAsyncHttpClient getInstance() {
		if (instance == null) {
			instance = new JAsyncHttpClient();
		}
		return instance;
	}
	
	/**
	 * Passing true lets requests that are already running be interrupted; the other two cancel
	 * methods do the same.
	 */
	public void cancelRequest(Context context) {
		client.cancelRequests(context, true);
	}
	
	public void cancelAllRequest() {
		client.cancelAllRequests(true);
	}
	
	/**
	 * Within this class only get(url, TAG, handler) sets a tag, so untagged gets and every post
	 * are not matched here.
	 */
	public void cancelRequestsByTAG(String TAG) {
		client.cancelRequestsByTAG(TAG, true);
	}

	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}

	/**
	 * Returns the handle so the caller can cancel just this request; the tag set here is what
	 * cancelRequestsByTAG matches.
	 */
	public RequestHandle get(String url, String TAG, AsyncHttpResponseHandler responseHandler) {
		RequestHandle requestHandle = client.get(url, responseHandler);
		requestHandle.setTag(TAG);
		return requestHandle;
	}

	public void post(String url, AsyncHttpResponseHandler responseHandler) {
		client.post(storeUrl(url), responseHandler);
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(storeUrl(url), params, responseHandler);
	}

	/**
	 * The setting ebook.store.url (a base such as "http://127.0.0.1:8080") sends the store's posts
	 * to that server with their path kept; unset, the given URL stays.
	 */
	private static String storeUrl(String url) {
		String base = System.getProperty("ebook.store.url");
		return base == null ? url : base + URI.create(url).getRawPath();
	}

	/**
	 * Posts the CMD and STACK_SEQ form fields for the stack number saved in preferences. On a 200
	 * reply, the parser's return value decides whether the activity finishes with RESULT_OK and
	 * the stack number under "stackNo"; failures and other statuses are only logged.
	 */
	public void validateBiscuitBook(final Activity activity) {
		DLog.d("AsyncHttpClient", "validateBiscuitBook!");

		// The stack number is read once and captured by the handler, so the value put in the
		// result intent is the one that was sent.
		final String prefStackNo = BookInfo.getPrefStackNo(activity);

		RequestParams params = new RequestParams();
		params.put(KEY_CMD, VALUE_CMD_BISCUIT_EBOOK_VALIDATE);
		params.put(KEY_STACK_SEQ, prefStackNo);

		JAsyncHttpClient.this.post(VALIDATE_CHECK_URL, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				DLog.e("AsyncHttpClient", "onFailure() 1");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if (statusCode == HTTP_STATUS_OK) {
					DLog.e("AsyncHttpClient", "onSuccess() byte[]");
					DLog.e("AsyncHttpClient", "" + responseBody.length);
					
					boolean hasException = InterfaceXMLParser.validateBiscuitBook(activity, responseBody);
					if (!hasException) {
						// Reuses the intent that started the activity as the result intent, adding
						// stackNo to its extras.
						Intent intent = activity.getIntent();
						intent.putExtra("stackNo", prefStackNo);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				DLog.e("AsyncHttpClient", "onFailure() 2");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == HTTP_STATUS_OK) {
					DLog.e("AsyncHttpClient", "onSuccess() String len:" + responseString.length());

				}
			}
		});

	}

	/**
	 * With isSend false nothing goes over the network: the eight fields are joined into a string
	 * and stored through DataManager with a full timestamp. With isSend true they are posted to
	 * STATISTIC_URL as form fields, and the reply is only logged.
	 */
	public void saveStatistic(final Activity activity, boolean isSend) {
		// One Date feeds readDate, readTime and the stored timestamp, so all three describe the
		// same instant.
		Date date = new Date();
		final String memberNo = UserInfo.getPrefMemno(activity);
		final String prefStackNo = BookInfo.getPrefStackNo(activity);
		final String prefEbfileno = BookInfo.getPrefEbfileno(activity);
		String readDate = DateUtil.formatDate(date);
		String readTime = DateUtil.formatTime(date);
		String timeZone = DateUtil.getTimeZoneID();

		if (!isSend) {
			// Values are appended without URL encoding, giving
			// termTp=02&_method=OZ0026&memberNo=<member>&... up to timeZone=<zone id>, with no
			// trailing ampersand. A null preference appears as the text "null".
			StringBuilder sb = new StringBuilder();
			sb.append(KEY_TEMP_TP).append("=").append(VALUE_TEMP_TP).append("&");
			sb.append(KEY__METHOD).append("=").append(VALUE_METHOD_OZ0026).append("&");
			sb.append(KEY_MEMBER_NO).append("=" + memberNo).append("&");
			sb.append(KEY_STACK_NO).append("=" + prefStackNo).append("&");
			sb.append(KEY_EB_FILE_NO).append("=" + prefEbfileno).append("&");
			sb.append(KEY_READ_DATE).append("=" + readDate).append("&");
			sb.append(KEY_READ_TIME).append("=" + readTime).append("&");
			sb.append(KEY_TIME_ZONE).append("=" + timeZone);
			String dateData = DateUtil.formatDateFullTime(date);
			DLog.d("AsyncHttpClient", "SAVE DB Statistic : " + sb.toString() + "," + dateData);
			DataManager.insertBookReadData(activity, sb.toString(), dateData);
			// Returning here keeps the locally stored record from also being posted.
			return;
		}

		RequestParams params = new RequestParams();
		params.put(KEY_TEMP_TP, VALUE_TEMP_TP);
		params.put(KEY__METHOD, VALUE_METHOD_OZ0026);
		params.put(KEY_MEMBER_NO, memberNo);
		params.put(KEY_STACK_NO, prefStackNo);
		params.put(KEY_EB_FILE_NO, prefEbfileno);
		params.put(KEY_READ_DATE, readDate);
		params.put(KEY_READ_TIME, readTime);
		params.put(KEY_TIME_ZONE, timeZone);

		JAsyncHttpClient.this.post(STATISTIC_URL, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				DLog.e("AsyncHttpClient", "onFailure() 1");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if (statusCode == HTTP_STATUS_OK) {
					DLog.e("AsyncHttpClient", "onSuccess() byte[]");
					DLog.e("AsyncHttpClient", "" + responseBody.length);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				DLog.e("AsyncHttpClient", "onFailure() 2");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
			}
		});
	}

}
