// Stand-in for the camera SDK's NotificationInterval setting (a number value).
package com.v2.settings.bean;

public class NotificationInterval extends BaseSettingAttribute {
	private Integer value;

	public NotificationInterval() {
	}

	public NotificationInterval(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}
}
