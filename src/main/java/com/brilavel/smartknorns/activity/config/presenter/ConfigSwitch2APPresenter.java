/*
 * Feeds the screen that asks the user to join the device hotspot. It fills the view at
 * construction, then reports the hotspot prefix, the device's config SSID and the phone's current
 * SSID.
 */
package com.brilavel.smartknorns.activity.config.presenter;

import android.content.Context;

import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.interfaces.view.IConfigSwitch2APView;

public class ConfigSwitch2APPresenter {
    private Context context;
    private IDeviceConfig device;

    public ConfigSwitch2APPresenter(Context context, IConfigSwitch2APView view, IDeviceConfig device) {
        this.context = context;
        this.device = device;
        // This runs inside the constructor, so the view must already accept initView when the
        // presenter is created.
        view.initView(device.getDeviceTypeName(context), device.getAPConfigSSIDImage());
    }

    /**
     * 设备热点名前缀
     */
    public String getAP() {
        return device.getAPConfigSSID();
    }

    public String getConfigSSID() {
        return device.getConfigSSID();
    }

    public String getCurrentSSID() {
        return ConfigChooseWiFiPresenter.getCurrentSSID(context);
    }
}
