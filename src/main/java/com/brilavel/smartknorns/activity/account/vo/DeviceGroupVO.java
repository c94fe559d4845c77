/*
 * Holds a device group as strings: macs, name and type, each with a getter and setter. macs is a
 * single string rather than a list.
 */
package com.brilavel.smartknorns.activity.account.vo;

public class DeviceGroupVO {
    private String macs;
    private String name;
    private String type;

    public String getMacs() {
        return macs;
    }

    public void setMacs(String macs) {
        this.macs = macs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
