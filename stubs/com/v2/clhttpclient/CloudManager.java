// Stand-in for the camera SDK's CloudManager (the camera-cloud client). There is no camera cloud
// here: the account's camera list comes back empty.
package com.v2.clhttpclient;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;

public class CloudManager {
	private static final CloudManager INSTANCE = new CloudManager();

	public static CloudManager getInstance() {
		return INSTANCE;
	}

	public void getCameraList(CLCallback<ArrayList<CameraInfo>> callback) {
		callback.onResponse(new ArrayList<CameraInfo>());
	}
}
