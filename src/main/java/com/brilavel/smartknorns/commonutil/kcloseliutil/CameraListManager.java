package com.brilavel.smartknorns.commonutil.kcloseliutil;

import com.v2.clhttpclient.CloudManager;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's cameras as the camera cloud lists them; registered listeners hear when a fresh
 * list has come.
 */
public class CameraListManager {

	public interface GetCameraListListener {
		void onCameraListCompleted(ArrayList<CameraInfo> cameralist);
	}

	private static CameraListManager instance;
	private final ArrayList<CameraInfo> cameraList = new ArrayList<CameraInfo>();
	private final List<GetCameraListListener> listeners = new ArrayList<GetCameraListListener>();
	private boolean isGetCameraList;

	public static synchronized CameraListManager getInstance() {
		if (instance == null) {
			instance = new CameraListManager();
		}
		return instance;
	}

	/** Forgets the list (logout). */
	public static synchronized void clear() {
		instance = null;
	}

	public void registerCameraListListener(GetCameraListListener listener) {
		listeners.add(listener);
	}

	/** Whether a list has come from the cloud since the start. */
	public boolean isGetCameraList() {
		return isGetCameraList;
	}

	public ArrayList<CameraInfo> getCameraList() {
		return cameraList;
	}

	/** The camera with the given source id (or MAC), or null. */
	public CameraInfo getCameraInfo(String srcId) {
		if (srcId == null) {
			return null;
		}
		String id = SystemUtils.formatCameraSrcId(srcId);
		for (CameraInfo info : cameraList) {
			if (srcId.equals(info.getSrcId()) || id.equals(SystemUtils.formatCameraSrcId(info.getSrcId()))) {
				return info;
			}
		}
		return null;
	}

	/** Asks the camera cloud for the list; listener (may be null) and the registered ones hear of it. */
	public void getCameraListFromServer(final GetCameraListListener listener) {
		CloudManager.getInstance().getCameraList(list -> {
			synchronized (cameraList) {
				cameraList.clear();
				if (list != null) {
					cameraList.addAll(list);
				}
			}
			if (listener != null) {
				listener.onCameraListCompleted(cameraList);
			}
			for (GetCameraListListener l : new ArrayList<GetCameraListListener>(listeners)) {
				l.onCameraListCompleted(cameraList);
			}
			isGetCameraList = true;
		});
	}
}
