// Stand-in for the camera SDK's CLCmdSession: commands to a camera (0 = done).
package com.v3.clsdk.protocol;

import com.v3.clsdk.model.CLXDeviceWifiInfo;
import com.v3.clsdk.model.GetCameraWiFiListResult;

public interface CLCmdSession {
	GetCameraWiFiListResult getCameraWiFiList(String cameraId);

	int setCameraWiFiInfo(String cameraId, CLXDeviceWifiInfo wifiInfo);

	int startCameraUpdate(String cameraId, String url, int fileLen, String md5, String version, int iTimeOut);

	int formatSDCard(String cameraId);

	int gbSendStartPlay(String cameraId, String ssrc);

	/** Turns the camera one step: ptzCmd 1 left, 2 right, 3 up, 4 down. */
	int gbPTZCtrl(String cameraId, int ptzCmd, int horizentalSpeed, String caller);

	/** {pan, tilt} of the camera. */
	int[] getPtzPosition(String deviceId);
}
