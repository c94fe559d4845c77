/*
 * Both methods walk the same TABLES list on the default FinalDb database, one to create the tables
 * and the other to empty them.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;

import com.brilavel.smartknorns.database.model.*;

import net.tsz.afinal.FinalDb;

/**
 * The account's local tables: made on start, emptied on logout.
 */
public class UpdateDatabase {
	/**
	 * Both initDatabase and clearDatabase cover a model only if it is listed here.
	 */
	private static final Class<?>[] TABLES = {DeviceModel.class, DeviceNodeModel.class, ShortCutModel.class,
			RoomModel.class, RoomDeviceModel.class, RemoteControlModel.class, RemoteControlCodeModel.class,
			MasterRemoteControlPannelModel.class, ShareDeviceModel.class, DevicePluginModel.class,
			KLightGroupModel.class, DeviceGroupModel.class, SceneModel.class, SceneDetailModel.class,
			LinkageModel.class, LinkageDetailModel.class, UserModel.class, DoorbellNodeModel.class,
			DoorbellSoundModel.class, HealthpotModel.class, PlcDevicesModel.class, SceneImage.class};

	/** Makes every table that does not exist yet. */
	public static void initDatabase(Context context) {
		FinalDb db = FinalDb.create(context, false);
		for (Class<?> table : TABLES) {
			// The condition 1=0 matches no row, so this lookup returns nothing and reads no data;
			// only the table check it makes on the way matters.
			db.findAllByWhere(table, "1=0");
		}
	}

	public static void clearDatabase(Context context) {
		FinalDb db = FinalDb.create(context, false);
		for (Class<?> table : TABLES) {
			// Tables are emptied in list order with no catch, so an exception on one table stops
			// the rest.
			db.deleteAll(table);
		}
	}
}
