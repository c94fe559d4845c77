/*
 * Uploads a firmware file named k2.bin from external storage to a device over a direct Wi-Fi link,
 * then returns the phone to its earlier network. A click opens the file and starts UpdateThread.
 * The thread joins the device's access point, sends an encrypted changefirm command that carries
 * the file length over a TCP socket, streams the file, reads one encrypted reply, and reconnects
 * to the SSID saved in onCreate. It reports by posting what 0 (success) or 1 (failure) to
 * mHandler, and handleMessage then closes the progress dialog and shows a toast. onClick sets
 * inputFileStream and fileLength, and the thread reads them.
 */
package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.eques.plug.R;
import com.norvoro.util.KonkeEncrypt;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class UpdateFirewareActivity extends Activity implements View.OnClickListener, Handler.Callback {
	private final String SERVER_HOST_IP = CommonMap.DEVICE_DIRECT_IP;
	private Button update_firmware_btn;
	private ProgressDialog myDialog;
	private Handler mHandler;
	private String preWifiName;
	/**
	 * Position of the earlier network among the saved Wi-Fi configurations. It stays 0 if no saved
	 * SSID matches.
	 */
	private int wifiIndex = 0;
	private WifiAdmin wifiAdmin;
	private int fileLength;
	private FileInputStream inputFileStream;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_firmware);
		wifiAdmin = new WifiAdmin(UpdateFirewareActivity.this);
		update_firmware_btn = (Button) findViewById(R.id.update_firmware_btn);
		mHandler = new Handler(this);
		update_firmware_btn.setOnClickListener(this);
		// The current SSID is captured before any switch so the thread can reconnect to it after
		// the upload.
		preWifiName = wifiAdmin.getSSID();
	}

	public void onClick(View v) {
		File file = new File(Environment.getExternalStorageDirectory(),
				"k2.bin");
		try {
			// Opening the file here means a missing file fails in the catch, with an alert, before
			// any network change or thread start.
			inputFileStream = new FileInputStream(file);
			fileLength = (int) file.length();
			myDialog = ShowDialogUtil.showDialog(
					myDialog,
					UpdateFirewareActivity.this,
					getResources().getString(R.string.common_uploading),
					getResources().getString(R.string.wait_for_moment_1416));
			new UpdateThread().start();
		} catch (Exception e) {
			AlertUtil.nomalAlert(getResources().getString(R.string.common_tips),
					getResources().getString(R.string.updateFirmwareFail),
					UpdateFirewareActivity.this);
		}
	}

	public class UpdateThread extends Thread {
		private String cmd = null;
		PrintStream output;
		private byte[] buf;
		private int number = 0;
		private int size = 0;
		Socket socket = null;
		String psd;
		String offSsid = null;

		public void run() {
			// For a 20480-byte file the command is "phone%changefirm%20480". It is encrypted
			// before the network switch and written first on the socket.
			cmd = "phone%changefirm%" + Integer.toString(fileLength);
			wifiAdmin.startScan();
			byte[] cmdBytes = KonkeEncrypt.encryptData("", "", "1000",
					cmd, cmd.length());
			wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo("0K_SP3", "",
					1, 0));
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifiState = null;
			int count = 0;
			// Each pass polls the Wi-Fi state (network type 1) up to three times, one second
			// apart. It then waits for a non-empty SSID, and succeeds only when the state is
			// CONNECTED on the device SSID and a non-zero IP is assigned. Each failed pass sleeps
			// one second; the network is re-added every 4th pass, and after 20 passes the file is
			// closed and failure is posted.
			while (true) {
				wifiState = null;
				count = 0;
				while (wifiState == null) {
					if (count > 2) {
						break;
					}
					wifiState = conMgr.getNetworkInfo(1).getState();
					try {
						Thread.sleep(1000);
						count++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				wifiAdmin.updateWifi();
				String ssid = wifiAdmin.getSSID();
				// Rereads the Wi-Fi info without delay until an SSID is available.
				while (ssid == null || ssid.equals("")) {
					wifiAdmin.updateWifi();
					ssid = wifiAdmin.getSSID();
				}
				if (NetworkInfo.State.CONNECTED == wifiState
						&& ssid.equals("0K_SP3")) {
					wifiAdmin.updateWifi();
					String ip = intToIp(wifiAdmin.getIPAddress());
					while (ip.equals("0.0.0.0") || ip == null) {
						wifiAdmin.updateWifi();
						ip = intToIp(wifiAdmin.getIPAddress());
					}
					break;
				}
				try {
					Thread.sleep(1000);
					number++;
					if (number == 20) {
						closeInputFileStream();
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
						return;
					} else if (number % 4 == 0) {
						wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo("0K_SP3",
								"", 1, 0));
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			int flag = 0;
			int connectTries = 0;
			// Tries up to five times, with a 5 s connect timeout and a 1 s pause after every
			// attempt, including the one that succeeds. After five failures the loop ends with the
			// socket unconnected, getOutputStream then throws, and the catch below closes
			// everything and posts failure.
			while (flag == 0) {
				try {
					
					socket = new Socket();
					socket.setSoTimeout(5000);
					InetAddress remoteAddress = InetAddress
							.getByName(SERVER_HOST_IP);
					SocketAddress socketAddress = new InetSocketAddress(
							remoteAddress, 51387);
					socket.connect(socketAddress, 5000);
					flag = 1;
				} catch (IOException e1) {
					 e1.printStackTrace();  
					connectTries++;
					if (connectTries == 5) {
						flag = 1;
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				OutputStream out = socket.getOutputStream();
				out.write(cmdBytes);
				buf = new byte[512];
			} catch (Exception e) {
				e.printStackTrace();
				closeInputFileStream();
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
				return;
			}
			boolean uploadFailed = false;
			try {
				OutputStream out = socket.getOutputStream();
				InputStream inputStream = socket.getInputStream();
				byte[] SendBuffer = new byte[1024 - 1];
				int length = 0;
				// Sends the file in 1023-byte chunks. A 2500-byte file goes as 1023, 1023 and 454
				// bytes, and size totals the bytes sent.
				while ((length = inputFileStream.read(SendBuffer)) != -1) {
					out.write(SendBuffer, 0, length);
					size += length;
				}
				out.flush();
				buf = new byte[512];
				// Reads one reply of up to 512 bytes, limited by the 5 s read timeout, and
				// decrypts it with the same key arguments. Any IOException marks the upload
				// failed, but the thread still goes on to restore Wi-Fi.
				length = inputStream.read(buf);
				String decryptData = new String(KonkeEncrypt.decryptData("", "",
						"1000", buf, length));
				String strSubject[] = decryptData.split("%");
			} catch (IOException e) {
				e.printStackTrace();
				uploadFailed = true;
			} finally {
				closeInputFileStream();
			}
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			size = 0;
			for (int i = 0; i < wifiAdmin.getConfiguration().size(); i++) {
				// Saved configurations keep the SSID in double quotes, so the plain name is
				// wrapped before comparing.
				if (((WifiConfiguration) wifiAdmin.getConfiguration().get(i)).SSID.equals("\""
						+ preWifiName + "\"")) {
					wifiIndex = i;
					break;
				}
			}

			// Reconnects to the earlier network. Each pass waits up to about 21 s for a Wi-Fi
			// state, then needs CONNECTED on the saved SSID and an assigned IP. It retries the
			// connection every 3rd pass and posts failure after 20 passes.
			wifiAdmin.connectConfiguration(wifiIndex);
			ConnectivityManager conMgr1 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifiState1 = null;
			int count1 = 0;
			number = 0;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			while (true) {
				wifiState1 = null;
				count1 = 0;
				while (wifiState1 == null) {
					if (count1 > 20) {
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
						return;
					}
					try {
						Thread.sleep(1000);
						count1++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					wifiState1 = conMgr1.getNetworkInfo(1).getState();
				}
				wifiAdmin.updateWifi();
				String ssid1 = wifiAdmin.getSSID();

				while (ssid1 == null || ssid1.equals("")) {
					wifiAdmin.updateWifi();
					ssid1 = wifiAdmin.getSSID();
				}
				if (NetworkInfo.State.CONNECTED == wifiState1
						&& preWifiName.equals(ssid1)) {
					wifiAdmin.updateWifi();
					String ip1 = intToIp(wifiAdmin.getIPAddress());

					while (ip1.equals("0.0.0.0") || ip1 == null) {
						wifiAdmin.updateWifi();
						ip1 = intToIp(wifiAdmin.getIPAddress());
					}
					
					Message message = new Message();
					// The upload result is reported only after the phone is back on its earlier
					// network, so a failed upload still waits for the reconnect.
					message.what = uploadFailed ? 1 : 0;
					mHandler.sendMessage(message);	
					return;
				}
				try {
					Thread.sleep(1000);
					number++;
					if (number == 20) {
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
						return;
					} else if (number % 3 == 0) {
						wifiAdmin.connectConfiguration(wifiIndex);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Used by every thread exit path that closes the file. It does nothing while no file has been
	 * opened.
	 */
	private void closeInputFileStream() {
		try {
			if (inputFileStream != null)
				inputFileStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + ((i >> 24) & 0xFF);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The progress dialog is closed for any message, even one whose what matches no case.
		if(myDialog != null)
			myDialog.dismiss();
		switch (msg.what) {
		case 0:
			Toast.makeText(
					UpdateFirewareActivity.this,
					getResources().getString(R.string.firmware_update_success),
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(
					UpdateFirewareActivity.this,
					getResources().getString(R.string.firmware_update_failed),
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		return false;
	}
}
