// Stand-in for the camera SDK's TimeZoneUtils: time texts.
package com.v2.clsdk.common.utils;

import java.util.Locale;

public class TimeZoneUtils {
	/** A duration as "mm:ss", or "HH:mm:ss" when withHour or an hour or more. */
	public static String millisecondToTimeString(long millis, boolean withHour) {
		long s = millis / 1000;
		if (withHour || s >= 3600) {
			return String.format(Locale.ENGLISH, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		}
		return String.format(Locale.ENGLISH, "%02d:%02d", s / 60, s % 60);
	}
}
