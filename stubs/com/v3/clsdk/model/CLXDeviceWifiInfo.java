// Stand-in for the camera SDK's CLXDeviceWifiInfo: a Wi-Fi network seen by a camera (connected 1 = in use).
package com.v3.clsdk.model;

import java.util.Objects;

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

	/** The same network: its BSSID, SSID and encryption (the key given, the signal and the connected flag aside). */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CLXDeviceWifiInfo)) {
			return false;
		}
		CLXDeviceWifiInfo w = (CLXDeviceWifiInfo) o;
		return Objects.equals(bssid, w.bssid) && Objects.equals(ssid, w.ssid) && Objects.equals(encryption, w.encryption);
	}

	@Override
	public int hashCode() {
		return Objects.hash(bssid, ssid, encryption);
	}
}
