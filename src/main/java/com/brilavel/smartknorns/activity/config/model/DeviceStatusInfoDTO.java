/*
 * Device status with type, encryption type and password strings. It has getters only, and nothing
 * in this class assigns them.
 */
package com.brilavel.smartknorns.activity.config.model;

public class DeviceStatusInfoDTO {
    private String deviceType;
    private String deviceEncryptType;
    private String devicePasswd;

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceEncryptType() {
        return deviceEncryptType;
    }

    public String getDevicePasswd() {
        return devicePasswd;
    }
}
