/*
 * Thin bridge from the pairing progress screen to the IDeviceConfig. prepare passes in the given
 * apSsid, startConfig runs the process with the screen's Handler, and cancel stops it. Results
 * come back through the three on-methods.
 */
package com.brilavel.smartknorns.activity.config.presenter;

import android.content.Context;
import android.os.Handler;

import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.interfaces.view.IConfigProcessingView;

public class ConfigProcessingPresenter {
    private Context context;
    private IConfigProcessingView view;
    private IDeviceConfig device;

    public ConfigProcessingPresenter(Context context, IConfigProcessingView view, IDeviceConfig device) {
        this.context = context;
        this.view = view;
        this.device = device;
    }

    public void prepare(String apSsid) {
        device.prepareConfig(context, apSsid);
    }

    public void startConfig(Handler handler) {
        device.startConfigProcess(context, handler);
    }

    public void cancel() {
        device.stopConfigProcess(context);
    }

    public String getDeviceMac() {
        return device.getDeviceMac();
    }

    public void onConfigSuccess(String mac, Handler handler) {
        // Releases the config before the success handler runs; for MiniKDevice that handler
        // forwards the MAC to DeviceSupport.editDeviceNameAndRoom.
        device.releaseConfig();
        device.handlerConfigSuccess(context, handler, mac);
    }

    public void onConfigFail(String mac) {
        view.skipToConfigFailActivity(device, mac);
    }

    public void onConfigMacNotRegister(String mac) {
        view.showMacNotRegisterDialog(mac);
    }
}
