/*
 * Sends the set-motion-reverse command type with an empty payload string, so the command type
 * alone identifies the request.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;
import com.brilavel.smartknorns.biz.OpenfireService;

/**
 * @info  窗帘开关反向
 */

public class MotorReverse implements ControlOpt {

    @Override
    public int getControlOptType() {
        return OpenfireService.CMD_SET_MOTION_REVERSE;
    }

    @Override
    public String getControlOptStr() {
        return "";
    }
}
