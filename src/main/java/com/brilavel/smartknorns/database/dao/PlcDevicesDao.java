/*
 * Lists, inserts and deletes PLC sub-device rows through FinalDb, with one handle per call. Reads
 * and deletes take a where clause built by the caller.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.PlcDevicesModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Sub-devices found behind PLC devices. The where clauses are the callers' own SQL.
 */
public class PlcDevicesDao {

	/**
	 * The where string is sent with no bound arguments, so the caller must quote its values; an
	 * empty list means nothing matched.
	 */
	public static List<PlcDevicesModel> getDevicesByWhere(Context context, String where) {
		return FinalDb.create(context, false).findAllByWhere(PlcDevicesModel.class, where);
	}

	public static void saveDevices(Context context, PlcDevicesModel model) {
		FinalDb.create(context, false).save(model);
	}

	/**
	 * Deletes every row that the clause matches.
	 */
	public static void deleteDevices(Context context, String where) {
		FinalDb.create(context, false).deleteByWhere(PlcDevicesModel.class, where);
	}
}
