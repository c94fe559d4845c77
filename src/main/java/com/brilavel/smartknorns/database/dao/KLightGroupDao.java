/*
 * Finds, updates and inserts light-group rows through FinalDb. The lookup by id maps rows onto
 * KLightGroupModel, while update and insert work on DeviceGroupModel, whose @Table is
 * norvoro_klight_group.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.DeviceGroupModel;
import com.brilavel.smartknorns.database.model.KLightGroupModel;

import net.tsz.afinal.FinalDb;

/**
 * Light groups (norvoro_klight_group).
 */
public class KLightGroupDao {

	public static KLightGroupModel getDeviceById(Context context, int id) {
		return FinalDb.create(context, false).findById(id, KLightGroupModel.class);
	}

	public static void updateGroup(Context context, DeviceGroupModel model) {
		FinalDb.create(context, false).update(model);
	}

	/**
	 * Saves a new group and returns it with its new id.
	 */
	public static DeviceGroupModel addKLightGroup(Context context, DeviceGroupModel model) {
		// saveBindId sets the generated key on this same instance, which is how the returned model
		// gets its id; DeviceGroupModel has no setId of its own.
		FinalDb.create(context, false).saveBindId(model);
		return model;
	}
}
