/*
 * Stores the ring sounds of doorbells through FinalDb, with one new handle for each call. Sounds
 * are listed by doorbell mac or picked by mac plus sound id. Single rows are saved, updated or
 * deleted as whole models, and a whole doorbell's sounds are cleared by mac.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.DoorbellSoundModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Recorded ring sounds of doorbells, by doorbell mac and sound id.
 */
public class DoorbellSoundDao {

	/**
	 * Every sound of one doorbell in no set order; an empty list when the doorbell has none.
	 */
	public static List<DoorbellSoundModel> findDoorbellSoundByMac(Context context, String mac) {
		return FinalDb.create(context, false).findAllByWhere(DoorbellSoundModel.class, "mac=?", null, mac);
	}

	/**
	 * The id column holds the sound id; the first match is returned, or null when there is none.
	 */
	public static DoorbellSoundModel findDoorbellSoundByMacAndSoundId(Context context, String mac, String soundId) {
		List<DoorbellSoundModel> list = FinalDb.create(context, false).findAllByWhere(DoorbellSoundModel.class, "mac=? and id=?", null, mac, soundId);
		return list.size() > 0 ? list.get(0) : null;
	}

	public static void saveDoorbellSound(Context context, DoorbellSoundModel model) {
		FinalDb.create(context, false).save(model);
	}

	public static void updateDoorbellSound(Context context, DoorbellSoundModel model) {
		FinalDb.create(context, false).update(model);
	}

	public static void deleteDoorbellSound(Context context, DoorbellSoundModel model) {
		FinalDb.create(context, false).delete(model);
	}

	/**
	 * Deletes all sound rows of the doorbell in one statement.
	 */
	public static void deleteDoorbellSoundByMac(Context context, String mac) {
		FinalDb.create(context, false).deleteByWhere(DoorbellSoundModel.class, "mac=?", mac);
	}
}
