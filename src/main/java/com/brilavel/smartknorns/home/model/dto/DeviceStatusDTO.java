/*
 * Holds one device's reported status: its MAC, a status string, a ZigBee node list and an
 * encryption type. updateStatus2Local writes that status into the local device and shortcut
 * records. It first looks both records up by the plain MAC. If either is missing, it retries with
 * a camera-prefixed MAC and takes the online state from CameraListManager instead of from the
 * status string. The node list is only stored and returned here, and the update does not read it.
 */
package com.brilavel.smartknorns.home.model.dto;

import android.content.Context;

import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.util.sharedpreferences.SharedPreferencesUtil;
import com.v2.clsdk.model.CameraInfo;

import java.util.List;

public class DeviceStatusDTO {
	private String deviceMac;			//设备Mac地址
	private String deviceStatus;		//设备状态
	private List<ZigBeeNodeInfoDTO> zigbeeNodeInfo;		//Zigbee设备节点信息
	private String deviceEncyptType;




	public String getDeviceMac() {
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
	public String getDeviceStatus() {
		return deviceStatus;
	}
	public void setDeviceStatus(String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}
	public List<ZigBeeNodeInfoDTO> getZigBeeNodeInfo() {
		return zigbeeNodeInfo;
	}
	public void setZigBeeNodeInfo(List<ZigBeeNodeInfoDTO> zigbeeNodeInfo) {
		this.zigbeeNodeInfo = zigbeeNodeInfo;
	}

	public String getDeviceEncyptType() {
		return deviceEncyptType;
	}

	public void setDeviceEncyptType(String deviceEncyptType) {
		this.deviceEncyptType = deviceEncyptType;
	}

	/**
	 * 将设备状态写入本地数据库；找不到普通设备时按摄像头处理
	 * @param context
	 */
	public void updateStatus2Local(Context context) {
		if(deviceMac != null) {
			ShortCutModel shortCut = ShortcutDao.getShortcutAllByMac(context, deviceMac);
			DeviceModel model = DeviceDao.getDeviceByMac(context, deviceMac);
			if (shortCut != null && model != null) {

				// The stored encryption flag is replaced only when one was reported, so a null
				// keeps the saved value.
				if(deviceEncyptType != null){
					model.setEncryptFlag(deviceEncyptType);
				}

				// For version 406 the incoming status is discarded and replaced by the value kept
				// in shared preferences under MAC + "_status_info". If that value is empty, a
				// fixed default is saved, so later calls read the same string back.
				if(406 == model.getVersion()){
					this.deviceStatus = SharedPreferencesUtil.INSTANCE.readString(
							context,
							"device_status_info",
							this.deviceMac + "_status_info"
					);
					if("".equals(this.deviceStatus)){
						this.deviceStatus = "open#2700,1,2";
						SharedPreferencesUtil.INSTANCE.saveString(
								context,
								"device_status_info",
								this.deviceMac + "_status_info",
								this.deviceStatus
						);
					}
				}

				// The check is case-insensitive. "noauth" only clears authorization and leaves the
				// online flag alone, while "offline" keeps authorization. Any other value counts
				// as online and is stored as the raw status info.
				if ("noauth".equalsIgnoreCase(this.deviceStatus)) {
					model.setIsAuth("n");
				} else if ("offline".equalsIgnoreCase(this.deviceStatus)) {
					model.setIsAuth("y");
					shortCut.setIsOnline(0);
				} else {
					model.setIsAuth("y");
					shortCut.setIsOnline(1);
					shortCut.setStatusInfo(this.deviceStatus);
					// Version 63 needs the first '&' segment to equal "open" exactly. For example,
					// "open&x" gives open but "opened&x" gives closed. Other versions accept
					// "open" anywhere in the string.
					if (model.getVersion() == 63) {
						String status = this.deviceStatus.split("&")[0];
						if ("open".equals(status)) {
							shortCut.setIsOn("open");
						} else {
							shortCut.setIsOn("closed");
						}
					} else {
						if (deviceStatus.contains("open"))
							shortCut.setIsOn("open");
						else
							shortCut.setIsOn("closed");
					}
				}
				DeviceDao.updateDevice(context, model);
				ShortcutDao.updateShortcut(context, shortCut);
			}else{
				// The prefix stays on the field, so both camera lookups and any later getDeviceMac
				// call see the prefixed MAC.
				this.deviceMac = "xxxxS_"+ this.deviceMac;
				ShortCutModel cameraShortCut = ShortcutDao.getCameraShortcutByMac(context, deviceMac);
				DeviceModel cameraModel = DeviceDao.getDeviceByMac(context, deviceMac);

				if (cameraShortCut != null && cameraModel != null) {
					CameraInfo cameraInfo = CameraListManager.getInstance().getCameraInfo(deviceMac);
					// With no camera info the camera is marked unauthorized and its online flag is
					// left unchanged.
					if(cameraInfo == null){
						cameraModel.setIsAuth("n");
					}else{
						if(cameraInfo.isOnline()){
							cameraModel.setIsAuth("y");
							cameraShortCut.setIsOnline(1);
						}else{
							cameraModel.setIsAuth("y");
							cameraShortCut.setIsOnline(0);
						}
					}

					DeviceDao.updateDevice(context, cameraModel);
					ShortcutDao.updateShortcut(context, cameraShortCut);

				}
			}
		}
	}
	
}
