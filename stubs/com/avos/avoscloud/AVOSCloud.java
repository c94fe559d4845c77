// Stand-in for the push SDK's AVOSCloud (com.avos.avoscloud): it keeps the settings the app makes;
// there is no push cloud here.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
	static Context applicationContext;
	static String appId;
	static String appKey;
	static String region = "US";
	static boolean lastModifyEnabled;
	static int networkTimeout;

	public static void useAVCloudCN() {
		region = "CN";
	}

	public static void useAVCloudUS() {
		region = "US";
	}

	public static void initialize(Context context, String id, String key) {
		applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		appId = id;
		appKey = key;
	}

	public static void setLastModifyEnabled(boolean enabled) {
		lastModifyEnabled = enabled;
	}

	public static void setNetworkTimeout(int timeoutMs) {
		networkTimeout = timeoutMs;
	}
}
