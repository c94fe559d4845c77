/*
 * Handles scenes and their action rows through FinalDb. Scenes are listed, fetched, updated and
 * deleted by id. Action rows are deleted with a caller-built where clause. updateSceneDetail
 * copies a device's current name from DeviceDao into every action row with that device's mac.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.SceneDetailModel;
import com.brilavel.smartknorns.database.model.SceneModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Old scenes and their actions (SceneDetailModel, by sceneId).
 */
public class SceneDao {

	/**
	 * Returns every stored scene in no set order.
	 */
	public static List<SceneModel> getAllScene(Context context) {
		return FinalDb.create(context, false).findAll(SceneModel.class);
	}

	public static SceneModel getSceneById(Context context, int id) {
		return FinalDb.create(context, false).findById(id, SceneModel.class);
	}

	public static void updateScene(Context context, SceneModel model) {
		FinalDb.create(context, false).update(model);
	}

	/**
	 * This call targets only SceneModel rows; action rows are removed separately through
	 * deleteSceneDetailBySceneId.
	 */
	public static void deleteSceneById(Context context, int id) {
		FinalDb.create(context, false).deleteById(SceneModel.class, id);
	}

	/**
	 * The where clause is the caller's own SQL.
	 */
	public static void deleteSceneDetailBySceneId(Context context, String where) {
		FinalDb.create(context, false).deleteByWhere(SceneDetailModel.class, where);
	}

	/**
	 * After a device is renamed: its scene actions take the device's new name.
	 */
	public static void updateSceneDetail(Context context, String mac) {
		// Returns early when DeviceDao has no device for the mac, and then no action row changes.
		DeviceModel device = DeviceDao.getDeviceByMac(context, mac);
		if (device == null) {
			return;
		}
		// One handle serves the query and each update, and every action row with this mac gets its
		// own UPDATE.
		FinalDb db = FinalDb.create(context, false);
		for (SceneDetailModel detail : db.findAllByWhere(SceneDetailModel.class, "mac=?", null, mac)) {
			detail.setDeviceName(device.getName());
			db.update(detail);
		}
	}
}
