package com.brilavel.smartknorns.commonutil;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network check: whether a TCP connection to ip:port can be opened (run() tries it).
 */
public class ClientDetection implements Runnable {
	private final String ip;
	private final int port;
	private boolean connected;

	public ClientDetection(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	@Override
	public void run() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(ip, port), 5000);
			connected = true;
		} catch (Exception e) {
			connected = false;
		}
	}

	public boolean isConnected() {
		return connected;
	}
}
