/*
 * Plain data holder for one remote control, linked to a hub through deviceMac, with TV brand
 * details, remote type, remote ID and its array of buttons. Each field has a getter and setter,
 * and toString prints all of them, including each button through that button's own toString.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

import java.util.Arrays;

/***
 * 遥控器指令集合DTO
 *
 */
public class RemoteControlDTO {

    /***
     * 遥控器指令集合名
     */
    private String rcname;

    /***
     * 对应盒子MAC
     */
    private String deviceMac;

    /***
     * 电视机唯一标识
     */
    private String rcinfoname;

    /***
     * 补充设备信息
     */
    private String rcparentname;

    /***
     * rcparentname + 第几个插座
     */
    private String plugname;

    /***
     * 电视机品牌类型
     */
    private String brand_type;

    /***
     * 电视机品牌
     */
    private String brand;

    /***
     * 遥控器类型
     */
    private String rctype;

    /***
     * 遥控器唯一标识
     */
    private String rcid;

    /***
     * 该遥控器键集合
     */
    private RemoteControlButtonDTO[] buttons;

    public String getRcname() {
        return rcname;
    }

    public void setRcname(String rcname) {
        this.rcname = rcname;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getRcinfoname() {
        return rcinfoname;
    }

    public void setRcinfoname(String rcinfoname) {
        this.rcinfoname = rcinfoname;
    }

    public String getRcparentname() {
        return rcparentname;
    }

    public void setRcparentname(String rcparentname) {
        this.rcparentname = rcparentname;
    }

    public String getPlugname() {
        return plugname;
    }

    /**
     * Per the field comment, this value is rcparentname followed by the socket number.
     */
    public void setPlugname(String plugname) {
        this.plugname = plugname;
    }

    /**
     * The field name keeps its underscore, so the bean property these accessors expose is
     * brand_type, not brandType.
     */
    public String getBrand_type() {
        return brand_type;
    }

    public void setBrand_type(String brand_type) {
        this.brand_type = brand_type;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getRctype() {
        return rctype;
    }

    public void setRctype(String rctype) {
        this.rctype = rctype;
    }

    /**
     * rcid is a String here, while RemoteControlButtonDTO holds its rcid as an int.
     */
    public String getRcid() {
        return rcid;
    }

    public void setRcid(String rcid) {
        this.rcid = rcid;
    }

    public RemoteControlButtonDTO[] getButtons() {
        return buttons;
    }

    /**
     * The array reference is stored as given, so later changes to the caller's array show up here.
     */
    public void setButtons(RemoteControlButtonDTO[] buttons) {
        this.buttons = buttons;
    }

    @Override
    public String toString() {
        // Arrays.toString calls each button's toString, so the output nests the full button
        // details.
        return "RemoteControlDTO{" +
                "rcname='" + rcname + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", rcinfoname='" + rcinfoname + '\'' +
                ", rcparentname='" + rcparentname + '\'' +
                ", plugname='" + plugname + '\'' +
                ", brand_type='" + brand_type + '\'' +
                ", brand='" + brand + '\'' +
                ", rctype='" + rctype + '\'' +
                ", rcid='" + rcid + '\'' +
                ", buttons=" + Arrays.toString(buttons) +
                '}';
    }
}
