/*
 * Answers the pairing-failure screen by delegating to the IDeviceConfig. It covers the retry, help
 * link, guide text, indicator texts and animations, and whether to suggest AP pairing.
 * switchToAPConfig replaces the device's config method with a new APConfig.
 */
package com.brilavel.smartknorns.activity.config.presenter;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.interfaces.view.IConfigFailView;
import com.brilavel.smartknorns.activity.config.model.APConfig;

public class ConfigFailPresenter {
    private Context context;
    private IDeviceConfig device;

    public ConfigFailPresenter(Context context, IConfigFailView view, IDeviceConfig device) {
        this.context = context;
        this.device = device;
    }

    public boolean canTryAgain() {
        return device.canTryAgain();
    }

    public IDeviceConfig getConfigDevice() {
        return device;
    }

    public int getConfigFailOption1() {
        return device.getConfigFailGuide_1();
    }

    public String getConfigHelpUrl(Context context) {
        return device.getConfigHelpLink(context);
    }

    public int getDeviceType(Context context) {
        return device.getDeviceType();
    }

    public String getIndicatorTextAPMode() {
        return device.getIndicatorDescriptionAP(context);
    }

    public String getIndicatorTextSmartMode() {
        // For MiniKDevice and its subclasses this is null, since their getIndicatorDescriptionWIFI
        // returns null.
        return device.getIndicatorDescriptionWIFI(context);
    }

    public boolean isAPConfigFail() {
        return device.isCurrentAPMode();
    }

    public boolean isNeedShowIndicatorImg() {
        return device.showIndicatorImg();
    }

    public boolean isNeedShowIndicatorText() {
        return device.showIndicatorText();
    }

    /**
     * 智能配网失败且设备支持AP配网时，提示改用AP配网
     */
    public boolean isNeedShowOtherConfigMethod() {
        // All three conditions must hold; MiniKDevice and its subclasses always give false because
        // their showOtherConfigSuggestion returns false.
        return !device.isCurrentAPMode() && device.isSupportAPMode() && device.showOtherConfigSuggestion();
    }

    public void startAPIndicatorAnim(Handler handler, ImageView imageView) {
        // Uses the device's own on and off frames; for MiniKDevice these are the model's home
        // shortcut icon and 0.
        device.showAPIndicatorAnimation(handler, imageView, device.getIndicatorOnImage(), device.getIndicatorOffImage());
    }

    public void startSmartIndicatorAnim(Handler handler, ImageView imageView) {
        device.showSmartIndicatorAnimation(handler, imageView, device.getIndicatorOnImage(), device.getIndicatorOffImage());
    }

    public void switchToAPConfig() {
        // Overwrites whatever method was set, unlike ConfigPreparePresenter.setAPConfigMethod,
        // which only fills an empty one.
        device.setConfigMethod(new APConfig());
    }
}
