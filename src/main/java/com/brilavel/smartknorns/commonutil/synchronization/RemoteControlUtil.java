package com.brilavel.smartknorns.commonutil.synchronization;

import android.content.Context;

import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;

/**
 * Cloud backup of the remote controls and their codes (UploadOrDownInfoUtil's protocol); each row
 * is {"remote", "codes"}.
 */
public class RemoteControlUtil {

	private final CloudBackup<RemoteControlModel, RemoteControlCodeModel> backup = new CloudBackup<>(
			RemoteControlModel.class, "remote", RemoteControlCodeModel.class, "codes", "remoteControlId");

	public String upload(Context context, String userid) {
		return backup.upload(context, "uploadRemoteControl", userid);
	}

	public String sendDownload(String userid) {
		return CloudBackup.sendDownload("downloadRemoteControl", userid);
	}

	/** Replaces the remote controls and codes with the rows of datalist. */
	public void download(Context context, String datalist) {
		backup.download(context, datalist);
	}
}
