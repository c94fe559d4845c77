/*
 * Adds one text field, delayOpenRealTime, on top of what DoorbellSettingModel carries.
 */
package com.brilavel.smartknorns.database.model;

/**
 * Delay (auto-on) setting of a doorbell.
 */
public class DoorbellDelayModel extends DoorbellSettingModel {

	private String delayOpenRealTime;

	public String getDelayOpenRealTime() {
		return delayOpenRealTime;
	}

	public void setDelayOpenRealTime(String delayOpenRealTime) {
		this.delayOpenRealTime = delayOpenRealTime;
	}
}
