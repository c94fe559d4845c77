/*
 * Stores one action of a scene as a row of norvoro_scene_detail; all actions of one scene share
 * the same sceneId. A single row type carries the fields for every kind of action, alongside int
 * type and action codes and a set of String fields such as mac, title, device name, group string,
 * isNew and record index.
 */
package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * One action of an old scene (by sceneId): device, remote button or delay.
 */
@Table(name = "norvoro_scene_detail")
public class SceneDetailModel {

	@Id(column = "id")
	private int id;
	/**
	 * sceneId has only a setter. It is an int here, while LinkageModel stores its sceneId as a
	 * String, so the two cannot be compared without converting one of them.
	 */
	private int sceneId;
	private int type;
	private int action;
	private int controlId;
	/**
	 * detailStatus is an int and status is a String. They are separate fields, and setting one
	 * leaves the other unchanged.
	 */
	private int detailStatus;
	private String status;
	private String mac;
	private String title;
	private String deviceName;
	private String groupString;
	private String isNew;
	private String recordIdx;
	/**
	 * hour, minute and second are independent ints with no range check, so a setter accepts a
	 * value such as 75 minutes as it is.
	 */
	private int hour;
	private int minute;
	private int second;

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getControlId() {
		return controlId;
	}

	public void setControlId(int controlId) {
		this.controlId = controlId;
	}

	public int getDetailStatus() {
		return detailStatus;
	}

	public void setDetailStatus(int detailStatus) {
		this.detailStatus = detailStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getGroupString() {
		return groupString;
	}

	public void setGroupString(String groupString) {
		this.groupString = groupString;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getRecordIdx() {
		return recordIdx;
	}

	public void setRecordIdx(String recordIdx) {
		this.recordIdx = recordIdx;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

}
