package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.DeviceModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Static helpers over the device table (norvoro_device); each call opens its FinalDb handle from
 * the given context. Lookups by mac return the first row found, or null.
 */
public class DeviceDao {

	public static DeviceModel getDeviceByMac(Context context, String mac) {
		List<DeviceModel> list = FinalDb.create(context, false).findAllByWhere(DeviceModel.class, "mac=?", null, mac);
		return list.size() > 0 ? list.get(0) : null;
	}

	public static DeviceModel getDeviceById(Context context, int id) {
		return FinalDb.create(context, false).findById(id, DeviceModel.class);
	}

	public static List<DeviceModel> getAllDevice(Context context) {
		return FinalDb.create(context, false).findAll(DeviceModel.class);
	}

	public static List<DeviceModel> getDeviceList(Context context) {
		return getAllDevice(context);
	}

	/**
	 * Devices of one device type (the version column).
	 */
	public static List<DeviceModel> getDeviceByVersion(Context context, int version) {
		return FinalDb.create(context, false).findAllByWhere(DeviceModel.class, "version=?", null, version);
	}

	public static List<DeviceModel> getDeviceByType(Context context, int type) {
		return getDeviceByVersion(context, type);
	}

	/**
	 * Number of the other devices (not this mac) of the same device type.
	 */
	public static int getDeviceCountByVersion(Context context, int version, String mac) {
		return FinalDb.create(context, false).findAllByWhere(DeviceModel.class, "version=? and mac<>?", null, version, mac).size();
	}

	/**
	 * Another device (not this mac) of the same device type that already has this name, or null.
	 */
	public static DeviceModel getDeviceByName(Context context, String mac, int version, String name) {
		List<DeviceModel> list = FinalDb.create(context, false).findAllByWhere(DeviceModel.class,
				"version=? and mac<>? and name=?", null, version, mac, name);
		return list.size() > 0 ? list.get(0) : null;
	}

	public static void saveDevice(Context context, DeviceModel model) {
		FinalDb.create(context, false).save(model);
	}

	/**
	 * Overwrites the row of the model's mac; callers may pass a freshly built model.
	 */
	public static void updateDevice(Context context, DeviceModel model) {
		FinalDb.create(context, false).update(model, "mac=?", model.getMac());
	}

	public static void deleteDeviceByMac(Context context, String mac) {
		FinalDb.create(context, false).deleteByWhere(DeviceModel.class, "mac=?", mac);
	}
}
