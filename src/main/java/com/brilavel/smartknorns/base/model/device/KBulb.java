/*
 * Fixed description of a single smart LED bulb, returned by newCommonDeviceInstance for type 65.
 * It reports category 2 and opens K2LightMainActivity. It switches through command id 18 with the
 * operation words open and close, and it supplies a fresh KBulbDevice config on each call.
 */
package com.brilavel.smartknorns.base.model.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.model.devices.KBulbDevice;
import com.brilavel.smartknorns.activity.k2light.K2LightMainActivity;
import com.brilavel.smartknorns.base.interfaces.ICommonDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class KBulb implements ICommonDeviceStatic {

    @Override
    public long getCategory() {
        return 2;
    }

    @Override
    public String getCategoryTitle(Context context) {
        return context.getResources().getString(R.string.device_default_category_2);
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        return new KBulbDevice();
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.init_config_product_name_smart_led_bulb;
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return 0;
    }

    /**
     * The default status begins with "open", the same OPERATION_OPEN value that
     * getDefaultSwitchStatus returns.
     */
    @Override
    public String getDefaultStatusInfo() {
        return "open#4000,80,0";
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
        return 0;
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_bulb;
    }

    @Override
    public Class getDeviceDetailActivity() {
        return K2LightMainActivity.class;
    }

    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool() {
        return null;
    }
    
    /**
     * Command id 18 is shared with KBulbGroup; KLight uses 40.
     */
    @Override
    public int getSwitchCmdId() {
        return 18;
    }

    /**
     * true gives "open" and false gives "close"; the "on" and "off" words are not used here.
     */
    @Override
    public String getSwitchOperation(boolean isOn) {
        return isOn ? OPERATION_OPEN : OPERATION_CLOSE;
    }

    /**
     * The address overload returns null, so only the single-argument form yields a switch
     * operation.
     */
    @Override
    public String getSwitchOperation(boolean isOn, int address) {
        return null;
    }
}
