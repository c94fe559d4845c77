// Stand-in for the camera SDK's log: writes to the Android log.
package com.v2.clsdk.common;

import android.util.Log;

public class CLLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
