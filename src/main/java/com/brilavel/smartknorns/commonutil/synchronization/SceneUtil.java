package com.brilavel.smartknorns.commonutil.synchronization;

import android.content.Context;

import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.database.model.SceneDetailModel;
import com.brilavel.smartknorns.database.model.SceneModel;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Cloud backup of the scenes and their actions (UploadOrDownInfoUtil's protocol); each row is
 * {"scene", "details"}. Also keeps the user's portrait that comes with a login.
 */
public class SceneUtil {

	private final CloudBackup<SceneModel, SceneDetailModel> backup = new CloudBackup<>(
			SceneModel.class, "scene", SceneDetailModel.class, "details", "sceneId");

	public String upload(Context context, String userid) {
		return backup.upload(context, "uploadScene", userid);
	}

	public String sendDownload(String userid) {
		return CloudBackup.sendDownload("downloadScene", userid);
	}

	/** Replaces the scenes and their actions with the rows of datalist. */
	public void download(Context context, String datalist) {
		backup.download(context, datalist);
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
