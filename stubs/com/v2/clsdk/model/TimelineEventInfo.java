// Stand-in for the camera SDK's TimelineEventInfo: a detection event of the cloud timeline.
package com.v2.clsdk.model;

import com.v2.clhttpclient.api.model.EventInfo;

public class TimelineEventInfo {
	public enum EventType {
		Unknown, Motion, Face, Sound
	}

	private final EventInfo info;

	public TimelineEventInfo(EventInfo info, String server) {
		this.info = info;
	}

	public EventType getEventType() {
		try {
			return EventType.valueOf(info.getEventType());
		} catch (RuntimeException e) {
			return EventType.Unknown;
		}
	}

	public long getStartTime() {
		return info.startTime;
	}

	/** Snapshot of the event; the stand-in cloud keeps none. */
	public String getThumbnailPath(String key, String token) {
		return null;
	}
}
