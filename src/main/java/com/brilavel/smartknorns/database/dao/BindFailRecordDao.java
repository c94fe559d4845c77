/*
 * Looks up failed-bind records by mac.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.BindFailRecordModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Devices whose binding to the account failed.
 */
public class BindFailRecordDao {

	/**
	 * Returns the first record with this mac, or null when there is none.
	 */
	public static BindFailRecordModel findByMac(Context context, String mac) {
		List<BindFailRecordModel> list = FinalDb.create(context, false).findAllByWhere(BindFailRecordModel.class, "mac=?", null, mac);
		return list.size() > 0 ? list.get(0) : null;
	}
}
