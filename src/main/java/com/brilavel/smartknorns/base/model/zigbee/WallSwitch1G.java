/*
 * Describes a one-gang ZigBee wall switch with fixed answers for its type code, detail screen,
 * category, labels and switch command. Each method returns a constant. Switching goes through the
 * single-argument getSwitchOperation, while the per-channel form yields null here.
 */
package com.brilavel.smartknorns.base.model.zigbee;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.kitpro.ZigBeeWallSwitchSingleActivity;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.base.interfaces.IZigBeeDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class WallSwitch1G implements IZigBeeDeviceStatic {

    @Override
    public int getZigBeeDeviceType() {
        return DeviceNodeBean.TYPE_WALL_SWITCH_1G;
    }

    @Override
    public Class getDeviceDetailActivity() {
        return ZigBeeWallSwitchSingleActivity.class;
    }

    @Override
    public String getCategoryTitle(Context context) {
        return context.getResources()
                .getString(R.string.device_default_category_5);
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.device_default_name_wall_switch_1g;
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return 0;
    }

    @Override
    public long getCategory() {
        // Must stay 5 to agree with the device_default_category_5 title from getCategoryTitle;
        // changing one without the other splits the label from the grouping.
        return 5;
    }

    @Override
    public String getDefaultSwitchStatus() {
        // Starts as "closed", whereas the two- and three-gang switches start as "open".
        return "closed";
    }

    @Override
    public String getDefaultStatusInfo() {
        return "";
    }

    @Override
    public String getSwitchOperation(boolean isOpenSwitch) {
        // With one gang the whole command is a single token: true gives "on", false gives "off".
        return isOpenSwitch ? "on" : "off";
    }

    @Override
    public String getSwitchOperation(boolean isOpenSwitch, int channel) {
        return null;
    }

    @Override
    public int getSwitchCmdId() {
        return 0x01;
    }


    @Override
    public int getOpenButtonImgRes() {
        // 0 is not a valid Android resource id, so no open or close button image is supplied for
        // this type.
        return 0;
    }

    @Override
    public int getCloseButtonImgRes() {
        return 0;
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_wall_switch_1;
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
