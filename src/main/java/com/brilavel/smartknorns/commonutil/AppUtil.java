package com.brilavel.smartknorns.commonutil;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Locale;

/**
 * Build and region flags.
 */
public class AppUtil {

	/** The domestic (China) build: a phone set to the China region uses the CN servers and push. */
	public static boolean isDomesticVersion(Context context) {
		return Locale.CHINA.getCountry().equals(context.getResources().getConfiguration().locale.getCountry());
	}

	public static boolean isTestVersion(Context context) {
		return CommonMap.ISTEST;
	}

	public static boolean isChinese(Context context) {
		return Locale.CHINESE.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	/** Whether the given screen is the one on top. */
	public static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& context.getClass().getName().equals(tasks.get(0).topActivity.getClassName());
	}
}
