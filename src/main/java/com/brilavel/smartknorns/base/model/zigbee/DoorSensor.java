/*
 * Describes the door sensor type to ZigBee handling code. Each method returns a constant or a
 * resource id, except getCategoryTitle, which looks its string up through the given Context, so
 * the class holds no state. Many getters return 0 or null, so this type has no subtitle, button
 * images, config object, switch command or learn tool.
 */
package com.brilavel.smartknorns.base.model.zigbee;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.McHistoryActivity;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.base.interfaces.IZigBeeDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

/**
 * 门磁（ZigBee）
 */

public class DoorSensor implements IZigBeeDeviceStatic {
    @Override
    public Class getDeviceDetailActivity() {
        return McHistoryActivity.class;
    }

    @Override
    public String getCategoryTitle(Context context) {
        return context.getResources().getString(R.string.device_default_category_4);
    }

    @Override
    public int getZigBeeDeviceType() {
        return DeviceNodeBean.TYPE_DOOR_SENSOR;
    }

    /**
     * Category 4 matches the device_default_category_4 title, which the environmental, gas,
     * motion, smoke and switch types here also use.
     */
    @Override
    public long getCategory() {
        return 4;
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.init_config_door_sensor;
    }

    /**
     * 0 is never a valid Android resource id, so this getter and the 0-returning image getters
     * below name no resource.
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

    /**
     * "open" is the default switch status string; in this package only MiniZigBee uses "closed".
     */
    @Override
    public String getDefaultSwitchStatus() {
        return "open";
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_door_sensor;
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        return null;
    }

    @Override
    public int getOpenButtonImgRes() {
        return 0;
    }

    @Override
    public int getSwitchCmdId() {
        return 0;
    }

    /**
     * Null from both overloads, along with command id 0, leaves this type without a switch
     * operation string.
     */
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
