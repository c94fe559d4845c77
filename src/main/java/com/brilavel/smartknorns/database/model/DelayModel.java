/*
 * Holds a plug's delay setting in plain getters and setters, with no database annotations. It is
 * Serializable so that a DeviceInfoModel holding one can be serialized as a whole.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

/**
 * Delay (countdown) setting of a plug as read from the device: open/close times and state "y"/"n".
 */
public class DelayModel implements Serializable {

	/**
	 * The open and close times are held twice, as a long here and as text below. The setters are
	 * independent, so nothing keeps the two forms in step.
	 */
	private long delayOpenLongTime;
	private long delayCloseLongTime;
	private String delayOpenRealTime;
	private String delayCloseRealTime;
	/**
	 * Text state, set on its own apart from the times.
	 */
	private String delayState;

	public long getDelayOpenLongTime() {
		return delayOpenLongTime;
	}

	public void setDelayOpenLongTime(long delayOpenLongTime) {
		this.delayOpenLongTime = delayOpenLongTime;
	}

	public long getDelayCloseLongTime() {
		return delayCloseLongTime;
	}

	public void setDelayCloseLongTime(long delayCloseLongTime) {
		this.delayCloseLongTime = delayCloseLongTime;
	}

	public String getDelayOpenRealTime() {
		return delayOpenRealTime;
	}

	public void setDelayOpenRealTime(String delayOpenRealTime) {
		this.delayOpenRealTime = delayOpenRealTime;
	}

	public String getDelayCloseRealTime() {
		return delayCloseRealTime;
	}

	public void setDelayCloseRealTime(String delayCloseRealTime) {
		this.delayCloseRealTime = delayCloseRealTime;
	}

	public String getDelayState() {
		return delayState;
	}

	public void setDelayState(String delayState) {
		this.delayState = delayState;
	}

}
