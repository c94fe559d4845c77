package com.brilavel.smartknorns.biz.bean;

/**
 * Firmware version information of one device from the cloud reply ("payload.devices"):
 * current and newest versions, the update flag ("0" = up to date), the release notes of its
 * type, and whether the local device is authorised and online.
 */
public class DeviceVersionBean {

	private String mac;
	private String devType;
	private String subType;
	private String updateFlag;
	private String curSoftVer;
	private String curHardVer;
	private String newSoftVer;
	private String updateContent;
	private boolean auth;
	private boolean online;

	public String getMac() {
		return mac;
	}

	public String getDevType() {
		return devType;
	}

	public String getSubType() {
		return subType;
	}

	public String getUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}

	public String getCurSoftVer() {
		return curSoftVer;
	}

	public void setCurSoftVer(String curSoftVer) {
		this.curSoftVer = curSoftVer;
	}

	public String getCurHardVer() {
		return curHardVer;
	}

	public String getNewSoftVer() {
		return newSoftVer;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public boolean isAuth() {
		return auth;
	}

	public void setAuth(boolean auth) {
		this.auth = auth;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
}
