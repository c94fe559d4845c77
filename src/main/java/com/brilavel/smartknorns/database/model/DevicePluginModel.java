/*
 * Maps one gateway plugin onto norvoro_device_plugin, with its gateway mac and plugin name, for
 * DevicePluginDao.
 */
package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A plugin module (e.g. "ir_module", "rf_module") reported by a gateway.
 */
@Table(name = "norvoro_device_plugin")
public class DevicePluginModel {

	/**
	 * An int key left to the database, with no getter or setter here.
	 */
	@Id(column = "id")
	private int id;
	private String mac;
	private String pluginName;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getPluginName() {
		return pluginName;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

}
