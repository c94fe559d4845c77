/*
 * Fixed description of an LED light, returned by newCommonDeviceInstance for type 60. It reports
 * category 2 like the bulbs but opens IlluminationControlActivity, supplies a fresh KLightDevice
 * config, and switches with command id 40 instead of 18. Switching uses the open and close
 * operation words.
 */
package com.brilavel.smartknorns.base.model.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.model.devices.KLightDevice;
import com.brilavel.smartknorns.base.interfaces.ICommonDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;
import com.brilavel.smartknorns.light.illumination.activity.IlluminationControlActivity;

public class KLight implements ICommonDeviceStatic {

    @Override
    public long getCategory() {
        return 2;
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        return new KLightDevice();
    }

    @Override
    public String getCategoryTitle(Context context) {
        return context.getResources().getString(R.string.device_default_category_2);
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.init_config_product_name_smart_led_klight;
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return 0;
    }

    /**
     * The default status starts with "open", matching getDefaultSwitchStatus, and is followed by
     * "&"- and "#"-separated data in a different layout from KBulb's.
     */
    @Override
    public String getDefaultStatusInfo() {
        return "open&0#0#0#100#1,0#1&60#1023#124#50#2,0.59#1&0#0#0#1#3,2.83#1&5,50#1&1";
    }

    @Override
    public String getDefaultSwitchStatus() {
        return OPERATION_OPEN;
    }

    @Override
    public int getOpenButtonImgRes() {
        return 0;
    }

    @Override
    public int getCloseButtonImgRes() {
        return 0 ;
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_led_bulb;
    }

    @Override
    public Class getDeviceDetailActivity() {
        return IlluminationControlActivity.class;
    }

    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool() {
        return null;
    }

    /**
     * Command id 40 differs from the 18 used by KBulb and KBulbGroup, so the id cannot be shared
     * across the light classes.
     */
    @Override
    public int getSwitchCmdId() {
        return 40;
    }

    /**
     * true gives "open" and false gives "close"; the address overload below gives null.
     */
    @Override
    public String getSwitchOperation(boolean isOn) {
        return isOn ? OPERATION_OPEN : OPERATION_CLOSE;
    }

    @Override
    public String getSwitchOperation(boolean isOn, int address) {
        return null;
    }
}
