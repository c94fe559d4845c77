// Stand-in for the camera SDK's CLXDeviceSession: the line to one camera. There is no camera
// here: this keeps each camera's state (the Wi-Fi networks it knows and the one in use, its SD
// card, its firmware, where it points) so that what is set comes back when read. The camera
// records to its SD card what the camera cloud holds as its recordings (CloudManager.addRecord).
// A firmware update reports its download progress, installs the version and brings the camera
// back online. addWifiNetwork is for tests only (the networks around a camera).
package com.v2.clsdk;

import android.os.Handler;
import android.os.Looper;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.clhttpclient.CloudManager;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clsdk.model.CameraInfo;
import com.v3.clsdk.CLMessageManager;
import com.v3.clsdk.model.CLXDeviceWifiInfo;
import com.v3.clsdk.model.DownloadProgressInfo;
import com.v3.clsdk.model.GetCameraWiFiListResult;
import com.v3.clsdk.protocol.CLCmdSession;
import com.v3.clsdk.protocol.OnCameraMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CLXDeviceSession {
	private static final int PTZ_STEP = 10;
	/** Pan reaches +-170 degrees, tilt +-80. */
	private static final int[] PTZ_MAX = {170, 80};
	/** SD card size (bytes), and what a minute of recording takes on it. */
	private static final long SD_TOTAL = 30L << 30;
	private static final long MINUTE = 1L << 20;
	private static final Map<String, List<CLXDeviceWifiInfo>> WIFI = new HashMap<String, List<CLXDeviceWifiInfo>>();
	/** Pan and tilt of each camera (degrees). */
	private static final Map<String, int[]> PTZ = new HashMap<String, int[]>();
	/** When each camera's SD card was last formatted (ms). */
	private static final Map<String, Long> SD_FORMATTED = new HashMap<String, Long>();
	private final CameraInfo cameraInfo;
	private final CLCmdSession cmdSession = new CLCmdSession() {
		@Override
		public GetCameraWiFiListResult getCameraWiFiList(String cameraId) {
			if (!cameraInfo.isOnline()) {
				return new GetCameraWiFiListResult(-1, null);
			}
			synchronized (WIFI) {
				return new GetCameraWiFiListResult(0, new ArrayList<CLXDeviceWifiInfo>(wifi(cameraId)));
			}
		}

		/** The camera moves to the network (refused with a wrong key); the others stay in range. */
		@Override
		public int setCameraWiFiInfo(String cameraId, CLXDeviceWifiInfo wifiInfo) {
			if (!cameraInfo.isOnline() || wifiInfo == null || wifiInfo.getSsid() == null) {
				return -1;
			}
			synchronized (WIFI) {
				List<CLXDeviceWifiInfo> l = wifi(cameraId);
				CLXDeviceWifiInfo known = null;
				for (CLXDeviceWifiInfo w : l) {
					if (w.getSsid().equals(wifiInfo.getSsid())) {
						known = w;
					}
				}
				if (known != null && known.getPassword() != null && !known.getPassword().isEmpty()
						&& !known.getPassword().equals(wifiInfo.getPassword())) {
					// wrong key: the camera stays where it is
					return -1;
				}
				l.remove(known);
				for (CLXDeviceWifiInfo w : l) {
					w.setConnected(0);
				}
				wifiInfo.setConnected(1);
				l.add(0, wifiInfo);
			}
			CloudManager.getInstance().getProfile(cameraId).getGeneral().getWifiNetWork().setValue(wifiInfo.getSsid());
			return 0;
		}

		@Override
		public int startCameraUpdate(final String cameraId, String url, int fileLen, String md5, final String version, int iTimeOut) {
			// the camera checks the download against the published checksum
			if (!cameraInfo.isOnline() || url == null || url.isEmpty() || !CloudManager.firmwareChecksum(version).equals(md5)) {
				return -1;
			}
			final Handler main = new Handler(Looper.getMainLooper());
			final long total = 100;
			for (long done = 0; done <= total; done += 25) {
				final DownloadProgressInfo progress = new DownloadProgressInfo(cameraId, done, total);
				main.post(new Runnable() {
					@Override
					public void run() {
						CLMessageManager.getInstance().notifyCameraMessage(OnCameraMessageListener.MessageType.DownloadProgress, progress, null);
					}
				});
			}
			main.post(new Runnable() {
				@Override
				public void run() {
					CloudManager.getInstance().setFirmwareVersion(cameraId, version);
					CLMessageManager.getInstance().notifyCameraOnline(cameraId);
				}
			});
			return 0;
		}

		@Override
		public int formatSDCard(String cameraId) {
			synchronized (SD_FORMATTED) {
				SD_FORMATTED.put(cameraId, System.currentTimeMillis());
			}
			return 0;
		}

		@Override
		public int gbSendStartPlay(String cameraId, String ssrc) {
			return cameraInfo.isOnline() ? 0 : -1;
		}

		@Override
		public int gbPTZCtrl(String cameraId, int ptzCmd, int horizentalSpeed, String caller) {
			if (!cameraInfo.isOnline() || ptzCmd < 1 || ptzCmd > 4) {
				return -1;
			}
			synchronized (PTZ) {
				int[] p = getPtzPosition(cameraId);
				int axis = ptzCmd <= 2 ? 0 : 1;
				int step = ptzCmd == 1 || ptzCmd == 4 ? -PTZ_STEP : PTZ_STEP;
				p[axis] = Math.max(-PTZ_MAX[axis], Math.min(PTZ_MAX[axis], p[axis] + step));
				PTZ.put(cameraId, p);
			}
			return 0;
		}

		@Override
		public int[] getPtzPosition(String deviceId) {
			synchronized (PTZ) {
				int[] p = PTZ.get(deviceId);
				return p == null ? new int[2] : p.clone();
			}
		}
	};

	public CLXDeviceSession(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
	}

	/** Test input: a Wi-Fi network in the camera's range. */
	public static void addWifiNetwork(String srcId, CLXDeviceWifiInfo network) {
		synchronized (WIFI) {
			wifi(srcId).add(network);
		}
	}

	/** Networks in the camera's range: at first the one its profile names. */
	private static List<CLXDeviceWifiInfo> wifi(String srcId) {
		List<CLXDeviceWifiInfo> l = WIFI.get(srcId);
		if (l == null) {
			l = new ArrayList<CLXDeviceWifiInfo>();
			String ssid = CloudManager.getInstance().getProfile(srcId).getGeneral().getWifiNetWork().getValue();
			if (ssid != null && !ssid.isEmpty()) {
				CLXDeviceWifiInfo w = new CLXDeviceWifiInfo("", ssid, "WPA2", "");
				w.setConnected(1);
				l.add(w);
			}
			WIFI.put(srcId, l);
		}
		return l;
	}

	/** Recordings on the SD card (those since its last format) in [start, end). */
	private static List<EventInfo> sdRecords(String srcId, long start, long end) {
		Long formatted;
		synchronized (SD_FORMATTED) {
			formatted = SD_FORMATTED.get(srcId);
		}
		return CloudManager.getInstance().getRecords(srcId, Math.max(start, formatted == null ? Long.MIN_VALUE : formatted), end);
	}

	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}

	public CLCmdSession getCmdSession() {
		return cmdSession;
	}

	/** Fills in the SD card's sizes (bytes); 0 = done. */
	public int getSDCardInfo(SDCardInfo.SDCardUsage usage) {
		if (!cameraInfo.isOnline()) {
			return -1;
		}
		long used = 0;
		for (EventInfo r : sdRecords(cameraInfo.getSrcId(), 0, Long.MAX_VALUE)) {
			used += (r.endTime - r.startTime) / 60000 * MINUTE;
		}
		usage.totalsize = SD_TOTAL;
		usage.freesize = Math.max(0, SD_TOTAL - used);
		usage.iswriting = 1;
		return 0;
	}

	/** Sections on the SD card in the asked window (at most the page size), oldest first; llStartTime: the first one's start. */
	public int getSDCardTimeLineSectionList(TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out) {
		if (!cameraInfo.isOnline()) {
			return -1;
		}
		List<EventInfo> records = sdRecords(in.szDeviveID, in.llStartTime, in.llEndTime);
		int n = Math.min(records.size(), in.llPageSize);
		out.sectionInfo = new TimelineDef.SectionInfo[n];
		for (int i = 0; i < n; i++) {
			out.sectionInfo[i] = new TimelineDef.SectionInfo();
			out.sectionInfo[i].llStartTime = records.get(i).startTime;
			out.sectionInfo[i].llEndTime = records.get(i).endTime;
		}
		out.llStartTime = n > 0 ? out.sectionInfo[0].llStartTime : in.llStartTime;
		return 0;
	}
}
