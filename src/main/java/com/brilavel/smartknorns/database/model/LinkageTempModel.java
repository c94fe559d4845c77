/*
 * Carries the five String parts of a linkage trigger under edit. No setter parses or checks them,
 * so each field holds whatever text was last set, or null by default. It has no table annotation,
 * and being Serializable it can be written out whole.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

/**
 * The trigger of a linkage being edited: trigger number, result, repeat, type and info.
 */
public class LinkageTempModel implements Serializable {

	private String trignum;
	private String result;
	private String repart;
	private String type;
	private String linkageInfo;

	public String getTrignum() {
		return trignum;
	}

	public void setTrignum(String trignum) {
		this.trignum = trignum;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getRepart() {
		return repart;
	}

	public void setRepart(String repart) {
		this.repart = repart;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLinkageInfo() {
		return linkageInfo;
	}

	public void setLinkageInfo(String linkageInfo) {
		this.linkageInfo = linkageInfo;
	}

}
