/*
 * Runs a LAN discovery loop over UDP. While Wi-Fi is up, one thread sends an encrypted heartbeat
 * to port 27431 every configSleepTime milliseconds, and a second thread reads the encrypted
 * replies on the same static socket. Each reply is split on '%' into MAC, password and status
 * fields, which update the device table, the per-device plugin and shortcut rows, and the MAC sets
 * kept in local storage. startUDPThread and stopUDPThread are driven by Wi-Fi connectivity
 * broadcasts, by "startScan"/"stopScan" messages on the "norvoro.udpbroadcast" action, and by
 * APConfigReceiveMacEvent. A reply from the MAC under configuration saves or updates that device
 * and announces success with a sticky ConfigEvent and a "norvoro.basebroadcast" intent.
 */
package com.brilavel.smartknorns.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;

import com.eques.plug.R;
import com.norvoro.util.KonkeEncrypt;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.DateUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DevicePluginDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DevicePluginModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.APConfigReceiveMacEvent;
import com.brilavel.smartknorns.event.ConfigEvent;
import com.brilavel.smartknorns.event.XmppReloginEvent;
import com.brilavel.smartknorns.util.Log;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class BaseUdpBroadcastService extends Service {
	/**
	 * Static so other classes can read it without a reference: it is set false in onStartCommand
	 * and true near the end of onDestroy.
	 */
	public static boolean isUdpBroadcastServiceDestroy;
	private static final String TAG = "BaseUdpBroadcastService";
	private static final String NET_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Target address for the heartbeat. The sender thread overwrites it each round while Wi-Fi is
	 * connected, so a value from the "ip" extra lasts only until the next send.
	 */
	private String ip;
	private UdpBroadcast udpBroadcast;
	private ReceiveThread receiveThread;
	private WifiAdmin wifiAdmin;
	private NetStatReceiver netStatReceiver;
	private SwitchReceiver switchReceiver;
	/**
	 * Mirrors the "isUDPOn" extra; a broadcast without that extra keeps the current value.
	 */
	private boolean isUDPOn = false;
	/**
	 * MAC whose reply completes a configuration. The receiver compares each reply's MAC against it
	 * and resets it to "" after announcing success.
	 */
	private String currentConfigureMac = "";

	/**
	 * Set by either thread when its sleep is interrupted or a receive fails. startUDPThread then
	 * rebuilds the socket and both threads, even if they are still alive.
	 */
	private boolean isUdpBroadcastInterrupted;

	/**
	 * 配置试探时间间隔. Configuration screens lower it to 1000 while they configure and set it back.
	 */
	public static int configSleepTime = 5000;

	/**
	 * Cleared by the configuration screens when a configuration starts.
	 */
	public static String tempMac = "";

	/**
	 * "0" marks the configured device as not direct and any other non-empty value as direct; ""
	 * leaves an existing record's flag unchanged.
	 */
	private String isdirect = "";

	/**
	 * MACs seen per device kind. Each set's toString, e.g. "[a, b]" for two entries, is written to
	 * local storage, and the stored value is reset to "" when the set is cleared.
	 */
	private HashSet<String> machashSet = new HashSet<String>();
	private HashSet<String> macKbulbhashSet = new HashSet<String>();
	private HashSet<String> mMacKLightSet = new HashSet<String>();
	private HashSet<String> mMacZapperSet = new HashSet<String>();

	/**
	 * Returns without work only when both threads are alive and no interruption was flagged.
	 * Otherwise the old threads are only flagged to stop; closing the old socket next makes a
	 * blocked receive throw and a send fail, so the old threads leave their loops. A new socket is
	 * then shared by a new sender and receiver, and the flag is cleared last.
	 */
	private synchronized void startUDPThread() {
		if (udpBroadcast != null && udpBroadcast.isAlive() && receiveThread != null && receiveThread.isAlive()
				&& !isUdpBroadcastInterrupted) {
			return;
		}
		if (udpBroadcast != null) {
			udpBroadcast.stopThread();
		}
		if (receiveThread != null) {
			receiveThread.stopThread();
		}
		releaseSocket();
		initUdpSocket();

		udpBroadcast = new UdpBroadcast(mUdpSocket);
		udpBroadcast.start();

		receiveThread = new ReceiveThread(mUdpSocket);
		receiveThread.start();
		isUdpBroadcastInterrupted = false;
	}

	/**
	 * The socket is closed before the threads are flagged, so a receiver blocked in receive wakes
	 * with an exception and sees its stop flag. The interrupt cuts short the sender's sleep. The
	 * MAC sets are then emptied.
	 */
	private synchronized void stopUDPThread() {
		releaseSocket();
		if (receiveThread != null) {
			receiveThread.stopThread();
			receiveThread.interrupt();
			receiveThread = null;
		}
		if (udpBroadcast != null) {
			udpBroadcast.stopThread();
			udpBroadcast.interrupt();
			udpBroadcast = null;
		}
		if (machashSet != null && machashSet.size() > 0) {
			machashSet.clear();
		}
		if (macKbulbhashSet != null && macKbulbhashSet.size() > 0) {
			macKbulbhashSet.clear();
			LocalInfoUtil.saveValue(this, "kbulbmacs", "kbulbmacs", "");
		}
		if (mMacKLightSet != null && mMacKLightSet.size() > 0) {
			mMacKLightSet.clear();
			LocalInfoUtil.saveValue(this, "lightmacs", "lightmacs", "");
		}
		if (mMacZapperSet != null && mMacZapperSet.size() > 0) {
			mMacZapperSet.clear();
			LocalInfoUtil.saveValue(this, "zappermacs", "zappermacs", "");
		}
	}

	/**
	 * Delivered by EventBus under this method name, as registered in onCreate. Records the MAC to
	 * wait for, marks the configuration as not direct and makes sure the UDP threads run.
	 */
	public void APConfigReceiveMacEvent(APConfigReceiveMacEvent event) {
		Log.INSTANCE.configDLog(TAG, "APConfigReceiveMacEvent mac = " + event.mac);
		this.currentConfigureMac = event.mac;
		this.isdirect = "0";
		startUDPThread();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// EventBus calls the method named "APConfigReceiveMacEvent" for each posted
		// APConfigReceiveMacEvent; onDestroy removes this registration.
		EventBus.getDefault().register(this,"APConfigReceiveMacEvent",APConfigReceiveMacEvent.class);
		wifiAdmin = new WifiAdmin(this);
		netStatReceiver = new NetStatReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NET_ACTION);
		// Connectivity changes start or stop the UDP threads through NetStatReceiver.
		registerReceiver(netStatReceiver, filter);
		switchReceiver = new SwitchReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("norvoro.udpbroadcast");
		// from Android 13 on, only the app's own broadcasts reach it
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(switchReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(switchReceiver, filter1);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.INSTANCE.configDLog(TAG, "BaseUdpBroadcastService onStartCommand");
		isUdpBroadcastServiceDestroy = false;
		// START_STICKY asks the system to recreate the service if its process is killed. The UDP
		// threads are not started here; they start on a Wi-Fi connect, a "startScan" message or an
		// APConfigReceiveMacEvent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The subscription and receivers are removed before stopUDPThread, so callbacks arriving
		// during teardown cannot start new threads on a fresh socket.
		EventBus.getDefault().unregister(this);
		unregisterReceiver(switchReceiver);
		if (null != netStatReceiver)
			unregisterReceiver(netStatReceiver);
		stopUDPThread();
		isUdpBroadcastServiceDestroy = true;
		Log.INSTANCE.configELog(TAG, "BaseUdpBroadcastService onDestroy");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; other components reach it only through broadcasts and EventBus events.
		return null;
	}

	/**
	 * Reacts only to the Wi-Fi network's state. CONNECTED refreshes Wi-Fi data, posts a sticky
	 * XmppReloginEvent, forgets all seen MACs and starts the threads. DISCONNECTED, or no Wi-Fi
	 * info at all, forgets them and stops the threads. Other states such as CONNECTING change
	 * nothing, and any exception is only printed.
	 */
	public class NetStatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			try {
				if (intent.getAction().equals(NET_ACTION)) {
					ConnectivityManager connectivityManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State state = null;
					NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (null != networkInfo) {
						state = networkInfo.getState();
					}

					// The MAC sets start empty after every connect, so only devices answering on
					// the current network are recorded.
					if (NetworkInfo.State.CONNECTED == state) {
						wifiAdmin.updateWifi();
						EventBus.getDefault().postSticky(new XmppReloginEvent());
						if (machashSet.size() > 0) {
							machashSet.clear();
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this, "lightmacs", "lightmacs", "");
						}

						if (macKbulbhashSet.size() > 0) {
							macKbulbhashSet.clear();
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this, "kbulbmacs", "kbulbmacs", "");
						}

						if (mMacKLightSet != null && mMacKLightSet.size() > 0) {
							mMacKLightSet.clear();
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this, "lightmacs", "lightmacs", "");
						}

						if (mMacZapperSet != null && mMacZapperSet.size() > 0) {
							mMacZapperSet.clear();
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this, "zappermacs", "zappermacs", "");
						}

						// startUDPThread returns at once if healthy threads already run, so
						// repeated connect broadcasts do not create a second pair.
						startUDPThread();
					}
					else if (null == state || NetworkInfo.State.DISCONNECTED == state) {


						if (machashSet.size() > 0) {
							machashSet.clear();
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this, "lightmacs", "lightmacs", "");
						}

						if (macKbulbhashSet.size() > 0) {
							macKbulbhashSet.clear();
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this, "kbulbmacs", "kbulbmacs", "");
						}

						if (mMacKLightSet != null && mMacKLightSet.size() > 0) {
							mMacKLightSet.clear();
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this, "lightmacs", "lightmacs", "");
						}

						if (mMacZapperSet != null && mMacZapperSet.size() > 0) {
							mMacZapperSet.clear();
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this, "zappermacs", "zappermacs", "");
						}

						stopUDPThread();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every extra is optional: a missing "ip", "currentConfigureMac" or "isdirect" keeps the
	 * current value. "stopScan" stops the threads and "startScan" starts them; any other message
	 * body only updates the fields.
	 */
	public class SwitchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			isUDPOn = intent.getBooleanExtra("isUDPOn", isUDPOn);
			String ip1 = intent.getStringExtra("ip");
			if (null != ip1)
				ip = ip1;

			String configureMac = intent.getStringExtra("currentConfigureMac");
			if (null != configureMac)
				currentConfigureMac = configureMac;

			String direct = intent.getStringExtra("isdirect");
			if (null != direct)
				isdirect = direct;
			String msgBody = intent.getStringExtra("msgBody");
			if (null != msgBody) {
				if (msgBody.equals("stopScan"))
					stopUDPThread();

				if (msgBody.equals("startScan")) {
					startUDPThread();
				}
			}

		}

	}

	/**
	 * One socket for the process, shared by sender and receiver, so replies to the heartbeat
	 * arrive on the port it was sent from. Each thread keeps its own reference, so after
	 * releaseSocket nulls this field the threads still hold the closed socket.
	 */
	private static DatagramSocket mUdpSocket;

	/**
	 * Binds to a free local port. On SocketException the error is only printed, and mUdpSocket
	 * keeps its current value, which is null after releaseSocket.
	 */
	public static void initUdpSocket() {
		try {
			mUdpSocket = new DatagramSocket();
		}
		catch (SocketException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the socket if it is still open and clears the field; with a null field it does
	 * nothing.
	 */
	public static void releaseSocket() {
		if (null != mUdpSocket) {
			if (!mUdpSocket.isClosed()) {
				mUdpSocket.close();
			}
			mUdpSocket = null;
		}
	}

	/**
	 * Heartbeat sender. Each round, while Wi-Fi is connected, it recomputes the target address and
	 * sends one packet. It then sleeps configSleepTime milliseconds, whether or not Wi-Fi is up.
	 */
	private class UdpBroadcast extends Thread {
		private boolean isStop = false;
		private DatagramSocket udpSocket;

		UdpBroadcast(DatagramSocket ds) {
			udpSocket = ds;
		}

		public void stopThread() {
			isStop = true;
		}

		public void run() {
			// isStop is checked once per round, so after stopThread the thread leaves at the end
			// of its current sleep unless it is interrupted.
			while (!isStop) {
				try {

					if (NetUtil.isWifiConnected(getApplicationContext())) {
						int deviceip = wifiAdmin.getIPAddress();
						ip = DataUtil.intToIp255(deviceip);
						// When DataUtil.isMiniDirect is true, CommonMap.DEVICE_DIRECT_IP replaces
						// the address computed from the phone's Wi-Fi IP.
						if (DataUtil.isMiniDirect(BaseUdpBroadcastService.this)) {
							ip = CommonMap.DEVICE_DIRECT_IP;
						}
						InetAddress serverAddress = InetAddress.getByName(ip);
						// English locale keeps the formatted timestamp in the fixed pattern
						// yyyy-MM-dd-HH:mm:ss whatever the device language.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.ENGLISH);
						String s = sdf.format(new Date(System.currentTimeMillis()));
						// Five '%'-separated fields, with the timestamp fourth and "heart" last.
						// The string is encrypted with the same three leading arguments the
						// receiver uses to decrypt.
						String data = "lan_phone" + "%" + "mac" + "%" + "nopassword" + "%" + s + "%" + "heart";
						byte[] encryptPayload = KonkeEncrypt.encryptData("", "", "1000", data, data.length());
						DatagramPacket dgPacket = new DatagramPacket(encryptPayload, encryptPayload.length, serverAddress,
								27431);
						udpSocket.send(dgPacket);
					}
				}
				catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					// configSleepTime is read anew each round, so a screen lowering it to 1000
					// takes effect after the current sleep ends.
					Thread.sleep(configSleepTime);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
					// Flags the pair as broken so the next startUDPThread rebuilds it; the loop
					// itself continues unless isStop is set.
					isUdpBroadcastInterrupted = true;
				}
			}
		}
	}

	/**
	 * Reply reader. It blocks on the shared socket while Wi-Fi is connected and polls once a
	 * second otherwise. Each reply is handled in order: record MAC sets, sync plugins and
	 * shortcuts, update the device row, mark the shortcut online, then finish a pending
	 * configuration.
	 */
	private class ReceiveThread extends Thread {
		private DatagramSocket udpSocket;
		private byte buf[];
		/**
		 * The four accepted module names; iscorrect lets the reply handler replace any other value
		 * with a placeholder.
		 */
		List<String> plugStringList = new ArrayList<String>();
		boolean isStop = false;

		ReceiveThread(DatagramSocket ds) {
			udpSocket = ds;
			plugStringList.add("ir_module");
			plugStringList.add("rt_module");
			plugStringList.add("rf_module");
			plugStringList.add("tp_module");
		}

		/**
		 * Lists the modules reported as present. A value starting with "usb" or "uart" is the
		 * placeholder for none and is left out, so ("rf_module", "uart_module") gives
		 * ["rf_module"].
		 */
		public List<String> getOnList(String plugListStr, String uartListStr) {
			List<String> backPlugList = new ArrayList<String>();
			if (!plugListStr.startsWith("usb")) {
				backPlugList.add(plugListStr);
			}
			if (!uartListStr.startsWith("uart")) {
				backPlugList.add(uartListStr);
			}
			return backPlugList;
		}

		/**
		 * Lists the absent modules of each pair. A placeholder means both modules of its pair are
		 * off; otherwise the other module of the pair is off. For ("rf_module", "uart_module")
		 * this gives ["tp_module", "ir_module", "rt_module"].
		 */
		public List<String> getOffList(String plugListStr, String uartListStr) {
			List<String> backPlugList = new ArrayList<String>();
			if (plugListStr.startsWith("usb")) {
				backPlugList.add("rf_module");
				backPlugList.add("tp_module");
			}
			else if (plugListStr.equals("rf_module")) {
				backPlugList.add("tp_module");
			}
			else if (plugListStr.equals("tp_module")) {
				backPlugList.add("rf_module");
			}
			if (uartListStr.startsWith("uart")) {
				backPlugList.add("ir_module");
				backPlugList.add("rt_module");
			}
			else if (uartListStr.equals("ir_module")) {
				backPlugList.add("rt_module");
			}
			else if (uartListStr.equals("rt_module")) {
				backPlugList.add("ir_module");
			}
			return backPlugList;
		}

		/**
		 * Compares as sets in both directions, ignoring order and duplicates. ["rf_module"]
		 * against ["rf_module", "tp_module"] returns true from the second loop, and against
		 * ["rf_module", "rf_module"] returns false.
		 */
		public boolean isChange(List<String> nowList, List<String> compareList) {
			// compareList has more or less than nowList means there is need to
			// change
			for (String str : nowList) {
				if (!compareList.contains(str)) {
					return true;
				}
			}
			for (String str : compareList) {
				if (!nowList.contains(str)) {
					return true;
				}
			}
			return false;
		}

		public boolean iscorrect(String str) {
			return plugStringList.contains(str);
		}

		public void stopThread() {
			isStop = true;
		}

		public void run() {
			while (!isStop) {
				try {
					if (NetUtil.isWifiConnected(getApplicationContext())) {
						// A fresh 1024-byte buffer per packet; receive cuts a longer datagram to
						// that size.
						buf = new byte[1024];
						DatagramPacket dgPacket = new DatagramPacket(buf, buf.length);
						udpSocket.receive(dgPacket);
						int byteLength = dgPacket.getLength();
						if (byteLength <= 0) {
							continue;
						}
						// Only the first byteLength bytes are decrypted, with the arguments the
						// sender uses to encrypt.
						byte[] reciverData = KonkeEncrypt.decryptData("", "", "1000", buf, byteLength);
						String back = new String(reciverData);
						Log.INSTANCE.configDLog(TAG, "心跳包  = " + back);
						wifiAdmin.updateWifi();

						// The checks run in this order, so a reply containing both "kbulb" and
						// "klight" goes to the kbulb set only. For all three kinds, field 1 of the
						// '%' split is taken as the MAC, and the current BSSID is stored under
						// "klight_lan#" plus that MAC.
						if(back.contains("kbulb")){
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this,"klight_lan#" + back.split("%")[1],"klight_lan#" + back.split("%")[1],wifiAdmin.getBSSID());
							macKbulbhashSet.add(back.split("%")[1]);
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this,"kbulbmacs","kbulbmacs",macKbulbhashSet.toString());
						}else if(back.contains("klight")){
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this,"klight_lan#" + back.split("%")[1],"klight_lan#" + back.split("%")[1],wifiAdmin.getBSSID());
							mMacKLightSet.add(back.split("%")[1]);
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this,"lightmacs","lightmacs",mMacKLightSet.toString());
						}else if(back.contains("zapper")){
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this,"klight_lan#" + back.split("%")[1],"klight_lan#" + back.split("%")[1],wifiAdmin.getBSSID());
							mMacZapperSet.add(back.split("%")[1]);
							LocalInfoUtil.saveValue(BaseUdpBroadcastService.this,"zappermacs","zappermacs",mMacZapperSet.toString());
						}

						// Fields used below: index 1 MAC, 2 password, 3 status, 4 an optional
						// marker. Replies with four fields or fewer end here, after the MAC sets
						// have already been updated.
						String[] paras = back.split("%");
						String socketip = dgPacket.getAddress().toString();
						// This local ip shadows the field; it takes the sender's address from
						// toString with the leading '/' dropped, and that address is what the
						// device row stores.
						String ip = socketip.substring(1, socketip.length());
						String port = Integer.toString(dgPacket.getPort());
						if (paras.length <= 3) {
							continue;
						}

						String mac = paras[1];
						String pass = paras[2];
						String status = paras[3];
						String[] statusList = status.split("#");
						// Plugin sync needs all of the following: a status with at least two '#'
						// parts and no "hv" in any case, "hack" as field 4, and an SSID accepted
						// by DataUtil.isDirectWifi. Status part 1 is then read as the plug module
						// and part 3 as the uart module.
						if (statusList.length > 1 && !status.toLowerCase().contains("hv")) {
							if (paras.length > 4 && paras[4].equals("hack")
									&& DataUtil.isDirectWifi(new WifiAdmin(BaseUdpBroadcastService.this).getSSID())) {
								if (statusList.length < 4) {
									// This continue also skips the device update below for this
									// reply.
									continue;
								}
								String plugListStr = statusList[1];
								String uartListStr = statusList[3];

								if (!iscorrect(plugListStr)) {
									plugListStr = "usb_module";
								}
								if (!iscorrect(uartListStr)) {
									uartListStr = "uart_module";
								}

								List<String> onList = getOnList(plugListStr, uartListStr);
								List<String> offList = getOffList(plugListStr, uartListStr);

								List<String> dbList = DevicePluginDao.getPlugList(BaseUdpBroadcastService.this, mac);
								List<String> dbShorcutList = ShortcutDao.getShortList(BaseUdpBroadcastService.this, mac);

								// The plugin rows for the MAC are replaced as a whole when the
								// reported set differs from the stored one.
								if (isChange(onList, dbList)) {
									// change the device plugin relation list in
									// db.
									DevicePluginDao.deleteAllByMac(BaseUdpBroadcastService.this, mac);
									for (String t : onList) {
										DevicePluginModel d = new DevicePluginModel();
										d.setMac(mac);
										d.setPluginName(t);
										DevicePluginDao.saveDevicePlug(BaseUdpBroadcastService.this, d);
									}
								}

								// Shortcuts change only if the device already has a shortcut row.
								// Then each present module without a shortcut gets one, each
								// absent module with one loses it, and a "refreshPlug" broadcast
								// follows.
								if (isChange(onList, dbShorcutList)
										&& ShortcutDao.getDevicesShortcut(BaseUdpBroadcastService.this, mac) != null) {
									// for plugs on and not created as shortcuts
									// yet, create shortcut

									for (String t : onList) {
										if (!dbShorcutList.contains(t)) {
											ShortCutModel s = new ShortCutModel(); // 新建一个Model对象
											// The order number is the current shortcut count, read
											// again before each save, so new shortcuts go to the
											// end.
											s.setOrderNo(ShortcutDao.getShortcutCount(BaseUdpBroadcastService.this));
											s.setIsOn("closed");
											s.setIsOnline(1);
											s.setRelatedid(0);
											s.setShortcutType(t);
											s.setPluginMac("");
											s.setDeviceMac(mac);
											// onList holds only the four module names, so exactly
											// one prefix branch sets the title and icon.
											if (t.startsWith("rt_")) {
												s.setTitle(getResources().getString(R.string.rt_module));
												s.setIcon(R.drawable.home_human_icon);
											}
											else if (t.startsWith("ir_")) {
												s.setTitle(getResources().getString(R.string.ir_module));
												s.setIcon(R.drawable.home_remotecontrol_icon);
											}
											else if (t.startsWith("rf_")) {
												s.setTitle(getResources().getString(R.string.rf_module));
												s.setIcon(R.drawable.home_rfid_icon);
											}
											else if (t.startsWith("tp_")) {
												s.setTitle(getResources().getString(R.string.tp_module));
												s.setIcon(R.drawable.home_env_icon);
											}
											ShortcutDao.saveShortcut(BaseUdpBroadcastService.this, s);
										}
									}
									for (String t : offList) {
										// for plug is off, delete shortcut
										if (dbShorcutList.contains(t)) {
											ShortcutDao.deleteShortcutByPluginName(BaseUdpBroadcastService.this, mac,
													t);
										}
									}

									Intent intentListener = new Intent();
									intentListener.putExtra("msgBody", "refreshPlug");
									intentListener.setAction("norvoro.basebroadcast");
									BaseUdpBroadcastService.this.sendBroadcast(intentListener);
								}
							}
						}

						// Only MACs already in the table are updated here. The object read here is
						// reused, without rereading, by the configuration step below.
						DeviceModel deviceModel = DeviceDao.getDeviceByMac(BaseUdpBroadcastService.this, mac);
						if (null != deviceModel) {
							int version = getTypeFromBackString(back);
							deviceModel.setIsFriend(1);
							deviceModel.setIp(ip);
							deviceModel.setPort(port);
							deviceModel.setStatus(status);
							deviceModel.setPassword(pass);
							// -1 from getTypeFromBackString keeps the stored version.
							if(version != -1 && version != deviceModel.getVersion()){
								deviceModel.setVersion(version);
							}
							deviceModel.setEncryptFlag(getEncryptTypeFromBackString(back));
							deviceModel.setWifi(wifiAdmin.getBSSID());
							DeviceDao.updateDevice(BaseUdpBroadcastService.this, deviceModel);
						}

						// The device's shortcut is marked online from this reply only when
						// NetUtil.isNetConnect reports false.
						if (!NetUtil.isNetConnect()) {
							ShortCutModel modele = ShortcutDao.getShortcutAllByMac(BaseUdpBroadcastService.this, mac);
							if (null != modele) {
								modele.setIsOnline(1);
								ShortcutDao.updateShortcut(BaseUdpBroadcastService.this, modele);
							}
						}

						String userId = LocalInfoUtil.getValueFromSP(BaseUdpBroadcastService.this, "userinfo", "userid");
						// Without a stored user id, handling ends here and no configuration is
						// completed.
						if (null == userId || userId.equals("")) {
							continue;
						}

						// Completes a configuration: waits one second, then either updates the
						// known device with this reply's values or saves a new row. deviceModel
						// was read before the wait.
						if (mac.equals(currentConfigureMac)) {
							Log.INSTANCE.configDLog(TAG,
									"AP config success, waiting for saving or updating device info to local, mac = "
											+ currentConfigureMac);
							try {
								Thread.sleep(1000);
							}
							catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (null != deviceModel) {
								deviceModel.setIsFriend(1);
								deviceModel.setIp(ip);
								deviceModel.setPort(port);
								deviceModel.setStatus(status);
								deviceModel.setPassword(pass);
								deviceModel.setTime(DateUtil.getTimestamp());
								deviceModel.setFlag("new");
								deviceModel.setIsOnline(1);
								deviceModel.setIsAuth("y");
								deviceModel.setDefaultName(BaseUdpBroadcastService.this);
								deviceModel.setShareFlag("n");
								// With isdirect "" the record's direct flag stays; "0" gives 0 and
								// any other value gives 1.
								if (!isdirect.equals("")) {
									if (isdirect.equals("0")) {
										deviceModel.setIsDirect(0);
									}
									else {
										deviceModel.setIsDirect(1);
									}
								}
								int version = getTypeFromBackString(back);
								if(version != -1 && version != deviceModel.getVersion()){
									deviceModel.setVersion(version);
								}
								deviceModel.setEncryptFlag(getEncryptTypeFromBackString(back));
								deviceModel.setWifi(wifiAdmin.getBSSID());
								Log.INSTANCE.configDLog(TAG,
										"AP config success, update to local, mac = " + currentConfigureMac);
								DeviceDao.updateDevice(BaseUdpBroadcastService.this, deviceModel);
							}
							else {
								// New row for a device not yet in the table; unlike the update
								// path, the version is stored even when it is -1.
								DeviceModel model = new DeviceModel();
								model.setIsFriend(1);
								model.setFlag("new");
								model.setIp(ip);
								model.setMac(mac);
								model.setPort(port);
								model.setStatus(status);
								model.setTime(DateUtil.getTimestamp());
								model.setPassword(pass);
								model.setShortCutExists("off");
								model.setIsAuth("y");
								if (DataUtil.isDirect(BaseUdpBroadcastService.this, mac)) {
									model.setIsDirect(1);
								}
								else {
									model.setIsDirect(0);
								}
								model.setVersion(getTypeFromBackString(back));
								model.setDefaultName(BaseUdpBroadcastService.this);
								model.setFlag("new");
								model.setIsOnline(1);

								model.setEncryptFlag(getEncryptTypeFromBackString(back));
								model.setWifi(wifiAdmin.getBSSID());

								// Final direct flag for the new row: "0" or "" gives 0, any other
								// value gives 1.
								if (!isdirect.equals("")) {
									if (isdirect.equals("0")) {
										model.setIsDirect(0);
									}
									else {
										model.setIsDirect(1);
									}
								}
								else {
									model.setIsDirect(0);
								}
								Log.INSTANCE.configDLog(TAG,
										"AP config success, save to local, mac = " + currentConfigureMac);
								DeviceDao.saveDevice(BaseUdpBroadcastService.this, model);
							}

							// Posted sticky, so a subscriber that registers for sticky events
							// later still receives the result.
							EventBus.getDefault().postSticky(new ConfigEvent("success", mac));
							// the Wi-Fi configuration screens (WirelessConfigureNewFragment) take the result from the base broadcast
							BaseUdpBroadcastService.this.sendBroadcast(new Intent("norvoro.basebroadcast").putExtra("isFinishedConfig", "true").putExtra("mac", mac));
							// Cleared so the next heartbeat from this MAC is handled as a normal
							// reply.
							currentConfigureMac = "";
						}

					}
					else {

						// Without Wi-Fi the thread checks the connection once a second instead of
						// blocking on the socket.
						try {
							Thread.sleep(1000);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
							isUdpBroadcastInterrupted = true;
						}
						continue;
					}
				}
				catch (IOException e1) {
					e1.printStackTrace();
					// Also reached when releaseSocket closes the socket under a blocked receive.
					// The flag makes the next startUDPThread rebuild everything, and the loop
					// exits if stopThread was called.
					isUdpBroadcastInterrupted = true;

				}
			}
		}
	}

	/**
	 * Needs at least five '%' fields, otherwise returns -1; the lowercased status field at index 3
	 * is mapped by DataUtil.getDeviceType. A four-field reply therefore yields -1 even though it
	 * has a status.
	 */
	private int getTypeFromBackString(String back) {
		String[] preList = back.split("%");
		if (preList.length <= 4) {
			return -1;
		}
		String typeString = preList[3];

		return DataUtil.getDeviceType(typeString.toLowerCase());

	}

	/**
	 * Returns "1001" when "#1001" followed by '#' or '%' appears at an index above 0, and "1000"
	 * otherwise, including for null. A reply that starts with "#1001#" gives "1000", because
	 * indexOf returns 0 there.
	 */
	private String getEncryptTypeFromBackString(String back) {

		if (null != back && (back.indexOf("#1001#") > 0 || back.indexOf("#1001%") > 0)) {
			return "1001";
		}
		else {
			return "1000";
		}
	}
}
