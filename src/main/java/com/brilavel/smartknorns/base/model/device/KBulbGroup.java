/*
 * Fixed description of a group of bulbs, returned by newCommonDeviceInstance for type 406. It
 * shares KBulb's category 2, its KBulbDevice config, switch command 18 and open/close operations.
 * It differs in its group title, default status, icon and the K2LightGroupActivity detail screen.
 */
package com.brilavel.smartknorns.base.model.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.model.devices.KBulbDevice;
import com.brilavel.smartknorns.activity.k2light.K2LightGroupActivity;
import com.brilavel.smartknorns.base.interfaces.ICommonDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class KBulbGroup implements ICommonDeviceStatic {

    @Override
    public long getCategory() {
        return 2;
    }

    /**
     * Returns null instead of the category 2 string KBulb reads, so callers showing a category
     * title must handle null.
     */
    @Override
    public String getCategoryTitle(Context context) {
        return null;
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        return new KBulbDevice();
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.group_kbulb_name;

    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return 0;
    }

    /**
     * The default status starts with "open", the value getDefaultSwitchStatus also returns, but
     * the data after "#" differs from KBulb's.
     */
    @Override
    public String getDefaultStatusInfo() {
        return "open#2700,1,2";
    }

    @Override
    public String getDefaultSwitchStatus() {
        return ICommonDeviceStatic.OPERATION_OPEN;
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
        return R.mipmap.img_bulb_group_m;
    }

    @Override
    public Class getDeviceDetailActivity() {
        return K2LightGroupActivity.class;
    }

    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool() {
        return null;
    }
    @Override
    public int getSwitchCmdId() {
        return 18;
    }

    /**
     * Maps true to "open" and false to "close", the same as KBulb, and goes with switch command
     * 18.
     */
    @Override
    public String getSwitchOperation(boolean isOn) {
        return isOn ? OPERATION_OPEN : OPERATION_CLOSE;
    }

    /**
     * No address-based operation exists; the result is null.
     */
    @Override
    public String getSwitchOperation(boolean isOn, int address) {
        return null;
    }
}
