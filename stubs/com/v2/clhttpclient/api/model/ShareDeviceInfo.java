// Stand-in for the camera SDK's ShareDeviceInfo: one account a camera is shared with.
package com.v2.clhttpclient.api.model;

public class ShareDeviceInfo {
	private final String shareId;
	private final String account;

	public ShareDeviceInfo(String shareId, String account) {
		this.shareId = shareId;
		this.account = account;
	}

	public String getShareId() {
		return shareId;
	}

	public String getAccount() {
		return account;
	}
}
