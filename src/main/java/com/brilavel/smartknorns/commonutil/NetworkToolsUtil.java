/*
 * Wraps a Context to report the installed app's versionName and the kind of active connection.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * App version and network type for the network check screen.
 */
public class NetworkToolsUtil {
	private final Context context;

	public NetworkToolsUtil(Context context) {
		this.context = context;
	}

	public String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package name is asked for, so this "" is a fallback only.
			return "";
		}
	}

	/** "WIFI", the mobile subtype name, or "" when offline. */
	public String getCurrentNetworkStatus(Context context) {
		// Uses the context passed in, not the stored one.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Any connected non-Wi-Fi network reports its subtype name, such as "LTE" on mobile data.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
	}
}
