/*
 * Runs a one-connection-at-a-time file server on a background thread. onStartCommand binds the
 * socket once, and serve accepts clients in a loop. serve reads only the first request line, takes
 * its second space-separated word as the path, and streams the matching file or sends an empty
 * 404. onDestroy closes the socket, which ends the accept loop.
 */
package com.brilavel.smartknorns.commonutil.localUpdateServer;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Local HTTP server for firmware updates from the phone: devices fetch "GET /<file>" on port 51383
 * (the "#51383" of the update command) and get the file from <external storage>/plugcloud/bin/.
 */
public class WebService extends Service {
	public static final int PORT = 51383;
	private ServerSocket serverSocket;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start finds the socket already open and does not bind the port a second time;
		// if binding fails, the field stays null and a later start tries again.
		if (serverSocket == null) {
			try {
				serverSocket = new ServerSocket(PORT);
				new Thread(this::serve).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, and the
		// recreated service binds the port again.
		return START_STICKY;
	}

	private void serve() {
		// Copied to a local, so the loop still ends cleanly after onDestroy sets the field to
		// null.
		ServerSocket server = serverSocket;
		while (server != null && !server.isClosed()) {
			try (Socket socket = server.accept()) {
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
				OutputStream out = socket.getOutputStream();
				// For "GET /fw.bin HTTP/1.0", parts[1] is "/fw.bin". An empty connection gives
				// line null and no parts, which leads to a 404.
				String[] parts = line == null ? new String[0] : line.split(" ");
				// getName keeps only the last path segment, so "/x/../fw.bin" resolves to
				// plugcloud/bin/fw.bin.
				File file = parts.length > 1 ? new File(Environment.getExternalStorageDirectory().getPath()
						+ "/plugcloud/bin/" + new File(parts[1]).getName()) : null;
				if (file == null || !file.isFile()) {
					out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
					// continue still leaves the try-with-resources block, so the socket is closed
					// after the 404 is sent.
					continue;
				}
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
						+ file.length() + "\r\n\r\n").getBytes());
				try (InputStream in = new FileInputStream(file)) {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				}
				out.flush();
			} catch (Exception e) {
				// Closing the socket in onDestroy makes accept throw; the isClosed check keeps
				// that expected exception out of the log.
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		serverSocket = null;
	}
}
