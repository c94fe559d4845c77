/*
 * Holds a gateway's MAC and name as strings, each with a getter and setter.
 */
package com.brilavel.smartknorns.activity.config.model;

public class GatewayBean {
    private String deviceMac;
    private String deviceName;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
