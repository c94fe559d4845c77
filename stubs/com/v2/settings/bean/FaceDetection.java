// Stand-in for the camera SDK's FaceDetection setting (a text value, e.g. "On"/"Off").
package com.v2.settings.bean;

public class FaceDetection extends BaseSettingAttribute {
	private String value;

	public FaceDetection() {
	}

	public FaceDetection(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
