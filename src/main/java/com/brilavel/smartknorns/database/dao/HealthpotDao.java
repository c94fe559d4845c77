/*
 * Saves, updates, finds and clears health-pot program rows through FinalDb, one handle per call. A
 * row is found by device mac plus its mode column. All rows of a device are dropped by mac alone.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.HealthpotModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Saved health-pot programs, one per device mac and mode.
 */
public class HealthpotDao {

	/**
	 * The model argument is the mode column's value, not an entity; null comes back when no row
	 * matches, and callers that save only on null keep one row per mac and mode.
	 */
	public static HealthpotModel findHealthpotByMacAndModel(Context context, String devMac, String model) {
		List<HealthpotModel> list = FinalDb.create(context, false).findAllByWhere(HealthpotModel.class, "devMac=? and model=?", null, devMac, model);
		return list.size() > 0 ? list.get(0) : null;
	}

	public static void saveHealthpot(Context context, HealthpotModel model) {
		FinalDb.create(context, false).save(model);
	}

	public static void updateHealthpot(Context context, HealthpotModel model) {
		FinalDb.create(context, false).update(model);
	}

	public static void deleteHealthpotByDeviceMac(Context context, String devMac) {
		FinalDb.create(context, false).deleteByWhere(HealthpotModel.class, "devMac=?", devMac);
	}
}
