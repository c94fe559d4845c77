/*
 * Persisted record of a shared device in the afinal table norvoro_device_share, holding its mac,
 * type and name.
 */
package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 共享设备信息
 */

@Table(name = "norvoro_device_share")
public class ShareDeviceModel {

	/**
	 * Marked transient so afinal does not map it to a column.
	 */
	@Transient
	public Long serialVersionUID = 0L;

	/**
	 * Empty constructor for building an instance that is then filled by setters.
	 */
	public ShareDeviceModel() {
	}

	/**
	 * deviceVersion is stored as deviceType, and id keeps its default of 0.
	 */
	public ShareDeviceModel(String mac, int deviceVersion, String deviceName) {
		this.deviceMac = mac;
		this.deviceType = deviceVersion;
		this.deviceName = deviceName;
	}

	/**
	 * Unlike the other tables, the key column here is named _id.
	 */
	@Id(column = "_id")
	private int id;

	/**
	 * 设备的mac
	 */
	private String deviceMac;

	/**
	 * 设备类型
	 */
	private int deviceType;

	/**
	 * 设备名
	 */
	private String deviceName;

	/**
	 * 设置ID,可以唯一标定share表中的数据
	 */
	public void setId(int i) {
		this.id = i;
	}

	/**
	 * 获取ID
	 */
	public int getId() {
		return id;
	}

	/**
	 * 设备mac
	 */
	public void setDeviceMac(String mac) {
		this.deviceMac = mac;
	}

	/**
	 * 获取mac
	 */
	public String getDeviceMac() {
		return deviceMac;
	}

	/**
	 * 设置设备类型
	 */
	public void setDeviceType(int type) {
		this.deviceType = type;
	}

	/**
	 * 获取设备类型
	 */
	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * 设置设备名称
	 */
	public void setDeviceName(String name) {
		this.deviceName = name;
	}

	/**
	 * 获取设备名
	 */
	public String getDeviceName() {
		return deviceName;
	}

}
