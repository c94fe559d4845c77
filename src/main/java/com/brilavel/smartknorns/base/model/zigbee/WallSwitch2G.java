/*
 * Describes a two-gang ZigBee wall switch with constant metadata and a builder for per-gang switch
 * commands. Commands are always addressed to one gang through getSwitchOperation(boolean, int).
 * The single-argument form returns null for this type, so callers must pass a channel.
 */
package com.brilavel.smartknorns.base.model.zigbee;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.kitpro.ZigBeeWallSwitchDoubleActivity;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.base.interfaces.IZigBeeDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class WallSwitch2G implements IZigBeeDeviceStatic {

    @Override
    public int getZigBeeDeviceType() {
        return DeviceNodeBean.TYPE_WALL_SWITCH_2G;
    }

    @Override
    public Class getDeviceDetailActivity() {
        return ZigBeeWallSwitchDoubleActivity.class;
    }

    @Override
    public String getCategoryTitle(Context context) {
        return context.getResources()
                .getString(R.string.device_default_category_5);
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.device_default_name_wall_switch_2g;
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return 0;
    }

    @Override
    public long getCategory() {
        // Kept at 5 to match the device_default_category_5 title returned by getCategoryTitle.
        return 5;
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
        return null;
    }

    @Override
    public String getSwitchOperation(boolean isOpenSwitch, int channel) {
        // Builds a comma-separated list with one slot per gang, slot 0 first; only the chosen gang
        // gets the on/off token and the other slot is "none".
        String cmdPrefix = isOpenSwitch ? "on" : "off";
        switch (channel) {
            // Example: channel 1 with isOpenSwitch true gives "none,on"; channel 0 with false
            // gives "off,none".
            case 1:
                return "none," + cmdPrefix;
            case 0:
                return cmdPrefix + ",none";
            // Any other channel, including negatives, leaves both slots "none", so the command
            // names no gang to change.
            default:
                return "none,none";
        }
    }

    @Override
    public int getSwitchCmdId() {
        return 0x01;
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
        return R.mipmap.home_img_wall_switch_2;
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        return null;
    }

    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool() {
        return null;
    }
}
