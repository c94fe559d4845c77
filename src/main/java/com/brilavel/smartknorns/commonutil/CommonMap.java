package com.brilavel.smartknorns.commonutil;

/**
 * Settings shared by the whole app. The server addresses are filled in by BaseApplication from
 * string resources; nothing here holds an address of its own.
 */
public class CommonMap {
	/** XMPP server (host name); devices are addressed as "<mac>@" + this. */
	public static String XMPPSERVERADDRESS = "";
	/** Cloud server answering the "<command>:<payload>" lines sent by MinaUtil. */
	public static String MINAHOST = "";
	/** TCP port of MINAHOST (the same port the network check probes). */
	public static int MINAPORT = 9123;
	/** TCP port of the TLS line service used by MinaSSLUtil. */
	public static int MINASSLPORT = 9124;
	/** XMPP client port of XMPPSERVERADDRESS. */
	public static int XMPPPORT = 5222;
	public static String URL_CLOUD_CODE = "";
	public static String URL_CLOUD_SCENE = "";
	public static String URL_CLOUD_KUSER = "";
	/** Weather service queried by WebWeatherUtil. */
	public static String URL_WEATHER = "";
	public static boolean ISTEST = false;
	/** Vendor id appended to user names and sent in request headers. */
	public static String APP_PRODUCT_TYPE = "";
	/** LAN broadcast address of heartbeats and group commands (R.string.lan_broadcast_ip). */
	public static String LAN_BROADCAST = "";
	/** Address of a device whose hotspot the phone joined (R.string.device_direct_ip, R.string.device_ap_ip). */
	public static String DEVICE_DIRECT_IP = "";
	public static String DEVICE_AP_IP = "";
	/** Default wait of loading dialogs, in ms. */
	public static int TIMEOUT_COMMON = 15000;
}
