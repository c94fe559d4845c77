/*
 * Describes the RFUniversal kind of remote control for the shared remote-control interface, using
 * fixed answers and no fields. Its detail screen is ShowMasterRCActivity, the same one IRUniversal
 * names, and its home shortcut icon is its own mipmap resource. It reports "open" as the default
 * switch status with an empty status info, while every other query answers null or 0.
 */
package com.brilavel.smartknorns.base.model.remotecontrol;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.ShowMasterRCActivity;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.interfaces.IRemoteControlStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class RFUniversal implements IRemoteControlStatic {

    @Override
    public Class getDeviceDetailActivity() {
        // This screen is shared with IRUniversal; apart from the icon, nothing else in this class
        // separates the two kinds.
        return ShowMasterRCActivity.class;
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

    /**
     * This is 0, as in every remote-control kind here, so the category value alone can't pick out
     * this kind.
     */
    @Override
    public long getCategory() {
        return 0;
    }

    @Override
    public int getHomeShortCutIcon() {
        // This is the only answer that differs from IRUniversal.
        return R.mipmap.home_img_universal_rf;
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
