/*
 * Shared base for analytics: sendFlurry stamps each event's map with the current time and the
 * value AppUtil.getAI gives for mContext, then logs it through FlurryAgent. mContext is not set
 * here and must be assigned before sendFlurry runs, as FlurryEvent.getInstance does. initFlurry
 * configures the agent from a string resource.
 */
package com.valmefen.ebook.wvga22.util.flurry;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class BaseFlurry {
    protected Context mContext;

    /**
     * Writes into the caller's map, so that map must be mutable, and any entries already under the
     * time or AI keys are overwritten.
     */
    public void sendFlurry(String eventName, Map<String, String> flurryParams) {
        // 날짜 및 시간 보내기
        flurryParams.put(FlurryEventData.KEY_KOREA_TIME, getFormattedTimeFromTime());

        flurryParams.put(FlurryEventData.KEY_AI, AppUtil.getAI(mContext));
        FlurryAgent.logEvent(eventName, flurryParams);
    }

    public String getFormattedTimeFromTime() {
        Date date = new Date(System.currentTimeMillis());
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; Locale.KOREA
        // sets only the formatting symbols, while the time zone is the device default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        return sdf.format(date);
    }

    public static void initFlurry(Context context) {
        String flurryKey = context.getResources().getString(R.string.flurry_api_key);
        // withLogEnabled(true) turns on the agent's own logging; the listener only writes a log
        // line when a session starts.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        Log.d("Flurry", "onSessionStarted");
                    }
                })
                .build(context, flurryKey);
    }
}
