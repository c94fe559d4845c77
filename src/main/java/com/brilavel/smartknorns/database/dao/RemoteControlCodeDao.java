/*
 * Stores and queries the buttons of remote controls through FinalDb, with a fresh handle for each
 * call. Lists are filtered by remote control id, alone or with an English button name. Single
 * buttons are found through the private helper first by button id, code number or name. Deletes
 * work on one model, on one remote, on one code number of one remote, or on the whole table.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Learnt or downloaded buttons of remote controls (norvoro_remotecontrolcode_model), by remote
 * control id with button id, code number or name.
 */
public class RemoteControlCodeDao {

	/**
	 * Inserts a new row; it does not check for a button already stored with the same ids.
	 */
	public static void save(Context context, RemoteControlCodeModel model) {
		FinalDb.create(context, false).save(model);
	}

	public static void updateRemoteControlCode(Context context, RemoteControlCodeModel model) {
		FinalDb.create(context, false).update(model);
	}

	public static void delete(Context context, RemoteControlCodeModel model) {
		FinalDb.create(context, false).delete(model);
	}

	public static void deleteAll(Context context) {
		FinalDb.create(context, false).deleteAll(RemoteControlCodeModel.class);
	}

	public static void deleteByControlId(Context context, int controlId) {
		FinalDb.create(context, false).deleteByWhere(RemoteControlCodeModel.class, "remoteControlId=?", controlId);
	}

	/**
	 * Removes every row that has this code number on this remote, not only the first.
	 */
	public static void deleteByControlIdAndCode(Context context, int controlId, int codeNo) {
		FinalDb.create(context, false).deleteByWhere(RemoteControlCodeModel.class, "remoteControlId=? and codeNo=?", controlId, codeNo);
	}

	/**
	 * All buttons of one remote in no set order; an empty list when it has none.
	 */
	public static List<RemoteControlCodeModel> getListByControlId(Context context, int controlId) {
		return FinalDb.create(context, false).findAllByWhere(RemoteControlCodeModel.class, "remoteControlId=?", null, controlId);
	}

	/**
	 * Returns the first button with this button id, or null when there is none.
	 */
	public static RemoteControlCodeModel getButtonByControlIdAndButtonId(Context context, int controlId, int buttonId) {
		return first(context, "remoteControlId=? and buttonId=?", controlId, buttonId);
	}

	public static RemoteControlCodeModel getButtonByControlIdAndCode(Context context, int controlId, int codeNo) {
		return first(context, "remoteControlId=? and codeNo=?", controlId, codeNo);
	}

	public static RemoteControlCodeModel getButtonByName(Context context, int controlId, String buttonName) {
		return first(context, "remoteControlId=? and buttonName=?", controlId, buttonName);
	}

	/**
	 * Returns a list because several buttons of one remote may share an English name.
	 */
	public static List<RemoteControlCodeModel> getListByControlIdAndButtonEName(Context context, int controlId, String buttonEName) {
		return FinalDb.create(context, false).findAllByWhere(RemoteControlCodeModel.class, "remoteControlId=? and buttonEName=?", null, controlId, buttonEName);
	}

	/**
	 * Voice commands name a button by its English name, so a remote control has a voice control
	 * button when one of its buttons has a non-empty buttonEName.
	 */
	public static boolean hasVoiceControlButton(Context context, int controlId) {
		// In SQL, <>'' is not true for NULL, so a button whose buttonEName column is null counts
		// as having no English name, the same as an empty one.
		return first(context, "remoteControlId=? and buttonEName<>''", controlId) != null;
	}

	/**
	 * Shared by the single-row lookups. It passes null as the ordering, so which row comes first
	 * when several match is left to SQLite. It returns null when nothing matches, and args are
	 * bound to the ? marks in order.
	 */
	private static RemoteControlCodeModel first(Context context, String where, Object... args) {
		List<RemoteControlCodeModel> list = FinalDb.create(context, false).findAllByWhere(RemoteControlCodeModel.class, where, null, args);
		return list.size() > 0 ? list.get(0) : null;
	}
}
