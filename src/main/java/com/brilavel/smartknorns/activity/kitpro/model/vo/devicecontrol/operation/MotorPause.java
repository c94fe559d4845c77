package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;

/**
 * @info  窗帘暂停操作
 */

public class MotorPause implements ControlOpt {

    @Override
    public int getControlOptType() {
        // The type code alone selects the action. The payload string is left empty.
        return 45;
    }

    @Override
    public String getControlOptStr() {
        return "";
    }
}
