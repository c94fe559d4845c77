// Stand-in for the camera SDK's CheckDeviceUpdateResult: firmware update infos of the asked cameras.
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;

public class CheckDeviceUpdateResult extends EsdRequestResult {
	private final ArrayList<DeviceUpdateInfo> deviceUpdateInfos;

	public CheckDeviceUpdateResult(ArrayList<DeviceUpdateInfo> deviceUpdateInfos) {
		super(0, "");
		this.deviceUpdateInfos = deviceUpdateInfos;
	}

	public ArrayList<DeviceUpdateInfo> getDeviceUpdateInfos() {
		return deviceUpdateInfos;
	}
}
