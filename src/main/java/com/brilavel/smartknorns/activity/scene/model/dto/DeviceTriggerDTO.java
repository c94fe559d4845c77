/*
 * Describes a trigger based on a device, extending SuperTriggerDTO as ScheduleTriggerDTO does.
 * SceneRemoveItemDTO lists these triggers so they go along with a removal.
 */
package com.brilavel.smartknorns.activity.scene.model.dto;

/**
 * Device trigger of a scene: trigger id ("id" or "id_value"), device MAC, ZigBee long address and position.
 */
public class DeviceTriggerDTO extends SuperTriggerDTO {
    private String triggerId;
    private String deviceMac;
    /**
     * The ZigBee long address is kept as a string beside the device mac.
     */
    private String zigbeeLongAddr;
    /**
     * Trigger position; as an int it is 0 when never set.
     */
    private int sequence;

    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getZigbeeLongAddr() {
        return zigbeeLongAddr;
    }

    public void setZigbeeLongAddr(String zigbeeLongAddr) {
        this.zigbeeLongAddr = zigbeeLongAddr;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
