package com.brilavel.smartknorns.activity.scene.utils;

import android.content.Context;

import com.brilavel.smartknorns.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers of the scene screens (log day bounds, log times, action delays).
 */
public class TimeUtils {

    /**
     * Millis of 00:00:00 of the given day.
     */
    public static long getDateStartTime(Date date) throws ParseException {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(day + " 00:00:00").getTime();
    }

    /**
     * Millis of 23:59:59 of the given day.
     */
    public static long getDateEndTime(Date date) throws ParseException {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(day + " 23:59:59").getTime();
    }

    public static String getFormatTime(long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Delay seconds as "m min s sec".
     */
    public static String switchSecondsToMinutes(Context context, int seconds) {
        return TimeUtil.INSTANCE.intToMinuteAndSecond(context, seconds);
    }
}
