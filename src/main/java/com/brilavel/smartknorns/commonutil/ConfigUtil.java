package com.brilavel.smartknorns.commonutil;

import android.content.Context;

import com.eques.plug.R;

/**
 * Settings handed to a device while it is configured.
 */
public class ConfigUtil {

	/**
	 * The cloud region the device is to use, the one the app is on: "cn", "eu" or "us" (read from
	 * which server address CommonMap.XMPPSERVERADDRESS holds).
	 */
	public static String getServerConnType(Context context, int deviceType) {
		if (CommonMap.XMPPSERVERADDRESS.equals(context.getString(R.string.url_sever_cn))) {
			return "cn";
		}
		if (CommonMap.XMPPSERVERADDRESS.equals(context.getString(R.string.url_sever_oversea))) {
			return "eu";
		}
		return "us";
	}
}
