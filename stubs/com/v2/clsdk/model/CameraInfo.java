// Stand-in for the camera SDK's CameraInfo (one camera of the account). Cloud-recording service:
// status 0 (no service) unless set.
package com.v2.clsdk.model;

public class CameraInfo {
	private String srcId = "";
	private String shareId = "";
	private int serviceStatus;

	public String getSrcId() {
		return srcId;
	}

	public void setSrcId(String srcId) {
		this.srcId = srcId;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public int getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(int serviceStatus) {
		this.serviceStatus = serviceStatus;
	}
}
