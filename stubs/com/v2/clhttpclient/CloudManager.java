// Stand-in for the camera SDK's CloudManager (the camera-cloud client). There is no camera cloud
// here: this keeps the cloud's state in memory, so what is sent comes back when read: the
// account's cameras, each camera's settings (Profile), shares, faces, recordings, events and
// clips, and firmware versions. Answers come on the main thread, as the SDK's do. A camera has no
// cloud-recording service unless a test sets one on its CameraInfo; addCamera and addRecord are
// for tests only (a camera joins the account by scanning the setup QR code, and records by
// itself), and so is offerFirmware (the maker publishes firmware).
package com.v2.clhttpclient;

import android.os.Handler;
import android.os.Looper;

import com.v2.cldevicedata.CLRegionCallback;
import com.v2.cldevicedata.CLXTimeSection;
import com.v2.cldevicedata.protocol.IDeviceData;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.CheckDeviceUpdateResult;
import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.GetClipFileList;
import com.v2.clhttpclient.api.model.GetClipFileListResult;
import com.v2.clhttpclient.api.model.GetFaceInfoListResult;
import com.v2.clhttpclient.api.model.GetPrivateShareListResult;
import com.v2.clhttpclient.api.model.GetSectionSummaryResult;
import com.v2.clhttpclient.api.model.GetTimelineDataListResult;
import com.v2.clhttpclient.api.model.SectionInfo;
import com.v2.clhttpclient.api.model.ShareDeviceInfo;
import com.v2.clhttpclient.api.model.TimelineClipResult;
import com.v2.clsdk.model.CameraInfo;
import com.v2.settings.bean.BaseSettingAttribute;
import com.v2.settings.bean.Profile;
import com.v2.settings.bean.Status;
import com.v2.settings.bean.TimeZone;
import com.v2.settings.bean.Title;
import com.v3.clsdk.CLMessageManager;
import com.v3.clsdk.model.XmppSettingsRequest;
import com.v3.clsdk.protocol.OnCameraMessageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CloudManager {
	/** The logged-in camera-cloud account. */
	public static class AccountInfo {
		private String password = "";

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}

	private static final CloudManager INSTANCE = new CloudManager();
	private static final String REGION = "local";
	private final Handler main = new Handler(Looper.getMainLooper());
	private final AccountInfo accountInfo = new AccountInfo();
	private String account = "";
	private final List<CameraInfo> cameras = Collections.synchronizedList(new ArrayList<CameraInfo>());
	private final Map<String, Profile> profiles = new HashMap<String, Profile>();
	private final Map<String, ArrayList<ShareDeviceInfo>> shares = new HashMap<String, ArrayList<ShareDeviceInfo>>();
	private final Map<String, List<GetFaceInfoListResult.FaceInfo>> faces = new HashMap<String, List<GetFaceInfoListResult.FaceInfo>>();
	private final Map<String, List<EventInfo>> records = new HashMap<String, List<EventInfo>>();
	private final Map<String, List<GetClipFileList.ClipFileInfo>> clips = new HashMap<String, List<GetClipFileList.ClipFileInfo>>();
	private final Map<String, String> firmware = new HashMap<String, String>();
	private final Map<String, String> offers = new HashMap<String, String>();
	private int nextId = 1;

	public static CloudManager getInstance() {
		return INSTANCE;
	}

	/**
	 * An empty cloud, as each test's stand-in hosts start (Hosts.start): a test's cameras and their data
	 * are not listed to the accounts of the tests after it.
	 */
	public static void reset() {
		synchronized (INSTANCE) {
			INSTANCE.account = "";
			INSTANCE.accountInfo.setPassword("");
			INSTANCE.cameras.clear();
			INSTANCE.profiles.clear();
			INSTANCE.shares.clear();
			INSTANCE.faces.clear();
			INSTANCE.records.clear();
			INSTANCE.clips.clear();
			INSTANCE.firmware.clear();
			INSTANCE.offers.clear();
		}
	}

	/** Test input: a camera of the account. */
	public static void addCamera(CameraInfo camera) {
		INSTANCE.cameras.add(camera);
	}

	/** Test input: the camera recorded from start to end; eventType (Motion, Face, Sound) or null. */
	public static void addRecord(String srcId, long start, long end, String eventType) {
		synchronized (INSTANCE) {
			INSTANCE.list(INSTANCE.records, srcId).add(new EventInfo(start, end, eventType, REGION));
		}
	}

	/** Test input: a newer firmware version published for the camera. */
	public static void offerFirmware(String srcId, String version) {
		synchronized (INSTANCE) {
			INSTANCE.offers.put(srcId, version);
		}
	}

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public String getAccount() {
		return account;
	}

	private <T> void answer(final CLCallback<T> callback, final T result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(result);
			}
		});
	}

	private <T> void answer(final CLRegionCallback<T> callback, final T result, final long start, final long end) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					callback.onDataChanged(result);
				}
				callback.onDataComplete(start, end);
			}
		});
	}

	private static <T> List<T> list(Map<String, List<T>> map, String key) {
		List<T> l = map.get(key);
		if (l == null) {
			l = new ArrayList<T>();
			map.put(key, l);
		}
		return l;
	}

	private CameraInfo camera(String srcId) {
		synchronized (cameras) {
			for (CameraInfo c : cameras) {
				if (c.getSrcId().equals(srcId)) {
					return c;
				}
			}
		}
		return null;
	}

	/** Settings of the camera (made with the camera's defaults at first use). */
	public synchronized Profile getProfile(String srcId) {
		Profile p = profiles.get(srcId);
		if (p == null) {
			p = new Profile();
			CameraInfo c = camera(srcId);
			if (c != null) {
				p.getGeneral().set(new Title(c.getName()));
				p.getGeneral().set(new TimeZone(c.getTimeZone(null).getID()));
			}
			profiles.put(srcId, p);
		}
		return p;
	}

	/** The token comes from the partner service; an empty one is refused. */
	public void login(String token, String password, CLCallback<CloudLoginResult> callback) {
		boolean ok = token != null && !token.isEmpty();
		if (ok) {
			account = token;
			accountInfo.setPassword(password);
		}
		answer(callback, new CloudLoginResult(ok ? 0 : 1));
	}

	public void getCameraList(CLCallback<ArrayList<CameraInfo>> callback) {
		answer(callback, new ArrayList<CameraInfo>(cameras));
	}

	public void registerCameraMessageListener(OnCameraMessageListener listener) {
		CLMessageManager.getInstance().addMessageListener(listener);
	}

	public void unRegisterCameraMessageListener(OnCameraMessageListener listener) {
		CLMessageManager.getInstance().removeMessageListener(listener);
	}

	/** Page where the camera's cloud-recording service is bought. */
	public String getIPCInternationalPurchaseUrl(String srcId, String language) {
		return "https://cloud.camera.example/purchase?srcId=" + srcId + "&lang=" + language;
	}

	public void getCurrentSetting(String srcId, String did, int channel, CLCallback<Profile> callback) {
		answer(callback, camera(srcId) == null ? null : getProfile(srcId));
	}

	/** Stores the setting; title, status and time zone also change the camera's entry. */
	public void saveSettingByPath(String srcId, String did, int channel, String path, BaseSettingAttribute value,
			CLCallback<EsdRequestResult> callback) {
		CameraInfo c = camera(srcId);
		if (c == null || value == null) {
			answer(callback, new EsdRequestResult(1, "no such camera"));
			return;
		}
		getProfile(srcId).getGeneral().set(value);
		if (value instanceof Title) {
			c.setName(((Title) value).getValue());
		} else if (value instanceof TimeZone) {
			c.setTimeZone(((TimeZone) value).getValue().split(" ")[0]);
		} else if (value instanceof Status) {
			c.setDeviceStatus(((Status) value).getValue());
			final boolean on = "On".equalsIgnoreCase(((Status) value).getValue());
			main.post(new Runnable() {
				@Override
				public void run() {
					CLMessageManager.getInstance().notifyCameraMessage(OnCameraMessageListener.MessageType.CameraMessage,
							new XmppSettingsRequest(1816, 0, on ? 1 : 4, 0), null);
				}
			});
		}
		answer(callback, new EsdRequestResult(0, ""));
	}

	/** Current firmware (type 1) and app (type 2) versions, and a newer firmware if one is offered. */
	public void getDevicesUpdateInfo(List<String> srcIds, List<Integer> updateTypes, CLCallback<CheckDeviceUpdateResult> callback) {
		ArrayList<DeviceUpdateInfo> infos = new ArrayList<DeviceUpdateInfo>();
		for (String srcId : srcIds) {
			String version = getFirmwareVersion(srcId);
			String offer;
			synchronized (this) {
				offer = offers.get(srcId);
			}
			DeviceUpdateInfo info = offer == null || offer.equals(version)
					? new DeviceUpdateInfo(DeviceUpdateInfo.UpdateType.NotAvailable, 1, version, "", "")
					: new DeviceUpdateInfo(DeviceUpdateInfo.UpdateType.Available, 1, offer,
					"https://firmware.camera.example/" + srcId + "/" + offer + ".bin", firmwareChecksum(offer));
			info.setSrcId(srcId);
			for (Integer type : updateTypes) {
				info.getCurrentServiceVersionList().add(new DeviceUpdateInfo.CurrentServiceVersion(type, version));
			}
			infos.add(info);
		}
		answer(callback, new CheckDeviceUpdateResult(infos));
	}

	/** Checksum the maker publishes with a firmware version. */
	public static String firmwareChecksum(String version) {
		return version == null ? "" : Integer.toHexString(version.hashCode());
	}

	public synchronized String getFirmwareVersion(String srcId) {
		String v = firmware.get(srcId);
		return v == null ? "1.0.0" : v;
	}

	public synchronized void setFirmwareVersion(String srcId, String version) {
		firmware.put(srcId, version);
	}

	public void unregisterDevice(String did, String email, String srcId, int channel, int flag, CLCallback<EsdRequestResult> callback) {
		CameraInfo c = camera(srcId);
		if (c != null) {
			cameras.remove(c);
		}
		answer(callback, new EsdRequestResult(c != null ? 0 : 1, c != null ? "" : "no such camera"));
	}

	public void shareDevice(String token, String srcId, String email, CLCallback<EsdRequestResult> callback) {
		boolean ok = camera(srcId) != null && email != null && !email.isEmpty();
		if (ok) {
			synchronized (this) {
				ArrayList<ShareDeviceInfo> l = shares.get(srcId);
				if (l == null) {
					l = new ArrayList<ShareDeviceInfo>();
					shares.put(srcId, l);
				}
				l.add(new ShareDeviceInfo(String.valueOf(nextId++), email));
			}
		}
		answer(callback, new EsdRequestResult(ok ? 0 : 1, ""));
	}

	public void cancelDeviceShare(String srcId, String shareId, int type, CLCallback<EsdRequestResult> callback) {
		boolean removed = false;
		synchronized (this) {
			ArrayList<ShareDeviceInfo> l = shares.get(srcId);
			if (l != null) {
				for (Iterator<ShareDeviceInfo> it = l.iterator(); it.hasNext(); ) {
					if (it.next().getShareId().equals(shareId)) {
						it.remove();
						removed = true;
					}
				}
			}
		}
		answer(callback, new EsdRequestResult(removed ? 0 : 1, ""));
	}

	public void getPrivateShareList(String srcId, CLCallback<GetPrivateShareListResult> callback) {
		ArrayList<ShareDeviceInfo> l;
		synchronized (this) {
			l = shares.get(srcId) == null ? new ArrayList<ShareDeviceInfo>() : new ArrayList<ShareDeviceInfo>(shares.get(srcId));
		}
		answer(callback, new GetPrivateShareListResult(l));
	}

	public void getFaceInfoList(String srcId, String personId, CLCallback<GetFaceInfoListResult> callback) {
		List<GetFaceInfoListResult.FaceInfo> l = new ArrayList<GetFaceInfoListResult.FaceInfo>();
		synchronized (this) {
			for (GetFaceInfoListResult.FaceInfo f : list(faces, srcId)) {
				if (personId == null || personId.isEmpty() || personId.equals(f.getPersonid())) {
					l.add(f);
				}
			}
		}
		answer(callback, new GetFaceInfoListResult(l));
	}

	/** Names (or renames) a face and sets its push status. */
	public void updateFaceInfo(String srcId, String personId, String name, String status, CLCallback<EsdRequestResult> callback) {
		synchronized (this) {
			GetFaceInfoListResult.FaceInfo face = face(personId);
			if (face == null) {
				list(faces, srcId).add(new GetFaceInfoListResult.FaceInfo(personId, name, "", status));
			} else {
				face.setFacename(name);
				face.setStatus(status);
			}
		}
		answer(callback, new EsdRequestResult(0, ""));
	}

	public void unregisterFaceInfo(String personId, CLCallback<EsdRequestResult> callback) {
		boolean removed = false;
		synchronized (this) {
			for (List<GetFaceInfoListResult.FaceInfo> l : faces.values()) {
				removed |= l.remove(face(personId));
			}
		}
		answer(callback, new EsdRequestResult(removed ? 0 : 1, ""));
	}

	/** Stores the face's picture (hex of the image bytes) as a file the face's URL points at. */
	public void updateFacePic(String personId, String picture, CLCallback<EsdRequestResult> callback) {
		GetFaceInfoListResult.FaceInfo face;
		synchronized (this) {
			face = face(personId);
		}
		if (face == null || picture == null) {
			answer(callback, new EsdRequestResult(1, "no such face"));
			return;
		}
		byte[] bytes = new byte[picture.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(picture.substring(2 * i, 2 * i + 2), 16);
		}
		File file = new File(System.getProperty("java.io.tmpdir"), "face_" + personId + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
			face.setPicurl(file.toURI().toString());
			answer(callback, new EsdRequestResult(0, ""));
		} catch (IOException e) {
			answer(callback, new EsdRequestResult(1, e.getMessage()));
		}
	}

	private GetFaceInfoListResult.FaceInfo face(String personId) {
		for (List<GetFaceInfoListResult.FaceInfo> l : faces.values()) {
			for (GetFaceInfoListResult.FaceInfo f : l) {
				if (f.getPersonid().equals(personId)) {
					return f;
				}
			}
		}
		return null;
	}

	/** Recordings of the camera in [start, end), oldest first; none without a cloud service. */
	public synchronized List<EventInfo> getRecords(String srcId, long start, long end) {
		List<EventInfo> l = new ArrayList<EventInfo>();
		for (EventInfo r : list(records, srcId)) {
			if (r.endTime > start && r.startTime < end) {
				l.add(r);
			}
		}
		return l;
	}

	/** Service status 3 = no service, 2 = paid and about to expire, any other paid. */
	private boolean hasService(String srcId) {
		CameraInfo c = camera(srcId);
		return c != null && c.getServiceStatus() != 3;
	}

	public IDeviceData createDeviceData() {
		return new IDeviceData() {
			@Override
			public void getTimelineEventList(int type, boolean ascending, String srcId, String channel, CLXTimeSection section,
					int pageSize, long lastTime, boolean merge, String eventTypes, String a, String b, String c,
					CLRegionCallback<GetTimelineDataListResult> callback) {
				ArrayList<EventInfo> events = new ArrayList<EventInfo>();
				if (hasService(srcId)) {
					for (EventInfo r : getRecords(srcId, section.getStartTime(), section.getEndTime())) {
						if (r.getEventType() != null) {
							events.add(r);
						}
					}
				}
				answer(callback, new GetTimelineDataListResult(new ArrayList<SectionInfo>(), events), section.getStartTime(), section.getEndTime());
			}

			@Override
			public void getTimelineSectionList(int type, String srcId, String channel, CLXTimeSection section, long lastTime,
					int pageSize, CLRegionCallback<GetTimelineDataListResult> callback) {
				ArrayList<SectionInfo> sections = new ArrayList<SectionInfo>();
				if (hasService(srcId)) {
					for (EventInfo r : getRecords(srcId, section.getStartTime(), section.getEndTime())) {
						SectionInfo s = new SectionInfo();
						s.setStartTime(r.startTime);
						s.setEndTime(r.endTime);
						s.setRegion(r.getDownloadServer());
						sections.add(s);
					}
				}
				answer(callback, new GetTimelineDataListResult(sections, new ArrayList<EventInfo>()), section.getStartTime(), section.getEndTime());
			}

			@Override
			public void getSectionSummary(String srcId, String type, CLRegionCallback<GetSectionSummaryResult> callback) {
				Set<String> days = new LinkedHashSet<String>();
				if (hasService(srcId)) {
					SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
					for (EventInfo r : getRecords(srcId, Long.MIN_VALUE, Long.MAX_VALUE)) {
						days.add(f.format(r.startTime));
					}
				}
				List<GetSectionSummaryResult.SectionEachDay> l = new ArrayList<GetSectionSummaryResult.SectionEachDay>();
				for (String d : days) {
					l.add(new GetSectionSummaryResult.SectionEachDay(d));
				}
				answer(callback, new GetSectionSummaryResult(new GetSectionSummaryResult.Data(l)), 0, 0);
			}

			/** Cuts start..end of the recordings into a clip file. */
			@Override
			public void makeClip(int type, String srcId, long startTime, long endTime, boolean favorite, String name, boolean share,
					final CLRegionCallback<TimelineClipResult> callback) {
				if (!hasService(srcId) || getRecords(srcId, startTime, endTime).isEmpty()) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onDataError(-1);
						}
					});
					return;
				}
				long id;
				synchronized (CloudManager.this) {
					id = nextId++;
				}
				File file = new File(System.getProperty("java.io.tmpdir"), "clip_" + srcId + "_" + id + ".mp4");
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				synchronized (CloudManager.this) {
					list(clips, srcId).add(new GetClipFileList.ClipFileInfo(String.valueOf(id), name + ".mp4", REGION, file.toURI().toString()));
				}
				List<Long> ids = new ArrayList<Long>();
				ids.add(id);
				answer(callback, new TimelineClipResult(ids), startTime, endTime);
			}

			@Override
			public void getFileList(String srcId, long time, int count, CLRegionCallback<GetClipFileListResult> callback) {
				List<GetClipFileList.ClipFileInfo> l;
				synchronized (CloudManager.this) {
					l = new ArrayList<GetClipFileList.ClipFileInfo>(list(clips, srcId));
				}
				answer(callback, new GetClipFileListResult(new GetClipFileList(l.subList(0, Math.min(count, l.size())))), 0, time);
			}

			@Override
			public void deleteFile(String srcId, String fileIds, int type, String region, CLCallback<EsdRequestResult> callback) {
				synchronized (CloudManager.this) {
					List<String> ids = java.util.Arrays.asList(fileIds.split(","));
					for (Iterator<GetClipFileList.ClipFileInfo> it = list(clips, srcId).iterator(); it.hasNext(); ) {
						if (ids.contains(it.next().getFile_id())) {
							it.remove();
						}
					}
				}
				answer(callback, new EsdRequestResult(0, ""));
			}
		};
	}
}
