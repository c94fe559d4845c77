// Stand-in for the camera SDK's ScheduleValue: one sleep period of a camera (start/end in epoch seconds,
// type, repeat days as bits).
package com.v2.settings.bean;

public class ScheduleValue {
	private final String start;
	private final String end;
	private final String type;
	private final String repeat;

	public ScheduleValue(String start, String end, String type, String repeat) {
		this.start = start;
		this.end = end;
		this.type = type;
		this.repeat = repeat;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getType() {
		return type;
	}

	public String getRepeat() {
		return repeat;
	}
}
