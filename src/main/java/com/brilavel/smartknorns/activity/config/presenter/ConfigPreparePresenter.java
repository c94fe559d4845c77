/*
 * Drives the screen that tells the user how to ready the device before choosing WiFi. Its texts
 * and indicator animation depend on whether the device is currently in AP mode. setAPConfigMethod
 * picks a default method, then routes to the WiFi chooser or to the no-WiFi screen.
 */
package com.brilavel.smartknorns.activity.config.presenter;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.interfaces.view.IConfigPrepareView;
import com.brilavel.smartknorns.activity.config.model.APConfig;
import com.brilavel.smartknorns.commonutil.NetUtil;

public class ConfigPreparePresenter {
    private Context context;
    private IConfigPrepareView view;
    private IDeviceConfig device;

    public ConfigPreparePresenter(Context context, IConfigPrepareView view, IDeviceConfig device) {
        this.context = context;
        this.view = view;
        this.device = device;
    }

    public String getConfigHelpUrl() {
        return device.getConfigHelpLink(context);
    }

    public int getConfigInstruction() {
        return device.getConfigGuide_1();
    }

    public int getConfigInstruction2() {
        return device.getConfigGuide_2();
    }

    public int getIndicatorCheckText() {
        // AP mode uses the prepare-ready text, and any other mode uses the indicator color text.
        return device.isCurrentAPMode() ? device.getAPConfigPrepareReadyText() : device.getIndicatorColorText();
    }

    public boolean isShowIndicatorError() {
        return device.showIndicatorErrorText();
    }

    public void startIndicatorAnim(Handler handler, ImageView imageView) {
        if (device.isCurrentAPMode()) {
            device.showAPIndicatorAnimation(handler, imageView, device.getIndicatorOnImage(), device.getIndicatorOffImage());
        } else {
            device.showSmartIndicatorAnimation(handler, imageView, device.getIndicatorOnImage(), device.getIndicatorOffImage());
        }
    }

    /**
     * 只支持AP模式的设备用AP配网；连着WiFi才进入选择WiFi页面
     */
    public void setAPConfigMethod() {
        // A method that is already set is kept; APConfig is assigned only when none is set and the
        // device supports AP mode.
        if (device.getConfigMethod() == null && device.isSupportAPMode()) {
            device.setConfigMethod(new APConfig());
        }
        // The routing happens whether or not a method was assigned above.
        if (NetUtil.isWifiConnected(context)) {
            view.skipToConfigChooseWiFiActivity(device);
        } else {
            view.skipToConfigNoWiFiActivity(device);
        }
    }
}
