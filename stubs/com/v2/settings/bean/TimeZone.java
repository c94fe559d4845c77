// Stand-in for the camera SDK's TimeZone setting (a text value, e.g. "On"/"Off").
package com.v2.settings.bean;

public class TimeZone extends BaseSettingAttribute {
	private String value;

	public TimeZone() {
	}

	public TimeZone(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
