/*
 * Describes the curtain device type to ZigBee handling code. Each method returns a constant or a
 * resource id, except getCategoryTitle, which looks its string up through the given Context, so
 * the class is stateless. Besides the sensor-like fields, it supplies button images and a
 * subtitle.
 */
package com.brilavel.smartknorns.base.model.zigbee;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.kitpro.ZigBeeCurtainActivity;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.base.interfaces.IZigBeeDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

/**
 * 窗帘（ZigBee）
 */

public class CurtainZigBee implements IZigBeeDeviceStatic {
    @Override
    public Class getDeviceDetailActivity() {
        return ZigBeeCurtainActivity.class;
    }

    @Override
    public String getCategoryTitle(Context context) {
        return context.getResources().getString(R.string.device_default_category_6);
    }

    @Override
    public int getZigBeeDeviceType() {
        return DeviceNodeBean.TYPE_CURTAIN;
    }

    /**
     * Category 6 pairs with the device_default_category_6 title returned above, so keep the two in
     * step when changing either.
     */
    @Override
    public long getCategory() {
        return 6;
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.zigbee_title_curtain;
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return R.string.zigbee_title;
    }

    /**
     * Returns real close and open button drawables, while the sensor types in this package return
     * 0 for both.
     */
    @Override
    public int getCloseButtonImgRes() {
        return R.drawable.selector_btn_home_close;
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
        return R.mipmap.img_zigbee_curtain_m;
    }

    /**
     * Returns null here and for the learn tool below, so both getters yield no object for this
     * type.
     */
    @Override
    public IDeviceConfig getIDeviceConfig() {
        return null;
    }

    @Override
    public int getOpenButtonImgRes() {
        return R.drawable.selector_btn_home_open;
    }

    /**
     * A command id of 0 together with null from both getSwitchOperation overloads leaves this type
     * without a switch operation string.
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
