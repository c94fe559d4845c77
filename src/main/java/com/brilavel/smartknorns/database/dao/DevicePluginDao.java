/*
 * Reads, adds and removes the gateway plugin rows of norvoro_device_plugin through afinal's
 * FinalDb, and each call creates its own FinalDb handle. Rows are filtered by gateway mac alone or
 * by mac plus plugin name. getPlugList builds on getAllPluginsByMac and keeps only the plugin
 * names.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.DevicePluginModel;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Plugin modules reported by gateways, by gateway mac and plugin name.
 */
public class DevicePluginDao {

	/**
	 * Inserts a new row on every call, and nothing here checks for an existing mac and plugin
	 * name, so saving the same pair twice stores two rows.
	 */
	public static void saveDevicePlug(Context context, DevicePluginModel model) {
		FinalDb.create(context, false).save(model);
	}

	public static List<DevicePluginModel> getAllPluginsByMac(Context context, String mac) {
		return FinalDb.create(context, false).findAllByWhere(DevicePluginModel.class, "mac=?", null, mac);
	}

	/**
	 * Returns an empty list when nothing matches; more than one element means the pair was saved
	 * more than once.
	 */
	public static List<DevicePluginModel> getDeviceByMacAndPlugName(Context context, String mac, String pluginName) {
		return FinalDb.create(context, false).findAllByWhere(DevicePluginModel.class, "mac=? and pluginName=?", null, mac, pluginName);
	}

	/**
	 * The plugin names stored for a gateway.
	 */
	public static List<String> getPlugList(Context context, String mac) {
		// Names come in the order the unordered query returns rows, and duplicates stay; for
		// example, rows ir_module and rf_module for one mac give [ir_module, rf_module].
		List<String> names = new ArrayList<String>();
		for (DevicePluginModel model : getAllPluginsByMac(context, mac)) {
			names.add(model.getPluginName());
		}
		return names;
	}

	public static void deleteAllByMac(Context context, String mac) {
		FinalDb.create(context, false).deleteByWhere(DevicePluginModel.class, "mac=?", mac);
	}

	public static void deletePluginByMacAndPluginName(Context context, String mac, String pluginName) {
		FinalDb.create(context, false).deleteByWhere(DevicePluginModel.class, "mac=? and pluginName=?", mac, pluginName);
	}
}
