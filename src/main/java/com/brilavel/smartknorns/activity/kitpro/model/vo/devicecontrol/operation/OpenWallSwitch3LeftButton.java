/*
 * Control operation for a three-gang wall switch, sent as a node status command. Its payload puts
 * "on" in the middle of three comma-separated fields.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;
import com.brilavel.smartknorns.biz.OpenfireService;

public class OpenWallSwitch3LeftButton implements ControlOpt {

    @Override
    public int getControlOptType() {
        return OpenfireService.CMD_CONTROL_NODE_STATUS;
    }

    @Override
    public String getControlOptStr() {
        return "none,on,none";
    }
}
