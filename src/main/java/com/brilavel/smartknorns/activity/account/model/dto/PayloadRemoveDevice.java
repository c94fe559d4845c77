/*
 * Payload holding a device MAC and an rcid string; both have setters only.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class PayloadRemoveDevice extends PayloadDTO {
    private String deviceMac;
    private String rcid;

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setRcid(String rcid) {
        this.rcid = rcid;
    }
}
