/*
 * Shows short or long toasts through static helpers that all check the shared isShow flag first;
 * showToast is the short form.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts; while isShow is false none is shown.
 */
public class ToastUtils {
	/**
	 * Public and static, so any caller can silence every later toast at once.
	 */
	public static boolean isShow = true;

	public static void showToast(Context context, String msg) {
		showShort(context, msg);
	}

	public static void showShort(Context context, String msg) {
		if (isShow) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showLong(Context context, String msg) {
		if (isShow) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
}
