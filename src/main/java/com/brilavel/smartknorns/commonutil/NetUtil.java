/*
 * Static helpers for network state and for a persistent per-install identifier. getMacAddress
 * prefers a value cached in preferences; without one it reads a uuid file on external storage, or
 * failing that the Wi-Fi MAC, and falls back to a UUID built from ANDROID_ID or the telephony
 * device ID. The result is written back to whichever store lacks it. isNetConnect reports XMPP
 * login state, while isNetworkConnected and isWifiConnected ask ConnectivityManager.
 */
package com.brilavel.smartknorns.commonutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brilavel.smartknorns.database.model.DeviceModel;
import com.v2.clsdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class NetUtil {

	/**
	 * True only when a context is given and the active network is available; a null context or no
	 * active network gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}
	public static boolean isNetConnect() {
		return XMPPUtil.isLogin();
    }
	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// CONNECTING is accepted as well as CONNECTED; a missing Wi-Fi NetworkInfo gives a
			// null state and so false.
			NetworkInfo.State state = wifiNetworkInfo == null ? null : wifiNetworkInfo.getState();
			if (state == NetworkInfo.State.CONNECTED
					|| state == NetworkInfo.State.CONNECTING) {
				return true;
			}
		}
		return false;
	}

	public static String getMacAddress(Context context){
		SharedPreferences sharedPreferences =context.getSharedPreferences("macinfo", Context.MODE_PRIVATE);
		String string = sharedPreferences.getString("loginname",null);
		// The uuid file sits under external storage in a folder named by the app_name string, so
		// the file and the preferences can each restore the other.
		File file = new File( uuidFileName+"/"+ context.getResources().getString(R.string.app_name)+"/uuid");
		if (string == null) {
			if(file.exists()){//如果文件存在, 优先读取文件中保存份uuId

				string = readUUIDFromFile(file);
			}else {
				string = getWifiMac(context);//尝试获取wifi的mac
			}
			if (TextUtils.isEmpty(string)) {
				//获取ANDROID_ID
				string = deviceUuidFactory(context);
			}
			// commit writes synchronously; the file is created only when missing and stores the
			// lowercased value, while the preferences keep the original case.
			sharedPreferences.edit().putString("loginname", string).commit();
			if (!file.exists()) {
				saveUUIDToFile(file,string.toLowerCase());
			}
		} else {
			if (!file.exists()) {
				saveUUIDToFile(file,string.toLowerCase());
			}
		}
		// Colons become hyphens and a suffix is appended: the vendor_id string itself when it
		// equals kk10, else CommonMap.APP_PRODUCT_TYPE; e.g. aa:bb becomes aa-bb plus that suffix,
		// all lowercased.
		return (string.replace(":", "-") +
				(context.getResources().getString(com.eques.plug.R.string.vendor_id).equals("kk10")?context.getResources().getString(com.eques.plug.R.string.vendor_id):CommonMap.APP_PRODUCT_TYPE))
				.toLowerCase();

	}


	/**
	 * Read once at class load; the uuid file path is built under this directory.
	 */
	private static String uuidFileName= Environment.getExternalStorageDirectory().getPath();
	private static String readUUIDFromFile(File file) {
		FileInputStream fis =null;
		String uuid = "";
		try {
			if (file!=null && file.exists()) {
				fis = new FileInputStream(file);
				// available() is taken as the full file size and read in one call, then decoded as
				// UTF-8; a missing file or any exception gives null.
				byte[] bytes = new byte[fis.available()];
				fis.read(bytes);
				uuid = new String(bytes, "UTF-8");
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e2) {
				}
			}
		}
		return uuid;
	}

	/**
	 * 保存UUID到SD卡上
	 * @param file
	 */
	private static void saveUUIDToFile(File file, String uuid) {
		if (file == null) {
			return;
		}
		FileOutputStream fileOutputStream = null;
		try {
			// Missing parent folders are created first; failures are printed and swallowed, so
			// callers cannot tell whether the file was written.
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
			}
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(uuid.getBytes("UTF-8"));
			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e2) {
				}
			}
		}
	}
	private static String getWifiMac(Context context){
		 WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		 WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		 String macAddress=null;
		 if (wifiInfo != null && wifiInfo.getMacAddress() != null){
			 // The fixed address compared here is replaced by a direct read of wlan0; other values
			 // get colons turned into hyphens, and both are lowercased on return.
			 if("02:00:00:00:00:00".equals(wifiInfo.getMacAddress().trim())){
			 	macAddress = getNewMac();
			 }else{
				macAddress = wifiInfo.getMacAddress().trim().replace(":", "-");
			 }
		 }
		return macAddress == null ? null : macAddress.toLowerCase();
	}

	// 获取wlan0网络接口的MAC地址
	private static String getNewMac() {
		String strMacAddr = null;
		try {
			// Only the interface named wlan0 is used; its bytes print as uppercase hex pairs
			// joined by hyphens, e.g. {0x1A, 0x2B} gives 1A-2B, and no wlan0 or a null hardware
			// address gives null.
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());// 获取本地所有的网络接口
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;
				byte[] macBytes = nif.getHardwareAddress();// 获取当前网络接口的Mac地址
				if (macBytes == null) {
					return null;
				}
				StringBuilder res1 = new StringBuilder();
				for (Byte b : macBytes) {
					res1.append(String.format("%02X-", b));
				}
				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				strMacAddr = res1.toString();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strMacAddr;
	}



	private static  String deviceUuidFactory(Context context) {
		// Runs under the class lock; an ANDROID_ID other than the fixed value checked here yields
		// a name-based UUID from its UTF-8 bytes, the same on every call, otherwise the telephony
		// device ID is used, or a random UUID when that is null.
		synchronized (NetUtil.class) {
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				if (!"9774d56d682e549c".equals(deviceId)) {
					UUID randomUUID = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
					return "" + randomUUID;
				} else {
					TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					@SuppressLint("MissingPermission") String deviceId2 = telephonyManager.getDeviceId();
					UUID randomUUID2 = (deviceId2 != null ? UUID.nameUUIDFromBytes(deviceId2.getBytes("utf8")) : UUID.randomUUID());
					return "" + randomUUID2;
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
   }

	//判断局域网是否连接：设备记录的wifi与当前BSSID一致且ip不为空
	public static boolean isLanConnect(Context context, DeviceModel deviceModel) {
		WifiAdmin wifiAdmin = new WifiAdmin(context.getApplicationContext());
		String deviceWifi = deviceModel.getWifi();
		// Compares the wifi stored on the device model with the current BSSID; a null stored wifi
		// gives false.
		return deviceWifi != null && (deviceWifi.equals(wifiAdmin.getBSSID()) && !deviceModel.getIp().isEmpty());
	}
}
