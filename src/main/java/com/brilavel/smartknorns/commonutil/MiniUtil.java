package com.brilavel.smartknorns.commonutil;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.database.model.DelayModel;
import com.brilavel.smartknorns.database.model.DelayNewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Delay and repeat helpers of the mini plugs. A delay entry gives its open and close as minutes
 * after the start time it carries ("repeat,startTime"); times are "yyyy-MM-dd-HH:mm:ss".
 */
public class MiniUtil {
	private static final String FORMAT = "yyyy-MM-dd-HH:mm:ss";

	private static long millisUntil(String time) {
		try {
			return Math.max(0, new SimpleDateFormat(FORMAT).parse(time).getTime() - System.currentTimeMillis());
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	/** The time the given minutes after start, or null when either does not parse. */
	private static String timeAfter(String start, String minutes) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(FORMAT);
			return format.format(new Date(format.parse(start).getTime() + Long.parseLong(minutes) * 60 * 1000));
		} catch (ParseException | NullPointerException | NumberFormatException e) {
			return null;
		}
	}

	/** The start time of a "repeat,startTime" field. */
	private static String startOf(String field) {
		return field.substring(field.indexOf(',') + 1);
	}

	/**
	 * The delay of a LAN delay entry "alarm#id#en#openMin#openEn#closeMin#closeEn#repeat,startTime#...":
	 * the ms left until each enabled action (0 when off or past) and its time.
	 */
	public static DelayModel getNearTime(String entry) {
		String[] f = entry.split("#");
		DelayModel model = new DelayModel();
		model.setDelayState(f.length > 2 ? ("set".equals(f[2]) || "y".equals(f[2]) ? "y" : "n") : "n");
		String start = f.length > 7 ? startOf(f[7]) : null;
		if (f.length > 4) {
			model.setDelayOpenRealTime(timeAfter(start, f[3]));
			model.setDelayOpenLongTime("y".equals(f[4]) ? millisUntil(model.getDelayOpenRealTime()) : 0);
		}
		if (f.length > 6) {
			model.setDelayCloseRealTime(timeAfter(start, f[5]));
			model.setDelayCloseLongTime("y".equals(f[6]) ? millisUntil(model.getDelayCloseRealTime()) : 0);
		}
		return model;
	}

	/** Delay of a cloud delay entry "1023#enable#openMin#openEnable#closeMin#closeEnable#repeat,startTime#...". */
	static DelayNewModel getDelayNewModel(String entry) {
		String[] f = entry.split("#");
		DelayNewModel model = new DelayNewModel();
		model.setOpenTime(f[2]);
		model.setOpenEnable("y".equals(f[3]));
		model.setCloseTime(f[4]);
		model.setCloseEnable("y".equals(f[5]));
		model.setStartTime(startOf(f[6]));
		return model;
	}

	/** Whether no enabled delay action is still ahead. */
	public static boolean isDelayDone(DelayNewModel model) {
		if (model == null) {
			return true;
		}
		return !(model.isOpenEnable() && millisUntil(timeAfter(model.getStartTime(), model.getOpenTime())) > 0)
				&& !(model.isCloseEnable() && millisUntil(timeAfter(model.getStartTime(), model.getCloseTime())) > 0);
	}

	/** The checked row of the repeat list as the list words it ("Unlimited", "3 times"); none gives row 0's word ("Once"). */
	public static String getMiniRepeat(Context context, boolean[] isCheck) {
		String[] names = context.getResources().getStringArray(R.array.delay_mini_repeat);
		for (int i = 0; i < isCheck.length && i < names.length; i++) {
			if (isCheck[i]) {
				return names[i];
			}
		}
		return names[0];
	}
}
