/*
 * Sends analytics hits directly over HTTP, using the Tracker only for its client id. One shared
 * instance holds page, event, user, referrer and campaign state. sendScreenView and sendEvent
 * store their arguments, rebuild the shared parameter buffer from all of that state and post a
 * snapshot of it from a background task. Referrer values set through setDr go out with the next
 * hit only, while the user id and custom dimensions stay on every later hit.
 */
package com.valmefen.ebook.wvga22.gtm;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DlkrGA {
 
	public static final String TAG = "DlkrGA";
	/**
	 * Declared volatile so the double-checked locking in getInstance reads a fully constructed
	 * object.
	 */
	private static volatile DlkrGA dlkrGA = null;
	private String GAurl = "https://google-analytics.com/collect";

	public String tid = "UA-XXXXXXXX-X";		//GA 추적 ID
	private String dh = "mbook.bookstore.example";		//해당 페이지의 호스트명
	private String dp = "/app/";			//해당 페이지 주소
	private String dr = "";

	private StringBuffer parameter;          //현재 요청할 파라미터 값

	private String source = null;			//utm_source
	private String medium = null;			//utm_medium
	private String term = null;				//utm_term
	private String content = null;			//utm_content
	private String campaign = null;			//utm_campaign

	private Tracker tracker = null;
	private String pageName = "";
	private String eventCategory = "";
	private String eventAction = "";
	private String eventLabel = "";

	private String uid = "";

	/**
	 * Custom dimensions appended to every hit. Because this is a HashMap, their order in the query
	 * is not fixed, and a repeated key overwrites the earlier value.
	 */
	private Map<String, String> customValue = new HashMap<String, String>();

	private DlkrGA() {
	}

	public static DlkrGA getInstance() {
		if (dlkrGA == null) {
			synchronized (DlkrGA.class) {
				if (dlkrGA == null) {
					dlkrGA = new DlkrGA();
					// The default dimensions are added once, when the instance is first created.
					dlkrGA.setCustomValue("cd17", "도서");
					dlkrGA.setCustomValue("cd18", "E-book");
					dlkrGA.setCustomValue("cd19", "샘플북스이북앱");
				}
			}
		}
		return dlkrGA;
	}

	public void setCustomValue(String key, String value){
		customValue.put(key, value);
	}

	/**
	 * Keeps the referrer and, when it parses as a URL with a query, takes the five utm_ values
	 * from it; keys missing from the query become null. For example,
	 * "…?utm_source=news&utm_medium=mail" sets source "news" and medium "mail", and leaves the
	 * other three null. If parsing throws, the referrer is still kept and the campaign fields keep
	 * their previous values.
	 */
	public void setDr(String dr){
		this.dr = dr;

		//딥링크의 경우
		try {
			URL url = new URL(dr);
			Map<String, String> parts = splitQuery(url);

			source = parts.get("utm_source");
			medium = parts.get("utm_medium");
			campaign = parts.get("utm_campaign");
			content = parts.get("utm_content");
			term = parts.get("utm_term");
		} catch (Exception e){
			Log.d("dlkrLog", String.valueOf(e.getMessage()));
		}
	}

	public void setUID(String uid){
		this.uid = uid;
	}

	/**
	 * Lazily creates the buffer shared with sendEvent. Each call overwrites the stored tracker and
	 * page name that the builder reads.
	 */
	public void sendScreenView(Tracker GAtracker, String pageName){
		if(parameter == null){
			parameter = new StringBuffer();
		}

		tracker = GAtracker;
		this.pageName = pageName;
		GAcreateParameter("pageview");
		GAsendMessage("pageview");
	}

	public void sendEvent(Tracker GAtracker, String pageName, String eventCategory, String eventAction, String eventLabel){
		if(parameter == null){
			parameter = new StringBuffer();
		}

		tracker = GAtracker;
		this.pageName = pageName;
		// The event fields stay stored after this call, but only the event branch of the builder
		// reads them.
		this.eventCategory = eventCategory;
		this.eventAction = eventAction;
		this.eventLabel = eventLabel;
		GAcreateParameter("event");
		GAsendMessage("event");
	}

	/**
	 * Clears and refills the shared buffer, so it must run immediately before GAsendMessage reads
	 * it. It needs tracker to be set, because the client id comes from tracker.get("&cid").
	 */
	private void GAcreateParameter(String TrackingType){
		parameter.setLength(0);

		// 필수 파라미터 세팅
		parameter.append("v=1");

		// An unrecognised type adds no t= parameter.
		switch(TrackingType){
			case "pageview" :
				parameter.append("&t=pageview");
				break;
			case "event" :
				parameter.append("&t=event");
				parameter.append("&ec=").append(enc(eventCategory));
				parameter.append("&ea=").append(enc(eventAction));
				parameter.append("&el=").append(enc(eventLabel));
				break;
		}

		parameter.append("&cid=").append(tracker.get("&cid"));
		parameter.append("&dt=").append(enc(pageName));
		parameter.append("&tid=").append(tid);

		// 옵션 파라미터 세팅
		if(!uid.equals("")){
			parameter.append("&uid=").append(enc(uid));
		}

		// The referrer is reset after it is appended, so it goes out only with the first hit after
		// setDr.
		if(!dr.equals("")){
			parameter.append("&dr=").append(enc(dr));
			dr = "";
		}

		if(source != null){
			parameter.append("&cs=").append(enc(source));
			source = "";
		}

		if(medium != null){
			parameter.append("&cm=").append(enc(medium));
			medium = "";
		}

		if(campaign != null){
			parameter.append("&cn=").append(enc(campaign));
			campaign = "";
		}

		if(content != null){
			parameter.append("&cc=").append(enc(content));
			content = "";
		}

		if(term != null){
			parameter.append("&ck=").append(enc(term));
			term = "";
		}

		//custom value 세팅 cd17, cd18 ...
		Iterator<String> customValueKeys = customValue.keySet().iterator();
		while (customValueKeys.hasNext()){
			String key = customValueKeys.next();
			parameter.append("&").append(key).append("=").append(customValue.get(key));
		}

		// The host, tracking id, client id and custom values are appended as stored; every other
		// value passes through enc.
		parameter.append("&dh=").append(dh);
		parameter.append("&dp=").append(enc(dp+pageName));

		try {
			parameter.append("&dl=").append(enc("https://" + dh + dp + pageName));
		} catch (Exception e) {

		}
	}

	/**
	 * String.valueOf turns null into the text "null", and spaces become "+", so "a b" encodes to
	 * "a+b". UTF-8 is a charset Java must support, so the empty fallback is not reached in
	 * practice.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private void GAsendMessage(String TrackingType){
		Log.d("hahaha", parameter.toString());
		sendDataToGA(parameter.toString());
	}

	/**
	 * The string is captured at call time, so refilling the shared buffer for the next hit cannot
	 * change a request that is already queued.
	 */
	private void sendDataToGA(final String data) {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... voids) {
				return sendRequest();
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			// Writes the parameter string as the UTF-8 request body with a matching
			// Content-Length, then reads the response and discards it. Any failure is only
			// printed, and finally releases the connection in every case.
			private Void sendRequest() {

				HttpURLConnection urlConnection = null;
				try {
					urlConnection = (HttpURLConnection) new URL(GAurl).openConnection();

					//1. 연결설정
					byte[] outputInBytes = data.getBytes("UTF-8");
					// Reads time out after 10 s and connection attempts after 15 s.
					urlConnection.setReadTimeout(10000);
					urlConnection.setConnectTimeout(15000);
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					urlConnection.setUseCaches(false);
					urlConnection.setDefaultUseCaches(false);

					//2. 연결시작
					urlConnection.setRequestProperty("charset", "utf-8");
					urlConnection.setRequestProperty("Content-Length", Integer.toString(outputInBytes.length));
					DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
					outputStream.write(outputInBytes, 0, outputInBytes.length);
					outputStream.flush();
					outputStream.close();

					//3. 데이터 읽어오기
					urlConnection.getResponseCode();
					InputStream in = urlConnection.getInputStream();
					BufferedReader bf = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					StringBuffer result = new StringBuffer();
					String line;
					while ((line = bf.readLine()) != null) {
						result.append(line).append('\r');
					}
					bf.close();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
				return null;
			}
		};
		// execute uses AsyncTask's serial executor, so queued hits are sent one at a time, in call
		// order.
		task.execute();
	}

	/**
	 * Decodes each key=value pair into an insertion-ordered map; a repeated key keeps its last
	 * value. For example, "?utm_source=a%20b&utm_term=x" gives {utm_source="a b", utm_term="x"}. A
	 * URL with no query, or a pair with no "=", throws.
	 */
	public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
		Map<String, String> query_pairs = new LinkedHashMap<String, String>();
		String query = url.getQuery();
		String[] pairs = query.split("&");
		for (String pair : pairs) {
			int idx = pair.indexOf("=");
			query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
		}
		return query_pairs;
	}
}
