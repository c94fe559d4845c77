// Stand-in for the camera SDK's CLMessageManager: hands camera messages to the registered
// listeners and keeps which cameras are online.
package com.v3.clsdk;

import com.v3.clsdk.protocol.OnCameraMessageListener;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CLMessageManager {
	private static final CLMessageManager INSTANCE = new CLMessageManager();
	private final List<OnCameraMessageListener> listeners = new CopyOnWriteArrayList<OnCameraMessageListener>();
	private final Set<String> online = new HashSet<String>();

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

	public void notifyCameraOnline(String srcId, boolean isOnline) {
		synchronized (online) {
			if (isOnline) {
				online.add(srcId);
			} else {
				online.remove(srcId);
			}
		}
		for (OnCameraMessageListener l : listeners) {
			if (isOnline) {
				l.onCameraOnline(srcId, getFullPeerId(srcId), null);
			} else {
				l.onCameraOffline(srcId, getFullPeerId(srcId), null);
			}
		}
	}

	public boolean isCameraOnline(String srcId) {
		synchronized (online) {
			return online.contains(srcId);
		}
	}

	/** The camera's full id on the message server. */
	public String getFullPeerId(String srcId) {
		return srcId + "/camera";
	}
}
