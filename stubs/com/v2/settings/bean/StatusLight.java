// Stand-in for the camera SDK's StatusLight setting (a text value, e.g. "On"/"Off").
package com.v2.settings.bean;

public class StatusLight extends BaseSettingAttribute {
	private String value;

	public StatusLight() {
	}

	public StatusLight(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
