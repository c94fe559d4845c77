// Stand-in for the camera SDK's GetCameraWiFiListResult: the Wi-Fi networks a camera sees (code 0 = ok).
package com.v3.clsdk.model;

import java.util.List;

public class GetCameraWiFiListResult {
	private final int code;
	private final List<CLXDeviceWifiInfo> wiFiList;

	public GetCameraWiFiListResult(int code, List<CLXDeviceWifiInfo> wiFiList) {
		this.code = code;
		this.wiFiList = wiFiList;
	}

	public int getCode() {
		return code;
	}

	public List<CLXDeviceWifiInfo> getWiFiList() {
		return wiFiList;
	}
}
