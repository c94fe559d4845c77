// Stand-in for the camera SDK's GetPrivateShareListResult: the accounts a camera is shared with.
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;

public class GetPrivateShareListResult {
	private final ArrayList<ShareDeviceInfo> sharelist;

	public GetPrivateShareListResult(ArrayList<ShareDeviceInfo> sharelist) {
		this.sharelist = sharelist;
	}

	public ArrayList<ShareDeviceInfo> getSharelist() {
		return sharelist;
	}
}
