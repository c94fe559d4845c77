package com.brilavel.smartknorns.activity.scene.utils;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Schedule helpers. A repeat string holds seven '0'/'1' flags, index 0 Monday to index 6 Sunday
 * (the order TimerActiveSettingActivity writes). The scene server counts weekdays in UTC, so the
 * flags are shifted by a day when the local day of the start time is not its UTC day.
 */
public class ScheduleUtils {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Local weekday flags to the server's (UTC) weekday flags.
     */
    public static String fixRepeatDateByTimezone(long startTime, String repeat) {
        return shiftRepeat(repeat, getUtcDayOffset(startTime));
    }

    /**
     * Server (UTC) weekday flags back to local weekday flags.
     */
    public static String fixBackRepeatDateByTimezone(long startTime, String repeat) {
        return shiftRepeat(repeat, -getUtcDayOffset(startTime));
    }

    /**
     * UTC day minus local day of the instant: -1, 0 or 1.
     */
    private static int getUtcDayOffset(long startTime) {
        long utcDay = startTime / DAY;
        long localDay = (startTime + TimeZone.getDefault().getOffset(startTime)) / DAY;
        return (int) (utcDay - localDay);
    }

    private static String shiftRepeat(String repeat, int offset) {
        if (repeat == null || repeat.length() != 7 || offset == 0) {
            return repeat;
        }
        char[] result = new char[7];
        for (int i = 0; i < 7; i++) {
            result[((i + offset) % 7 + 7) % 7] = repeat.charAt(i);
        }
        return new String(result);
    }

    /**
     * "11:00 PM" to the millis of today at that clock time.
     */
    public static long parseScheduleTime(String time) throws ParseException {
        Calendar clock = Calendar.getInstance();
        clock.setTime(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(time));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /**
     * Millis (as text) to "hh:mm AM/PM".
     */
    public static String formatScheduleTime(String time) {
        return TimeUtil.INSTANCE.longTo12Hour(Long.parseLong(time));
    }

    public static String formatScheduleRepeat(Context context, String repeat) {
        if ("1111111".equals(repeat)) {
            return context.getResources().getString(R.string.common_everyday);
        } else if ("1111100".equals(repeat)) {
            return context.getResources().getString(R.string.common_weekdays);
        } else if ("0000011".equals(repeat)) {
            return context.getResources().getString(R.string.common_weekends);
        } else if (repeat == null || "0000000".equals(repeat)) {
            return context.getResources().getString(R.string.common_only_once);
        }
        int[] names = {R.string.common_mon, R.string.common_tue, R.string.common_wed, R.string.common_thu,
                R.string.common_fri, R.string.common_sat, R.string.common_sun};
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < repeat.length() && i < names.length; i++) {
            if (repeat.charAt(i) == '1') {
                builder.append(context.getResources().getString(names[i])).append(" ");
            }
        }
        return builder.toString().trim();
    }
}
