/*
 * Control operation sent as a node status command whose payload is the single word "off", with no
 * comma-separated per-gang fields.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;
import com.brilavel.smartknorns.biz.OpenfireService;

public class CloseWallSwitchButton implements ControlOpt {

    @Override
    public int getControlOptType() {
        return OpenfireService.CMD_CONTROL_NODE_STATUS;
    }

    @Override
    public String getControlOptStr() {
        return "off";
    }

}
