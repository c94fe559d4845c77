package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;

/**
 * @info  窗帘行至设定的最大（小）行程点
 */

public class MotorResetLimitedPoint implements ControlOpt {

    @Override
    public int getControlOptType() {
        // Only the type code matters for this action. The string payload is empty.
        return 43;
    }

    @Override
    public String getControlOptStr() {
        return "";
    }
}
