// Stand-in for the camera SDK's MotionSensitivity setting (a number value).
package com.v2.settings.bean;

public class MotionSensitivity extends BaseSettingAttribute {
	private Integer value;

	public MotionSensitivity() {
	}

	public MotionSensitivity(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}
}
