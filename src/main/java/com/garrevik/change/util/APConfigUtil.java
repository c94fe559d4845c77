/*
 * Moves the phone from its current Wi-Fi to the open network "0K_SP3", sends the device there the
 * home SSID, password and the phone's time zone over TCP, keeps the MAC it replies with, then
 * rejoins the original network. startConfig does every step in one blocking pass, polling with
 * Thread.sleep. It reports only by posting Message objects to the given Handler: string obj tags
 * such as "changeWifi", "setProgress" (percent in what) and "deviceTimeOut", or the what codes
 * 0x2, 0x3 and 0x4. The MAC is stored in the static deviceMac, which ReceiveThread later matches
 * against UDP replies and then clears.
 */
package com.garrevik.change.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Message;

import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.WifiAdmin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import smartplug.JniC;

public class APConfigUtil {
	/* 更换设备的mac地址 */
	public static String deviceMac;

	/**
	 * Every failure path posts "deviceTimeOut" and returns. Success ends with a "setProgress" 45
	 * message once the phone is back on localwifi with a non-zero IP.
	 */
	public static void startConfig(Context context, String ssid, String password,
			Handler mHandler) {
		JniC jni = new JniC();
		WifiAdmin wifi = new WifiAdmin(context);
		wifi.startScan();// 扫描WIFI
		String netname_o = "";
		int connection = 0;
		Socket psocket = null;

		// Captured before any switching so the second phase can find and rejoin the network the
		// phone started on.
		String localwifi = wifi.getSSID();
		try {
			String content = "";
			// An empty password is sent as the word none so the %-separated fields keep their
			// positions; ssid Home and password pw give "phone%Home%pw%nopassword%name%GMT+0100".
			if (password.equals("")) {
				content = "phone%" + ssid+ "%none%nopassword%name%"
						+ ConfigUtil.getTimezone();
			} else {
				content = "phone%" + ssid+ "%" + password + "%nopassword%name%"
						+ ConfigUtil.getTimezone();
			}
			// Packed once here and written later to the device socket.
			byte[] sendbuf = jni.PackageSendData(content, content.length());
			int t = 0;
			Message msg = Message.obtain();
			msg.obj = "changeWifi";
			mHandler.sendMessage(msg);

			Thread.sleep(3000);
			// Polls at most three times, 2 s apart, asking the Handler to switch networks with the
			// alternating tags "changeWifi" and "changeWifi11". It stops early once the current
			// SSID is already "0K_SP3".
			while (!netname_o.equals("0K_SP3")) {
				WifiAdmin wifi_c = new WifiAdmin(context);
				netname_o = wifi_c.getSSID();
				try {
					Thread.sleep(2000);
					System.out.println("do switch.." + netname_o);
					if (t % 2 == 0) {
						Message msg2 = Message.obtain();
						msg2.obj = "changeWifi";
						mHandler.sendMessage(msg2);
					} else {
						Message msg2 = Message.obtain();
						msg2.obj = "changeWifi11";
						mHandler.sendMessage(msg2);
					}
					t++;
					if (t == 3) {
						break;
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

			}
			ConnectivityManager cManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			int tiancount = 0;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Connection loop for the device network: each pass waits for a Wi-Fi state, then
			// either talks to the device and breaks out, or counts one more idle second in
			// tiancount.
			while (true) {
				NetworkInfo.State state = null;
				int waitcode = 0;
				// Gives up after about 21 one-second polls of a null or disconnected Wi-Fi state,
				// re-adding the open "0K_SP3" configuration on every poll that still finds no
				// link.
				while (null == state
						|| "disconnected".equals(state.toString())
						|| "DISCONNECTED".equals(state.toString())) {
					if (waitcode > 20) {
						Message msg11 = new Message();
						msg11.obj = "deviceTimeOut";
						mHandler.sendMessage(msg11);
						return;
					}
					try {
						Thread.sleep(1000);
						waitcode++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					state = cManager.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI).getState();
					if (state == null
							|| "disconnected".equals(state.toString())
							|| "DISCONNECTED".equals(state.toString())) {
						wifi
								.addNetwork(wifi.CreateWifiInfo("0K_SP3",
										"", 1, 1));
					}
				}
				wifi.updateWifi();
				netname_o = wifi.getSSID();
				// Re-reads without pausing until WifiAdmin returns a non-empty SSID.
				while (netname_o == null || netname_o.equals("")) {
					wifi.updateWifi();
					netname_o = wifi.getSSID();
				}
				if (NetworkInfo.State.CONNECTED == state && netname_o.equals("0K_SP3")) {
					Message msgprogress = new Message();
					msgprogress.obj = "setProgress";
					msgprogress.what = 15;
					mHandler.sendMessage(msgprogress);
					wifi.updateWifi();
					String netip_real = intToIp(wifi.getIPAddress());
					int ipwait = 0;
					while (netip_real.equals("0.0.0.0")
							|| netip_real == null) {
						if (ipwait > 20) {
							Message msg11 = new Message();
							msg11.obj = "deviceTimeOut";
							mHandler.sendMessage(msg11);
							return;
						}
						Thread.sleep(1000);
						ipwait++;
						wifi.updateWifi();
						netip_real = intToIp(wifi
								.getIPAddress());
					}
					msg = Message.obtain();
					msg.what = 0x2;
					mHandler.sendMessage(msg);
					boolean isConnected = false;
					while (isConnected == false) {
						try {
							psocket = new Socket();
							psocket.setSoTimeout(5000);
							String phoneip = intToIp(wifi
									.getIPAddress());
							InetAddress serverAddr = null;
							// A phone address in 192.168.145.x selects CommonMap.DEVICE_DIRECT_IP,
							// and any other address selects DEVICE_AP_IP. Both are reached on TCP
							// port 37092 with a 5 s connect and read timeout.
							if (phoneip.startsWith("192.168.145")) {
								serverAddr = InetAddress
										.getByName(CommonMap.DEVICE_DIRECT_IP);
							} else {
								serverAddr = InetAddress
										.getByName(CommonMap.DEVICE_AP_IP);
							}
							psocket.connect(new InetSocketAddress(serverAddr,
									37092), 5000);

							isConnected = true;
						} catch (IOException e) {
							// Each failed attempt posts what 0x3 with the running count, and the
							// fifth failure ends the retry loop without a connection.
							e.printStackTrace();
							connection++;
							msg = Message.obtain();
							msg.what = 0x3;
							msg.obj = connection;
							mHandler.sendMessage(msg);
							if (connection == 5) {
								isConnected = true;
							}
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e2) {
							e2.printStackTrace();
						}
					}
					try {
						InputStream is = psocket.getInputStream(); // 获取读取流
						OutputStream os = psocket.getOutputStream();

						os.write(sendbuf);

						// Reads one reply of at most 512 bytes. After decoding, the text is split
						// on % and field 1 is kept as the device MAC, so a reply with fewer than
						// two fields lands in the catch below.
						byte[] buf = new byte[512];
						int len = is.read(buf); // 获取读到的数据
						String sbuf = jni.AnalyzeRecvData(buf, len);
						String[] spliByte = sbuf.split("%");
						deviceMac = spliByte[1];
					} catch (Exception e2) {
						e2.printStackTrace();
						try {
							psocket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						Message msgerr = new Message();
						msgerr.obj = "deviceTimeOut";
						mHandler.sendMessage(msgerr);
						return;
					}
					try {
						psocket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					break;

				}
				// Counts seconds spent not yet on "0K_SP3": count 15 posts progress 10, count 32
				// times out, and every fourth count re-adds the open network configuration.
				try {
					Thread.sleep(1000);
					tiancount++;
					if (tiancount == 32) {
						Message msg11 = new Message();
						msg11.obj = "deviceTimeOut";
						mHandler.sendMessage(msg11);
						return;
					}
					if (tiancount == 15) {
						Message msgprogress = new Message();
						msgprogress.obj = "setProgress";
						msgprogress.what = 10;
						mHandler.sendMessage(msgprogress);
					}
					if (tiancount % 4 == 0) {
						wifi
								.addNetwork(wifi.CreateWifiInfo(
										"0K_SP3", "", 1, 0));
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

			}

			// what 0x4 reports that the device step is over and carries the number of failed
			// connect attempts.
			msg = Message.obtain();
			msg.what = 0x4;
			msg.obj = connection;
			mHandler.sendMessage(msg);
			int loindex = 0;
			// WifiConfiguration.SSID holds the name inside double quotes, so localwifi is wrapped
			// to match. If no saved network matches, index 0 is used.
			for (int i = 0; i < wifi.getConfiguration().size(); i++) {
				WifiConfiguration wcg = (WifiConfiguration) wifi.getConfiguration().get(i);
				String wcgssid = wcg.SSID;
				if (wcgssid.equals("\"" + localwifi + "\"")) {
					loindex = i;
					break;
				}
			}
			wifi.connectConfiguration(loindex);
			cManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			tiancount = 0;
			try {
				Thread.sleep(1000);
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Rejoin loop: unlike the first loop it accepts any non-null state. It succeeds only
			// when connected to localwifi with an IP, retries connectConfiguration every third
			// second and times out at 20.
			while (true) {
				NetworkInfo.State state = null;
				int waitcode = 0;
				while (null == state) {
					if (waitcode > 20) {
						Message msg11 = new Message();
						msg11.obj = "deviceTimeOut";
						mHandler.sendMessage(msg11);
						return;
					}
					try {
						Thread.sleep(1000);
						waitcode++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					state = cManager.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI).getState();
				}
				wifi.updateWifi();
				netname_o = wifi.getSSID();
				while (netname_o == null || netname_o.equals("")) {
					wifi.updateWifi();
					netname_o = wifi.getSSID();
				}
				
				if (NetworkInfo.State.CONNECTED == state && localwifi.equals(netname_o)) {
					wifi.updateWifi();
					String netip_real = intToIp(wifi.getIPAddress());
					while (netip_real.equals("0.0.0.0")
							|| netip_real == null) {
						wifi.updateWifi();
						netip_real = intToIp(wifi.getIPAddress());
					}
					Message msgerr = new Message();
					msgerr.obj = "setProgress";
					msgerr.what = 45;
					mHandler.sendMessage(msgerr);
					return;
				}
				try {
					Thread.sleep(1000);
					tiancount++;
					if (tiancount == 20) {
						Message msg11 = new Message();
						msg11.obj = "deviceTimeOut";
						mHandler.sendMessage(msg11);
						return;
					}
					if (tiancount % 3 == 0) {
						wifi.connectConfiguration(loindex);
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any exception escaping the steps above is reported as "deviceTimeOut".
			e.printStackTrace();
			Message msgerr = new Message();
			msgerr.obj = "deviceTimeOut";
			mHandler.sendMessage(msgerr);
		}
	}

	/**
	 * Formats an int IPv4 address whose lowest byte is the first octet: 0x0101A8C0 gives
	 * 192.168.1.1.
	 */
	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "" + "." + (i >> 24 & 0xFF);

	}
}
