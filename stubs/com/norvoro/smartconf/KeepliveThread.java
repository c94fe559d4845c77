// Stand-in for the provisioning library's listener (com.norvoro.smartconf): it waits on UDP port
// 27432 for a configured device to announce itself with a line "<x>%<mac>%...", and tells the
// handler what=3 with the MAC, or what=5 after 60 s without one.
package com.norvoro.smartconf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

public class KeepliveThread extends Thread {
	private static volatile boolean running;
	private final Handler handler;

	public KeepliveThread(Context context, Handler handler) {
		this.handler = handler;
	}

	public static void stopKeepliveThread() {
		running = false;
	}

	@Override
	public void run() {
		running = true;
		long end = System.currentTimeMillis() + 60000;
		try (DatagramSocket socket = new DatagramSocket(27432)) {
			socket.setSoTimeout(1000);
			byte[] buf = new byte[1024];
			while (running && System.currentTimeMillis() < end) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(packet);
				} catch (SocketTimeoutException e) {
					continue;
				}
				String[] parts = new String(buf, 0, packet.getLength(), Charset.forName("UTF-8")).split("%");
				if (parts.length > 1) {
					running = false;
					handler.sendMessage(Message.obtain(handler, 3, parts[1]));
					return;
				}
			}
			if (running) {
				handler.sendEmptyMessage(5);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(5);
		}
		running = false;
	}
}
