package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;

public class CloseWallSwitch2TopButton implements ControlOpt {
    @Override
    public int getControlOptType() {
        return 1;
    }

    @Override
    public String getControlOptStr() {
        // Two slots, one per gang. Only the first slot carries off.
        return "off,none";
    }

}
