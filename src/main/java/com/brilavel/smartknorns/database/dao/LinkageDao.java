/*
 * Stores the linkage rules of scenes through FinalDb, with one fresh handle for each call. Lookup
 * and delete take a caller-built where clause, while save and update take whole models.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.LinkageModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Old linkage rules of scenes. The where clauses are the callers' own SQL.
 */
public class LinkageDao {

	/**
	 * The where string goes to findAllByWhere with no bound arguments, so any values in it must
	 * already be quoted by the caller; returns the first row or null.
	 */
	public static LinkageModel getLinkageBySearch(Context context, String where) {
		List<LinkageModel> list = FinalDb.create(context, false).findAllByWhere(LinkageModel.class, where);
		return list.size() > 0 ? list.get(0) : null;
	}

	public static void saveLinkage(Context context, LinkageModel model) {
		FinalDb.create(context, false).save(model);
	}

	public static void updateLinkage(Context context, LinkageModel model) {
		FinalDb.create(context, false).update(model);
	}

	/**
	 * Removes every row the clause matches, not only the first.
	 */
	public static void deleteLinkage(Context context, String where) {
		FinalDb.create(context, false).deleteByWhere(LinkageModel.class, where);
	}
}
