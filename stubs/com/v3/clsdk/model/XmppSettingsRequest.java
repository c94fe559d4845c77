// Stand-in for the camera SDK's XmppSettingsRequest: a setting request (e.g. 1816 = camera status,
// value 1 on, 4 asleep).
package com.v3.clsdk.model;

import com.v3.clsdk.protocol.IXmppRequest;

public class XmppSettingsRequest implements IXmppRequest {
	private final int request;
	private final int action;
	private final Object paramValue;
	private final int timeout;

	public XmppSettingsRequest(int request, int action, Object paramValue, int timeout) {
		this.request = request;
		this.action = action;
		this.paramValue = paramValue;
		this.timeout = timeout;
	}

	@Override
	public int getRequest() {
		return request;
	}

	public Object getParamValue() {
		return paramValue;
	}
}
