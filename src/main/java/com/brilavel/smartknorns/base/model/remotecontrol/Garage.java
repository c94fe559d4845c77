/*
 * Describes the garage kind of remote control for the shared remote-control interface. It opens
 * RCGarageActivity for details and, like the curtain kind, reads its open, pause and close strings
 * from the caller's Context. It names open/close button selectors of its own and a mipmap home
 * shortcut icon. The default switch status is "open" with empty status info, other queries answer
 * null or 0, and no fields are kept, so every instance answers alike.
 */
package com.brilavel.smartknorns.base.model.remotecontrol;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.hubrc.RCGarageActivity;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.interfaces.IRemoteControlStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class Garage implements IRemoteControlStatic {

    @Override
    public Class getDeviceDetailActivity() {
        return RCGarageActivity.class;
    }

    @Override
    public String getOpenCode(Context context) {
        // This needs a non-null Context, as do the pause and close lookups below.
        return context.getResources().getString(R.string.garage_open);
    }

    @Override
    public String getStopCode(Context context) {
        // The stop query maps to the pause string; there is no separate stop resource.
        return context.getResources().getString(R.string.garage_pause);
    }

    @Override
    public String getCloseCode(Context context) {
        return context.getResources().getString(R.string.garage_close);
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
        // These selectors are garage-specific, unlike the home open/close selectors the curtain
        // kind returns.
        return R.drawable.selector_btn_garage_open;
    }

    @Override
    public int getCloseButtonImgRes() {
        return R.drawable.selector_btn_garage_close;
    }

    @Override
    public long getCategory() {
        return 0;
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_garage;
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
