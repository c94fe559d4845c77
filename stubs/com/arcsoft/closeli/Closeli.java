// Stand-in for the camera SDK's entry point Closeli: start-up of the SDK (product key, server
// environment) and the cloud-service purchase page of a camera.
package com.arcsoft.closeli;

import android.content.Context;

import com.v2.clhttpclient.CloudManager;
import com.v2.clsdk.dns.CLDNS;

public class Closeli {
	private static final Closeli INSTANCE = new Closeli();
	private static boolean debugLog;
	private static String productKey;
	private static CLDNS.ServerEnv serverEnv;

	public static Closeli getInstance() {
		return INSTANCE;
	}

	public static void enableDebugLog(boolean enable) {
		debugLog = enable;
	}

	public static void init(Context context, String key, String secret, CLDNS.ServerEnv env) {
		productKey = key;
		serverEnv = env;
	}

	public String getIPCInternationalPurchaseUrl(String srcId, String locale) {
		return CloudManager.getInstance().getIPCInternationalPurchaseUrl(srcId, locale);
	}
}
