package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

/**
 * Address that LAN UDP commands go to: the broadcast address of the phone's Wi-Fi subnet.
 */
public class GetMobieIpUtil {

	public static String getIP(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();
		if (dhcp == null || dhcp.ipAddress == 0) {
			return CommonMap.LAN_BROADCAST;
		}
		return Formatter.formatIpAddress(dhcp.ipAddress | ~dhcp.netmask);
	}
}
