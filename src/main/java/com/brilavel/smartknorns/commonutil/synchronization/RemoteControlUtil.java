package com.brilavel.smartknorns.commonutil.synchronization;

import android.content.Context;

import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud backup of the remote controls and their codes (UploadOrDownInfoUtil's protocol); each row
 * is {"remote", "codes"}.
 */
public class RemoteControlUtil {

	public String upload(Context context, String userid) {
		FinalDb db = FinalDb.create(context, false);
		try {
			JSONArray rows = new JSONArray();
			com.google.gson.Gson gson = new com.google.gson.Gson();
			for (RemoteControlModel remote : db.findAll(RemoteControlModel.class)) {
				JSONObject row = new JSONObject();
				row.put("remote", new JSONObject(gson.toJson(remote)));
				row.put("codes", new JSONArray(gson.toJson(
						db.findAllByWhere(RemoteControlCodeModel.class, "remoteControlId=?", null, remote.getId()))));
				rows.put(row);
			}
			JSONObject json = new JSONObject();
			json.put("method", "uploadRemoteControl");
			json.put("userid", userid);
			json.put("datalist", rows);
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String sendDownload(String userid) {
		try {
			return new JSONObject().put("method", "downloadRemoteControl").put("userid", userid).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Replaces the remote controls and codes with the rows of datalist. */
	public void download(Context context, String datalist) {
		try {
			JSONArray rows = new JSONArray(datalist);
			FinalDb db = FinalDb.create(context, false);
			db.deleteAll(RemoteControlModel.class);
			db.deleteAll(RemoteControlCodeModel.class);
			com.google.gson.Gson gson = new com.google.gson.Gson();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				db.save(gson.fromJson(row.getJSONObject("remote").toString(), RemoteControlModel.class));
				JSONArray codes = row.getJSONArray("codes");
				for (int k = 0; k < codes.length(); k++) {
					db.save(gson.fromJson(codes.getJSONObject(k).toString(), RemoteControlCodeModel.class));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
