package com.brilavel.smartknorns.database.model;

/**
 * One record of a smart lock: time and action.
 */
public class FoxSmartLockRecordModel {

	private String time;
	private String action;

	public void setTime(String time) {
		this.time = time;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
