/*
 * Carries the identity of one ZigBee node as four strings: its long and short addresses plus
 * module and name text, each set on its own with no validation.
 */
package com.brilavel.smartknorns.activity.kitpro.model.bean;

public class ZigBeeNodeInfoBean {
    /**
     * Addresses are kept as strings in whatever format the producer supplies, and all four fields
     * start as null.
     */
    private String longAddr;
    private String shortAddr;
    private String zigbeeModule;
    private String zigbeeName;

    public String getLongAddr() {
        return longAddr;
    }

    public void setLongAddr(String longAddr) {
        this.longAddr = longAddr;
    }

    public String getShortAddr() {
        return shortAddr;
    }

    public void setShortAddr(String shortAddr) {
        this.shortAddr = shortAddr;
    }

    public String getZigbeeModule() {
        return zigbeeModule;
    }

    public void setZigbeeModule(String zigbeeModule) {
        this.zigbeeModule = zigbeeModule;
    }

    public String getZigbeeName() {
        return zigbeeName;
    }

    public void setZigbeeName(String zigbeeName) {
        this.zigbeeName = zigbeeName;
    }
}
