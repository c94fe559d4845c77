/*
 * Reads and writes the remembered networks through LocalInfoUtil under FILE and KEY.
 * getWiFiInfoList turns each stored object into a WiFiInfo, and saveWiFiInfo rewrites the whole
 * array on every call.
 */
package com.brilavel.smartknorns.activity.config.utils;

import android.content.Context;

import com.brilavel.smartknorns.activity.config.model.WiFiInfo;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 配网用过的WiFi和密码，以JSON数组保存在preferences中，最近用的在最前
 */
public class LocalUtil {
    private static final String FILE = "config_wifi";
    private static final String KEY = "wifi_list";

    public static List<WiFiInfo> getWiFiInfoList(Context context) throws JSONException {
        JSONArray array = readWiFiList(context);
        List<WiFiInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            WiFiInfo info = new WiFiInfo();
            // A stored object that lacks "ssid" or "key" makes getString throw, which fails the
            // whole read.
            info.setSsid(item.getString("ssid"));
            info.setKey(item.getString("key"));
            list.add(info);
        }
        return list;
    }

    public static void saveWiFiInfo(Context context, String ssid, String key) throws JSONException {
        JSONArray array = readWiFiList(context);
        JSONArray saved = new JSONArray();
        // The new entry goes first and any old entry with the same SSID is dropped; for example,
        // saving B over [A, B] stores [B, A] with B's new password, and there is no size limit.
        JSONObject wifi = new JSONObject();
        wifi.put("ssid", ssid);
        wifi.put("key", key);
        saved.put(wifi);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (!item.getString("ssid").equals(ssid)) {
                saved.put(item);
            }
        }
        LocalInfoUtil.saveValue(context, FILE, KEY, saved.toString());
    }

    private static JSONArray readWiFiList(Context context) throws JSONException {
        String json = LocalInfoUtil.getValueFromSP(context, FILE, KEY);
        // Nothing stored, or an empty string, reads as an empty array.
        return json == null || json.isEmpty() ? new JSONArray() : new JSONArray(json);
    }
}
