// Stand-in for the camera SDK's EsdRequestResult: answer of a camera-cloud request (failflag 0 = done).
package com.v2.clhttpclient.api.model;

public class EsdRequestResult {
	private final int failflag;
	private final String failmsg;

	public EsdRequestResult(int failflag, String failmsg) {
		this.failflag = failflag;
		this.failmsg = failmsg;
	}

	public int getFailflag() {
		return failflag;
	}

	public String getFailmsg() {
		return failmsg;
	}
}
