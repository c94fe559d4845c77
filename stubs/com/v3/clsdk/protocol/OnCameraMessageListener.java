// Stand-in for the camera SDK's OnCameraMessageListener: what cameras report (online, offline,
// messages: a request the camera got, download progress of a firmware, a camera added, errors).
package com.v3.clsdk.protocol;

import java.util.Map;

public interface OnCameraMessageListener {
	enum MessageType {
		CameraMessage, DownloadProgress, AddNewCamera, AddNewCameraError, P2PError, P2PLoginError
	}

	void onCameraOnline(String srcId, String fullId, Object params);

	void onCameraOffline(String srcId, String fullId, Object params);

	void onCameraMessage(MessageType type, Object params, Map<String, String> customParams);
}
