/*
 * Plain holder for one WiFi network's SSID and password, as LocalUtil reads and writes them and
 * WiFiListAdapter shows them.
 */
package com.brilavel.smartknorns.activity.config.model;

public class WiFiInfo {
    private String ssid;
    private String key;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
