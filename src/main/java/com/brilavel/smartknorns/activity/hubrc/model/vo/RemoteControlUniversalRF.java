package com.brilavel.smartknorns.activity.hubrc.model.vo;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.intereface.IRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.CmdRemoteControl;

/**
 * Supplies fixed settings for a universal remote control on port 3035 to SuperRemoteControl. It
 * shares the type "universal", the prefix and both ids with RemoteControlUniversalIR and differs
 * from it only in port and name resource. Its match-screen getters return 0, and deletion always
 * goes through a new CmdRemoteControl.
 */
public class RemoteControlUniversalRF extends SuperRemoteControl {
    @Override
    public int getDevicePort() {
        return 3035;
    }

    @Override
    public String getRcType() {
        return "universal";
    }

    @Override
    public int getExtraModel() {
        return 0;
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.rc_plug_rf_universal);
    }

    @Override
    public String getDevicePrefix() {
        return "universal_";
    }

    /**
     * Type id 4 and shortcut id 305 match RemoteControlUniversalIR, so the port is what separates
     * the two.
     */
    @Override
    public int getDeviceTypeId() {
        return 4;
    }

    @Override
    public int getDeviceShortcutTypeId() {
        return 305;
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
