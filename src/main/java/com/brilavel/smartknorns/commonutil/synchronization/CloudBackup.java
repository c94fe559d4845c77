/*
 * upload reads every parent row and, for each one, the child rows whose link column equals the
 * parent's JSON "id". sendDownload builds the same envelope without datalist. download parses the
 * whole datalist first, then empties both tables and saves the parents and children in their
 * listed order.
 */
package com.brilavel.smartknorns.commonutil.synchronization;

import android.content.Context;

import com.google.gson.Gson;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud backup envelope that SceneUtil and RemoteControlUtil share (UploadOrDownInfoUtil's protocol, whose
 * linkage download uses it too):
 * {"method", "userid", "datalist"}, each row of datalist a parent row and the child rows whose link column holds its id.
 */
public class CloudBackup<P, C> {

	private final Class<P> parentClass;
	private final String parentKey;
	private final Class<C> childClass;
	private final String childKey;
	private final String link;

	public CloudBackup(Class<P> parentClass, String parentKey, Class<C> childClass, String childKey, String link) {
		this.parentClass = parentClass;
		this.parentKey = parentKey;
		this.childClass = childClass;
		this.childKey = childKey;
		this.link = link;
	}

	String upload(Context context, String method, String userid) {
		FinalDb db = FinalDb.create(context, false);
		Gson gson = new Gson();
		try {
			JSONArray rows = new JSONArray();
			for (P parent : db.findAll(parentClass)) {
				JSONObject row = new JSONObject(gson.toJson(parent));
				// With parentKey "p" and childKey "c", a row reads {"p":{...,"id":4},"c":[children
				// whose link is 4]}.
				rows.put(new JSONObject().put(parentKey, row).put(childKey, new JSONArray(gson.toJson(
						db.findAllByWhere(childClass, link + "=?", null, row.get("id"))))));
			}
			return request(method, userid).put("datalist", rows).toString();
		} catch (JSONException e) {
			// A parent with no "id" field in its JSON ends up here.
			throw new IllegalStateException(e);
		}
	}

	static String sendDownload(String method, String userid) {
		try {
			return request(method, userid).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject request(String method, String userid) throws JSONException {
		return new JSONObject().put("method", method).put("userid", userid);
	}

	/** Replaces the parent and child rows with the rows of datalist. */
	public void download(Context context, String datalist) {
		try {
			JSONArray rows = new JSONArray(datalist);
			Gson gson = new Gson();
			// Everything is parsed before the tables are touched, so bad JSON leaves the local
			// rows as they were.
			List<Object> entities = new ArrayList<Object>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				entities.add(gson.fromJson(row.getJSONObject(parentKey).toString(), parentClass));
				JSONArray children = row.getJSONArray(childKey);
				for (int k = 0; k < children.length(); k++) {
					entities.add(gson.fromJson(children.getJSONObject(k).toString(), childClass));
				}
			}
			FinalDb db = FinalDb.create(context, false);
			// Existing rows are cleared before saving, so the download replaces local data rather
			// than merging with it.
			db.deleteAll(parentClass);
			db.deleteAll(childClass);
			for (Object entity : entities) {
				db.save(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
