/*
 * Holds one timer as read from a device: week, time, state, open and close times, a data time and
 * a message id as Strings, plus three enable flags. It has no table annotation. Nothing here links
 * the flags to the times, so a caller checks enable, openEnable and closeEnable itself.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

/**
 * One timer of a device as read from it.
 */
public class TimerModel implements Serializable {

	private String week;
	private String time;
	private String state;
	private String openTime;
	private String closeTime;
	private String dataTime;
	private String msgId;
	/**
	 * enable, openEnable and closeEnable are independent booleans that default to false, so a new
	 * instance reports every one of them off until it is set.
	 */
	private boolean enable;
	private boolean openEnable;
	private boolean closeEnable;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isOpenEnable() {
		return openEnable;
	}

	public void setOpenEnable(boolean openEnable) {
		this.openEnable = openEnable;
	}

	public boolean isCloseEnable() {
		return closeEnable;
	}

	public void setCloseEnable(boolean closeEnable) {
		this.closeEnable = closeEnable;
	}

}
