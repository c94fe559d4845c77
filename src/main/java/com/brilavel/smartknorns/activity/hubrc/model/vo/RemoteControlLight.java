/*
 * Supplies fixed settings for the light remote control to SuperRemoteControl: port, type "light",
 * prefix, type and shortcut ids, and a default name from string resources. Its three match-screen
 * getters return 0, and deletion always goes through a new CmdRemoteControl.
 */
package com.brilavel.smartknorns.activity.hubrc.model.vo;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.intereface.IRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.CmdRemoteControl;

public class RemoteControlLight extends SuperRemoteControl {
    /**
     * Port 3031 is shared with the air, TV, DVD and universal IR classes.
     */
    @Override
    public int getDevicePort() {
        return 3031;
    }

    @Override
    public String getRcType() {
        return "light";
    }

    @Override
    public int getExtraModel() {
        return 0;
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.rc_plug_ir_light);
    }

    @Override
    public String getDevicePrefix() {
        return "light_";
    }

    @Override
    public int getDeviceTypeId() {
        return 14;
    }

    @Override
    public int getDeviceShortcutTypeId() {
        return 314;
    }

    @Override
    protected int getMatchReadyTextRes() {
        return 0;
    }

    @Override
    protected int getDeviceMatchImg(Context context) {
        return 0;
    }

    @Override
    protected int getDeviceMatchText() {
        return 0;
    }

    @Override
    public IRemoteControl getDeleteMethod() {
        return new CmdRemoteControl();
    }
}
