/*
 * Stores one sub-device found behind a PLC device as a row of norvoro_plc_devices. mac names the
 * PLC device, and deviceMac and deviceName name the sub-device, so all sub-devices of one PLC
 * device share the same mac.
 */
package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A sub-device found behind a PLC device (mac = the PLC device).
 */
@Table(name = "norvoro_plc_devices")
public class PlcDevicesModel {

	@Id(column = "id")
	private int id;
	private String mac;
	private String deviceMac;
	private String deviceName;

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

}
