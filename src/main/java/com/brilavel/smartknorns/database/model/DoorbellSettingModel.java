/*
 * Holds the switches and values that a doorbell's timer and delay settings share, as plain fields
 * behind getters and setters that do no checks. DoorbellTimerModel builds on it by adding its own
 * fields. Because the class is Serializable, a subclass instance is written out with these fields
 * included.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

/**
 * What a doorbell's timer and delay settings share.
 */
public class DoorbellSettingModel implements Serializable {

	private boolean on;
	private boolean autoOpenOn;
	private boolean enableManu;
	private boolean enableWireless;
	private boolean enableButtonClose;
	/**
	 * Starts as the string "0" rather than null, so a fresh instance already has a value that
	 * parses as a number. A setter call can still replace it with null.
	 */
	private String autoOffTime = "0";
	private String soundId;
	private String voiceValue;

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public boolean isAutoOpenOn() {
		return autoOpenOn;
	}

	public void setAutoOpenOn(boolean autoOpenOn) {
		this.autoOpenOn = autoOpenOn;
	}

	public boolean isEnableManu() {
		return enableManu;
	}

	public void setEnableManu(boolean enableManu) {
		this.enableManu = enableManu;
	}

	public boolean isEnableWireless() {
		return enableWireless;
	}

	public void setEnableWireless(boolean enableWireless) {
		this.enableWireless = enableWireless;
	}

	public boolean isEnableButtonClose() {
		return enableButtonClose;
	}

	public void setEnableButtonClose(boolean enableButtonClose) {
		this.enableButtonClose = enableButtonClose;
	}

	public String getAutoOffTime() {
		return autoOffTime;
	}

	public void setAutoOffTime(String autoOffTime) {
		this.autoOffTime = autoOffTime;
	}

	public String getSoundId() {
		return soundId;
	}

	public void setSoundId(String soundId) {
		this.soundId = soundId;
	}

	public String getVoiceValue() {
		return voiceValue;
	}

	public void setVoiceValue(String voiceValue) {
		this.voiceValue = voiceValue;
	}

}
