/*
 * Maps light-group rows onto norvoro_klight_group through afinal annotations. KLightGroupDao
 * updates and inserts these objects. The class is Serializable, so a group can be passed as one
 * object.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Light group (bulbs or lights switched together): title, member macs, password, status and version.
 */
@Table(name = "norvoro_klight_group")
public class DeviceGroupModel implements Serializable {

	/**
	 * An int key with a getter but no setter; KLightGroupDao.addKLightGroup gets it filled through
	 * saveBindId.
	 */
	@Id(column = "id")
	private int id;
	private String groupTitle;
	/**
	 * All member macs sit in this one text column.
	 */
	private String lightmacs;
	private String pwd;
	private String status;
	/**
	 * Stays 0 until it is set.
	 */
	private int version;

	public int getId() {
		return id;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public String getLightmacs() {
		return lightmacs;
	}

	public void setLightmacs(String lightmacs) {
		this.lightmacs = lightmacs;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
