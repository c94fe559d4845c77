/*
 * Backs the screen where the user picks the WiFi a device should join. It reads the phone's
 * current SSID and checks the location and WiFi state. It stores the chosen SSID and password on
 * the shared IDeviceConfig and in LocalUtil's saved list, then picks the next screen.
 */
package com.brilavel.smartknorns.activity.config.presenter;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.interfaces.view.IConfigChooseWiFiView;
import com.brilavel.smartknorns.activity.config.utils.LocalUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;

import org.json.JSONException;

public class ConfigChooseWiFiPresenter {
    private Context context;
    private IConfigChooseWiFiView view;
    private IDeviceConfig device;

    public ConfigChooseWiFiPresenter(Context context, IConfigChooseWiFiView view, IDeviceConfig device) {
        this.context = context;
        this.view = view;
        this.device = device;
    }

    /**
     * 当前连接的WiFi名（去掉引号），未连接时为空
     */
    static String getCurrentSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo() == null ? null : wifiManager.getConnectionInfo().getSSID();
        // Android wraps a readable SSID in double quotes and gives "<unknown ssid>" when it cannot
        // tell; that value and null both become "", while "\"Home\"" becomes Home.
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        return ssid.replace("\"", "");
    }

    public boolean checkGPSEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean checkWiFiConnected(Context context) {
        if (NetUtil.isWifiConnected(context)) {
            return true;
        }
        // When WiFi is off this already opens the no-WiFi screen, so a caller only needs to stop
        // on false.
        view.skip2ConfigNoWiFiActivity(device);
        return false;
    }

    /**
     * 摄像头扫码配网；需要手动切换到设备热点的AP配网先去切换WiFi；其它直接开始配网
     */
    public void doNext() {
        int type = device.getDeviceType();
        // Types 500 and 501 are tested first, so they reach the QR scan even in AP mode; a
        // MiniKDevice in AP mode needs a manual switch and goes to the switch screen.
        if (type == 500 || type == 501) {
            view.skip2ScanQRActivity();
        } else if (device.isCurrentAPMode() && device.needSwitchWiFiManually()) {
            view.skip2ConfigSwitch2APActivity();
        } else {
            view.skip2ConfigProcessingActivity();
        }
    }

    public String getCurrentWiFiSSID() {
        return getCurrentSSID(context);
    }

    public String getTitle() {
        return device.getDeviceTypeName(context);
    }

    /**
     * WiFi配网（摄像头方式），不是AP配网
     */
    public boolean isWiFiConfig() {
        return !device.isCurrentAPMode();
    }

    /**
     * 记下设备要连的WiFi和密码，并保存到本地WiFi列表
     */
    public IDeviceConfig setConfigDevice(String ssid, String key) {
        device.setConfigSsid(ssid);
        device.setWiFiKey(key);
        // A JSON failure only skips the saving; the device already holds the SSID and key and is
        // returned anyway.
        try {
            LocalUtil.saveWiFiInfo(context, ssid, key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return device;
    }
}
