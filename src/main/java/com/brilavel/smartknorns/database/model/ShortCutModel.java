/*
 * Stores one home-screen shortcut as a row of norvoro_shortcut. deviceMac, pluginMac, pluginType
 * and relatedid are the fields that can name its target, and shortcutType is a String type code.
 * orderNo sets its place among shortcuts, while isOn, isOnline and statusInfo keep state with it.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A shortcut on the home screen: a device, a plugin/node of it, a remote control or a group.
 */
@Table(name = "norvoro_shortcut")
public class ShortCutModel implements Serializable {

	@Id(column = "id")
	private int id;
	private String title;
	private String deviceTitle;
	private int icon;
	private String deviceMac;
	private String pluginMac;
	private String pluginType;
	private String shortcutType;
	private int orderNo;
	/**
	 * isOn is a String while isOnline is an int, so the two flags are set and compared in
	 * different forms. A writer must use the text that readers of isOn expect.
	 */
	private String isOn;
	private int isOnline;
	/**
	 * relatedid is an int, while deviceMac and pluginMac are Strings. It has its own getter and
	 * setter and is not derived from them.
	 */
	private int relatedid;
	private String statusInfo;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDeviceTitle() {
		return deviceTitle;
	}

	public void setDeviceTitle(String deviceTitle) {
		this.deviceTitle = deviceTitle;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getPluginMac() {
		return pluginMac;
	}

	public void setPluginMac(String pluginMac) {
		this.pluginMac = pluginMac;
	}

	public void setPluginType(String pluginType) {
		this.pluginType = pluginType;
	}

	public String getShortcutType() {
		return shortcutType;
	}

	public void setShortcutType(String shortcutType) {
		this.shortcutType = shortcutType;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public String getIsOn() {
		return isOn;
	}

	public void setIsOn(String isOn) {
		this.isOn = isOn;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public int getRelatedid() {
		return relatedid;
	}

	public void setRelatedid(int relatedid) {
		this.relatedid = relatedid;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}

}
