/*
 * Singleton that holds the firmware version state of one gateway and drives its firmware update.
 * Version queries go through FirmwareService, or through the camera SDK for version-500 devices,
 * and fill the version fields and the wifi/ZigBee update flags. updateFirmware starts an update
 * and startCheckUpdateProgress polls it once a second. Progress arrives as EventBus messages
 * handled in XmppConnectionEvent, which reports start, progress, finish and ZigBee-stage finish to
 * the FirmwareUpdateListener. When both flags are set the update runs in two rounds, ZigBee first,
 * tracked by updateCount, and each round gets a watchdog thread that can report a timeout.
 */
package com.brilavel.smartknorns.biz.model;

import android.content.Context;
import android.os.Handler;

import com.brilavel.smartknorns.biz.FirmwareService;
import com.brilavel.smartknorns.biz.bean.DeviceVersionBean;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.UpdateFirmwareUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SDKInstance;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.CheckDeviceUpdateResult;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 
 * 硬件版本信息
 */
public class DeviceVersionInfo {
	private static DeviceVersionInfo instance;                              //实例
	/**
	 * Set when an update request is sent and cleared on finish; watchdog threads read it to decide
	 * whether to report a timeout.
	 */
	private boolean isUpdating;                                             //升级状态是否开始
	/**
	 * Keeps the polling task re-posting itself; it is cleared on finish, failure, timeout or stop.
	 */
	private boolean isChecking;                                             //检查正在升级状态
	private String mac;
	private String softVersion;
	private String hardVersion;
	private String softVersionNew;
	private String softInfo;
	private String subtype;
	private boolean hasNewWifiVersion;
	private boolean hasNewZigBeeVersion;
	private boolean alertUpdateFlag;
	/**
	 * 0 during the first or only round, 1 after the ZigBee round of a two-round update has
	 * finished; it decides both the bin chosen and the (n/2) progress suffix.
	 */
	private int updateCount;
	/**
	 * Counted across the whole round, not reset by non-zero progress, and cleared only on failure
	 * or success.
	 */
	private int index_0;                                                    //进度为0的次数
	private volatile int updateRound;                                       //当前升级轮次
	private FirmwareUpdateListener mFirmwareUpdateListener;                 //升级监听器
	private Runnable checkUpdateTask;

	public static synchronized DeviceVersionInfo getInstance() {
		if (instance == null) {
			instance = new DeviceVersionInfo();
			// Registers the XmppConnectionEvent method by name, so that method must keep this name
			// to receive update messages.
			EventBus.getDefault().register(instance, "XmppConnectionEvent", XmppConnectionEvent.class);
		}
		return instance;
	}

	/**
	 * Resets the two flags and drops the singleton, so the next getInstance builds and registers a
	 * fresh object with every other field at its default.
	 */
	public void clearInfo() {
		isChecking = false;
		this.isUpdating = false;
		EventBus.getDefault().unregister(instance);
		instance = null;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}

	public String getHardVersion() {
		return hardVersion;
	}

	public void setHardVersion(String hardVersion) {
		this.hardVersion = hardVersion;
	}

	public String getSoftVersionNew() {
		return softVersionNew;
	}

	public void setSoftVersionNew(String softVersionNew) {
		this.softVersionNew = softVersionNew;
	}

	public String getSoftInfo() {
		return softInfo;
	}

	public void setSoftInfo(String softInfo) {
		this.softInfo = softInfo;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public boolean isHasNewWifiVersion() {
		return hasNewWifiVersion;
	}

	public void setHasNewWifiVersion(boolean hasNewWifiVersion) {
		this.hasNewWifiVersion = hasNewWifiVersion;
	}

	public boolean isHasNewZigBeeVersion() {
		return hasNewZigBeeVersion;
	}

	public void setHasNewZigBeeVersion(boolean hasNewZigBeeVersion) {
		this.hasNewZigBeeVersion = hasNewZigBeeVersion;
	}

	public boolean isAlertUpdateFlag() {
		return alertUpdateFlag;
	}

	public void setAlertUpdateFlag(boolean alertUpdateFlag) {
		this.alertUpdateFlag = alertUpdateFlag;
	}

	/**
	 * Flag values act as bits: 1 wifi, 2 ZigBee, 3 both, 0 none; any other value leaves both flags
	 * as they were.
	 */
	public void setUpdateModelFlag(DeviceVersionBean deviceVersionBean) {
		if ("0".equals(deviceVersionBean.getUpdateFlag())) {
			hasNewWifiVersion = false;
			hasNewZigBeeVersion = false;
		} else if ("1".equals(deviceVersionBean.getUpdateFlag())) {
			hasNewWifiVersion = true;
			hasNewZigBeeVersion = false;
		} else if ("2".equals(deviceVersionBean.getUpdateFlag())) {
			hasNewWifiVersion = false;
			hasNewZigBeeVersion = true;
		} else if ("3".equals(deviceVersionBean.getUpdateFlag())) {
			hasNewWifiVersion = true;
			hasNewZigBeeVersion = true;
		}
	}

	//获取更新信息
	public void getDeviceVersionInfo(Context context, String deviceMac, GetDeviceVersionInfoListener getDeviceVersionInfoListener){
		DeviceModel deviceInfo = DeviceDao.getDeviceByMac(context, deviceMac);
		// 500: 摄像头
		if(deviceInfo.getVersion() == 500){
			getCloseliCameraVersionInfo(deviceMac, getDeviceVersionInfoListener);
		}else{
			getKonkeDeviceVersionInfo(context, deviceMac, getDeviceVersionInfoListener);
		}
	}

	//获取当前zigbee网关版本
	public void getZigBeeDeviceVersionInfo(Context context, String deviceMac, GetDeviceVersionInfoListener getDeviceVersionInfoListener) {
		getKonkeDeviceVersionInfo(context, deviceMac, getDeviceVersionInfoListener);
	}

	private void getKonkeDeviceVersionInfo(final Context context, String deviceMac, final GetDeviceVersionInfoListener getDeviceVersionInfoListener){

		new FirmwareService(context).getFirmwareVersionInfoByMac(context, deviceMac,
				new FirmwareService.GetAllFirmwareVersionListener() {
					@Override
					public void onGetSuccess(List<DeviceVersionBean> deviceVersionBeanList) {
						// An empty result, like a failure, produces no listener callback.
						if (deviceVersionBeanList == null || deviceVersionBeanList.size() <= 0) {
							return;
						}
						DeviceVersionBean currentDevice = deviceVersionBeanList.get(0);

						if (instance != null && currentDevice != null) {
							instance.setMac(currentDevice.getMac());
							softVersion = currentDevice.getCurSoftVer();
							hardVersion = currentDevice.getCurHardVer();
							softVersionNew = currentDevice.getNewSoftVer();
							softInfo = currentDevice.getUpdateContent();
							subtype = currentDevice.getSubType();
							setUpdateModelFlag(currentDevice);
							// The key joins MAC and new version, e.g. is_show_ plus the MAC plus
							// sv2.1.0, so the alert preference is kept per firmware release.
							boolean show = LocalInfoUtil.getBooleanValueFromSP(context, "update_device", "is_show_" + currentDevice.getMac() + softVersionNew);

							// Alert only if that preference is true and at least one of the two
							// flags is set.
							alertUpdateFlag = show && (hasNewWifiVersion || hasNewZigBeeVersion);
							getDeviceVersionInfoListener.hasNewVersion(alertUpdateFlag, softVersionNew);
							getDeviceVersionInfoListener.onGetDeviceVersionInfo();
						}
					}


					@Override
					public void onGetFail(String failMessage) {

					}
				});
	}

	//获取当前摄像头版本信息
	private void getCloseliCameraVersionInfo(String deviceMac, GetDeviceVersionInfoListener getDeviceVersionInfoListener) {
		List<DeviceUpdateInfo> deviceUpdateInfos = KCloseliSupprot.getInstance().getCameraUpdateInfos();
		// The cached list is used only when its first entry is for this device; otherwise the
		// server is asked.
		if(deviceUpdateInfos != null && deviceUpdateInfos.size() > 0 && deviceUpdateInfos.get(0).getSrcId().equals(deviceMac)){
			getCameraNewVersion(getDeviceVersionInfoListener, deviceUpdateInfos);
			//获取版本信息
		}else{
			getCloseliCameraVersionInfoFromSever(deviceMac, getDeviceVersionInfoListener);
		}
	}

	/**
	 * 获取申请版本信息
	 * @param getDeviceVersionInfoListener
	 * @param deviceUpdateInfos
	 */

	private void getCameraNewVersion(GetDeviceVersionInfoListener getDeviceVersionInfoListener, List<DeviceUpdateInfo> deviceUpdateInfos) {
		if(deviceUpdateInfos != null && deviceUpdateInfos.size() > 0){
			// Only the first entry is read; Available and ForceUpdate report true, NotAvailable
			// and Unknown report false, and the new version string is passed in every case.
			switch (deviceUpdateInfos.get(0).getUpdateType()) {
				case Available:
					getDeviceVersionInfoListener.hasNewVersion(true, deviceUpdateInfos.get(0).getNewServiceVersion());
					break;
				case ForceUpdate:
					getDeviceVersionInfoListener.hasNewVersion(true, deviceUpdateInfos.get(0).getNewServiceVersion());
					break;
				case NotAvailable:
					getDeviceVersionInfoListener.hasNewVersion(false, deviceUpdateInfos.get(0).getNewServiceVersion());
					break;
				case Unknown:
					getDeviceVersionInfoListener.hasNewVersion(false, deviceUpdateInfos.get(0).getNewServiceVersion());
					break;
			}
		}
	}

	/**
	 * 获取摄像头api版本信息
	 * @param deviceMac
	 * @param getDeviceVersionInfoListener
	 */
	private void getCloseliCameraVersionInfoFromSever(String deviceMac, final GetDeviceVersionInfoListener getDeviceVersionInfoListener)
	{
		List<String> macs = new ArrayList<>();
		macs.add(deviceMac);
		List<Integer> updateTypes = new ArrayList<>();
		updateTypes.add(1);
		updateTypes.add(2);
		SDKInstance.getInstance().getDevicesUpdateInfo(macs, updateTypes, new CLCallback<CheckDeviceUpdateResult>() {
			@Override
			public void onResponse(CheckDeviceUpdateResult response) {
				// Only a zero failflag caches the result for later calls and reports it; any other
				// response produces no callback.
				if(response.getFailflag() == 0){
					KCloseliSupprot.getInstance().setCameraUpdateInfos(response.getDeviceUpdateInfos());
					getCameraNewVersion(getDeviceVersionInfoListener, response.getDeviceUpdateInfos());
				}
			}
		});
	}


	/**
	 * 启动升级固件程序
	 * @param context
	 * @param deviceInfo
	 * @param appMac
	 */
	public void updateFirmware(final Context context, final DeviceModel deviceInfo, String appMac, final FirmwareUpdateListener mFirmwareUpdateListener) {
		if (deviceInfo == null) {
			return;
		}

		this.mFirmwareUpdateListener = mFirmwareUpdateListener;
		// The watchdog starts before the request is sent, and its new round number silences any
		// earlier watchdog.
		startTimeoutWatchdog(deviceInfo);
		// The ZigBee bin is chosen only for the first round of a device with a ZigBee update
		// pending; with updateCount 1 the wifi bin is sent.
		boolean isZigbee = DeviceVersionInfo.this.isHasNewZigBeeVersion() && (DeviceVersionInfo.this.updateCount == 0);
		String firmwareBinURL = UpdateFirmwareUtil.getFirmwareBinURL(context, deviceInfo, softVersion, hardVersion, isZigbee);
		new FirmwareService(context).startUpdateFirmware(appMac, deviceInfo, firmwareBinURL, isZigbee);
		isUpdating = true;
	}

	/**
	 * 升级固件程序
	 * @param context
	 * @param deviceInfo
	 * @param appMac
	 */
	public void updateFirmware(Context context, DeviceModel deviceInfo, String appMac){
		// The second round of a two-stage update keeps the listener of the first and gets its own
		// watchdog, so the first round's watchdog stays silent.
		startTimeoutWatchdog(deviceInfo);
		// Always the non-ZigBee bin, and isUpdating is left as the first round set it.
		String firmwareBinURL = UpdateFirmwareUtil.getFirmwareBinURL(context, deviceInfo, softVersion, hardVersion, false);
		new FirmwareService(context).startUpdateFirmware(appMac, deviceInfo, firmwareBinURL, false);
	}

	/**
	 * Watchdog thread that is never cancelled. When it wakes, it reports a timeout if isUpdating
	 * is still true at that moment and no later round has started.
	 */
	private void startTimeoutWatchdog(final DeviceModel deviceInfo) {
		// Example: the first round gets round 1; starting the second round makes updateRound 2, so
		// when round 1's thread wakes, 1 != 2 and it stays silent.
		final int round = ++updateRound;
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// 版本19超时5分钟，其余85秒
					long time = (deviceInfo.getVersion() == 19) ? 5 * 60 * 1000 : (85 * 1000);
					Thread.sleep(time);
					// A timeout leaves isUpdating as it is and only stops polling by clearing
					// isChecking.
					if (isUpdating && round == updateRound) {
						if (mFirmwareUpdateListener != null) {
							mFirmwareUpdateListener.onUpdateTimeout();
						}
						isChecking = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 启动升级进度检测程序
	 * @param context
	 * @param deviceInfo
	 * @param appMac
	 * @param handler
	 */
	public void startCheckUpdateProgress(final Context context, final DeviceModel deviceInfo,
	                                     final String appMac, final Handler handler) {
		isChecking = true;
		// Each call replaces the stored task, so stopCheckUpdateProgress can remove only the
		// latest one.
		checkUpdateTask = new Runnable() {
			@Override
			public void run() {
				boolean isZigbee = DeviceVersionInfo.this.isHasNewZigBeeVersion() && (DeviceVersionInfo.this.updateCount == 0);
				checkFirmware(context, deviceInfo, appMac, isZigbee);
				// The task re-posts itself every second until a finish, failure, timeout or stop
				// clears isChecking; after the ZigBee round finishes, polling must be started
				// again for round two.
				if (isChecking) {
					handler.postDelayed(checkUpdateTask, 1000);
				}
			}
		};

		handler.postDelayed(checkUpdateTask, 1000);
	}

	/**
	 * 停止升级进度检测，升级成功会自动停止检查不用调用这个方法
	 * @param handler
	 */
	public void stopCheckUpdateProgress(Handler handler) {
		isChecking = false;
		if (handler != null && checkUpdateTask != null) {
			handler.removeCallbacks(checkUpdateTask);
		}
	}

	/**
	 * 检查固件的升级进度
	 * @param context
	 * @param deviceInfo
	 * @param appMac
	 * @param isZigbee
	 */
	private void checkFirmware(Context context, DeviceModel deviceInfo, String appMac, boolean isZigbee) {
		new FirmwareService(context).checkUpdateFirmware(appMac, deviceInfo, isZigbee);
	}

	/**
	 * 小K老固件
	 * @return
	 */
	public boolean isOldMiniFirmware() {
		// Plain string comparison: sv3.1.0 gives true, sv2.9.9 gives false, and null gives false.
		return (softVersion != null) && softVersion.compareTo("sv3.0.0") >= 0;
	}

	public void XmppConnectionEvent(XmppConnectionEvent event){
		String msg = event.msg;
		// Only messages ending in %fack or ZCB_firmwareack that also contain %check# go on to
		// progress handling; such an ack without %check# marks the start of the update, and every
		// other message is ignored.
		if (!msg.endsWith("%fack") && !msg.endsWith("ZCB_firmwareack") || !msg.contains("%check#")) {
			if ((msg.endsWith("%fack") || msg.endsWith("ZCB_firmwareack")) && !msg.contains("%check#")) {
				if (mFirmwareUpdateListener != null) {
					mFirmwareUpdateListener.onUpdateStart();
				}
				return;
			}
			return;
		}
		//进度为0超过30次或返回fail，则认为升级失败
		if(!isChecking){
			return;
		}
		// Progress sits after the first # of field 3; e.g. x%mac%y%check#45%fack yields 45.
		String updateProgress = msg.split("%")[3].split("#")[1];
		if(updateProgress.equals("0")){
			index_0++;
		}
		// 31 zero reports or an explicit fail end the update and reset the two-round state.
		if(index_0 > 30 || updateProgress.equals("fail")){
			if (mFirmwareUpdateListener != null) {
				mFirmwareUpdateListener.onUpdateFinish(false);
				isUpdating = false;
			}
			index_0 = 0;
			isChecking = false;
			updateCount=0;
			return;
		}
		if (updateProgress.equals("ok")) {
			index_0 = 0;
			isChecking = false;
			// First ok of a two-round update: report the ZigBee stage as done and move to round
			// two without clearing isUpdating.
			if (DeviceVersionInfo.this.isHasNewWifiVersion() && DeviceVersionInfo.this.isHasNewZigBeeVersion() && DeviceVersionInfo.this.updateCount == 0) {
				if (mFirmwareUpdateListener != null) {
					mFirmwareUpdateListener.onUpdateZigBeeFinish();
				}
				DeviceVersionInfo.this.updateCount++;
				return;
			}
			// The second ok resets updateCount so the next update starts at round one.
			if (DeviceVersionInfo.this.updateCount == 1) {
				DeviceVersionInfo.this.updateCount = 0;
			}
			if (mFirmwareUpdateListener != null) {
				mFirmwareUpdateListener.onUpdateFinish(true);
				isUpdating = false;
			}
			return;
		}
		// Example: 45 in round one of a two-round update gives 45%\b(1/2), while a single-round
		// update gives just 45%.
		String progress = updateProgress + "%";
		if (DeviceVersionInfo.this.isHasNewWifiVersion() && DeviceVersionInfo.this.isHasNewZigBeeVersion()) {
			progress += "\b(" + (DeviceVersionInfo.this.updateCount + 1) + "/2)";
		}

		if (mFirmwareUpdateListener != null) {
			mFirmwareUpdateListener.onUpdateProcess(progress);
		}

	}
	public interface FirmwareUpdateListener {
		void onUpdateStart();
		void onUpdateProcess(String msg);
		void onUpdateFinish(boolean success);
		void onUpdateTimeout();
		void onUpdateZigBeeFinish();
	}

	public interface GetDeviceVersionInfoListener{
		void onGetDeviceVersionInfo();
		void hasNewVersion(boolean newVersion, String versionName);
	}
}
