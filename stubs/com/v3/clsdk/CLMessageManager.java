// Stand-in for the camera SDK's CLMessageManager: hands what cameras report to the registered
// listeners.
package com.v3.clsdk;

import com.v3.clsdk.protocol.OnCameraMessageListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CLMessageManager {
	private static final CLMessageManager INSTANCE = new CLMessageManager();
	private final List<OnCameraMessageListener> listeners = new CopyOnWriteArrayList<OnCameraMessageListener>();

	public static CLMessageManager getInstance() {
		return INSTANCE;
	}

	public void addMessageListener(OnCameraMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(OnCameraMessageListener listener) {
		listeners.remove(listener);
	}

	public void notifyCameraMessage(OnCameraMessageListener.MessageType type, Object params, Map<String, String> customParams) {
		for (OnCameraMessageListener l : listeners) {
			l.onCameraMessage(type, params, customParams);
		}
	}

	public void notifyCameraOnline(String srcId) {
		for (OnCameraMessageListener l : listeners) {
			l.onCameraOnline(srcId, srcId, null);
		}
	}
}
