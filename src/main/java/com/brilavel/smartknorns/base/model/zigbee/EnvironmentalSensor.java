/*
 * Describes the environmental sensor type to ZigBee handling code. Each method returns a constant
 * or a resource id, except getCategoryTitle, which looks its string up through the given Context,
 * so the class holds no state. The 0 and null returns mark the features this type lacks: subtitle,
 * button images, config object, switch command and learn tool.
 */
package com.brilavel.smartknorns.base.model.zigbee;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.kit.ZigBeeEnvironmentalSensorActivity;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.base.interfaces.IZigBeeDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

/**
 * 环境传感器（ZigBee)
 */

public class EnvironmentalSensor implements IZigBeeDeviceStatic {
    @Override
    public Class getDeviceDetailActivity() {
        return ZigBeeEnvironmentalSensorActivity.class;
    }

    @Override
    public String getCategoryTitle(Context context) {
        return context.getResources().getString(R.string.device_default_category_4);
    }

    @Override
    public int getZigBeeDeviceType() {
        return DeviceNodeBean.TYPE_ENVIRONMENTAL_SENSOR;
    }

    /**
     * Category 4 matches the device_default_category_4 title returned above, so changing one
     * without the other would mislabel the device.
     */
    @Override
    public long getCategory() {
        return 4;
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.init_config_environmental_sensor;
    }

    /**
     * 0 is never a valid Android resource id, so no subtitle resource is named, and the same holds
     * for both button image getters.
     */
    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return 0;
    }


    @Override
    public int getCloseButtonImgRes() {
        return 0;
    }

    @Override
    public String getDefaultStatusInfo() {
        return "";
    }

    @Override
    public String getDefaultSwitchStatus() {
        return "open";
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_environmental_sensor;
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
     * Command id 0 and null from both getSwitchOperation overloads leave this type without a
     * switch operation string.
     */
    @Override
    public int getSwitchCmdId() {
        return 0;
    }

    @Override
    public String getSwitchOperation(boolean op) {
        return null;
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
