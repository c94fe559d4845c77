/*
 * Stores one remote control tied to a device as a row of norvoro_remotecontrol. mac and port name
 * the device and the port it sits on, so one device can carry several remotes. Besides its names,
 * a row keeps an int type and model, brand text, and String history, status, password, parent name
 * and flag fields, none of them checked.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A remote control learnt on or added to a device (mac, port): name, type, brand and model.
 */
@Table(name = "norvoro_remotecontrol")
public class RemoteControlModel implements Serializable {

	/**
	 * Primary key with both a getter and a setter, so a caller can give an instance the id of an
	 * existing row before updating it.
	 */
	@Id(column = "id")
	private int id;
	private String mac;
	private int port;
	/**
	 * dname and name are two separate names. Nothing here derives one from the other, so each must
	 * be set on its own.
	 */
	private String dname;
	private String name;
	private int type;
	private String brand;
	private String brandType;
	private int model;
	private String history;
	private String status;
	private String password;
	private String rcParentName;
	private String flag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBrandType() {
		return brandType;
	}

	public void setBrandType(String brandType) {
		this.brandType = brandType;
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRcParentName() {
		return rcParentName;
	}

	public void setRcParentName(String rcParentName) {
		this.rcParentName = rcParentName;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
