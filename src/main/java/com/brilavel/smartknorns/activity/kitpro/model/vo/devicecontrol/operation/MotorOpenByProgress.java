/*
 * Wraps a curtain open-by-percentage command. setProgress stores the value, and getControlOptStr
 * sends it as text under the curtain-by-progress command type.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;
import com.brilavel.smartknorns.biz.OpenfireService;

/**
 * @info  窗帘按百分比打开操作（0 关闭，100 全开）
 */

public class MotorOpenByProgress implements ControlOpt {

    private int progress;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int getControlOptType() {
        return OpenfireService.CMD_CONTROL_CURTAIN_BY_PROGRESS;
    }

    @Override
    public String getControlOptStr() {
        // An int that was never set sends "0".
        return progress + "";
    }
}
