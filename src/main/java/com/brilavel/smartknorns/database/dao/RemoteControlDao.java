/*
 * Reads and writes remote-control rows through FinalDb, with one handle per call. Remotes are
 * found by id, by host mac, by mac plus plugin flag, by name plus mac, by a combined "mac#dname"
 * device id, or by type and port with or without a mac. Writes insert under the model's own id or
 * update it, and deletes work by id, by mac or on the whole table.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.RemoteControlModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Remote controls of devices (norvoro_remotecontrol), by id, host device mac, port and type.
 */
public class RemoteControlDao {

	/**
	 * Returns null when no row has this id.
	 */
	public static RemoteControlModel getControlById(Context context, int id) {
		return FinalDb.create(context, false).findById(id, RemoteControlModel.class);
	}

	public static List<RemoteControlModel> getAll(Context context) {
		return FinalDb.create(context, false).findAll(RemoteControlModel.class);
	}

	public static List<RemoteControlModel> getListByMac(Context context, String mac) {
		return FinalDb.create(context, false).findAllByWhere(RemoteControlModel.class, "mac=?", null, mac);
	}

	/**
	 * Counts by loading the whole list for the mac and taking its size.
	 */
	public static int getRemoteControlCountByMac(Context context, String mac) {
		return getListByMac(context, mac).size();
	}

	/**
	 * Remote controls of a gateway's plugin module (flag "ir_module" or "rf_module").
	 */
	public static List<RemoteControlModel> getListByMacAndFlag(Context context, String mac, String flag) {
		return FinalDb.create(context, false).findAllByWhere(RemoteControlModel.class, "mac=? and flag=?", null, mac, flag);
	}

	/**
	 * True when at least one remote with this mac and flag is stored, whatever the flag is.
	 */
	public static boolean isExistRfRemoteControl(Context context, String mac, String flag) {
		return getListByMacAndFlag(context, mac, flag).size() > 0;
	}

	/**
	 * Returns the first match on name and mac, or null when there is none.
	 */
	public static RemoteControlModel getRemoteControlByDnameAndMac(Context context, String dname, String mac) {
		List<RemoteControlModel> list = FinalDb.create(context, false).findAllByWhere(RemoteControlModel.class, "dname=? and mac=?", null, dname, mac);
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * A remote control's device id is "mac#dname".
	 */
	public static RemoteControlModel getRemoteControlByDeviceId(Context context, String deviceId) {
		// For example, "AA:BB#tv" splits into ["AA:BB","tv"], giving mac AA:BB and dname tv. Text
		// without '#', or ending in '#', splits into one part, because trailing empty parts are
		// dropped, and yields null. Parts after the second are ignored.
		String[] parts = deviceId.split("#");
		return parts.length < 2 ? null : getRemoteControlByDnameAndMac(context, parts[1], parts[0]);
	}

	/**
	 * Matches across all host macs, unlike getListByTypeAndPort, which also filters by mac.
	 */
	public static List<RemoteControlModel> getAllByTypeAndPort(Context context, int type, int port) {
		return FinalDb.create(context, false).findAllByWhere(RemoteControlModel.class, "type=? and port=?", null, type, port);
	}

	public static List<RemoteControlModel> getListByTypeAndPort(Context context, String mac, int type, int port) {
		return FinalDb.create(context, false).findAllByWhere(RemoteControlModel.class, "mac=? and type=? and port=?", null, mac, type, port);
	}

	/**
	 * Returns every remote of this type, whatever its mac or port.
	 */
	public static List<RemoteControlModel> getAllHistoryByType(Context context, int type) {
		return FinalDb.create(context, false).findAllByWhere(RemoteControlModel.class, "type=?", null, type);
	}

	/**
	 * Inserts the remote control under the id it already carries.
	 */
	public static void saveRemoteControlWithId(Context context, RemoteControlModel model) {
		// A plain save keyed by the model's own id field.
		FinalDb.create(context, false).save(model);
	}

	public static void updateRemoteControl(Context context, RemoteControlModel model) {
		FinalDb.create(context, false).update(model);
	}

	public static void deleteById(Context context, int id) {
		FinalDb.create(context, false).deleteById(RemoteControlModel.class, id);
	}

	public static void deleteByMac(Context context, String mac) {
		FinalDb.create(context, false).deleteByWhere(RemoteControlModel.class, "mac=?", mac);
	}

	/**
	 * Removes all remote controls of every device.
	 */
	public static void deleteAll(Context context) {
		FinalDb.create(context, false).deleteAll(RemoteControlModel.class);
	}
}
