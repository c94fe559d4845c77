/*
 * Keeps doorbell button rows in norvoro_doorbell_node through FinalDb, with a fresh handle for
 * each call. The lookup filters on doorbell mac and button id. Save, update and delete take a
 * whole DoorbellNodeModel, while deleteDeviceNodeByDeviceMac clears every button of one doorbell.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.DoorbellNodeModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Buttons of doorbells; a button's id is the doorbell mac followed by the button id.
 */
public class DoorbellNodeDao {

	/**
	 * Takes the first matching row and returns null when none matches, so a caller can choose
	 * between saveDeviceNode for a new button and updateDeviceNode for one already stored.
	 */
	public static DoorbellNodeModel findDeviceNodeByMacAndNodeId(Context context, String mac, String id) {
		List<DoorbellNodeModel> list = FinalDb.create(context, false).findAllByWhere(DoorbellNodeModel.class, "mac=? and id=?", null, mac, id);
		return list.size() > 0 ? list.get(0) : null;
	}

	public static void saveDeviceNode(Context context, DoorbellNodeModel model) {
		FinalDb.create(context, false).save(model);
	}

	public static void updateDeviceNode(Context context, DoorbellNodeModel model) {
		FinalDb.create(context, false).update(model);
	}

	public static void deleteDeviceNodeModel(Context context, DoorbellNodeModel model) {
		FinalDb.create(context, false).delete(model);
	}

	/**
	 * Removes every button row whose mac column equals the doorbell mac, however many there are.
	 */
	public static void deleteDeviceNodeByDeviceMac(Context context, String mac) {
		FinalDb.create(context, false).deleteByWhere(DoorbellNodeModel.class, "mac=?", mac);
	}
}
