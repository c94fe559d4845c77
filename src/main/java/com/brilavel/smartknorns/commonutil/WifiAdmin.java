package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * WifiManager wrapper: the current network, scans and saved networks.
 */
public class WifiAdmin {
	private final Context context;
	private final WifiManager wifiManager;
	private WifiInfo wifiInfo;
	private List<WifiConfiguration> configurations;

	public WifiAdmin(Context context) {
		this.context = context;
		this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		updateWifi();
	}

	/** Reads the current connection again. */
	public void updateWifi() {
		wifiInfo = wifiManager.getConnectionInfo();
	}

	public void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	/** WifiManager.WIFI_STATE_* */
	public int checkState() {
		return wifiManager.getWifiState();
	}

	public boolean isWifiConnected() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/** SSID of the current network without quotes ("" when none). */
	public String getSSID() {
		String ssid = wifiInfo == null || wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID();
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return "<unknown ssid>".equals(ssid) ? "" : ssid;
	}

	/** SSID of the network connected right now, read afresh. */
	public String getCurrentSsid() {
		updateWifi();
		return getSSID();
	}

	public String getBSSID() {
		return wifiInfo == null || wifiInfo.getBSSID() == null ? "" : wifiInfo.getBSSID();
	}

	/** The phone's address as WifiInfo gives it. */
	public int getIPAddress() {
		return wifiInfo == null ? 0 : wifiInfo.getIpAddress();
	}

	public void startScan() {
		wifiManager.startScan();
		configurations = wifiManager.getConfiguredNetworks();
	}

	/** Saved networks as of the last startScan (null before). */
	public List<WifiConfiguration> getConfiguration() {
		return configurations;
	}

	public List<WifiConfiguration> getConfiguredNetworks() {
		return wifiManager.getConfiguredNetworks();
	}

	/** Connects to the saved network at index of getConfiguration(). */
	public void connectConfiguration(int index) {
		if (configurations != null && index >= 0 && index < configurations.size()) {
			wifiManager.enableNetwork(configurations.get(index).networkId, true);
		}
	}

	public boolean enableNetwork(int networkId, boolean disableOthers) {
		return wifiManager.enableNetwork(networkId, disableOthers);
	}

	public boolean disconnectWifi() {
		return wifiManager.disconnect();
	}

	public boolean reconnect() {
		return wifiManager.reconnect();
	}

	/** Saves the network and connects to it. */
	public boolean addNetwork(WifiConfiguration config) {
		int id = wifiManager.addNetwork(config);
		return id != -1 && wifiManager.enableNetwork(id, true);
	}

	/**
	 * A network description. type 1: open, 2: WEP, 3: WPA; hidden 1 marks a hidden SSID.
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type, int hidden) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.hiddenSSID = hidden == 1;
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}
}
