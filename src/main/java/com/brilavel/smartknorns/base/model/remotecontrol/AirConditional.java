/*
 * Describes the air-conditioner kind of remote control through fixed answers to the shared
 * remote-control interface. Its detail screen is AirControlActivity, its home shortcut icon is a
 * mipmap resource, and its default switch status is the literal "open" with an empty status info.
 * Every other query answers null or 0, so it offers no open/stop/close strings, button images,
 * learn tool, device config or SuperRemoteControl. The class keeps no fields, so any two instances
 * give the same answers.
 */
package com.brilavel.smartknorns.base.model.remotecontrol;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.AirControlActivity;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.interfaces.IRemoteControlStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class AirConditional implements IRemoteControlStatic{
    @Override
    public Class getDeviceDetailActivity() {
        // This returns the Class object rather than an instance, so the caller decides how and
        // when to start it.
        return AirControlActivity.class;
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

    @Override
    public long getCategory() {
        return 0;
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_air_conditioner;
    }

    @Override
    public String getDefaultSwitchStatus() {
        // This is a literal, the same one every remote-control kind in this package returns.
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
