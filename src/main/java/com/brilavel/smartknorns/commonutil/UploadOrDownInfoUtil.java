/*
 * Uploads local tables to the cloud and refills them from its replies. Each upload reads a table
 * with FinalDb, wraps the rows with request and sends them through a new MinaSSLUtil. The
 * down-request methods send the same envelope without datalist. Replies go to the listener. The
 * download methods take a reply's text, pull out datalist, and pass it to replaceAll, or to
 * CloudBackup for linkages. Every request except getLastUploadTime reads the userid from the
 * "userinfo" preferences.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;

import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLUtil;
import com.brilavel.smartknorns.commonutil.synchronization.CloudBackup;
import com.brilavel.smartknorns.database.model.DeviceGroupModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.LinkageDetailModel;
import com.brilavel.smartknorns.database.model.LinkageModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.google.gson.Gson;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Cloud backup of the local data over MINA SSL. A request is {"method", "userid", "datalist"};
 * the reply is {"res": {"method", ...}, "datalist": [...]}, each row a model as Gson writes it. A
 * download replaces the local rows of its table.
 */
public class UploadOrDownInfoUtil {

	/**
	 * Read again on each call, so a change of login is picked up at once.
	 */
	static String userid(Context context) {
		return LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
	}

	/** The request line; rows may be null. */
	static String request(String method, String userid, List<?> rows) {
		try {
			JSONObject json = new JSONObject();
			json.put("method", method);
			json.put("userid", userid);
			if (rows != null) {
				// Gson writes the list as JSON text, which is parsed back so that datalist nests
				// as an array rather than as a quoted string.
				json.put("datalist", new JSONArray(new Gson().toJson(rows)));
			}
			return json.toString();
		} catch (JSONException e) {
			// Failures while building the JSON become unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	/** Replaces the table of type with the rows of datalist (a JSON array). */
	static <T> void replaceAll(Context context, Class<T> type, String datalist) {
		try {
			// Parsed before deleteAll, so a datalist that is not a JSON array throws here and
			// leaves the table as it was.
			JSONArray rows = new JSONArray(datalist);
			FinalDb db = FinalDb.create(context, false);
			db.deleteAll(type);
			Gson gson = new Gson();
			for (int i = 0; i < rows.length(); i++) {
				// A row that fails to parse here ends the loop after the delete, so the table
				// keeps only the rows saved before it.
				db.save(gson.fromJson(rows.getJSONObject(i).toString(), type));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static String datalist(String reply) {
		try {
			// A missing key or an unparsable reply yields "[]". For example, a reply of {"res":{}}
			// gives "[]", and replaceAll then empties the table and saves nothing.
			return new JSONObject(reply).get("datalist").toString();
		} catch (JSONException e) {
			return "[]";
		}
	}

	private static void send(Context context, String method, List<?> rows, MinaSSLReceiveListener listener) {
		// Each request builds its own MinaSSLUtil.
		new MinaSSLUtil(context).sendSSLMsg(request(method, userid(context), rows), listener);
	}

	public static void uploadDevice(Context context, MinaSSLReceiveListener listener) {
		send(context, "saveDevice", FinalDb.create(context, false).findAll(DeviceModel.class), listener);
	}

	public static void uploadShortcut(Context context, MinaSSLReceiveListener listener) {
		send(context, "saveShortcutDevice", FinalDb.create(context, false).findAll(ShortCutModel.class), listener);
	}

	/** Linkages and their conditions, as {"linkage", "details"} rows. */
	public static void updateLinkage(Context context, MinaSSLReceiveListener listener) {
		FinalDb db = FinalDb.create(context, false);
		try {
			JSONArray rows = new JSONArray();
			Gson gson = new Gson();
			for (LinkageModel linkage : db.findAll(LinkageModel.class)) {
				JSONObject row = new JSONObject();
				row.put("linkage", new JSONObject(gson.toJson(linkage)));
				row.put("details", new JSONArray(gson.toJson(
						db.findAllByWhere(LinkageDetailModel.class, "linkageId=?", null, linkage.getSceneId()))));
				rows.put(row);
			}
			// The envelope is built without rows and datalist is set afterwards, because these
			// rows are already JSON objects rather than models for Gson to write.
			JSONObject json = new JSONObject(request("uploadLinkage", userid(context), null));
			json.put("datalist", rows);
			new MinaSSLUtil(context).sendSSLMsg(json.toString(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateKlightGroup(Context context, MinaSSLReceiveListener listener) {
		send(context, "uploadKlightGroup", FinalDb.create(context, false).findAll(DeviceGroupModel.class), listener);
	}

	public static void getLastUploadTime(Context context, MinaSSLReceiveListener listener, String userid) {
		// Unlike the other requests, this one takes the userid as an argument instead of reading
		// it from preferences.
		new MinaSSLUtil(context).sendSSLMsg(request("getLastUploadTime", userid, null), listener);
	}

	public static void sendDownDeviceMsg(Context context, MinaSSLReceiveListener listener) {
		send(context, "downDevice", null, listener);
	}

	public static void sendDownShortcutMsg(Context context, MinaSSLReceiveListener listener) {
		send(context, "downShortcutDevice", null, listener);
	}

	public static void sendDownLinkageMsg(Context context, MinaSSLReceiveListener listener) {
		send(context, "downLinkage", null, listener);
	}

	public static void sendDownKlightgroupMsg(Context context, MinaSSLReceiveListener listener) {
		send(context, "downKlightGroup", null, listener);
	}

	public static void sendGetUserInfo(Context context, MinaSSLReceiveListener listener) {
		send(context, "getUserInfo", null, listener);
	}

	/** Stores the devices of a "downDevice" reply. */
	public static void downloadDeivce(Context context, MinaHandler minaHandler, String reply) {
		replaceAll(context, DeviceModel.class, datalist(reply));
	}

	public static void downloadShortcut(Context context, String reply) {
		replaceAll(context, ShortCutModel.class, datalist(reply));
	}

	public static void downLinkage(Context context, String reply) {
		// CloudBackup is given the same "linkage" and "details" keys that updateLinkage sends, and
		// linkageId as the column that joins details to their linkage.
		new CloudBackup<>(LinkageModel.class, "linkage", LinkageDetailModel.class, "details", "linkageId")
				.download(context, datalist(reply));
	}

	/** Keeps the fields of the reply's "data" object in SP "userinfo". */
	public static void downUserInfo(Context context, String reply) {
		try {
			// getJSONObject throws when "data" is missing or is not an object, and then nothing is
			// saved.
			JSONObject data = new JSONObject(reply).getJSONObject("data");
			JSONArray names = data.names();
			// names() is null for an empty object, hence the check. Each value is stored as its
			// string form, so nested objects are kept as JSON text.
			for (int i = 0; names != null && i < names.length(); i++) {
				LocalInfoUtil.saveValue(context, "userinfo", names.getString(i), data.get(names.getString(i)).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
