package com.brilavel.smartknorns.commonutil.synchronization;

import android.content.Context;

import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.database.model.SceneDetailModel;
import com.brilavel.smartknorns.database.model.SceneModel;
import com.google.gson.Gson;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Cloud backup of the scenes and their actions (UploadOrDownInfoUtil's protocol); each row is
 * {"scene", "details"}. Also keeps the user's portrait that comes with a login.
 */
public class SceneUtil {

	public String upload(Context context, String userid) {
		FinalDb db = FinalDb.create(context, false);
		try {
			JSONArray rows = new JSONArray();
			Gson gson = new Gson();
			for (SceneModel scene : db.findAll(SceneModel.class)) {
				JSONObject row = new JSONObject();
				row.put("scene", new JSONObject(gson.toJson(scene)));
				row.put("details", new JSONArray(gson.toJson(
						db.findAllByWhere(SceneDetailModel.class, "sceneId=?", null, scene.getId()))));
				rows.put(row);
			}
			JSONObject json = new JSONObject();
			json.put("method", "uploadScene");
			json.put("userid", userid);
			json.put("datalist", rows);
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String sendDownload(String userid) {
		try {
			return new JSONObject().put("method", "downloadScene").put("userid", userid).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Replaces the scenes and their actions with the rows of datalist. */
	public void download(Context context, String datalist) {
		try {
			JSONArray rows = new JSONArray(datalist);
			FinalDb db = FinalDb.create(context, false);
			db.deleteAll(SceneModel.class);
			db.deleteAll(SceneDetailModel.class);
			Gson gson = new Gson();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				db.save(gson.fromJson(row.getJSONObject("scene").toString(), SceneModel.class));
				JSONArray details = row.getJSONArray("details");
				for (int k = 0; k < details.length(); k++) {
					db.save(gson.fromJson(details.getJSONObject(k).toString(), SceneDetailModel.class));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Writes the portrait (Base64 imageData) to the app files and keeps its path in SP userface/faceimage. */
	public static void saveImage(Context context, String imageData, String imageType) {
		File file = new File(context.getFilesDir(), "faceimage." + imageType);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Base64Util.decode(imageData));
			LocalInfoUtil.saveValue(context, "userface", "faceimage", file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
