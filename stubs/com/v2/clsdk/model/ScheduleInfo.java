// Stand-in for the camera SDK's ScheduleInfo: one sleep period of a camera as the app sends it.
package com.v2.clsdk.model;

import android.content.Context;

public class ScheduleInfo {
	private boolean status;
	private int valueId;
	private int repeatType;
	private String startTime;
	private String endTime;
	private int repeat;

	public ScheduleInfo(Context context, CameraInfo cameraInfo) {
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getValueId() {
		return valueId;
	}

	public void setValueId(int valueId) {
		this.valueId = valueId;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
}
