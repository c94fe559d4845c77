/*
 * Stores one button of a universal-remote panel as a row of norvoro_master_rc_pannel. cpid groups
 * the buttons of one remote, so a panel is all the rows that share a cpid. Each row keeps an icon
 * number, a title, a tag, an auto flag and its x and y position.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A button on the panel of a universal remote (cpid = remote control id), placed at x/y.
 */
@Table(name = "norvoro_master_rc_pannel")
public class MasterRemoteControlPannelModel implements Serializable {

	@Id(column = "id")
	private int id;
	private int cpid;
	private int icon;
	private String title;
	/**
	 * x and y are plain ints with no range check. Their unit and origin are whatever the writer
	 * used.
	 */
	private int x;
	private int y;
	private String tag;
	private boolean auto;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCpid() {
		return cpid;
	}

	public void setCpid(int cpid) {
		this.cpid = cpid;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

}
