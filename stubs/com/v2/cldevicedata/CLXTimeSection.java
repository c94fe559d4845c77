// Stand-in for the camera SDK's CLXTimeSection: a timeline request window from a start time.
package com.v2.cldevicedata;

public class CLXTimeSection {
	private final long startTime;
	private final long endTime;

	public CLXTimeSection(long startTime, TimelineInterval interval) {
		this.startTime = startTime;
		this.endTime = startTime + interval.millis;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
