// Stand-in for the camera SDK's TimelineClipResult: answer of a clip cut (ids of the new clip files).
package com.v2.clhttpclient.api.model;

import java.util.List;

public class TimelineClipResult {
	private final List<Long> fileIds;

	public TimelineClipResult(List<Long> fileIds) {
		this.fileIds = fileIds;
	}

	public int getCode() {
		return 0;
	}

	public List<Long> getFileIds() {
		return fileIds;
	}
}
