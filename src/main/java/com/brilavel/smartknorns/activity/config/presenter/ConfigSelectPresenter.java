/*
 * Handles the user's choice between AP and smart pairing. Each choice sets a config method on the
 * IDeviceConfig, and next then routes to the WiFi chooser when WiFi is connected or to the no-WiFi
 * screen otherwise. It also supplies the help link, the title and the indicator animations.
 */
package com.brilavel.smartknorns.activity.config.presenter;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.interfaces.view.IConfigSelectView;
import com.brilavel.smartknorns.activity.config.model.APConfig;
import com.brilavel.smartknorns.activity.config.model.CloseliCameraConfig;
import com.brilavel.smartknorns.commonutil.NetUtil;

public class ConfigSelectPresenter {
    private IConfigSelectView view;
    private IDeviceConfig device;

    public ConfigSelectPresenter(IConfigSelectView view, IDeviceConfig device) {
        this.view = view;
        this.device = device;
    }

    public String getConfigHelpUrl(Context context) {
        return device.getConfigHelpLink(context);
    }

    public int getDeviceConfigTitle() {
        return device.getConfigGuide_1();
    }

    public void startAPIndicatorAnim(Handler handler, ImageView imageView) {
        device.showAPIndicatorAnimation(handler, imageView, device.getIndicatorOnImage(), device.getIndicatorOffImage());
    }

    public void startSmartIndicatorAnim(Handler handler, ImageView imageView) {
        device.showSmartIndicatorAnimation(handler, imageView, device.getIndicatorOnImage(), device.getIndicatorOffImage());
    }

    public void setAPConfigMethod(Context context) {
        // Replaces any method that was set before.
        device.setConfigMethod(new APConfig());
        next(context);
    }

    /**
     * 树中只有摄像头的WiFi配网方式，其它设备没有可用的智能配网方式
     */
    public void setSmartConfigMethod(Context context) {
        int type = device.getDeviceType();
        // Only types 500 and 501 get CloseliCameraConfig; any other type gets null and still moves
        // on to the next screen.
        device.setConfigMethod(type == 500 || type == 501 ? new CloseliCameraConfig() : null);
        next(context);
    }

    private void next(Context context) {
        // Uses the same routing as ConfigPreparePresenter.setAPConfigMethod.
        if (NetUtil.isWifiConnected(context)) {
            view.skipToConfigChooseWiFiActivity(device);
        } else {
            view.skipToConfigNoWiFiActivity(device);
        }
    }
}
