/*
 * Describes a three-gang ZigBee wall switch with constant metadata and a builder for per-gang
 * switch commands. It shares category 5, command id 0x01 and the "open" default with the two-gang
 * switch. Like that switch, it answers null to the channel-less getSwitchOperation, so callers
 * must always name a channel.
 */
package com.brilavel.smartknorns.base.model.zigbee;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.kitpro.ZigBeeWallSwitchTripleActivity;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.base.interfaces.IZigBeeDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class WallSwitch3G implements IZigBeeDeviceStatic {

    @Override
    public int getZigBeeDeviceType() {
        return DeviceNodeBean.TYPE_WALL_SWITCH_3G;
    }

    @Override
    public Class getDeviceDetailActivity() {
        return ZigBeeWallSwitchTripleActivity.class;
    }

    @Override
    public String getCategoryTitle(Context context) {
        return context.getResources()
                .getString(R.string.device_default_category_5);
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        // Returns a resource id rather than text, unlike getCategoryTitle, which resolves its
        // string through the given Context.
        return R.string.device_default_name_wall_switch_3g;
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return 0;
    }

    @Override
    public long getCategory() {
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
        // Produces three comma-separated slots with gang 0 leftmost; the targeted slot carries
        // "on" or "off" and the rest carry "none".
        String cmdPrefix = isOpenSwitch ? "on" : "off";
        switch (channel) {
            // Example: channel 2 with isOpenSwitch false gives "none,none,off"; channel 1 with
            // true gives "none,on,none".
            case 2:
                return "none,none," + cmdPrefix;
            case 1:
                return "none," + cmdPrefix + ",none";
            case 0:
                return cmdPrefix + ",none,none";
            // Channels outside 0 to 2, such as 3 or -1, produce "none,none,none", a command that
            // names no gang.
            default:
                return "none,none,none";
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
        return R.mipmap.home_img_wall_switch_3;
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
