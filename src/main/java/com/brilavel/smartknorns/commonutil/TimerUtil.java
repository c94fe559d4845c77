package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.text.format.DateFormat;

import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.database.model.TimerModel;
import com.eques.plug.R;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Timer and time texts. A device timer entry reads
 * "alarm#<id>#<en y|n>#<open HH:mm:ss or yyyy-MM-dd-HH:mm:ss>#<open en y|n>#<close time>#<close en>#<days>[#set][#<channel>]",
 * days being a comma list of Calendar.DAY_OF_WEEK numbers (1 Sunday .. 7 Saturday); no day means once.
 */
public class TimerUtil {
	private static final String CMD_FORMAT = "yyyy-MM-dd-HH:mm:ss";
	private static final int[] DAY_NAMES = {R.string.common_sun, R.string.common_mon, R.string.common_tue,
			R.string.common_wed, R.string.common_thu, R.string.common_fri, R.string.common_sat};

	/**
	 * Repeat days: indexStr their day buttons' indexes (day - 1, 0 Sunday; "8" for once), the form the
	 * screens' initRepeat read; showStr their text.
	 */
	public static class Repart {
		private final String indexStr;
		private final String showStr;

		Repart(String indexStr, String showStr) {
			this.indexStr = indexStr;
			this.showStr = showStr;
		}

		public String getIndexStr() {
			return indexStr;
		}

		public String getShowStr() {
			return showStr;
		}
	}

	private static boolean isOnce(String days) {
		return days == null || days.trim().isEmpty() || "0".equals(days.trim()) || "8".equals(days.trim()) || "n".equals(days.trim());
	}

	/** "1,3,5" for the days "2,4,6": each day less one, the index of its day button. */
	private static String index(String days) {
		StringBuilder sb = new StringBuilder();
		for (String d : days.split(",")) {
			sb.append(sb.length() == 0 ? "" : ",").append(Integer.parseInt(d.trim()) - 1);
		}
		return sb.toString();
	}

	/** Day names from the phone's locale. */
	public static Repart getRepart(String days) {
		if (isOnce(days)) {
			return new Repart("8", "");
		}
		String[] names = new DateFormatSymbols().getShortWeekdays();
		StringBuilder sb = new StringBuilder();
		for (String d : days.split(",")) {
			sb.append(sb.length() == 0 ? "" : " ").append(names[Integer.parseInt(d.trim())]);
		}
		return new Repart(index(days), sb.toString());
	}

	/** Day names from the app's strings; every day reads "everyday", none "only once". */
	public static Repart getRepart(Context context, String days) {
		if (isOnce(days)) {
			return new Repart("8", context.getString(R.string.common_only_once));
		}
		String[] list = days.split(",");
		if (list.length == 7) {
			return new Repart(index(days), context.getString(R.string.common_everyday));
		}
		StringBuilder sb = new StringBuilder();
		for (String d : list) {
			sb.append(sb.length() == 0 ? "" : " ").append(context.getString(DAY_NAMES[Integer.parseInt(d.trim()) - 1]));
		}
		return new Repart(index(days), sb.toString());
	}

	/** The days field of a doorbell timer from its shown days (doorbell_alarm_repeat*): "0" once, else 1 (Sunday) .. 7. */
	public static String getRepeat(String days, Context context) {
		if (context.getString(R.string.doorbell_alarm_repeat0).equals(days)) {
			return "0";
		}
		int[] names = {R.string.doorbell_alarm_repeat10, R.string.doorbell_alarm_repeat4, R.string.doorbell_alarm_repeat5,
				R.string.doorbell_alarm_repeat6, R.string.doorbell_alarm_repeat7, R.string.doorbell_alarm_repeat8, R.string.doorbell_alarm_repeat9};
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			if (context.getString(R.string.doorbell_alarm_repeat1).equals(days) || days.contains(context.getString(names[i]))) {
				sb.append(sb.length() == 0 ? "" : ",").append(i + 1);
			}
		}
		return sb.length() == 0 ? "0" : sb.toString();
	}

	/** "HH:mm" of a command time "yyyy-MM-dd-HH:mm:ss" (or of "HH:mm:ss"). */
	public static String getTime(String cmdTime) {
		String t = cmdTime.length() >= 19 ? cmdTime.substring(11) : cmdTime;
		return t.length() >= 5 ? t.substring(0, 5) : t;
	}

	/** Now, as "HH:mm". */
	public static String getTime() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	private static long nextRun(String[] f) {
		long best = -1;
		for (int i : new int[]{3, 5}) {
			if (f.length > i + 1 && "y".equals(f[i + 1])) {
				try {
					Calendar c = Calendar.getInstance();
					// a time of day "HH:mm:ss" (as TimerSetActivity and TimerBean.toCMD send it) is today's, or tomorrow's once past
					boolean ofDay = !f[i].contains("-");
					Date d = new SimpleDateFormat(CMD_FORMAT).parse(ofDay ? getDate(0, f[i], false) : f[i]);
					Calendar t = Calendar.getInstance();
					t.setTime(d);
					if (ofDay && d.getTime() < System.currentTimeMillis()) {
						t.add(Calendar.DAY_OF_YEAR, 1);
						d = t.getTime();
					}
					if (f.length > 7 && !isOnce(f[7])) {
						c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
						c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
						c.set(Calendar.SECOND, t.get(Calendar.SECOND));
						for (int k = 0; k < 8; k++, c.add(Calendar.DAY_OF_YEAR, 1)) {
							if (("," + f[7] + ",").contains("," + c.get(Calendar.DAY_OF_WEEK) + ",")
									&& c.getTimeInMillis() >= System.currentTimeMillis()) {
								break;
							}
						}
						d = c.getTime();
					}
					if (d.getTime() >= System.currentTimeMillis() && (best < 0 || d.getTime() < best)) {
						best = d.getTime();
					}
				} catch (ParseException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return best;
	}

	/** The enabled timer that runs next (week, time and on/off of its next action), or null. */
	public static TimerModel getMinTime(String[] timeList) {
		return getMinTime(null, timeList);
	}

	public static TimerModel getMinTime(Context context, String[] timeList) {
		TimerModel min = null;
		long minTime = -1;
		if (timeList == null) {
			return null;
		}
		for (String entry : timeList) {
			String[] f = entry == null ? new String[0] : entry.split("#");
			if (f.length < 3 || !"y".equals(f[2])) {
				continue;
			}
			long next = nextRun(f);
			if (next >= 0 && (minTime < 0 || next < minTime)) {
				minTime = next;
				boolean open = f.length > 4 && "y".equals(f[4]) && getTime(f[3]).equals(new SimpleDateFormat("HH:mm").format(new Date(next)));
				min = new TimerModel();
				min.setWeek(f.length > 7 ? (context != null ? getRepart(context, f[7]) : getRepart(f[7])).getShowStr() + " " : "");
				min.setTime(new SimpleDateFormat("HH:mm").format(new Date(next)) + " ");
				min.setState(context == null ? (open ? "open" : "close")
						: context.getString(open ? R.string.common_on : R.string.common_off));
				min.setDataTime(new SimpleDateFormat(CMD_FORMAT).format(new Date(next)));
			}
		}
		return min;
	}

	/** getMinTime over PLC timer entries. */
	public static TimerModel getPlcTime(String[] timeList, Context context) {
		return getMinTime(context, timeList);
	}

	/**
	 * Command time of the next "HH:mm" on or after day offset n ("yyyy-MM-dd-HH:mm:ss"); with
	 * isRepart only the time of day counts, so the date part is today.
	 */
	public static String getDate(int n, String time, boolean isRepart) {
		Calendar c = Calendar.getInstance();
		String[] hm = time.trim().split(":");
		if (!isRepart) {
			c.add(Calendar.DAY_OF_YEAR, n);
		}
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		c.set(Calendar.SECOND, 0);
		return new SimpleDateFormat(CMD_FORMAT).format(c.getTime());
	}

	/** getDate for an off time; an off time not after onTime moves to the next day. */
	public static String getDate(int n, String time, boolean isRepart, String onTime) {
		String date = getDate(n, time, isRepart);
		if (onTime != null && date.compareTo(onTime) <= 0) {
			return getDate(n + 1, time, isRepart);
		}
		return date;
	}

	/**
	 * One time part of a doorbell ring entry, "#<command time>#<y|n>": "HH:mm" today, or tomorrow
	 * when already past, and whether that part is on (the doorbell commands join two such parts).
	 */
	public static String getDate(String time, boolean isOn, boolean isOnce) {
		String date = getDate(0, time, false);
		if (date.compareTo(new SimpleDateFormat(CMD_FORMAT).format(new Date())) < 0) {
			date = getDate(1, time, false);
		}
		return "#" + date + "#" + (isOn ? "y" : "n");
	}

	public static String getDateForLinkage(int n, String time, boolean isRepart) {
		return getDate(n, time, isRepart);
	}

	public static String getDateForLinkageAfter(int n, String time, boolean isRepart, String onTime) {
		return getDate(n, time, isRepart, onTime);
	}

	/** Time left until a command time, as "hours:minutes" ("0:0" when past). */
	public static String getDelayTimeDuration(String cmdTime) {
		try {
			long left = Math.max(0, new SimpleDateFormat(CMD_FORMAT).parse(cmdTime).getTime() - System.currentTimeMillis());
			return left / 3600000 + ":" + left % 3600000 / 60000;
		} catch (ParseException e) {
			return "0:0";
		}
	}

	/** The command time "hours:minutes" from now. */
	public static String getDelayTimeDate(String duration) {
		String[] hm = duration.split(":");
		long at = System.currentTimeMillis() + (Long.parseLong(hm[0].trim()) * 60 + Long.parseLong(hm[1].trim())) * 60000;
		return new SimpleDateFormat(CMD_FORMAT).format(new Date(at));
	}

	/** "today", "yesterday" or the date of a time in ms. */
	public static String getDateByTime(Context context, long time) {
		Calendar c = Calendar.getInstance();
		Calendar t = Calendar.getInstance();
		t.setTimeInMillis(time);
		if (c.get(Calendar.YEAR) == t.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == t.get(Calendar.DAY_OF_YEAR)) {
			return context.getString(R.string.today);
		}
		c.add(Calendar.DAY_OF_YEAR, -1);
		if (c.get(Calendar.YEAR) == t.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == t.get(Calendar.DAY_OF_YEAR)) {
			return context.getString(R.string.yesterday);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(t.getTime());
	}

	public static String getFormatTime(int hour, int minute) {
		return String.format("%02d:%02d", hour, minute);
	}

	/** Whether start is before end, both "hh:mm" with the phone's AM/PM word. */
	public static boolean compareTime(String start, String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
		return format.parse(start).before(format.parse(end));
	}

	/** "HH:00" of the given hour. */
	public static String getDefaultTime(int hour) {
		return getFormatTime(hour, 0);
	}

	public static String getTodayStartTime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "-00:00:00";
	}

	public static String getTodayEndTime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "-23:59:59";
	}

	/** "hh:mm" of a time in seconds. */
	public static String getTimehhmm(long seconds) {
		return new SimpleDateFormat("hh:mm").format(new Date(seconds * 1000));
	}

	/** AM/PM text of a time (ms when isMillis, else seconds); "" with a 24-hour clock. */
	public static String getAPM(Context context, long time, boolean isMillis) {
		if (DateFormat.is24HourFormat(context)) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(isMillis ? time : time * 1000);
		return context.getString(c.get(Calendar.AM_PM) == Calendar.AM ? R.string.date_time_unit_am : R.string.date_time_unit_pm);
	}

	/**
	 * "HH:mm - HH:mm" of a camera's sleep plan (start and end in epoch seconds) in the zone of the camera
	 * whose settings are in use, or "all day" for a plan of a day (as KCameraTimerActivity reads it).
	 */
	public static String getTimePlan(Context context, String start, String end) {
		if ((Long.parseLong(end) - Long.parseLong(start)) / 3600 == 24) {
			return context.getString(R.string.all_day);
		}
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		format.setTimeZone(TimeZone.getTimeZone(KCloseliSupprot.getInstance().getCameraSettingParams()
				.getGeneral().getTimeZone().getValue().split(" ")[0]));
		return format.format(new Date(Long.parseLong(start) * 1000)) + " - " + format.format(new Date(Long.parseLong(end) * 1000));
	}

	/** "hh:mm AM|PM" of a schedule time, a command time "yyyy-MM-dd-HH:mm:ss". */
	public static String getDisplayTime(String cmdTime) throws ParseException {
		return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new SimpleDateFormat(CMD_FORMAT).parse(cmdTime));
	}

	/** Command time of "hh:mm AM|PM" today; sameDay false puts it on the next day. */
	public static String getCmdTimeFormat(String time, boolean sameDay) throws ParseException {
		Date d = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(time);
		return getDate(sameDay ? 0 : 1, new SimpleDateFormat("HH:mm").format(d), false);
	}

	public static String getTimeZoneId() {
		return TimeZone.getDefault().getID();
	}

	public static boolean hasDaylightSavingTime() {
		return TimeZone.getDefault().useDaylightTime();
	}

	/**
	 * Daylight-saving setting for a device: "<zone id>#<raw offset min>#<DST saving min>#<1|0>" (the device's
	 * answer echoes it, and DeviceDetailInfoNewActivity reads the state from its fourth field).
	 */
	public static String getDaylightTimeCode(Context context, String timeZoneId, int open)
			throws XmlPullParserException, IOException {
		TimeZone tz = TimeZone.getTimeZone(timeZoneId);
		return timeZoneId + "#" + tz.getRawOffset() / 60000 + "#" + tz.getDSTSavings() / 60000 + "#" + open;
	}
}
