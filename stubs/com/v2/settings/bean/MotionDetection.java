// Stand-in for the camera SDK's MotionDetection setting (a text value, e.g. "On"/"Off").
package com.v2.settings.bean;

public class MotionDetection extends BaseSettingAttribute {
	private String value;

	public MotionDetection() {
	}

	public MotionDetection(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
