/*
 * Small static helpers for the configuration flow: broadcasting a parameter map as an Intent,
 * formatting the local time-zone offset as a GMT string, and reading the phone's Wi-Fi IP as
 * dotted text.
 */
package com.garrevik.change.util;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ConfigUtil {
	
	/** ------配置服务回调------ */
	public static void postMsgToService(Context ctx,Map<String,Object> params,String actionName){
		Intent intent = new Intent();
		Set<Map.Entry<String, Object>> set = params.entrySet();
		Iterator<Map.Entry<String, Object>> iterator = set.iterator();
		while(iterator.hasNext()){
			Map.Entry<String, Object> entry = iterator.next();
			// Every value is stored as a String through concatenation, so a null value becomes the
			// text "null".
			intent.putExtra(entry.getKey(), entry.getValue()+"");
		}
		intent.setAction("norvoro.udpbroadcast");
		ctx.sendBroadcast(intent);
	}
	
	/** ------获取时区 */
	public static String getTimezone(){
		Calendar cal = Calendar.getInstance(Locale.getDefault());  
		int tzo = cal.get(Calendar.ZONE_OFFSET);  
		int dst = cal.get(Calendar.DST_OFFSET);  
		// The total offset in ms is split into hours and minutes. +5:30 (19800000 ms) gives h 5, m
		// 30 and "GMT+0530", while -3:30 gives h -3, m -30 and "GMT-0330".
		int h = (tzo + dst)/3600000 ;
		int m = ((tzo + dst)/1000)%3600/60 ;
		String zoneinf = "GMT";
		if( h < 0 ){
			zoneinf += "-";
		}else{
			zoneinf += "+";
		}
		if(Math.abs(h) < 10){
			zoneinf += ("0"+Math.abs(h));
		}else{
			zoneinf += (""+Math.abs(h));
		}
		if(Math.abs(m) < 10){
			zoneinf += ("0"+Math.abs(m));
		}else{
			zoneinf += (""+Math.abs(m));
		}
		return zoneinf;
	}
	
	/** -----获取IP地址 ------ */
	public static String getIp(Context ctx) {
		final WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Formatter.formatIpAddress reads the int lowest byte first, the same order as
		// APConfigUtil.intToIp.
		int ip = wifiInfo.getIpAddress();
		return FormatIP(ip);
	}
	
	/** -----格式化IP------ */
	public static String FormatIP(int IpAddress) {
		return Formatter.formatIpAddress(IpAddress);
	}
}
