package com.brilavel.smartknorns.commonutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Moves a wall-clock time from one time zone to another.
 */
public class DateTransformer {

	/** Id of the phone's time zone. */
	public static String getCurrentTimeZone() {
		return TimeZone.getDefault().getID();
	}

	/** The wall-clock time of date (read as a time in from) as it reads in to, in ms. */
	public static long transformTime(Date date, TimeZone from, TimeZone to) {
		return date.getTime() - from.getOffset(date.getTime()) + to.getOffset(date.getTime());
	}

	/** transformTime, formatted with format. */
	public static String dateTransformBetweenTimeZone(Date date, SimpleDateFormat format, TimeZone from, TimeZone to) {
		return format.format(new Date(transformTime(date, from, to)));
	}
}
