/*
 * Describes how the app sets up a bulb that supports both AP and smart configuration. AP mode uses
 * the white-light description and a slowly flashing animation. Smart mode uses the yellow-light
 * description and a rapidly flashing animation. The constructor gives the base class a KBulb for
 * its type name. Retrying is disabled, and several image and guide ids are 0 because this bulb has
 * none. When configuration succeeds, the SSID is saved before the name and room editor is opened.
 */
package com.brilavel.smartknorns.activity.config.model.devices;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.model.DeviceSupport;
import com.brilavel.smartknorns.activity.config.model.RapidlyIndicator;
import com.brilavel.smartknorns.activity.config.model.SlowlyIndicator;
import com.brilavel.smartknorns.activity.config.model.WhiteLightFlickerStrategy;
import com.brilavel.smartknorns.activity.config.model.YellowLightFlickerStrategy;
import com.brilavel.smartknorns.base.model.device.KBulb;

public class KBulbDevice extends DeviceConfig {

    /**
     * This is the bulb's hotspot name prefix, and getAPConfigSSID returns it for AP setup.
     */
    private final static String AP_SSID = "KK-BULB_";

    public KBulbDevice() {
        super.iDeviceStatic = new KBulb();
    }

    @Override
    public boolean isSupportSmartMode() {
        return true;
    }

    @Override
    public boolean canTryAgain() {
        // This is the only device among these setups that does not allow trying again.
        return false;
    }

    @Override
    public String getAPConfigSSID() {
        return AP_SSID;
    }

    @Override
    public int getAPConfigSSIDImage() {
        return R.drawable.k2_light_ap2;
    }

    @Override
    public String getAPConfigSSIDDescription() {
        // This is the displayed form of the hotspot name, which begins with AP_SSID.
        return "KK-BULB_XXXX";
    }

    @Override
    public boolean isAPModeIndicatorRapidly() {
        return false;
    }

    @Override
    public int getAPConfigPrepareReadyText() {
        return 0;
    }

    @Override
    public int getIndicatorOnImage() {
        // These are 0 because no indicator images apply, which is consistent with showIndicatorImg
        // returning false.
        return 0;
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
        // This first guide is 0, so only the second guide string has content for this bulb.
        return 0;
    }

    @Override
    public int getConfigGuide_2() {
        return R.string.config_intro_blue_shining;
    }

    @Override
    public int getConfigFailGuide_1() {
       // The bulb uses its own light-specific failure text rather than the shared failure tip.
       return R.string.config_light_fail_option;
    }

    @Override
    public int getConfigHelpOnImage() {
        return 0;
    }

    @Override
    public int getConfigHelpOffImage() {
        return 0;
    }


    @Override
    public String getConfigHelpLink(Context context){
        return context.getResources().getString(R.string.url_norvoro_help);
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
        return false;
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
    public int getDeviceType() {
        // The base prepareConfig puts this type into the params and the server connection lookup.
        return 65;
    }

    @Override
    public boolean isSupportAPMode() {
        // AP is supported alongside smart mode, so prepareConfig stores the AP SSID whenever the
        // chosen method is in AP mode.
        return true;
    }

    @Override
    public String getIndicatorDescriptionAP(Context context) {
        // The AP path is described with the white-light flicker strategy.
        return new WhiteLightFlickerStrategy().getIndicatorDescription(context);
    }

    @Override
    public String getIndicatorDescriptionWIFI(Context context) {
        // The Wi-Fi (smart) path is described with the yellow-light flicker strategy.
        return new YellowLightFlickerStrategy().getIndicatorDescription(context);
    }

    @Override
    public String getConfigProductId() {
        // This becomes the product id in ConfigCoreParams.
        return "1";
    }

    @Override
    public void showAPIndicatorAnimation(Handler mHandler, ImageView mLightImageView, int screenWidth, int screenHeight) {
        SlowlyIndicator indicatorStrategy = new SlowlyIndicator(mHandler, mLightImageView, screenWidth, screenHeight);
        super.showIndicatorAnimation(indicatorStrategy);
    }

    @Override
    public void showSmartIndicatorAnimation(Handler mHandler, ImageView mLightImageView, int screenWidth, int screenHeight) {
        RapidlyIndicator indicatorStrategy = new RapidlyIndicator(mHandler, mLightImageView, screenWidth, screenHeight);
        super.showIndicatorAnimation(indicatorStrategy);
    }

    @Override
    public boolean needShowUnlocatedDeviceBtnAfterFail() {
        return false;
    }

    @Override
    public void handlerConfigSuccess(Context context, Handler mHandler, String deviceMac) {
        // The SSID is saved first, then name and room editing starts, and both steps receive the
        // same MAC.
        DeviceSupport.saveConfigSSID(context, deviceMac);
        DeviceSupport.editDeviceNameAndRoom(context, deviceMac);
    }
}
