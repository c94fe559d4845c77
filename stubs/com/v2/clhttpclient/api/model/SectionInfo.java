// Stand-in for the camera SDK's SectionInfo: one recorded section (cloud or SD card) of the timeline.
package com.v2.clhttpclient.api.model;

public class SectionInfo {
	public long startTime;
	public long endTime;
	private String region = "";

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
