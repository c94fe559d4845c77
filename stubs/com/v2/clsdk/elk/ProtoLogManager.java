// Stand-in for the camera SDK's ProtoLogManager: ids of requests.
package com.v2.clsdk.elk;

import java.util.UUID;

public class ProtoLogManager {
	public static String generateRequestId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
