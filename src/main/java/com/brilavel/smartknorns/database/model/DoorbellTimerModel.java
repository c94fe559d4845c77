/*
 * Adds a time and a week string, with no parsing or checks, to the doorbell settings inherited
 * from DoorbellSettingModel.
 */
package com.brilavel.smartknorns.database.model;

/**
 * One timer of a doorbell.
 */
public class DoorbellTimerModel extends DoorbellSettingModel {

	private String time;
	private String week;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
