package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.LinkageDetailModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Device lines of old linkage rules. The where clauses are the callers' own SQL.
 */
public class LinkageDetailDao {

	/** A linkage's own condition before its timer: the screens read the device from the first row. */
	public static List<LinkageDetailModel> getLinkageBySearch(Context context, String where) {
		return FinalDb.create(context, false).findAllByWhere(LinkageDetailModel.class, where, "mac like '%:timer'");
	}

	public static void saveLinkage(Context context, LinkageDetailModel model) {
		FinalDb.create(context, false).save(model);
	}

	/**
	 * The model's own row (LinkageUtil.setLinkageDetailModel reuses the stored one), or a new row.
	 */
	public static void updateLinkage(Context context, LinkageDetailModel model) {
		if (model.getId() != 0) {
			FinalDb.create(context, false).update(model);
		} else {
			saveLinkage(context, model);
		}
	}

	public static void deleteLinkageDetail(Context context, String where) {
		FinalDb.create(context, false).deleteByWhere(LinkageDetailModel.class, where);
	}
}
