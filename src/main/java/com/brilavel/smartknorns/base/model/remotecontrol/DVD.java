/*
 * Describes the DVD kind of remote control for the shared remote-control interface, using fixed
 * answers and no state. It names RCDvdActivity as the detail screen and a mipmap home shortcut
 * icon, and it reports "open" as the default switch status with empty status info. All other
 * queries answer null or 0: it gives no open/stop/close strings, switch operation, category title,
 * learn tool, device config, button images or SuperRemoteControl.
 */
package com.brilavel.smartknorns.base.model.remotecontrol;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.hubrc.RCDvdActivity;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.interfaces.IRemoteControlStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class DVD implements IRemoteControlStatic {

    @Override
    public Class getDeviceDetailActivity() {
        return RCDvdActivity.class;
    }

    @Override
    public String getOpenCode(Context context) {
        return null;
    }

    @Override
    public String getStopCode(Context context) {
        return null;
    }

    @Override
    public String getCloseCode(Context context) {
        return null;
    }

    @Override
    public int getSwitchCmdId() {
        // This returns 0 here and in getCategory too, and every other remote-control kind in this
        // package does the same, so neither value tells DVD apart from the others.
        return 0;
    }

    @Override
    public String getSwitchOperation(boolean isOpen) {
        return null;
    }

    @Override
    public String getSwitchOperation(boolean isOpen, int status_info) {
        return null;
    }

    @Override
    public String getCategoryTitle(Context context) {
        return null;
    }

    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool() {
        return null;
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        return null;
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return 0;
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return 0;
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
    public long getCategory() {
        return 0;
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_dvd;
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
    public SuperRemoteControl getSuperRemoteControl() {
        return null;
    }
}
