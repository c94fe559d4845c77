// Stand-in for the camera SDK's CameraInfo (one camera of the account as the camera cloud lists it).
// Cloud-recording service: status 3 (no service) and no service days unless a test sets them.
package com.v2.clsdk.model;

import android.content.Context;

public class CameraInfo {
	private String srcId = "";
	private String did = "";
	private String email = "";
	private String name = "";
	private String shareId = "";
	private int serviceStatus = 3;
	private int serviceDays;
	private int remainingDaysToBeExpire;
	private boolean online = true;
	private String timeZone = java.util.TimeZone.getDefault().getID();
	private String deviceStatus = "On";
	private int dvrStatus;

	public String getSrcId() {
		return srcId;
	}

	public void setSrcId(String srcId) {
		this.srcId = srcId;
	}

	public String getDid() {
		return did;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	/** Shared to this account by another one. */
	public boolean isPrivateShare() {
		return shareId != null && !shareId.isEmpty();
	}

	public int getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(int serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public int getServiceDays() {
		return serviceDays;
	}

	public void setServiceDays(int serviceDays) {
		this.serviceDays = serviceDays;
	}

	public int getRemainingDaysToBeExpire() {
		return remainingDaysToBeExpire;
	}

	public void setRemainingDaysToBeExpire(int remainingDaysToBeExpire) {
		this.remainingDaysToBeExpire = remainingDaysToBeExpire;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public java.util.TimeZone getTimeZone(Context context) {
		return java.util.TimeZone.getTimeZone(timeZone);
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/** "On", "OffByManual" (asleep) or "Off". */
	public String getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public void setDvrStatus(int dvrStatus) {
		this.dvrStatus = dvrStatus;
	}

	public boolean isSupportPtz() {
		return true;
	}

	public boolean isSupportFullDuplexTalk() {
		return false;
	}

	/** A camera of the national video-surveillance standard (it starts its stream on request). */
	public boolean isGBDevice() {
		return false;
	}

	/** Audio format of the camera's stream (0 = AAC). */
	public int getAudioFormat() {
		return 0;
	}
}
