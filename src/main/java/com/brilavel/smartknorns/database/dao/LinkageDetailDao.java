package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.LinkageDetailModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Device lines of old linkage rules. The where clauses are the callers' own SQL.
 */
public class LinkageDetailDao {

	public static List<LinkageDetailModel> getLinkageBySearch(Context context, String where) {
		return FinalDb.create(context, false).findAllByWhere(LinkageDetailModel.class, where);
	}

	public static void saveLinkage(Context context, LinkageDetailModel model) {
		FinalDb.create(context, false).save(model);
	}

	/**
	 * Callers pass a freshly built model, so the row is found by its linkageId.
	 */
	public static void updateLinkage(Context context, LinkageDetailModel model) {
		FinalDb.create(context, false).update(model, "linkageId=?", model.getLinkageId());
	}

	public static void deleteLinkageDetail(Context context, String where) {
		FinalDb.create(context, false).deleteByWhere(LinkageDetailModel.class, where);
	}
}
