/*
 * Static helpers that find, insert, update and clear UserModel rows through afinal's FinalDb,
 * opening a FinalDb from the given Context on each call. The two lookups return the first row
 * found or null, so callers must handle a missing user.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.database.model.UserModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class UserDao {

	public static UserModel getUserByUserId(Context context,String userId){
		UserModel user = null;
		
		FinalDb finaldb = FinalDb.create(context, false);
		// escape single quotes so the id stays inside the SQL literal
		String escapedUserId = userId == null ? null : userId.replace("'", "''");
		// Quotes are doubled above, so an id of a'b becomes the literal 'a''b'; a null id is
		// concatenated as the text null.
		List<UserModel> list = finaldb.findAllByWhere(UserModel.class, "userid = '"+escapedUserId+"'");
		if(list.size()!=0){
			// Only the first match is returned; any other rows with the same userid are ignored.
			user = list.get(0);
		}		
		return user;
	}
	
	public static void saveUser(Context context,UserModel model){
		FinalDb finaldb = FinalDb.create(context, false);
		finaldb.save(model);
	}
	
	public static void updateUser(Context context,UserModel model){
		FinalDb finaldb = FinalDb.create(context, true);
		finaldb.update(model);
	}
	
	
	public static UserModel getFirstUser(Context context){
		UserModel user = null;
		
		FinalDb finaldb = FinalDb.create(context, false);
		List<UserModel> list = finaldb.findAll(UserModel.class);
		if(list != null && list.size()!= 0){
			user = list.get(0);
		}		
		return user;
	}
	

	
	public static void deleteAll(Context context){
		
		FinalDb finaldb = FinalDb.create(context, false);
		finaldb.deleteAll(UserModel.class);		
	}
	
}
