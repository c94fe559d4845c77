/*
 * Reads and writes single values in private SharedPreferences files named by the caller. Every
 * call opens its file by name through sp, and every write commits before returning. Missing keys
 * read as "", 0 or 0L, and the boolean getter without a default reads them as true.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in named SharedPreferences files.
 */
public class LocalInfoUtil {

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	private static SharedPreferences sp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** The stored text, or "" when unset. */
	public static String getValueFromSP(Context context, String file, String key) {
		return sp(context, file).getString(key, "");
	}

	/** Unset flags read as true ("first time" flags). */
	public static boolean getBooleanValueFromSP(Context context, String file, String key) {
		return sp(context, file).getBoolean(key, true);
	}

	public static boolean getBooleanValueFromSP(Context context, String file, String key, boolean defValue) {
		return sp(context, file).getBoolean(key, defValue);
	}

	public static int getIntValueFromSP(Context context, String file, String key) {
		// An unset key reads as 0, so it cannot be told apart from a stored 0.
		return sp(context, file).getInt(key, 0);
	}

	public static long getLongValueFromSP(Context context, String file, String key) {
		return sp(context, file).getLong(key, 0L);
	}

	public static void saveValue(Context context, String file, String key, String value) {
		// commit() writes on the calling thread and blocks until the file is saved. Its success
		// flag is dropped here and in the other writers.
		sp(context, file).edit().putString(key, value).commit();
	}

	public static void saveValue(Context context, String file, String key, boolean value) {
		sp(context, file).edit().putBoolean(key, value).commit();
	}

	public static void saveValue(Context context, String file, String key, int value) {
		sp(context, file).edit().putInt(key, value).commit();
	}

	public static void saveValue(Context context, String file, String key, long value) {
		sp(context, file).edit().putLong(key, value).commit();
	}

	public static void clearValues(Context context, String file) {
		// Removes every key of the file, so later reads return their defaults.
		sp(context, file).edit().clear().commit();
	}
}
