// Stand-in for the provisioning library's smart-config sender (com.norvoro.smartconf): while
// running it broadcasts "smartconfig%<ssid>%<password>%<userId>" over UDP to port 15000 once a
// second, for at most 60 s or until stopConfThread.
package com.norvoro.smartconf;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

public class SmartConfThread extends Thread {
	public static volatile boolean bStartConf = false;
	private final String ssid;
	private final String password;
	private final String userId;

	public SmartConfThread(String ssid, String password, String userId, Context context) {
		this.ssid = ssid;
		this.password = password;
		this.userId = userId;
		bStartConf = true;
	}

	public static void stopConfThread() {
		bStartConf = false;
	}

	@Override
	public void run() {
		byte[] data = ("smartconfig%" + ssid + "%" + password + "%" + userId).getBytes(Charset.forName("UTF-8"));
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setBroadcast(true);
			InetAddress to = InetAddress.getByName("255.255.255.255");
			for (int i = 0; i < 60 && bStartConf; i++) {
				socket.send(new DatagramPacket(data, data.length, to, 15000));
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		bStartConf = false;
	}
}
