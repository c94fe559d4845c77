/*
 * Converts between epoch milliseconds, date strings in caller-given SimpleDateFormat patterns, and
 * readable text such as GMT offsets, durations, weekdays and 12-hour clock times. string2Long and
 * long2String are the shared base: they use the default locale and, unless a TimeZone is passed,
 * the default time zone. chinaTimeToLocalTime, timerToCurrentDayLong, long2WeekAnd12Time and
 * longTo12Hour are built on top of them. Unit, weekday and AM/PM labels come from Context string
 * resources, with the plural form chosen only when a count is above 1. The object holds no mutable
 * state, and each call creates its own SimpleDateFormat.
 */
package com.brilavel.smartknorns.util

import android.content.Context

import com.eques.plug.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtil {
    /**
     * One minute in milliseconds, 60,000.
     */
    const val MINUTE = (60 * 1000).toLong();
    /**
     * Twelve hours in milliseconds, 43,200,000. timerToCurrentDayLong adds it to move an afternoon
     * time into the second half of the day.
     */
    const val DAY_HALF = 12 * 60 * 60 * 1000.toLong();
    /**
     * Twenty-four hours in milliseconds, 86,400,000. getOneDayEndTime subtracts it.
     */
    const val DAY_TIME = 24 * 60 * 60 * 1000.toLong();
    /**
     * Tag used for the Log calls in timerToCurrentDayLong and timerListSort.
     */
    private val TAG = "TimeUtil";

    /**
     * Builds "GMT±H:MM" from the zone's offset at the current instant, so a daylight-saving shift
     * is included. Hours are not zero-padded but minutes are. For example, +5:45 is 20,700,000 ms,
     * which gives 5 hours and 345 % 60 = 45 minutes, so "GMT+5:45".
     */
    fun formatOffset(timeZone: TimeZone): String {
        var calendar: Calendar = Calendar.getInstance();
        var offset: Int = timeZone.getOffset(calendar.timeInMillis);
        var offsetAbs: Int = Math.abs(offset);
        var formatStrBuffer: StringBuilder = StringBuilder();
        formatStrBuffer.append("GMT");
        // A zero offset takes the else branch and prints "GMT+0:00".
        if (offset < 0) {
            formatStrBuffer.append('-');
        } else {
            formatStrBuffer.append('+');
        }
        formatStrBuffer.append(offsetAbs / (60 * 60 * 1000));
        formatStrBuffer.append(':');
        // Whole minutes left over after the hours. For an offset of -19,800,000 this gives 330 %
        // 60 = 30, so the result is "GMT-5:30".
        var minutes: Int = offsetAbs / (60 * 1000) % 60;
        if (minutes < 10) {
            formatStrBuffer.append('0');
        }
        formatStrBuffer.append(minutes);
        return formatStrBuffer.toString();
    }

    /**
     * 把一个秒数转换成 小时 或 分钟 或 秒
     */
    fun getHourOrMinuteOrSecondByTimeLong(context: Context, longTime: Long): String {
        // The input is a count of seconds. Each unit uses the plural label only when its count is
        // above 1, so 0 and 1 both take the singular. Negative input falls into the plain seconds
        // branch.
        var afterChangeString = ""

        if (longTime < 1 * 60 * 60) {//一小时内
            if (longTime < 1 * 60) {//一分钟内
                if (longTime > 1) {
                    afterChangeString += longTime.toString() + context.resources.getString(R.string.common_seconds);
                } else {
                    afterChangeString += longTime.toString() + context.resources.getString(R.string.common_second);
                }
            } else {
                // Between 60 and 3599 seconds the result is minutes, plus seconds when there are
                // any. For example, 125 gives 2 minutes and 5 seconds.
                var temp = longTime / (1 * 60);//转换成分钟

                var strHour = if(temp > 1) context.resources.getString(R.string.common_minutes) else context.resources.getString(R.string.common_minute)

                var temp2 = longTime % (1 * 60);//转换成秒

                var strSecond = if(temp2 > 1) context.resources.getString(R.string.common_seconds) else context.resources.getString(R.string.common_second);
                if (temp2 == 0.toLong()) {
                    afterChangeString += temp.toString() + strHour;
                } else {
                    afterChangeString += temp.toString() + strHour + " " + temp2 + strSecond;
                }
            }
        } else {
            var temp = longTime / (60 * 60);//转化为小时
            var strHour = if(temp > 1) context.resources.getString(R.string.common_hours) else  context.resources.getString(R.string.common_hour)

            var temp2 = longTime / (60) % 60;//转化为分钟
            var strMinute = if(temp2 > 1) context.resources.getString(R.string.common_minutes) else  context.resources.getString(R.string.common_minute)

            var temp3 = longTime % (60);//转化为秒
            var strSecond = if(temp3 > 1) context.resources.getString(R.string.common_seconds) else  context.resources.getString(R.string.common_second)

            // When the minutes are 0 but seconds remain, the zero minutes are still written. For
            // example, 3605 gives "1<hour> 0<minute> 5<seconds>".
            if (temp2 == 0.toLong()) {
                if (temp3 == 0.toLong()) {
                    afterChangeString += temp.toString() + strHour;
                } else {
                    afterChangeString += temp.toString() + strHour + " " + temp2 + strMinute + " " + temp3 + strSecond;
                }
            } else {
                if (temp3 == 0.toLong()) {
                    afterChangeString += temp.toString() + strHour + " " + temp2 + strMinute;
                } else {
                    afterChangeString += temp.toString() + strHour + " " + temp2 + strMinute + " " + temp3 + strSecond;
                }
            }
        }
        return afterChangeString;
    }

    /**
     * 将日期字符串转换为 Long类型
     */
    public fun string2Long(dateStr: String, format: String): Long {
        // Parses in the default time zone. Input that does not match the pattern makes parse throw
        // ParseException, and nothing here catches it.
        var sdf = SimpleDateFormat(format, Locale.getDefault())
        var date = sdf.parse(dateStr);
        return date.time;
    }

    /**
     * Same as the overload above, except the fields are read in the given zone. So "08" parsed
     * with "HH" gives different milliseconds for Asia/Shanghai than for UTC.
     */
    public fun string2Long(dateStr: String, format: String, timeZone: TimeZone): Long {
        var sdf = SimpleDateFormat(format, Locale.getDefault())
        sdf.setTimeZone(timeZone)
        var date = sdf.parse(dateStr);
        return date.time;
    }

    /**
     * 将Long类型 转换为 日期字符串
     */
    public fun long2String(timeLong: Long, format: String): String {
        // Formats the instant in the default time zone and locale, so the same value can print
        // different wall-clock text on different devices.
        var date: Date = Date(timeLong);
        var simpleDateFormat = SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Formats the instant as wall-clock time in the given zone instead of the device zone.
     */
    public fun long2String(timeLong: Long, format: String, timeZone: TimeZone): String {
        var date: Date = Date(timeLong);
        var simpleDateFormat = SimpleDateFormat(format, Locale.getDefault());
        simpleDateFormat.setTimeZone(timeZone)
        return simpleDateFormat.format(date);
    }

    /**
     * 根据时间戳 获取星期几 并获取12小时制上下午时分
     */
    public fun long2WeekAnd12Time(context: Context, longTime: Long): String {
        // Both parts use the default time zone. The time part keeps the literal "AM"/"PM" from
        // longTo12Hour, for example "<Monday> 09:05 AM". editAMOrPM can swap in the localized
        // labels.
        var strWeek: String = getTimerWeek(context, longTime);
        var strTime = longTo12Hour(longTime = longTime);
        return strWeek + " " + strTime;
    }


    /**
     * 将中国时区的小时转换为本地时区的小时
     */
    public fun chinaTimeToLocalTime(time: String): String {
        // Only the hour is parsed, so the other fields fall back to 1970-01-01. That instant is
        // then printed as an hour in the default zone, using each zone's offset on that date. For
        // example, "08" is 00:00 UTC, so a UTC device gets "00".
        var tzChina: TimeZone = TimeZone.getTimeZone("Asia/Shanghai");
        var hour = string2Long(time, "HH", tzChina)
        var date = Date(hour)
        return long2String(date.time, "HH")
    }

    private fun getTimerWeek(context: Context, timeLong: Long): String {
        // The weekday comes from the default time zone.
        var data: Date = Date(timeLong);
        // Locale.CHINA makes the full weekday name come out in Chinese. Its last character is then
        // matched against the seven possibilities to choose the localized resource string.
        var format: SimpleDateFormat = SimpleDateFormat("EEEE", Locale.CHINA);
        var strWeek = format.format(data);
        var strRe = "";
        if (strWeek.contains("一")) {
            strRe = context.resources.getString(R.string.common_monday);
        } else if (strWeek.contains("二")) {
            strRe = context.resources.getString(R.string.common_tuesday);
        } else if (strWeek.contains("三")) {
            strRe = context.resources.getString(R.string.common_wednesday);
        } else if (strWeek.contains("四")) {
            strRe = context.resources.getString(R.string.common_thursday);
        } else if (strWeek.contains("五")) {
            strRe = context.resources.getString(R.string.common_friday);
        } else if (strWeek.contains("六")) {
            strRe = context.resources.getString(R.string.common_saturday);
        } else if (strWeek.contains("日")) {
            strRe = context.resources.getString(R.string.common_sunday);

        }
        // Stays empty if the formatted name matches none of the checks.
        return strRe;
    }

    /**
     * Reparses dateStr with inDateFormat and prints it with outDateFormat, both in the default
     * zone and locale. Text that does not match makes parse throw ParseException.
     */
    fun format(inDateFormat: String, outDateFormat: String, dateStr: String): String {
        var inSdf = SimpleDateFormat(inDateFormat, Locale.getDefault());
        var date = inSdf.parse(dateStr);
        var sdf = SimpleDateFormat(outDateFormat, Locale.getDefault())
        return sdf.format(date);
    }

    /**
     * 将定时器时间转换成毫秒值
     */
    public fun timerToCurrentDayLong(timer: String): Long {
        // The expected input is "h:mm" followed by a space and an am/pm marker. The result is that
        // clock time on today's local date, in epoch milliseconds. A missing space or a
        // non-numeric hour or minute throws, while the empty string returns 0.
        var currentDayLong: Long = 0;
        if (timer != "") {
            // The first token holds the "h:mm" part and the second holds the marker. The names are
            // used as they stand.
            var strAmOrPm = timer.split(" ")[0];
            var strTime = timer.split(" ")[1];
            var strHourTime = strAmOrPm.split(":")[0].toLong();
            var strMinuteTime = strAmOrPm.split(":")[1].toLong();
            var isEquals = "am".equals(strTime, true);
            // Midnight becomes hour 0, so "12:30 am" gives 30 minutes, or 1,800,000 ms.
            if (strHourTime == 12.toLong() && isEquals) {
                strHourTime -= 12;
            }
            currentDayLong = ((strHourTime * 60) + strMinuteTime) * 60 * 1000;
            // Afternoon hours other than 12 get DAY_HALF added. "01:15 pm" gives 4,500,000 +
            // 43,200,000 = 47,700,000, while "12:00 pm" stays at 43,200,000.
            if (!isEquals && strHourTime != 12.toLong()) {
                currentDayLong = currentDayLong + DAY_HALF;
            }


            //当前日期
            var currentFormat = "yyyy/MM/dd";
            // Formatting now as a date only and parsing it back gives the milliseconds of today's
            // local midnight, which the time of day is then added to.
            var currentTimeYMd = long2String(System.currentTimeMillis(), currentFormat);
            var currentTimerLong = string2Long(currentTimeYMd, currentFormat);
            currentDayLong = currentTimerLong + currentDayLong;
            Log.d(TAG, "定时器转换后的时间是：" + long2String(currentDayLong, "yyyy/MM/dd HH:mm:ss"))
        } else {
            return 0;
        }
        return currentDayLong;
    }

    /**
     * 将 Long类型的时间 转换成12小时制
     */
    fun longTo12Hour(longTime: Long): String {
        // Reads the hour and minute in the default zone and rewrites them with two-digit hours
        // from 01 to 12. Hour 0 becomes 12 AM and hour 12 stays 12 PM. For example, 00:07 gives
        // "12:07 AM" and 13:05 gives "01:05 PM".
        var change24To12: String = "";
        var time: String = long2String(longTime, format = "HH:mm");
        var hourTime: Int = time.split(":")[0].toInt();
        var minuteTime: Int = time.split(":")[1].toInt();
        if (hourTime <= 11) {
            if (hourTime == 0) {
                var strMinuteTime: String = if(minuteTime < 10) "0${minuteTime}" else minuteTime.toString();
                change24To12 = "12:${strMinuteTime} AM"
            } else {
                var strHourTime: String = if(hourTime<10) "0${hourTime}" else hourTime.toString();
                var strMinuteTime: String = if(minuteTime<10) "0${minuteTime}" else minuteTime.toString();
                change24To12 = "${strHourTime}:${strMinuteTime} AM";
            }
        } else {
            if (hourTime == 12) {
                var strMinuteTime: String = if(minuteTime<10) "0${minuteTime}" else minuteTime.toString();
                change24To12 = "12:${strMinuteTime} PM"
            } else {
                var hourTime12: Int = hourTime - 12;
                var strHourTime: String = if(hourTime12 < 10) "0${hourTime12}" else hourTime12.toString();
                var strMinuteTime: String = if(minuteTime<10) "0${minuteTime}" else minuteTime.toString();
                change24To12 = "${strHourTime}:${strMinuteTime} PM";
            }
        }

        return change24To12;
    }

    /**
     * 将 Long类型的时间 转换成12小时制
     */
    fun longTo12Hour(longTime: Long,timeZone :TimeZone): String {
        // Same mapping as above, but it includes seconds and reads the time in the given zone. For
        // example, 23:59:08 gives "11:59:08 PM".
        var change24To12: String = "";
        var time: String = long2String(longTime, "HH:mm:ss",timeZone);
        var hourTime: Int = time.split(":")[0].toInt();
        var minuteTime: Int = time.split(":")[1].toInt();
        var secondTime: Int = time.split(":")[2].toInt();
        if (hourTime <= 11) {
            if (hourTime == 0) {
                var strMinuteTime: String = if(minuteTime < 10) "0${minuteTime}" else minuteTime.toString()
                var strSecondTime: String = if(secondTime < 10) "0${secondTime}" else secondTime.toString();
                change24To12 = "12:${strMinuteTime}:${strSecondTime} AM"
            } else {
                var strHourTime: String = if(hourTime<10) "0${hourTime}" else hourTime.toString()
                var strMinuteTime: String = if(minuteTime<10) "0${minuteTime}" else minuteTime.toString();
                var strSecondTime: String = if(secondTime<10) "0${secondTime}" else secondTime.toString();
                change24To12 = "${strHourTime}:${strMinuteTime}:${strSecondTime} AM";
            }
        } else {
            if (hourTime == 12) {
                var strMinuteTime: String = if(minuteTime<10) "0${minuteTime}" else minuteTime.toString();
                var strSecondTime: String = if(secondTime<10) "0${secondTime}" else secondTime.toString();
                change24To12 = "12:${strMinuteTime}:${strSecondTime} PM"
            } else {
                var hourTime12: Int = hourTime - 12;
                var strHourTime: String = if(hourTime12 < 10) "0${hourTime12}" else hourTime12.toString();
                var strMinuteTime: String = if(minuteTime<10) "0${minuteTime}" else minuteTime.toString();
                var strSecondTime: String = if(secondTime<10) "0${secondTime}" else secondTime.toString();
                change24To12 = "${strHourTime}:${strMinuteTime}:${strSecondTime} PM";
            }
        }

        return change24To12;
    }

    /**
     * Int类型秒数 转化为分钟和秒
     */
    fun intToMinuteAndSecond(context: Context, second: Int): String {
        // Splits a second count into minutes and seconds with no plural forms. 125 gives
        // "2<minute> 5<second>". Kotlin division truncates toward zero, so -65 gives -1 and -5.
        var minute: Int = second / 60;
        var restSecond: Int = second % 60;
        return "${minute}${context.resources.getString(R.string.dialog_wheel_minute)} ${restSecond}${context.resources.getString(R.string.dialog_wheel_second)}"
    }


    /**
     * Text without a space comes back unchanged. Otherwise only the second space-separated token
     * is checked: exactly "AM" becomes the localized AM label, and anything else becomes the PM
     * label.
     */
    fun editAMOrPM(context: Context, time: String): String {
        var editAMOrPM = time;
        if (time.contains(" ")) {
            var split = time.split(" ");
            if ("AM" == split[1]) {
                editAMOrPM = split[0] + " " + context.resources.getString(R.string.date_time_unit_am)
            } else {
                editAMOrPM = split[0] + " " + context.resources.getString(R.string.date_time_unit_pm)
            }
        }
        return editAMOrPM;
    }

    /**
     * Reverses editAMOrPM. Only a second token equal to the localized AM label maps back to "AM",
     * and every other token becomes "PM".
     */
    fun replaceToAMOrPM(context: Context, time: String): String {
        var editAMOrPM = time;
        if (time.contains(" ")) {
            var split = time.split(" ");
            if (context.resources.getString(R.string.date_time_unit_am) == split[1]) {
                editAMOrPM = split[0] + " " + "AM";
            } else {
                editAMOrPM = split[0] + " " + "PM";
            }
        }
        return editAMOrPM;
    }

    /**
     * 将d h m s替换为 天 时 分 秒
     */
    fun replaceDHMS(context: Context, time: String): String {
        // Each unit token d, h, m or s takes the token before it as its number. It writes that
        // number followed by the localized unit, plural when the number is above 1. So "1 d 2 h 30
        // m" becomes "1 <day> 2 <hours> 30 <minutes>".
        var time = time.trim();
        // Splitting on single spaces produces empty tokens for repeated spaces. Those tokens match
        // no branch and are skipped.
        var split = time.split(" ");
        var strBuffer = StringBuffer();
        for (i in split.indices) {
            var s = split[i];
            when (s) {
                "d" -> {
                    strBuffer.append(split[i - 1]);
                    strBuffer.append(" ");
                    if (i == 0) {
                        strBuffer.append(context.resources.getString(R.string.common_day_one));
                        strBuffer.append(" ");
                    } else {
                        // A number token that is not an integer makes toInt throw
                        // NumberFormatException.
                        if (split[i - 1].toInt() > 1) {
                            strBuffer.append(context.resources.getString(R.string.common_day));
                            strBuffer.append(" ");
                        } else {
                            strBuffer.append(context.resources.getString(R.string.common_day_one));
                            strBuffer.append(" ");
                        }
                    }
                }
                "h" -> {
                    strBuffer.append(split[i - 1]);
                    strBuffer.append(" ");
                    if (i == 0) {
                        strBuffer.append(context.resources.getString(R.string.common_hour));
                        strBuffer.append(" ");
                    } else {
                        if (split[i - 1].toInt() > 1) {
                            strBuffer.append(context.resources.getString(R.string.common_hours));
                            strBuffer.append(" ");
                        } else {
                            strBuffer.append(context.resources.getString(R.string.common_hour));
                            strBuffer.append(" ");
                        }
                    }
                }
                "m" -> {
                    strBuffer.append(split[i - 1]);
                    strBuffer.append(" ");
                    if (i == 0) {
                        strBuffer.append(context.resources.getString(R.string.common_minute));
                        strBuffer.append(" ");
                    } else {
                        if (split[i - 1].toInt() > 1) {
                            strBuffer.append(context.resources.getString(R.string.common_minutes));
                            strBuffer.append(" ");
                        } else {
                            strBuffer.append(context.resources.getString(R.string.common_minute));
                            strBuffer.append(" ");
                        }
                    }
                }
                "s" -> {
                    strBuffer.append(split[i - 1]);
                    strBuffer.append(" ");
                    if (i == 0) {
                        strBuffer.append(context.resources.getString(R.string.common_second));
                        strBuffer.append(" ");
                    } else {
                        if (split[i - 1].toInt() > 1) {
                            strBuffer.append(context.resources.getString(R.string.common_seconds));
                            strBuffer.append(" ");
                        } else {
                            strBuffer.append(context.resources.getString(R.string.common_second));
                            strBuffer.append(" ");
                        }
                    }
                }
            }
        }
        var cycleTimeStr = strBuffer.toString();
        return cycleTimeStr.trim();
    }

    /**
     * 时间排序 去重
     */
    fun timerListSort(list: ArrayList<TimerTask>) {
        // Changes the caller's list in place. It first removes duplicates and then orders the
        // entries by time.
        list.forEach {
            Log.d(TAG, "timerListSort - 排序前 " + it);
        }

        var i = 0;
        // For each entry, later entries equal to it are removed, so the first occurrence is kept.
        // Equality covers both time and openOrClose.
        while (i < list.size - 1) {
            // The inner loop walks from the end toward i, so removeAt never shifts an index it has
            // yet to visit.
            for (ii in (i + 1..list.size - 1).reversed()) {
                if (list[ii] == list[i]) {
                    list.removeAt(ii);
                }
            }
            i++;
        }

        // Long.compareTo orders without subtracting, so large time values cannot overflow.
        // Collections.sort is stable, so entries with the same time but different openOrClose keep
        // their relative order.
        var timerListSortComparator = Comparator<TimerTask> { o1, o2 -> o1.time.compareTo(o2.time) };
        Collections.sort(list, timerListSortComparator);
        list.forEach {
            Log.d(TAG, "timerListSort - 排序后 " + it);
        }

    }

    /**
     * Returns startTime minus one day. For example, 100,000,000 gives 13,600,000.
     */
    fun getOneDayEndTime(startTime: Long):Long{
        return startTime - TimeUtil.DAY_TIME ;
    }

    /**
     * As a data class, its equals and hashCode cover both fields, which is what the duplicate
     * check in timerListSort relies on.
     */
    data class TimerTask(val time: Long, val openOrClose: Boolean)
}
