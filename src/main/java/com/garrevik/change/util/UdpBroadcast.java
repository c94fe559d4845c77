/*
 * Sends a heartbeat broadcast every 2 s on the given socket to CommonMap.LAN_BROADCAST, UDP port
 * 27431, until the thread is interrupted. Each packet is the text
 * "lan_phone%mac%nopassword%<yyyy-MM-dd-HH:mm:ss>%heart" packed by JniC.PackageSendData.
 */
package com.garrevik.change.util;

import com.brilavel.smartknorns.commonutil.CommonMap;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import smartplug.JniC;

public class UdpBroadcast extends Thread {
	private DatagramSocket udpSocket;
	private boolean isStop = false;

	public UdpBroadcast(DatagramSocket udpSocket) {
		this.udpSocket = udpSocket;
	}

	public void run() {
		while (!isStop) {
			DatagramPacket datapacket = null;
			try {
				String broadip = CommonMap.LAN_BROADCAST;
				InetAddress broadcastAddr = InetAddress.getByName(broadip);
				int port = 27431;
				String cmd = "lan_phone%";
				String outlet = "nopassword";
				String wifimac = "mac";
				cmd += wifimac;
				JniC jni = new JniC();

				cmd += "%";
				cmd += outlet;
				cmd += "%";

				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd-HH:mm:ss", Locale.ENGLISH);
				Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
				String str = formatter.format(curDate);
				cmd += str;
				cmd += "%heart";
				byte[] buf = jni.PackageSendData(cmd, cmd.length());
				datapacket = new DatagramPacket(buf, buf.length,
						broadcastAddr, port);
				// 4.发送数据包
				udpSocket.send(datapacket);
			} catch (IOException e) {
				// A failed send is only logged, and the next heartbeat follows after the usual
				// pause.
				e.printStackTrace();
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt during the sleep is the only thing that sets isStop. The interrupt
				// flag is restored for any later check.
				isStop = true;
				Thread.currentThread().interrupt();
			}
		}

	}

}
