/*
 * Describes how the app sets up a camera that joins Wi-Fi only through smart mode. The constructor
 * gives the base class a DhCamera for its type name lookup. Every AP getter returns null, 0 or
 * false, and the AP animation is empty. While configuring, a slowly flashing indicator runs with
 * the red-light text. When configuration succeeds, the new device's MAC goes to DeviceSupport so
 * its name and room can be edited.
 */
package com.brilavel.smartknorns.activity.config.model.devices;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.model.DeviceSupport;
import com.brilavel.smartknorns.activity.config.model.SlowlyIndicator;
import com.brilavel.smartknorns.base.model.device.DhCamera;

public class CloseliCameraDevice extends DeviceConfig {

    public CloseliCameraDevice() {
        super.iDeviceStatic = new DhCamera();
    }

    @Override
    public int getDeviceType() {
        // This type goes into ConfigCoreParams and the server connection lookup in the base
        // prepareConfig.
        return 500;
    }

    @Override
    public boolean isSupportAPMode() {
        return false;
    }

    @Override
    public boolean isSupportSmartMode() {
        return true;
    }

    @Override
    public boolean canTryAgain() {
        return true;
    }

    @Override
    public String getAPConfigSSID() {
        return null;
    }

    @Override
    public String getAPConfigSSIDDescription() {
        return null;
    }

    @Override
    public int getAPConfigSSIDImage() {
        return 0;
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
        // These drawables are the lit and unlit images for this camera model.
        return R.drawable.kcamera_configure_camera_pic;
    }

    @Override
    public int getIndicatorOffImage() {
        return R.drawable.kcamera_configure_camera_pic_unlight;
    }

    @Override
    public int getIndicatorColorText() {
        return R.string.config_red_light_flashes_slowly;
    }

    @Override
    public boolean needSwitchWiFiManually() {
        return false;
    }

    @Override
    public int getConfigGuide_1() {
        return R.string.camera_conf_tip_title;
    }

    @Override
    public int getConfigGuide_2() {
        return R.string.camera_conf_tip_sub_title;
    }

    @Override
    public int getConfigFailGuide_1() {
        return R.string.minius_config_fail_tips_1;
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
        // This is resolved from resources on each call, so it follows the current locale.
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
        return 0;
    }

    @Override
    public boolean needShowUnlocatedDeviceBtnAfterFail() {
        return true;
    }

    @Override
    public String getIndicatorDescriptionAP(Context context) {
        return null;
    }

    @Override
    public String getIndicatorDescriptionWIFI(Context context) {
        return null;
    }

    @Override
    public String getConfigProductId() {
        // A null product id is passed into the config params unchanged.
        return null;
    }


    @Override
    public void handlerConfigSuccess(Context context, Handler mHandler, String deviceMac) {
        // Only the MAC is used here. The handler argument is ignored.
        DeviceSupport.editDeviceNameAndRoom(context, deviceMac);
    }

    @Override
    public void showAPIndicatorAnimation(Handler mHandler, ImageView mLightImageView, int screenWidth, int screenHeight) {
    }

    @Override
    public void showSmartIndicatorAnimation(Handler mHandler, ImageView mLightImageView, int screenWidth, int screenHeight) {
        // A new slowly flashing indicator is created per call, and the base class only starts it.
        SlowlyIndicator slowlyIndicator = new SlowlyIndicator(mHandler, mLightImageView, screenWidth, screenHeight);
        super.showIndicatorAnimation(slowlyIndicator);
    }
}
