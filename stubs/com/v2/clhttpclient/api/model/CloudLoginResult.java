// Stand-in for the camera SDK's CloudLoginResult: answer of a camera-cloud login (code 0 = logged in).
package com.v2.clhttpclient.api.model;

public class CloudLoginResult {
	private final int code;

	public CloudLoginResult(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
