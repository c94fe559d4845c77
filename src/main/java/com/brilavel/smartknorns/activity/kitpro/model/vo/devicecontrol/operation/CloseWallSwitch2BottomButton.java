/*
 * Control operation for a two-gang wall switch, sent as a node status command. Its payload has one
 * comma-separated field per gang, with "off" in the second field.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;
import com.brilavel.smartknorns.biz.OpenfireService;

public class CloseWallSwitch2BottomButton implements ControlOpt {

    @Override
    public int getControlOptType() {
        return OpenfireService.CMD_CONTROL_NODE_STATUS;
    }

    @Override
    public String getControlOptStr() {
        return "none,off";
    }

}
