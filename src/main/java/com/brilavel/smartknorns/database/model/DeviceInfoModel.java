/*
 * Gathers what a device reports, namely timers, two kinds of delay setting, versions, clock and
 * node address, into one Serializable object with plain accessors. It carries no afinal table
 * annotations. Its DelayModel and DelayNewModel fields are themselves Serializable, so the whole
 * object can be serialized with them set.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;
import java.util.List;

/**
 * Timer, delay and version information of a device as read from it.
 */
public class DeviceInfoModel implements Serializable {

	/**
	 * timerListLength is held apart from timerList.length; setTimerList does not update it, so the
	 * two can differ unless callers set both.
	 */
	private String[] timerList;
	private int timerListLength;
	/**
	 * Parsed TimerModel entries, kept beside the raw timer strings above.
	 */
	private List<TimerModel> timingList;
	private String delayTime;
	/**
	 * One of two delay forms: DelayModel for plugs and DelayNewModel for mini plugs, according to
	 * their own class comments.
	 */
	private DelayModel delayModel;
	private DelayNewModel delayNewModel;
	private String miniDelayStr;
	private String showMiniDelay;
	/**
	 * Software and hardware versions as text, with no parsing here.
	 */
	private String softV;
	private String hardV;
	/**
	 * Like brState below, this has a setter but no getter in this class.
	 */
	private String deviceTime;
	private String brState;
	private String nodeLongAddress;

	public String[] getTimerList() {
		return timerList;
	}

	public void setTimerList(String[] timerList) {
		this.timerList = timerList;
	}

	public int getTimerListLength() {
		return timerListLength;
	}

	public void setTimerListLength(int timerListLength) {
		this.timerListLength = timerListLength;
	}

	public List<TimerModel> getTimingList() {
		return timingList;
	}

	public void setTimingList(List<TimerModel> timingList) {
		this.timingList = timingList;
	}

	public String getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}

	public DelayModel getDelayModel() {
		return delayModel;
	}

	public void setDelayModel(DelayModel delayModel) {
		this.delayModel = delayModel;
	}

	public DelayNewModel getDelayNewModel() {
		return delayNewModel;
	}

	public void setDelayNewModel(DelayNewModel delayNewModel) {
		this.delayNewModel = delayNewModel;
	}

	public String getMiniDelayStr() {
		return miniDelayStr;
	}

	public void setMiniDelayStr(String miniDelayStr) {
		this.miniDelayStr = miniDelayStr;
	}

	public String getShowMiniDelay() {
		return showMiniDelay;
	}

	public void setShowMiniDelay(String showMiniDelay) {
		this.showMiniDelay = showMiniDelay;
	}

	public String getSoftV() {
		return softV;
	}

	public void setSoftV(String softV) {
		this.softV = softV;
	}

	public String getHardV() {
		return hardV;
	}

	public void setHardV(String hardV) {
		this.hardV = hardV;
	}

	public void setDeviceTime(String deviceTime) {
		this.deviceTime = deviceTime;
	}

	public void setBrState(String brState) {
		this.brState = brState;
	}

	public String getNodeLongAddress() {
		return nodeLongAddress;
	}

	public void setNodeLongAddress(String nodeLongAddress) {
		this.nodeLongAddress = nodeLongAddress;
	}

}
