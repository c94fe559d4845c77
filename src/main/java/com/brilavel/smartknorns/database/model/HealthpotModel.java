/*
 * Stores one saved health-pot program as a row of norvoro_healthpot, keyed by the int id that
 * afinal maps as the primary key. devMac and model name the pot and the mode the row belongs to.
 * Every saved value is a String, so callers convert numbers themselves.
 */
package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The saved program of a health pot for one mode (model).
 */
@Table(name = "norvoro_healthpot")
public class HealthpotModel {

	/**
	 * Primary key column. It has no getter or setter in this class, so code cannot read or set it
	 * through this type.
	 */
	@Id(column = "id")
	private int id;
	private String devMac;
	private String model;
	private String saveOrder;
	private String saveTime;
	/**
	 * saveTime, saveTimeHour and saveTimeMinute are separate fields, and no setter keeps them in
	 * step. Code that changes the time must set each one it later reads.
	 */
	private String saveTimeHour;
	private String saveTimeMinute;
	private String saveTemp;
	private String saveBlTimer;
	private String saveGl;
	private String saveRemoval;

	public void setDevMac(String devMac) {
		this.devMac = devMac;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSaveOrder() {
		return saveOrder;
	}

	public void setSaveOrder(String saveOrder) {
		this.saveOrder = saveOrder;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	public String getSaveTimeHour() {
		return saveTimeHour;
	}

	public void setSaveTimeHour(String saveTimeHour) {
		this.saveTimeHour = saveTimeHour;
	}

	public String getSaveTimeMinute() {
		return saveTimeMinute;
	}

	public void setSaveTimeMinute(String saveTimeMinute) {
		this.saveTimeMinute = saveTimeMinute;
	}

	public String getSaveTemp() {
		return saveTemp;
	}

	public void setSaveTemp(String saveTemp) {
		this.saveTemp = saveTemp;
	}

	public String getSaveBlTimer() {
		return saveBlTimer;
	}

	public void setSaveBlTimer(String saveBlTimer) {
		this.saveBlTimer = saveBlTimer;
	}

	public String getSaveGl() {
		return saveGl;
	}

	public void setSaveGl(String saveGl) {
		this.saveGl = saveGl;
	}

	public String getSaveRemoval() {
		return saveRemoval;
	}

	public void setSaveRemoval(String saveRemoval) {
		this.saveRemoval = saveRemoval;
	}

}
