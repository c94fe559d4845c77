package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;

public class CloseWallSwitch2BottomButton implements ControlOpt {

    @Override
    public int getControlOptType() {
        return 1;
    }

    @Override
    public String getControlOptStr() {
        // Two slots, one per gang. Only the second slot carries a state, off.
        return "none,off";
    }

}
