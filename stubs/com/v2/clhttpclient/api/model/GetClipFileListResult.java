// Stand-in for the camera SDK's GetClipFileListResult: answer of a clip file list request.
package com.v2.clhttpclient.api.model;

public class GetClipFileListResult {
	private final GetClipFileList data;

	public GetClipFileListResult(GetClipFileList data) {
		this.data = data;
	}

	public GetClipFileList getData() {
		return data;
	}
}
