package com.brilavel.smartknorns.commonutil;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Current time and record times.
 */
public class DateUtil {

	/** Now, in ms. */
	public static long getTimestamp() {
		return System.currentTimeMillis();
	}

	public static String getNowDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * A device record time (seconds, or ms) as "HH:mm" when it is today, else "yyyy-MM-dd HH:mm".
	 */
	public static String getRecordTime(Context context, String timestamp) {
		long time = Long.parseLong(timestamp.trim());
		if (time < 100000000000L) {
			time *= 1000;
		}
		Calendar record = Calendar.getInstance();
		record.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		boolean today = record.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& record.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
		return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm").format(record.getTime());
	}
}
