/*
 * Describes a ZigBee water sensor that opens the alarm sensor detail screen and sits in category
 * 4. It has no switch command: both getSwitchOperation forms return null and the command id is
 * 0x00, unlike the wall switches' 0x01. Code that sends switch commands must not be driven by this
 * type.
 */
package com.brilavel.smartknorns.base.model.zigbee;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.kitpro.ZigBeeAlarmSensorActivity;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.base.interfaces.IZigBeeDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class WaterSensor implements IZigBeeDeviceStatic {

    @Override
    public int getZigBeeDeviceType() {
        return DeviceNodeBean.TYPE_WATER_SENSOR;
    }

    @Override
    public Class getDeviceDetailActivity() {
        return ZigBeeAlarmSensorActivity.class;
    }

    @Override
    public String getCategoryTitle(Context context) {
        return context.getResources()
                .getString(R.string.device_default_category_4);
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.zigbee_title_water_detector;
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return 0;
    }

    @Override
    public long getCategory() {
        // Must stay 4 to agree with the device_default_category_4 title from getCategoryTitle.
        return 4;
    }

    @Override
    public String getDefaultSwitchStatus() {
        return "open";
    }

    @Override
    public String getDefaultStatusInfo() {
        return "";
    }

    @Override
    public String getSwitchOperation(boolean isOpenSwitch) {
        // No switch command exists for this type, so null is returned for both on and off.
        return null;
    }

    @Override
    public String getSwitchOperation(boolean isOpenSwitch, int channel) {
        return null;
    }

    @Override
    public int getSwitchCmdId() {
        return 0x00;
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
        return R.mipmap.home_img_looding_alarm;
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        // Neither a configuration helper nor a remote-learning tool is provided; both getters give
        // null.
        return null;
    }

    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool() {
        return null;
    }
}
