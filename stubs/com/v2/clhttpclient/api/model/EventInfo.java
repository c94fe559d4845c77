// Stand-in for the camera SDK's EventInfo: one detection event of the cloud timeline.
package com.v2.clhttpclient.api.model;

public class EventInfo {
	public long startTime;
	public long endTime;
	private final String eventType;
	private final String downloadServer;

	public EventInfo(long startTime, long endTime, String eventType, String downloadServer) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.eventType = eventType;
		this.downloadServer = downloadServer;
	}

	public String getEventType() {
		return eventType;
	}

	public String getDownloadServer() {
		return downloadServer;
	}
}
