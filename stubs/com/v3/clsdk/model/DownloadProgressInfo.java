// Stand-in for the camera SDK's DownloadProgressInfo: how far a camera has downloaded a firmware.
package com.v3.clsdk.model;

public class DownloadProgressInfo {
	private final String srcId;
	private final long downloadedSize;
	private final long totalSize;

	public DownloadProgressInfo(String srcId, long downloadedSize, long totalSize) {
		this.srcId = srcId;
		this.downloadedSize = downloadedSize;
		this.totalSize = totalSize;
	}

	public String getSrcId() {
		return srcId;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public long getTotalSize() {
		return totalSize;
	}
}
