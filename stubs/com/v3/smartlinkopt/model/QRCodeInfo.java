// Stand-in for the camera SDK's QRCodeInfo: what a Wi-Fi setup QR code tells a camera.
package com.v3.smartlinkopt.model;

public class QRCodeInfo {
	public enum SecurityType {
		Visible(0), Hidden(1);

		public final int value;

		SecurityType(int value) {
			this.value = value;
		}
	}

	public boolean encryptAll;
	private final String key;
	private final String ssid;
	private final String password;
	private final SecurityType securityType;
	private final String extra;

	public QRCodeInfo(String key, String ssid, String password, SecurityType securityType, String extra) {
		this.key = key;
		this.ssid = ssid;
		this.password = password;
		this.securityType = securityType;
		this.extra = extra;
	}
}
