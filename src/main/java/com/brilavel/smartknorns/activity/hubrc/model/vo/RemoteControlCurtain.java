/*
 * Supplies curtain settings to SuperRemoteControl. Extra info "1" selects a roll-curtain variant
 * with its own extra model, match prompt, image and instruction text. Whether the control is
 * custom decides how it is deleted.
 */
package com.brilavel.smartknorns.activity.hubrc.model.vo;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.intereface.IRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.CmdRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.WebRemoteControl;

public class RemoteControlCurtain extends SuperRemoteControl {
    @Override
    public int getDevicePort() {
        return 3035;
    }

    @Override
    public String getRcType() {
        return "curtain";
    }

    /**
     * "1".equals tolerates null extra info and yields 0 for it; any value other than "1" also
     * yields 0.
     */
    @Override
    public int getExtraModel() {
        return "1".equals(getExtraInfo()) ? 1 : 0;
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.rc_plug_rf_curtain);
    }

    @Override
    public String getDevicePrefix() {
        return "cu_";
    }

    @Override
    public int getDeviceTypeId() {
        return 3;
    }

    @Override
    public int getDeviceShortcutTypeId() {
        return 306;
    }

    /**
     * This getter and the next two call equals on the extra info itself, so it must be non-null
     * here. "1" picks the roll resources and anything else the open ones.
     */
    @Override
    protected int getMatchReadyTextRes() {
        return getExtraInfo().equals("1") ? R.string.rc_curtain_match_roll_ready : R.string.rc_curtain_match_open_ready;
    }

    @Override
    protected int getDeviceMatchImg(Context context) {
        return getExtraInfo().equals("1") ? R.mipmap.img_rc_match_roll_curtain : R.mipmap.img_rc_match_curtain;
    }

    @Override
    protected int getDeviceMatchText() {
        return getExtraInfo().equals("1") ? R.string.rc_curtain_match_roll_instruction_2 : R.string.rc_curtain_match_open_instruction_1;
    }

    /**
     * Custom curtains are deleted through CmdRemoteControl and all others through
     * WebRemoteControl.
     */
    @Override
    public IRemoteControl getDeleteMethod() {
        if (isCustom()) {
            return new CmdRemoteControl();
        } else {
            return new WebRemoteControl();
        }
    }
}
