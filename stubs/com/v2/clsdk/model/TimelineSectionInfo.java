// Stand-in for the camera SDK's TimelineSectionInfo: a recorded section on the timeline and its server.
package com.v2.clsdk.model;

import com.v2.clhttpclient.api.model.SectionInfo;

public class TimelineSectionInfo {
	private final SectionInfo info;
	private final String server;

	public TimelineSectionInfo(SectionInfo info, String server) {
		this.info = info;
		this.server = server;
	}

	public long getStartTime() {
		return info.startTime;
	}

	public long getEndTime() {
		return info.endTime;
	}

	public String getServer() {
		return server;
	}
}
