// Stand-in for the camera SDK's CameraImageRotate setting (a number value).
package com.v2.settings.bean;

public class CameraImageRotate extends BaseSettingAttribute {
	private Integer value;

	public CameraImageRotate() {
	}

	public CameraImageRotate(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}
}
