// Stand-in for the camera SDK's CLXDeviceWifiInfo: a Wi-Fi network seen by a camera (connected 1 = in use).
package com.v3.clsdk.model;

public class CLXDeviceWifiInfo {
	private final String bssid;
	private final String ssid;
	private final String encryption;
	private final String password;
	private int signal;
	private int connected;

	public CLXDeviceWifiInfo(String bssid, String ssid, String encryption, String password) {
		this.bssid = bssid;
		this.ssid = ssid;
		this.encryption = encryption;
		this.password = password;
	}

	public String getBssid() {
		return bssid;
	}

	public String getSsid() {
		return ssid;
	}

	public String getEncryption() {
		return encryption;
	}

	public String getPassword() {
		return password;
	}

	public int getSignal() {
		return signal;
	}

	public int getConnected() {
		return connected;
	}

	public void setConnected(int connected) {
		this.connected = connected;
	}
}
