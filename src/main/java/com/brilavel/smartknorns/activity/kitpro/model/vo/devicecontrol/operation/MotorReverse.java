package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;

/**
 * @info  窗帘开关反向
 */

public class MotorReverse implements ControlOpt {

    @Override
    public int getControlOptType() {
        // The type code alone selects this action. No payload text is given.
        return 44;
    }

    @Override
    public String getControlOptStr() {
        return "";
    }
}
