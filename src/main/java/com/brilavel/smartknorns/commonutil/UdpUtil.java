package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.net.DatagramSocket;

/**
 * Sends one LAN command to a light group (the subnet broadcast, UDP port 27431) on its own thread,
 * started on construction. The first reply goes to handler as arg1 111 (obj the reply, data "tag"
 * the caller's tag and "macs" the group; what 0x79 after tag "isclose", 0xde after "isopen", as the
 * group screens read it); after 3 tries without one, arg1 112.
 */
public class UdpUtil {

	public UdpUtil(final String cmd, final Context context, final String tag, final Handler handler, final String macs) {
		new Thread(() -> {
			String ip = GetMobieIpUtil.getIP(context);
			for (int i = 0; i < 3; i++) {
				try {
					DatagramSocket socket = new DatagramSocket();
					String back;
					try {
						socket.setBroadcast(true);
						socket.setSoTimeout(3000);
						back = OldConnectUtil.socketConnect(cmd, ip, socket, 27431);
					} finally {
						socket.close();
					}
					Message msg = Message.obtain();
					msg.arg1 = 111;
					msg.what = "isclose".equals(tag) ? 0x79 : "isopen".equals(tag) ? 0xde : 0;
					msg.obj = back;
					msg.getData().putString("tag", tag);
					msg.getData().putString("macs", macs);
					handler.sendMessage(msg);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Message msg = Message.obtain();
			msg.arg1 = 112;
			msg.getData().putString("tag", tag);
			handler.sendMessage(msg);
		}).start();
	}
}
