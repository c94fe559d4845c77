// Stand-in for the camera SDK's Title setting (a text value, e.g. "On"/"Off").
package com.v2.settings.bean;

public class Title extends BaseSettingAttribute {
	private String value;

	public Title() {
	}

	public Title(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
