// Stand-in for the camera SDK's ScheduleTurnOff setting: the camera's sleep periods.
package com.v2.settings.bean;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTurnOff extends BaseSettingAttribute {
	public static class Schedules {
		public List<ScheduleValue> values = new ArrayList<ScheduleValue>();
	}

	private final Schedules schedules = new Schedules();

	public Schedules getSchedules() {
		return schedules;
	}
}
