package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.util.Log;

/**
 * Debug log tagged with the caller's class.
 */
public class LogUtil {

	public static void logMsg(Context context, String msg) {
		Log.d(context == null ? "LogUtil" : context.getClass().getSimpleName(), "" + msg);
	}
}
