/*
 * Runs a UDP Wi-Fi configuration session. The constructor opens one socket with a 3-second receive
 * timeout and starts two threads on it. ConfigThread repeatedly turns the Wi-Fi BSSID, password
 * and a timezone index into lengths through JniC, then sends one empty datagram of each length. It
 * stops when the static WirelessConfigureNewFragment.isConfigFinish is set or Wi-Fi is lost.
 * ReplyThread waits for the device's answer and broadcasts its MAC. Each thread calls threadExited
 * on leaving, and the last one closes the socket.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brilavel.smartknorns.fragment.WirelessConfigureNewFragment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Locale;

import smartplug.JniC;

/**
 * The constructor starts the send thread at once. It broadcasts until
 * WirelessConfigureNewFragment.isConfigFinish is set or Wi-Fi drops; a second thread waits for the
 * device's answer.
 */
public class MiniConfigUtil {
	private Context context;

	private String wifipwd;

	private DatagramSocket udpSocket;

	private String tempMac;

	private Handler handler;

	private String deviceType;

	private boolean isStop = false;

	/**
	 * Counts the two threads the constructor starts. It is decremented under the object lock in
	 * threadExited.
	 */
	private int runningThreads = 2;

	public MiniConfigUtil(Context context, Handler handler, String wifipwd,
			String deviceType) {
		this.context = context;
		this.handler = handler;
		this.wifipwd = wifipwd;
		this.deviceType = deviceType;
		try {
			udpSocket = new DatagramSocket();
			udpSocket.setSoTimeout(3 * 1000);
		} catch (SocketException e) {
			e.printStackTrace();
		}
		ConfigThread ct = new ConfigThread();
		ct.start();
		new ReplyThread().start();
	}

	/**
	 * The socket is closed only when the count reaches zero, so neither thread has it closed under
	 * it while the other still sends or receives.
	 */
	private synchronized void threadExited() {
		if (--runningThreads == 0 && udpSocket != null) {
			udpSocket.close();
		}
	}

	/**
	 * Once on the Wi-Fi the device answers the sender of the config packets with its line
	 * "<from>%<mac>%..."; its MAC goes to the broadcast service, whose LAN search then reports the
	 * configured device as the AP configuration's does.
	 */
	private class ReplyThread extends Thread {

		@Override
		public void run() {
			byte[] buf = new byte[512];
			while (udpSocket != null && tempMac == null && !WirelessConfigureNewFragment.isConfigFinish) {
				try {
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					udpSocket.receive(packet);
					// A timeout, a null decode or a reply with no second "%" field all throw, and
					// the catch below swallows them. The loop then rechecks its conditions, so it
					// wakes at least every 3 seconds.
					tempMac = new JniC().AnalyzeRecvData(buf, packet.getLength()).split("%")[1];
					context.sendBroadcast(new Intent("norvoro.udpbroadcast").putExtra("currentConfigureMac", tempMac).putExtra("isdirect", "0"));
				} catch (Exception e) {
					// no answer within the socket timeout
				}
			}
			threadExited();
		}
	}

	private class ConfigThread extends Thread {

		@Override
		public void run() {

			try {
				// Packets go to the gateway address. For "k2pro" and "fox" they go to the
				// network's broadcast address instead.
				String gateway =DataUtil.getGateWay(context);
				InetAddress broadcastAddr = InetAddress.getByName(gateway);

				if ("k2pro".equals(deviceType) || "fox".equals(deviceType)) {
					broadcastAddr = DataUtil.getBroadcastAddress(context);
				}

				JniC jnic = new JniC();
				String flag;
				String tzHString;
				String tzMString;

				Calendar cal = Calendar.getInstance(Locale.getDefault());
				
				int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		        int dstOffset = cal.get(Calendar.DST_OFFSET);
		        
		        // The zone and DST offsets are summed in milliseconds. For +5:30, 19800000 /
		        // 3600000 gives tzH = 5, and 19800 % 3600 / 60 gives tzM = 30, so timezone is
		        // "GMT+0530".
		        int tzH=(zoneOffset + dstOffset) / (60 * 60 * 1000);
		        int tzM=((zoneOffset + dstOffset) / 1000) % 3600 / 60;
		        
		        
		        if(tzH<0)
		        	flag="-";
		        else
		        	flag="+";
		        
		        if(Math.abs(tzH) <10){
		        	tzHString="0"+Math.abs(tzH);
		        }else{
		        	tzHString=""+Math.abs(tzH);
		        }
		        
		        if(Math.abs(tzM) <10){
		        	tzMString="0"+Math.abs(tzM);
		        }else{
		        	tzMString=""+Math.abs(tzM);
		        }
				
				String timezone=("GMT" + flag + tzHString + tzMString);
				
				// i becomes the position of timezone in the table, for example 7 for "GMT+0530".
				// When nothing matches, i ends at timezones.length (35), and that value is passed
				// to PackageConfigData.
				int i;
				for ( i = 0; i < timezones.length; i++)
					if (timezone.equals(timezones[i])) {
						break;
					}

				// The BSSID is read again in every round. Each round sends one full sequence and
				// then sleeps 80 ms in sendMsg.
				while (true) {

					LogUtil.logMsg(context, "---"+WirelessConfigureNewFragment.isConfigFinish);

					if (WirelessConfigureNewFragment.isConfigFinish) {
						break;
					}
					if(!NetUtil.isWifiConnected(context)){
						break;
					}

					String bssid = DataUtil.getWifiMac(context);

					int[] bssids = jnic.PackageConfigData(bssid, wifipwd, i);

					sendMsg(bssids, broadcastAddr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			threadExited();

		}

		private String timezones[] = new String[] { "GMT+0000", "GMT+0100",
				"GMT+0200", "GMT+0300", "GMT+0400", "GMT+0430", "GMT+0500",
				"GMT+0530", "GMT+0545", "GMT+0600", "GMT+0630", "GMT+0700",
				"GMT+0800", "GMT+0845", "GMT+0900", "GMT+0930", "GMT+1000",
				"GMT+1100", "GMT+1130", "GMT+1200", "GMT+1300", "GMT+1400",
				"GMT-0100", "GMT-0200", "GMT-0300", "GMT-0400", "GMT-0430",
				"GMT-0500", "GMT-0600", "GMT-0700", "GMT-0800", "GMT-0900",
				"GMT-0930", "GMT-1000", "GMT-1100" };

		// Each value is the length of an empty packet; a zero ends the sequence.
		private void sendMsg(int[] bytes, InetAddress broadcastAddr) {
			try {
				int length = bytes.length;
				for (int i = 0; i < length; i++) {
					int bLength = bytes[i];

					if (bLength == 0) {
						break;
					}

					byte[] b = new byte[bLength];

					DatagramPacket datapacket = new DatagramPacket(b, bLength,
							broadcastAddr, 15000);
					udpSocket.send(datapacket);
				}

				// This pause happens after every sequence, including one that ended early at a
				// zero.
				sleep(80);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
