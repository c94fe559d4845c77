/*
 * Describes how the app sets up a 360 camera that joins Wi-Fi only through smart mode. AP mode is
 * reported as unsupported, so each AP getter returns null or 0 and the AP animation does nothing.
 * The constructor fills the inherited iDeviceStatic with a DhCamera, which the base class reads to
 * build the device type name. Setup screens read the drawable and string ids below and run a
 * slowly flashing indicator while configuring. When configuration succeeds, handlerConfigSuccess
 * shows a dialog and then closes every activity instead of opening a name and room editor.
 */
package com.brilavel.smartknorns.activity.config.model.devices;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.model.SlowlyIndicator;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.model.device.DhCamera;
import com.brilavel.smartknorns.commonutil.AlertUtil;

public class Closeli360CameraDevice extends DeviceConfig {

    public Closeli360CameraDevice() {
        super.iDeviceStatic = new DhCamera();
    }

    @Override
    public int getDeviceType() {
        // The base prepareConfig copies this type into the config params and also passes it to
        // ConfigUtil.getServerConnType, so changing it changes the server connection lookup too.
        return 501;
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
        // A resource id of 0 names no resource, which suits a device without AP mode.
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
        return R.drawable.kcamera_configure_camera360_pic;
    }

    @Override
    public int getIndicatorOffImage() {
        return R.drawable.kcamera_configure_camera360_pic_unlight;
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
        // This is read from resources on each call, so it follows the current locale.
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
    public void handlerConfigSuccess(Context context, Handler mHandler, String deviceMac) {
        // Only the confirm button gets a click handler, and that handler just dismisses the
        // dialog.
        AlertUtil.showDialog(context,
                context.getResources().getString(R.string.camera_conf_success_title),
                context.getResources().getString(R.string.camera_conf_success_content),
                context.getResources().getString(R.string.confirm), null, (dialog1, which) -> {
                    dialog1.dismiss();
                }, null)
                .setOnDismissListener(dialog12 -> {
                    // This runs on every dismissal, not only after confirm, so closing the success
                    // dialog in any way clears all activities held by BaseApplication.
                    BaseApplication.getInstance().removeAllActivity();
                });

    }

    @Override
    public String getConfigProductId() {
        // prepareConfig stores this null product id in the params as it is.
        return null;
    }

    @Override
    public void showAPIndicatorAnimation(Handler mHandler, ImageView mLightImageView, int screenWidth, int screenHeight) {
    }

    @Override
    public void showSmartIndicatorAnimation(Handler mHandler, ImageView mLightImageView, int screenWidth, int screenHeight) {
        // A new indicator is built on each call from the handler and view passed in. The base
        // class only calls startAnimation, and no reference to the indicator is kept here.
        SlowlyIndicator slowlyIndicator = new SlowlyIndicator(mHandler, mLightImageView, screenWidth, screenHeight);
        super.showIndicatorAnimation(slowlyIndicator);
    }
}
