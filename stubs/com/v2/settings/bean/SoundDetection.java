// Stand-in for the camera SDK's SoundDetection setting (a text value, e.g. "On"/"Off").
package com.v2.settings.bean;

public class SoundDetection extends BaseSettingAttribute {
	private String value;

	public SoundDetection() {
	}

	public SoundDetection(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
