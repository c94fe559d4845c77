/*
 * Holds the stored description of one node attached to a device: the owning device's MAC, display
 * name, numeric kind, online and auth flags, long and short addresses, a password string and an
 * untyped status. It is a plain mutable holder, and no setter validates its argument, so any
 * value, including null, is accepted.
 */
package com.brilavel.smartknorns.activity.kitpro.model.bean;

public class DeviceNodeBean {
    /**
     * The kind codes run from 1 to 12 without gaps, so an unset type field, which keeps the int
     * default 0, matches none of them.
     */
    public static final int TYPE_MOTION_SENSOR = 1;
    public static final int TYPE_DOOR_SENSOR = 2;
    public static final int TYPE_ENVIRONMENTAL_SENSOR = 3;
    public static final int TYPE_MINI_US = 4;
    public static final int TYPE_SCENE_SWITCH = 5;
    public static final int TYPE_WALL_SWITCH_1G = 6;
    public static final int TYPE_WALL_SWITCH_2G = 7;
    public static final int TYPE_WALL_SWITCH_3G = 8;
    public static final int TYPE_SMOKE_SENSOR = 9;
    public static final int TYPE_WATER_SENSOR = 10;
    public static final int TYPE_GAS_SENSOR = 11;
    public static final int TYPE_CURTAIN = 12;

    private String deviceMac;
    private String name;
    /**
     * Plain int, and nothing here checks that it is one of the TYPE_ codes above.
     */
    private int type;
    private boolean isOnline;
    private String longAddress;
    private String shortAddress;
    /**
     * Untyped, so a reader must cast to whatever the writer stored; it is null until set.
     */
    private Object status;
    private String DevicePassword;
    private boolean isAuth;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getLongAddress() {
        return longAddress;
    }

    public void setLongAddress(String longAddress) {
        this.longAddress = longAddress;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public String getDevicePassword() {
        return DevicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        DevicePassword = devicePassword;
    }

    public boolean isAuth() {
        return isAuth;
    }

    public void setAuth(boolean auth) {
        isAuth = auth;
    }
}
