/*
 * Listens on a caller-supplied UDP socket for device replies, decodes each packet with
 * JniC.AnalyzeRecvData and splits it on %. A reply goes to the Handler as what 0x1, with obj "mac
 * _ password _ ip", only when its MAC equals APConfigUtil.deviceMac. deviceMac is then cleared so
 * repeats are dropped.
 */
package com.garrevik.change.util;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import smartplug.JniC;

public class ReceiveThread extends Thread {
	private DatagramSocket udpSocket;
	private byte[] buf;
	private Handler handler;
	private boolean isReceive;
	private Object object = new Object();

	public ReceiveThread(DatagramSocket udpSocket, Handler handler,
			boolean isReceive) {
		this.handler = handler;
		this.udpSocket = udpSocket;
		this.isReceive = isReceive;
	}

	public void run() {
		JniC jni = new JniC();
		while (true) {
			// isReceive is set only by the constructor, so a thread built with false never reads
			// the socket.
			if (isReceive) {
				try {
					buf = new byte[1024];
					// 3.定义数据包，用于存储数据
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					// 4.通过服务Socket接受收据
					udpSocket.receive(packet);
					int len = packet.getLength();//获取长度	
					String backMsg = jni.AnalyzeRecvData(buf, len);
					String[] data = backMsg.split("%");
					Message msg;
					// 5.分析数据
					InetAddress clientAddress = packet.getAddress();
					String ip_addr_o = clientAddress.toString();
					// Drops the leading slash that InetAddress.toString() prints before the
					// address.
					String ip_addr = ip_addr_o.substring(1, ip_addr_o.length());
					int remoteport = packet.getPort();
					Integer.toString(remoteport);
					if (data.length > 3) {
						String deviceMac = data[1];
						String devicePwd = data[2];
						String status = data[3];
						status.split("#");
						
						synchronized (object) {  
							 if (deviceMac.equals(APConfigUtil.deviceMac)) {
								 APConfigUtil.deviceMac = "";
								 msg = Message.obtain();
								msg.what = 0x1;
								msg.obj = deviceMac + " _ " + devicePwd + " _ "
										+ ip_addr;
								handler.sendMessage(msg);
							}
	        			}
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Closing the socket from another thread is the only way out of the loop.
					// Other receive errors are logged and reading continues.
					if (udpSocket.isClosed()) {
						break;
					}
				}
			}
		}
	}
}
