// Stand-in for the camera SDK's Status setting (a text value, e.g. "On"/"Off").
package com.v2.settings.bean;

public class Status extends BaseSettingAttribute {
	private String value;

	public Status() {
	}

	public Status(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
