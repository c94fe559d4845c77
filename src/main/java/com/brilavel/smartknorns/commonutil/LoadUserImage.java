package com.brilavel.smartknorns.commonutil;

import android.content.Context;

import com.brilavel.smartknorns.commonutil.mina.MinaSSLUtil;
import com.brilavel.smartknorns.database.model.SceneImage;
import com.google.gson.Gson;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

/**
 * Fetches the portrait and name of the user who shared a scene (MINA SSL "getUserImage", reply
 * {"res", "data": {"nickname", "imageData"}}) and keeps them as a SceneImage row.
 */
public class LoadUserImage extends Thread {
	private final Context context;
	private final String userid;

	public LoadUserImage(Context context, String userid) {
		this.context = context;
		this.userid = userid;
	}

	@Override
	public void run() {
		try {
			String request = new JSONObject().put("method", "getUserImage").put("userid", userid).toString();
			new MinaSSLUtil(context).sendSSLMsg(request, reply -> {
				try {
					JSONObject data = new JSONObject(reply).getJSONObject("data");
					JSONObject row = new JSONObject().put("userid", userid).put("username", data.optString("nickname"))
							.put("data", data.optString("imageData"));
					FinalDb db = FinalDb.create(context, false);
					db.deleteByWhere(SceneImage.class, "userid=?", userid);
					db.save(new Gson().fromJson(row.toString(), SceneImage.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
