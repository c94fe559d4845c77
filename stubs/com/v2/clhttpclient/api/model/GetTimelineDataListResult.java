// Stand-in for the camera SDK's GetTimelineDataListResult: one page of cloud sections or events.
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;

public class GetTimelineDataListResult {
	private final ArrayList<SectionInfo> sections;
	private final ArrayList<EventInfo> events;

	public GetTimelineDataListResult(ArrayList<SectionInfo> sections, ArrayList<EventInfo> events) {
		this.sections = sections;
		this.events = events;
	}

	public int getCode() {
		return 0;
	}

	public ArrayList<SectionInfo> getSections() {
		return sections;
	}

	public ArrayList<EventInfo> getEvents() {
		return events;
	}

	public boolean isHasMore() {
		return false;
	}
}
