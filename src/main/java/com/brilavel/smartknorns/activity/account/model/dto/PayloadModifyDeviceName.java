/*
 * Payload holding a device MAC and a new name, both strings, with setters only.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class PayloadModifyDeviceName extends PayloadDTO {
    private String deviceMac;
    private String name;

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setName(String name) {
        this.name = name;
    }
}
