/*
 * Stores one recorded button press as a row of norvoro_scene_record: the button by an int id, its
 * name in two forms, and pressTime as a long. id and buttonId have getters only, so callers can
 * set just the names and the press time.
 */
package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * One recorded remote-button press of a scene, with its time.
 */
@Table(name = "norvoro_scene_record")
public class SceneRecordModel {

	@Id(column = "id")
	private int id;
	private int buttonId;
	private String buttonName;
	private String buttonEname;
	private long pressTime;

	public int getId() {
		return id;
	}

	public int getButtonId() {
		return buttonId;
	}

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public String getButtonEname() {
		return buttonEname;
	}

	public void setButtonEname(String buttonEname) {
		this.buttonEname = buttonEname;
	}

	public long getPressTime() {
		return pressTime;
	}

	public void setPressTime(long pressTime) {
		this.pressTime = pressTime;
	}

}
