/*
 * Manages the buttons of universal-remote panels through FinalDb, one handle per call, with rows
 * grouped by cpid. Buttons are read by id, by panel, or by panel and icon. getMaxIndexX finds the
 * panel's rightmost x. updateOrSaveMasterRemoteControlPannel uses findById to choose between
 * inserting a button under its own id and updating the stored one. Deletes work per button, per
 * icon, per panel or on the whole table.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Buttons on the panels of universal remotes, by panel (cpid = remote control id).
 */
public class MasterRemoteControlPannelDao {

	/**
	 * Returns null when no row has this id, and updateOrSaveMasterRemoteControlPannel relies on
	 * that.
	 */
	public static MasterRemoteControlPannelModel findById(Context context, int id) {
		return FinalDb.create(context, false).findById(id, MasterRemoteControlPannelModel.class);
	}

	public static List<MasterRemoteControlPannelModel> getMasterRemoteControlPannelByCpid(Context context, int cpid) {
		return FinalDb.create(context, false).findAllByWhere(MasterRemoteControlPannelModel.class, "cpid=?", null, cpid);
	}

	/**
	 * Returns the first button with this icon on the panel, or null when there is none.
	 */
	public static MasterRemoteControlPannelModel getMasterRemoteControlPannelByCpidAndIcon(Context context, int cpid, int icon) {
		List<MasterRemoteControlPannelModel> list = FinalDb.create(context, false).findAllByWhere(MasterRemoteControlPannelModel.class,
				"cpid=? and icon=?", null, cpid, icon);
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * The largest x of the panel's buttons, 0 for an empty panel.
	 */
	public static int getMaxIndexX(Context context, int cpid) {
		// Sorting by x descending puts the largest x in the first row; for example, buttons at x
		// 0, 3 and 2 give 3. A panel whose buttons all sit at x 0 also gives 0, just like an empty
		// panel.
		List<MasterRemoteControlPannelModel> list = FinalDb.create(context, false).findAllByWhere(MasterRemoteControlPannelModel.class,
				"cpid=?", "x desc", cpid);
		return list.size() > 0 ? list.get(0).getX() : 0;
	}

	/**
	 * Inserts the button under the id it already carries.
	 */
	public static void saveMasterRemoteControlPannelWithId(Context context, MasterRemoteControlPannelModel model) {
		// A plain save keyed by the model's own id field; updateOrSave calls it only after
		// findById has found no row with that id.
		FinalDb.create(context, false).save(model);
	}

	/**
	 * Needs two FinalDb handles and an extra query per call: a miss inserts the button and a hit
	 * overwrites the stored row.
	 */
	public static void updateOrSaveMasterRemoteControlPannel(Context context, MasterRemoteControlPannelModel model) {
		if (findById(context, model.getId()) == null) {
			saveMasterRemoteControlPannelWithId(context, model);
		} else {
			FinalDb.create(context, false).update(model);
		}
	}

	public static void deleteMasterRemoteControlPannelModle(Context context, MasterRemoteControlPannelModel model) {
		FinalDb.create(context, false).delete(model);
	}

	/**
	 * Deletes every row with this panel and icon, while the getter above returns only the first of
	 * them.
	 */
	public static void deleteMasterRemoteControlPannelByCpidAndIcon(Context context, int cpid, int icon) {
		FinalDb.create(context, false).deleteByWhere(MasterRemoteControlPannelModel.class, "cpid=? and icon=?", cpid, icon);
	}

	public static void deleteMasterRemoteControlPannelByCpid(Context context, int cpid) {
		FinalDb.create(context, false).deleteByWhere(MasterRemoteControlPannelModel.class, "cpid=?", cpid);
	}

	/**
	 * Empties the table for every panel at once.
	 */
	public static void deleteAllMasterRemoteControlPannel(Context context) {
		FinalDb.create(context, false).deleteAll(MasterRemoteControlPannelModel.class);
	}
}
