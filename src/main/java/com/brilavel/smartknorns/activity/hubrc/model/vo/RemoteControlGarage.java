/*
 * Supplies fixed settings for the garage remote control to SuperRemoteControl: port, type
 * "garage", prefix, type and shortcut ids, and a default name from string resources. Its three
 * match-screen getters return 0, and deletion always goes through a new CmdRemoteControl.
 */
package com.brilavel.smartknorns.activity.hubrc.model.vo;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.intereface.IRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.CmdRemoteControl;

public class RemoteControlGarage extends SuperRemoteControl {
    /**
     * Port 3035 is shared with the curtain and universal RF classes.
     */
    @Override
    public int getDevicePort() {
        return 3035;
    }

    @Override
    public String getRcType() {
        return "garage";
    }

    @Override
    public int getExtraModel() {
        return 0;
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.rc_plug_rf_garage);
    }

    @Override
    public String getDevicePrefix() {
        return "garage_";
    }

    @Override
    public int getDeviceTypeId() {
        return 9;
    }

    @Override
    public int getDeviceShortcutTypeId() {
        return 301;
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
