/*
 * Sends analytics events for screen views and button clicks as HTTP POST requests. setEgsInfo
 * stores a device id and a section type on the shared instance and derives a site name from the
 * section type. callScreenName and callActionEvent map the same section type to an event type and
 * build a KibanaEvent from that stored state. They pass it to callKibanaEvent, which serializes
 * the event and posts it asynchronously. setEgsInfo must run first; otherwise the device id, site
 * and section type stay null and the event type stays empty.
 */
package com.valmefen.library.openid.kibana;

import android.text.TextUtils;

import com.valmefen.library.openid.DLog;
import com.valmefen.library.openid.network.HTTPMethod;
import com.valmefen.library.openid.network.NetworkAsyncTask;
import com.valmefen.library.openid.network.OnNetworkListener;

import java.util.HashMap;
import java.util.Map;

public class KibanaCall {
    private static final String TAG = KibanaCall.class.getSimpleName();
    /**
     * Created lazily by getInstance; the public constructor still allows separate instances that
     * do not share this one's state.
     */
    private static KibanaCall uniqueInstance;
    /**
     * Sent as the url field of every event.
     */
    private final String URL = "android.native";

    private String mSectionType;           //EGS sectionType
    private String mDeviceId;               //Device ID
    /**
     * Derived in setEgsInfo; it keeps its earlier value (null at first) when the section type is
     * empty or not a listed code.
     */
    private String mSite;

    /**
     * Returns the same lazily created instance each time, so state set through setEgsInfo applies
     * to later calls on it.
     */
    public static KibanaCall getInstance(){
        if(uniqueInstance == null){
            uniqueInstance = new KibanaCall();
        }
        return uniqueInstance;
    }

    public KibanaCall(){

    }

    /**
     * The device id is always replaced, even by null, while the section type changes only when the
     * new one is non-empty. An unlisted code updates mSectionType but leaves mSite unchanged. For
     * example, "22" sets shop.app, just as "20" does.
     */
    public void setEgsInfo(String egsId, String sectionType) {
        mDeviceId = egsId;

        if (!TextUtils.isEmpty(sectionType)) {
            mSectionType = sectionType;
            switch (mSectionType) {
                case "10":
                    mSite = "inter.app";
                    break;
                case "20": {
                    mSite = "shop.app";
                }
                    break;
                case "22": {
                    mSite = "shop.app";
                }
                    break;
                case "30": {
                    mSite = "book.app";
                }
                    break;
                case "31": {
                    mSite = "book.app";
                }
                    break;
                case "50": {
                    mSite = "ticket.app";
                }
                    break;
                case "60": {
                    mSite = "tour.app";
                }
                    break;
                case "61":
                    mSite = "air.app";
                    break;
                case "62":
                    mSite = "checkinnow.app";
                    break;
                case "63":
                    mSite = "hotel.app";
                    break;
            }
        }
    }

    /**
     * An empty scrapType falls back to the page name as the section id. Unlike callActionEvent,
     * this posts even without a section type, using an empty event type. Codes 60 to 63 all give
     * tour.action.view.
     */
    public void callScreenName(String pageName, String scrapType) {
        // Stays empty for an unknown section type
        String eventType = "";

        if (TextUtils.isEmpty(scrapType)) {
            scrapType = pageName;
        }

        if (!TextUtils.isEmpty(mSectionType)) {
            switch (mSectionType) {
                case "10":
                    eventType = "inter.action.view";
                    break;
                case "20":
                case "22":
                    eventType = "shop.action.view";
                    break;
                case "30":
                case "31":
                    eventType = "book.action.view";
                    break;
                case "50":
                    eventType = "ticket.action.view";
                    break;
                case "60":
                    eventType = "tour.action.view";
                    break;
                case "61":
                    eventType = "tour.action.view";
                    break;
                case "62":
                    eventType = "tour.action.view";
                    break;
                case "63":
                    eventType = "tour.action.view";
                    break;
            }
        }

        KibanaEvent kibanaEvent = getKibanaEventData(pageName, scrapType, "");
        callKibanaEvent(eventType, kibanaEvent);
    }

    /**
     * Posts nothing when no section type is set. scrapType is used as given, so an empty value
     * leaves section_id unset. Codes 60 to 63 all give tour.event.click.
     */
    public void callActionEvent(String actionName, String scrapType) {
        String eventType = "";
        if (!TextUtils.isEmpty(mSectionType)) {
            switch (mSectionType) {
                case "10":
                    eventType = "inter.event.click";
                    break;
                case "20":
                case "22":
                    eventType = "shop.event.click";
                    break;
                case "30":
                case "31":
                    eventType = "book.event.click";
                    break;
                case "50":
                    eventType = "ticket.event.click";
                    break;
                case "60":
                    eventType = "tour.event.click";
                    break;
                case "61":
                    eventType = "tour.event.click";
                    break;
                case "62":
                    eventType = "tour.event.click";
                    break;
                case "63":
                    eventType = "tour.event.click";
                    break;
            }

            KibanaEvent kibanaEvent = getKibanaEventData(actionName, scrapType, "");
            callKibanaEvent(eventType, kibanaEvent);
        }
    }

    /**
     * The stored device id fills both pcid and device_id. action, section_id and section_order are
     * set only when non-empty, so their null fields are left out of the JSON.
     */
    private KibanaEvent getKibanaEventData(String action, String scrapType, String section_order) {

        KibanaEvent newEventData = new KibanaEvent();

        newEventData.uid = ""; //TODO 어떤 값 줘야 하는지 정해야 함.
        newEventData.url = URL;
        newEventData.device_id = newEventData.pcid = mDeviceId;
        newEventData.site = mSite;
        if (!TextUtils.isEmpty(action)) newEventData.action = action;
        if (!TextUtils.isEmpty(scrapType)) newEventData.section_id = scrapType;
        if (!TextUtils.isEmpty(section_order)) newEventData.section_order = section_order;

        return newEventData;
    }

    /**
     * Works like the three-argument form and also attaches the extra map, but only when it has
     * entries.
     */
    private KibanaEvent getKibanaEventData(String action, String section_id, String section_order, Map<String, String> data) {
        KibanaEvent kibanaEvent = getKibanaEventData(action, section_id, section_order);
        if (data != null && data.size() > 0)
            kibanaEvent.data = data;
        return kibanaEvent;

    }

    /**
     * Any exception while building or starting the request is caught and only logged. For example,
     * section "50" posts to the base URL plus /elog/ticket.action.view.
     */
    private void callKibanaEvent(String eventType, KibanaEvent kibanaEvent) {

        try {
            String jsonObject = kibanaEvent.toMapJSON().toString();

            NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(HTTPMethod.POST);

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("json", jsonObject);

            networkAsyncTask.setParam(paramsMap);
            // ebook.elog.url points the event log at another server (e.g. a local one)
            networkAsyncTask.execute(System.getProperty("ebook.elog.url", "http://es.elog.example") + "/elog/" + eventType);
            // Both outcomes are only logged; the response body is not used.
            networkAsyncTask.setListener(new OnNetworkListener() {
                @Override
                public void onSuccess(String response) {
                    DLog.i("EGS onSuccess");
                }

                @Override
                public void onFailed(int errorCode) {
                    DLog.i("EGS onFailed");
                }
            });
        } catch (Exception e) {
            DLog.i("EGS onFailed = " + e);
        }
    }
}
