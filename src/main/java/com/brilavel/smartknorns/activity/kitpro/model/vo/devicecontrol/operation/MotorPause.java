/*
 * Sends the stop-motion command type with an empty payload string, so only the command type
 * distinguishes this request.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;
import com.brilavel.smartknorns.biz.OpenfireService;

/**
 * @info  窗帘暂停操作
 */

public class MotorPause implements ControlOpt {

    @Override
    public int getControlOptType() {
        return OpenfireService.CMD_STOP_MOTION;
    }

    @Override
    public String getControlOptStr() {
        return "";
    }
}
