// Stand-in for the camera SDK's DateTimeHelper: the time zone the SDK's time texts use.
package com.v2.clsdk.utils;

import java.util.TimeZone;

public class DateTimeHelper {
	private static TimeZone timeZone = TimeZone.getDefault();

	public static void setTimeZone(TimeZone zone) {
		timeZone = zone;
	}
}
