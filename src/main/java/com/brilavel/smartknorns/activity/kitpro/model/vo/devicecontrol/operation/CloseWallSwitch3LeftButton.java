package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;

public class CloseWallSwitch3LeftButton implements ControlOpt {

    @Override
    public int getControlOptType() {
        return 1;
    }

    @Override
    public String getControlOptStr() {
        // Left maps to the middle of the three slots. Top is first and right is last.
        return "none,off,none";
    }

}
