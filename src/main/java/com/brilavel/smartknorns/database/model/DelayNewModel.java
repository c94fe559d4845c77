/*
 * Holds a mini plug's delay setting: an enable flag and a time text for each direction, plus a
 * start time. It is Serializable because DeviceInfoModel carries it.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

/**
 * Delay setting of a mini plug as read from the device.
 */
public class DelayNewModel implements Serializable {

	/**
	 * Each flag is set apart from its time, so clearing a flag leaves the matching time text as it
	 * was.
	 */
	private boolean openEnable;
	private boolean closeEnable;
	private String openTime;
	private String closeTime;
	/**
	 * Stored and returned only; nothing here derives it from the other fields.
	 */
	private String startTime;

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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

}
