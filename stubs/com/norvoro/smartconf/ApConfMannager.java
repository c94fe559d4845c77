// Stand-in for the provisioning library's AP-mode worker (com.norvoro.smartconf). With the phone
// on the device's hotspot it opens TCP port 37092 on the hotspot gateway, sends the packed line
// "phone%<ssid>%<password>%<productId>%<serverType>" (smartplug.JniC packing) and hands the
// device's JSON reply ("mac", and "devicePasswd" when the device has one) to the handler as
// what=9; after 5 failed tries, what=10. SmartKUtil passes APConfig's arguments in this order.
package com.norvoro.smartconf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import smartplug.JniC;

public class ApConfMannager {

	public ApConfMannager(final Context context, final Handler handler, final String ssid, final String password,
			final String productId, final String serverType) {
		new Thread(() -> {
			JniC jni = new JniC();
			String line = "phone%" + ssid + "%" + password + "%" + productId + "%" + serverType;
			for (int i = 0; i < 5; i++) {
				WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				String gateway = Formatter.formatIpAddress(wifi.getDhcpInfo().gateway);
				try (Socket socket = new Socket()) {
					socket.connect(new InetSocketAddress(gateway, 37092), 3000);
					socket.setSoTimeout(5000);
					OutputStream out = socket.getOutputStream();
					out.write(jni.PackageSendData(line, line.length()));
					out.flush();
					InputStream in = socket.getInputStream();
					byte[] buf = new byte[2048];
					int len = in.read(buf);
					if (len > 0) {
						handler.sendMessage(Message.obtain(handler, 9, jni.AnalyzeRecvData(buf, len)));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					return;
				}
			}
			handler.sendEmptyMessage(10);
		}).start();
	}
}
