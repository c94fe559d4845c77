// Stand-in for the camera SDK's NightVision setting (a text value, e.g. "On"/"Off").
package com.v2.settings.bean;

public class NightVision extends BaseSettingAttribute {
	private String value;

	public NightVision() {
	}

	public NightVision(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
