/*
 * Sends the reset-limited-point command type with an empty payload string, so the command type
 * alone identifies the request.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;
import com.brilavel.smartknorns.biz.OpenfireService;

/**
 * @info  窗帘行至设定的最大（小）行程点
 */

public class MotorResetLimitedPoint implements ControlOpt {

    @Override
    public int getControlOptType() {
        return OpenfireService.CMD_RESET_LIMITED_POINT;
    }

    @Override
    public String getControlOptStr() {
        return "";
    }
}
