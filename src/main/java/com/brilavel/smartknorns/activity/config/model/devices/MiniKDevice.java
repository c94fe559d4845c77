/*
 * Supplies the pairing settings and behavior for a MiniK plug and, through subclassing, for other
 * AP-only devices. It reports AP mode as supported and smart mode as not supported. It also
 * reports that the user must switch to the device hotspot by hand and that a retry is allowed.
 * Icons and guide titles come from the IDeviceStatic held in iDeviceStatic. A subclass therefore
 * only passes its own model to the protected constructor and overrides the type and the hotspot
 * prefix.
 */
package com.brilavel.smartknorns.activity.config.model.devices;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.model.DeviceSupport;
import com.brilavel.smartknorns.activity.config.model.RapidlyIndicator;
import com.brilavel.smartknorns.activity.config.model.SlowlyIndicator;
import com.brilavel.smartknorns.base.interfaces.IDeviceStatic;
import com.brilavel.smartknorns.base.model.device.MiniK;

/**
 * MiniK插座（类型18，MiniPro也用它）的AP配网。其它只走AP配网的插座类设备继承它，改类型、热点名和说明
 */
public class MiniKDevice extends DeviceConfig {

    /**
     * Stores a MiniK model as the static device data; subclasses use the protected constructor
     * instead so their own model feeds the icons and titles.
     */
    public MiniKDevice() {
        super.iDeviceStatic = new MiniK();
    }

    protected MiniKDevice(IDeviceStatic deviceStatic) {
        super.iDeviceStatic = deviceStatic;
    }

    @Override
    public int getDeviceType() {
        return 18;
    }

    @Override
    public String getAPConfigSSID() {
        return "KK-MiniK_";
    }

    @Override
    public String getAPConfigSSIDDescription() {
        // Built from the overridden prefix, so "KK-MiniK_" shows as "KK-MiniK_XXXX" and
        // ZapperDevice shows "KK-Zapper_XXXX" without overriding this method.
        return getAPConfigSSID() + "XXXX";
    }

    @Override
    public String getConfigHelpLink(Context context) {
        return context.getResources().getString(R.string.url_norvoro_help);
    }

    @Override
    public int getConfigFailGuide_1() {
        return R.string.minius_config_fail_tips_1;
    }

    @Override
    public boolean isSupportAPMode() {
        return true;
    }

    @Override
    public boolean isSupportSmartMode() {
        return false;
    }

    @Override
    public boolean canTryAgain() {
        return true;
    }

    @Override
    public int getAPConfigSSIDImage() {
        return iDeviceStatic.getHomeShortCutIcon();
    }

    @Override
    public boolean isAPModeIndicatorRapidly() {
        return false;
    }

    @Override
    public int getAPConfigPrepareReadyText() {
        // Takes the slow-blink text from SlowlyIndicator, which matches isAPModeIndicatorRapidly
        // returning false.
        return new SlowlyIndicator().getPrepareReadyText();
    }

    /**
     * 指示灯动画在设备图标和空白之间交替
     */
    @Override
    public int getIndicatorOnImage() {
        return iDeviceStatic.getHomeShortCutIcon();
    }

    @Override
    public int getIndicatorOffImage() {
        return 0;
    }

    @Override
    public int getIndicatorColorText() {
        return R.string.apconfig_help_light_already_flashes_slowly;
    }

    @Override
    public boolean needSwitchWiFiManually() {
        return true;
    }

    @Override
    public int getConfigGuide_1() {
        // Prefers the model's subtitle and falls back to the title only when the subtitle id is 0;
        // for example, subtitle 0 with title T gives T.
        return iDeviceStatic.getAddNewDeviceDefaultSubTitle() != 0 ? iDeviceStatic.getAddNewDeviceDefaultSubTitle() : iDeviceStatic.getAddNewDeviceDefaultTitle();
    }

    @Override
    public int getConfigGuide_2() {
        return R.string.config_intro_light_flashes_slowly;
    }

    @Override
    public int getConfigHelpOnImage() {
        // The help screen reuses the indicator frames, so changing getIndicatorOnImage or
        // getIndicatorOffImage changes both screens.
        return getIndicatorOnImage();
    }

    @Override
    public int getConfigHelpOffImage() {
        return getIndicatorOffImage();
    }

    @Override
    public boolean showIndicatorImg() {
        return false;
    }

    @Override
    public boolean showIndicatorText() {
        return false;
    }

    @Override
    public boolean showIndicatorErrorText() {
        return true;
    }

    @Override
    public boolean showOtherConfigSuggestion() {
        return false;
    }

    @Override
    public int getResetText() {
        return R.string.config_reset_tip;
    }

    @Override
    public String getIndicatorDescriptionAP(Context context) {
        return new SlowlyIndicator().getIndicatorDescription(context);
    }

    @Override
    public String getIndicatorDescriptionWIFI(Context context) {
        // There is no WiFi-mode description because smart mode is not supported;
        // ConfigFailPresenter.getIndicatorTextSmartMode passes this null on to its caller.
        return null;
    }

    @Override
    public String getConfigProductId() {
        return "1";
    }

    @Override
    public void showAPIndicatorAnimation(Handler handler, ImageView imageView, int onResId, int offResId) {
        // AP pairing blinks slowly and smart pairing blinks rapidly; each call builds a new
        // indicator and hands it to DeviceConfig's showIndicatorAnimation.
        super.showIndicatorAnimation(new SlowlyIndicator(handler, imageView, onResId, offResId));
    }

    @Override
    public void showSmartIndicatorAnimation(Handler handler, ImageView imageView, int onResId, int offResId) {
        super.showIndicatorAnimation(new RapidlyIndicator(handler, imageView, onResId, offResId));
    }

    @Override
    public boolean needShowUnlocatedDeviceBtnAfterFail() {
        return false;
    }

    @Override
    public void handlerConfigSuccess(Context context, Handler handler, String deviceMac) {
        // Forwards the new device's MAC to DeviceSupport.editDeviceNameAndRoom.
        DeviceSupport.editDeviceNameAndRoom(context, deviceMac);
    }
}
