package com.brilavel.smartknorns.commonutil;

import android.content.Context;

import com.brilavel.smartknorns.base.BaseApplication;

/**
 * The phone's id as sent in device commands (BaseApplication.getPhoneMac).
 */
public class PhoneInfoUtil {

	public static String getPhoneMac(Context context) {
		return BaseApplication.getInstance().getPhoneMac(context);
	}
}
