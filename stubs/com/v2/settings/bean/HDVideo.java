// Stand-in for the camera SDK's HDVideo setting (a text value, e.g. "On"/"Off").
package com.v2.settings.bean;

public class HDVideo extends BaseSettingAttribute {
	private String value;

	public HDVideo() {
	}

	public HDVideo(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
