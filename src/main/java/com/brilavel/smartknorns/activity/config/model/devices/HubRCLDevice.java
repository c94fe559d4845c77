/*
 * Describes how the app sets up a hub that configures only through AP mode. This setup requires
 * manually joining a hotspot whose name starts with AP_SSID. A HubRCL instance in iDeviceStatic
 * supplies the default title and subtitle for the base type name. The AP prompt text, the AP
 * description and the AP animation all come from the slowly flashing indicator. The product id "1"
 * and the device type reach the config params through the base prepareConfig. When configuration
 * succeeds, the MAC goes to DeviceSupport for name and room editing.
 */
package com.brilavel.smartknorns.activity.config.model.devices;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.model.DeviceSupport;
import com.brilavel.smartknorns.activity.config.model.RapidlyIndicator;
import com.brilavel.smartknorns.activity.config.model.SlowlyIndicator;
import com.brilavel.smartknorns.base.model.device.HubRCL;

public class HubRCLDevice extends DeviceConfig {

    /**
     * This is the prefix of the hotspot name the device broadcasts, and getAPConfigSSID returns
     * it.
     */
    private final static String AP_SSID = "KK-Hub-RCL_";

    public HubRCLDevice() {
        super.iDeviceStatic = new HubRCL();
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
    public String getAPConfigSSID() {
        return AP_SSID;
    }

    @Override
    public int getAPConfigSSIDImage() {
        return R.drawable.hub_rcl_ap_config_light;
    }

    @Override
    public String getAPConfigSSIDDescription() {
        // This is the user-facing form of the hotspot name, starting with AP_SSID.
        return "KK-Hub-RCL_XXXX";
    }

    @Override
    public boolean isAPModeIndicatorRapidly() {
        return false;
    }

    @Override
    public int getAPConfigPrepareReadyText() {
        // A bare SlowlyIndicator is created only to fetch its prompt text id, with no animation
        // started.
        return new SlowlyIndicator().getPrepareReadyText();
    }

    @Override
    public int getIndicatorOnImage() {
        return R.drawable.hub_rcl_config_light;
    }

    @Override
    public int getIndicatorOffImage() {
        return R.drawable.hub_rcl_config_unlight;
    }

    @Override
    public int getIndicatorColorText() {
        return R.string.apconfig_help_light_already_flashes_slowly;
    }

    @Override
    public boolean needSwitchWiFiManually() {
        // Manual switching is required because AP mode is the only supported path here.
        return true;
    }

    @Override
    public int getConfigGuide_1() {
        // This is the one guide string specific to this model, while the second guide is shared
        // with the other hub.
        return R.string.config_intro_confirm_hubrcl;
    }

    @Override
    public int getConfigGuide_2() {
        return R.string.config_intro_blue_shining;
    }

    @Override
    public int getConfigFailGuide_1() {
       return R.string.minius_config_fail_tips_1;
    }

    @Override
    public int getConfigHelpOnImage() {
        return R.drawable.config_help_ap_hubrcl_on;
    }

    @Override
    public int getConfigHelpOffImage() {
        return R.drawable.config_help_ap_hubrcl_off;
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
        // This is true, so the setup screen shows the indicator error text for this hub.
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
    public int getDeviceType() {
        // This type is copied into the config params and used for the server connection lookup.
        return 66;
    }

    @Override
    public String getIndicatorDescriptionAP(Context context) {
        // The description matches the slow indicator used by showAPIndicatorAnimation.
        return new SlowlyIndicator().getIndicatorDescription(context);
    }

    @Override
    public String getIndicatorDescriptionWIFI(Context context) {
        return null;
    }

    @Override
    public String getConfigProductId() {
        // This becomes the product id in ConfigCoreParams during prepareConfig.
        return "1";
    }

    @Override
    public void showAPIndicatorAnimation(Handler mHandler, ImageView mLightImageView, int screenWidth, int screenHeight) {
        // This slow animation agrees with isAPModeIndicatorRapidly returning false.
        SlowlyIndicator indicatorStrategy = new SlowlyIndicator(mHandler, mLightImageView, screenWidth, screenHeight);
        super.showIndicatorAnimation(indicatorStrategy);
    }

    @Override
    public void showSmartIndicatorAnimation(Handler mHandler, ImageView mLightImageView, int screenWidth, int screenHeight) {
        // This creates the fast flashing indicator for the smart path, and the base class starts
        // it.
        RapidlyIndicator indicatorStrategy = new RapidlyIndicator(mHandler, mLightImageView, screenWidth, screenHeight);
        super.showIndicatorAnimation(indicatorStrategy);
    }

    @Override
    public boolean needShowUnlocatedDeviceBtnAfterFail() {
        return false;
    }

    @Override
    public void handlerConfigSuccess(Context context, Handler mHandler, String deviceMac) {
        // The MAC of the configured hub is passed on, and mHandler is not used.
        DeviceSupport.editDeviceNameAndRoom(context, deviceMac);
    }

}
