/*
 * Holds the update record in one table: saveUpdateAppModel clears the table before inserting, and
 * getUpdateAppModel returns the first row, or null when the table is empty.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.UpdateAppModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class UpdateAppDao {

	public static UpdateAppModel getUpdateAppModel(Context context) {
		FinalDb fd = FinalDb.create(context,false);
		List<UpdateAppModel> result = fd.findAll(UpdateAppModel.class);
		if (result == null || result.size() == 0) {
			return null;
		}else{
			return result.get(0);
		}
	}
	
	public static void saveUpdateAppModel(Context context, UpdateAppModel model) {
		FinalDb fd = FinalDb.create(context,false);
		// Clearing first leaves the just-saved model as the only row, so getUpdateAppModel returns
		// it.
		fd.deleteAll(UpdateAppModel.class);
		fd.save(model);
	}
	
	public static void updateUpdateAppModel(Context context, UpdateAppModel model) {
		FinalDb fd = FinalDb.create(context,false);
		fd.update(model);
	}
	
	public static void deleteUpdateAppModel(Context context, int id){
		FinalDb fd = FinalDb.create(context,false);
		fd.deleteById(UpdateAppModel.class, id);
	}
}
