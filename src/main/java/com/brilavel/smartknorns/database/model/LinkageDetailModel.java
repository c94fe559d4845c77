/*
 * Stores one device line of a linkage rule as a row of norvoro_linkage_detail. All lines of one
 * rule share the same linkageId string. A line names a device by mac, password and short address,
 * and carries a trigger number, two values and several timer fields, all as unchecked Strings.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * One device line of an old linkage (scene) rule, linked by linkageId.
 */
@Table(name = "norvoro_linkage_detail")
public class LinkageDetailModel implements Serializable {

	/**
	 * Primary key read through getId. There is no setter here, so a newly constructed instance
	 * reports the int default 0.
	 */
	@Id(column = "id")
	private int id;
	private String linkageId;
	private String mac;
	private String pwd;
	private String shortAddress;
	private String trigNum;
	private String val1;
	private String val2;
	/**
	 * The timer fields are timer1, timer2 and then timer4 to timer7, with no timer3. Treat the
	 * numbers as names to use as they stand, not as positions to count.
	 */
	private String timer1;
	private String timer2;
	private String timer4;
	private String timer5;
	private String timer6;
	private String timer7;

	public int getId() {
		return id;
	}

	public String getLinkageId() {
		return linkageId;
	}

	public void setLinkageId(String linkageId) {
		this.linkageId = linkageId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getShortAddress() {
		return shortAddress;
	}

	public void setShortAddress(String shortAddress) {
		this.shortAddress = shortAddress;
	}

	public String getTrigNum() {
		return trigNum;
	}

	public void setTrigNum(String trigNum) {
		this.trigNum = trigNum;
	}

	public String getVal1() {
		return val1;
	}

	public void setVal1(String val1) {
		this.val1 = val1;
	}

	public String getVal2() {
		return val2;
	}

	public void setVal2(String val2) {
		this.val2 = val2;
	}

	public String getTimer1() {
		return timer1;
	}

	public void setTimer1(String timer1) {
		this.timer1 = timer1;
	}

	public String getTimer2() {
		return timer2;
	}

	public void setTimer2(String timer2) {
		this.timer2 = timer2;
	}

	public String getTimer4() {
		return timer4;
	}

	public void setTimer4(String timer4) {
		this.timer4 = timer4;
	}

	public String getTimer5() {
		return timer5;
	}

	public void setTimer5(String timer5) {
		this.timer5 = timer5;
	}

	public String getTimer6() {
		return timer6;
	}

	public void setTimer6(String timer6) {
		this.timer6 = timer6;
	}

	public String getTimer7() {
		return timer7;
	}

	public void setTimer7(String timer7) {
		this.timer7 = timer7;
	}

}
