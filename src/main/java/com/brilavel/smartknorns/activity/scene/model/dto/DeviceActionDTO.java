/*
 * Carries one device action in a scene request. It extends SuperActionDTO, as NotificationDTO
 * does. The fields hold which device to reach, how to reach it, what to send and when. encryptType
 * has only a setter, so code here can write it but never read it back.
 */
package com.brilavel.smartknorns.activity.scene.model.dto;

/**
 * Device action of a scene: target device, command, delay (seconds) and, for remote controls, the recorded description and button codes.
 */
public class DeviceActionDTO extends SuperActionDTO {
    private String deviceMac;
    /**
     * Names a device behind the mac when the action targets a sub-device; it stays null otherwise
     * unless set.
     */
    private String subDeviceId;
    private String devicePassword;
    /**
     * Write-only here; no getter exists.
     */
    private String encryptType;
    /**
     * Whole seconds as an int; left unset it is 0.
     */
    private int delay;
    private String deviceType;
    /**
     * Command text sent to the device. This class does not check its format.
     */
    private String cmd;
    private String description;
    /**
     * Button codes are kept as one string, as recorded, and not split here.
     */
    private String buttonCodes;
    /**
     * Position of this action; the same field exists on NotificationDTO, and as an int it defaults
     * to 0.
     */
    private int sequence;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getSubDeviceId() {
        return subDeviceId;
    }

    public void setSubDeviceId(String subDeviceId) {
        this.subDeviceId = subDeviceId;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getButtonCodes() {
        return buttonCodes;
    }

    public void setButtonCodes(String buttonCodes) {
        this.buttonCodes = buttonCodes;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
