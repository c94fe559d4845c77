/*
 * Describes the curtain kind of remote control for the shared remote-control interface. It opens
 * RCCloudCurtainActivity for details and builds a fresh RemoteControlCurtain on each
 * getSuperRemoteControl call. It reads its open, pause and close strings from the caller's
 * Context, so those three follow the app's current resources. It also names open/close button
 * selectors and a home shortcut icon, reports "open" with empty status info by default, and
 * answers null or 0 to the rest.
 */
package com.brilavel.smartknorns.base.model.remotecontrol;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.hubrc.RCCloudCurtainActivity;
import com.brilavel.smartknorns.activity.hubrc.model.vo.RemoteControlCurtain;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.interfaces.IRemoteControlStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class Curtain implements IRemoteControlStatic {

    /**
     * The constructor is empty because the class keeps no fields that need setting up.
     */
    public Curtain() {

    }

    @Override
    public Class getDeviceDetailActivity() {
        return RCCloudCurtainActivity.class;
    }

    @Override
    public SuperRemoteControl getSuperRemoteControl() {
        // Each call returns a new object, so a caller that changes one doesn't affect another
        // caller's copy.
        return new RemoteControlCurtain();
    }

    @Override
    public String getOpenCode(Context context) {
        // A null context throws NullPointerException here before any string is read; the stop and
        // close lookups below behave the same.
        return context.getResources().getString(R.string.curtain_open);
    }

    @Override
    public String getStopCode(Context context) {
        return context.getResources().getString(R.string.curtain_pause);
    }

    @Override
    public String getCloseCode(Context context) {
        return context.getResources().getString(R.string.curtain_close);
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
        return R.drawable.selector_btn_home_open;
    }

    @Override
    public int getCloseButtonImgRes() {
        return R.drawable.selector_btn_home_close;
    }

    @Override
    public long getCategory() {
        return 0;
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_curtain;
    }

    @Override
    public String getDefaultSwitchStatus() {
        return "open";
    }

    @Override
    public String getDefaultStatusInfo() {
        return "";
    }
}
