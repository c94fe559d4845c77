/*
 * Maps a doorbell button onto norvoro_doorbell_node for DoorbellNodeDao. It holds the button's
 * name, sound, voice value, time window, message id and three on/off flags. A position field rides
 * along but is not stored. It is Serializable so a button can be passed as one object.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * A button of a doorbell; its id is the doorbell mac followed by the button id.
 */
@Table(name = "norvoro_doorbell_node")
public class DoorbellNodeModel implements Serializable {

	/**
	 * A String key that the caller fills through a constructor or setId, in the mac-plus-button
	 * form.
	 */
	@Id(column = "id")
	private String id;
	private String mac;
	private String name;
	private String soundId;
	private String voiceValue;
	private String startTime;
	private String endTime;
	private String msgId;
	/**
	 * Plain switches kept as columns: on, push and silenceOn.
	 */
	private boolean on;
	private boolean push;
	private boolean silenceOn;
	/**
	 * Not a column, so rows read back through DoorbellNodeDao have position 0 whatever value was
	 * set before saving.
	 */
	@Transient
	private int position;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public boolean isPush() {
		return push;
	}

	public void setPush(boolean push) {
		this.push = push;
	}

	public boolean isSilenceOn() {
		return silenceOn;
	}

	public void setSilenceOn(boolean silenceOn) {
		this.silenceOn = silenceOn;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * A no-argument constructor, needed for the row mapping that builds objects from query
	 * results.
	 */
	public DoorbellNodeModel() {
	}

	/**
	 * Leaves position at 0 and the other fields null or false.
	 */
	public DoorbellNodeModel(String id, boolean on) {
		this.id = id;
		this.on = on;
	}

	/**
	 * Chains to the two-argument constructor, then sets the transient position.
	 */
	public DoorbellNodeModel(String id, int position, boolean on) {
		this(id, on);
		this.position = position;
	}

}
