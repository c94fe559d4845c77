// Stand-in for the camera SDK's IXmppRequest: a request sent to (or reported by) a camera.
package com.v3.clsdk.protocol;

public interface IXmppRequest {
	int getRequest();
}
