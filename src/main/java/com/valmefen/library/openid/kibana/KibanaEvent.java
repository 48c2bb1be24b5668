/*
 * Holds one analytics event and converts it into the JSON object that KibanaCall posts as a
 * string. commonToJson writes the core fields, and toMapJSON then layers the entries of the
 * optional data map on top of them.
 */
package com.valmefen.library.openid.kibana;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KibanaEvent {

    /**
     * JSON key names for the fields that commonToJson writes.
     */
    private final String SITE = "site";
    private final String UID = "uid";
    private final String URL = "url";
    private final String PCID = "pcid";
    private final String DEVICE_ID = "device_id";
    private final String ACTION = "action";
    private final String SECTION_ID = "section_id";
    private final String SECTION_ORDER = "section_order";
    private final String APPINFO = "appinfo";

    /**
     * These key names match the public fields below. toMapJSON does not write those fields itself,
     * so their values reach the JSON only as entries of data under these keys.
     */
    public static final String VIEW_TYPE = "viewtype";
    public static final String CATEGORY_NO = "category_no";
    public static final String ITEM_NO = "item_no";
    public static final String ENTR_NO = "entr_no";
    public static final String ITEM_PRICE = "item_price";
    public static final String SALE_PRICE = "sale_price";
    public static final String SEARCY_TYPE = "search_type";
    public static final String WITHIN_SEARCH = "within_search";
    public static final String AD = "ad";
    public static final String SEARCH = "search";
    public static final String SEARCH_INFO= "search_info";

    /**
     * Extra pairs that toMapJSON merges into the JSON.
     */
    public Map<String, String> data;
    public String site;
    public String uid;
    public String url;
    public String pcid;              //Device ID
    public String device_id;         //Device ID
    public String action;            //Enter the name of the screen during screen view and the button name when clicked
    public String section_id;
    public String section_order;
    public JSONObject appinfo;

    public String viewtype;
    public String category_no;
    public String item_no;
    public String entr_no;
    public String item_price;
    public String sale_price;
    public String search_info;
    public String search;
    public int timestamp;
    public String search_type;
    public String ad;
    public String within_search;

    /**
     * Entries with an empty or null value are skipped. A data key equal to a core key such as site
     * replaces the core value, because put overwrites it. A JSONException stops the merge, and the
     * object built so far is returned.
     */
    public JSONObject toMapJSON() {
        JSONObject json = commonToJson();

        try {
            if (data != null && data.size() > 0) {
                for (String key : data.keySet()) {
                    if (!TextUtils.isEmpty(data.get(key))) {
                        json.put(key, data.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            e.getLocalizedMessage();
        }

        return json;
    }

    /**
     * site, uid and url are always put, but org.json removes a key that is put with a null value,
     * so a null site leaves no site key. The other fields are added only when non-empty.
     */
    private JSONObject commonToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(SITE, site);
            json.put(UID, uid);
            json.put(URL, url);
            if (appinfo != null) {
                json.put(APPINFO, appinfo);
            }
            if (!TextUtils.isEmpty(pcid)) {
                json.put(PCID, pcid);
            }
            if (!TextUtils.isEmpty(device_id)) {
                json.put(DEVICE_ID, device_id);
            }
            if (!TextUtils.isEmpty(action)) {
                json.put(ACTION, action);
            }
            if (!TextUtils.isEmpty(section_id)) {
                json.put(SECTION_ID, section_id);
            }
            if (!TextUtils.isEmpty(section_order)) {
                json.put(SECTION_ORDER, section_order);
            }
        } catch (JSONException e) {
            e.getLocalizedMessage();
        }

        return json;
    }
}
