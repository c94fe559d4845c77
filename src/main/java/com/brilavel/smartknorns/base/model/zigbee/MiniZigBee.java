/*
 * Describes the device type tied to DeviceNodeBean.TYPE_MINI_US to ZigBee handling code. Unlike
 * the sensor types in this package, it can be switched: it supplies a command id and on/off
 * operation strings. Each method returns a constant or a resource id, except getCategoryTitle,
 * which uses the given Context, so the class holds no state.
 */
package com.brilavel.smartknorns.base.model.zigbee;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.kit.FoxMiniKActivity;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.base.interfaces.IZigBeeDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class MiniZigBee implements IZigBeeDeviceStatic {
    @Override
    public Class getDeviceDetailActivity() {
        return FoxMiniKActivity.class;
    }

    @Override
    public String getCategoryTitle(Context context) {
        return context.getResources().getString(R.string.device_default_category_5);
    }

    @Override
    public int getZigBeeDeviceType() {
        return DeviceNodeBean.TYPE_MINI_US;
    }

    /**
     * Category 5 matches the device_default_category_5 title returned above.
     */
    @Override
    public long getCategory() {
        return 5;
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.device_default_name_smart_plug;
    }

    /**
     * Like CurtainZigBee, supplies a real subtitle resource instead of 0.
     */
    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return R.string.device_default_name_mini_us_zigbee;
    }


    @Override
    public int getCloseButtonImgRes() {
        return 0;
    }

    @Override
    public String getDefaultStatusInfo() {
        return "";
    }

    /**
     * "closed", whereas every other ZigBee type in this package returns "open".
     */
    @Override
    public String getDefaultSwitchStatus() {
        return "closed";
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_mini_us;
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        return null;
    }

    @Override
    public int getOpenButtonImgRes() {
        return 0;
    }

    /**
     * Command id 1 goes with the one-argument getSwitchOperation below; the two-argument light and
     * colour overload still returns null.
     */
    @Override
    public int getSwitchCmdId() {
        return 1;
    }

    /**
     * Maps the requested state to the operation string, so true gives "on" and false gives "off".
     */
    @Override
    public String getSwitchOperation(boolean op) {
        return op ? "on" : "off";
    }

    @Override
    public String getSwitchOperation(boolean light, int colorCode) {
        return null;
    }

    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool() {
        return null;
    }
}
