/*
 * Sends a control operation to the device by passing its command type and payload string to the
 * OpenfireService that was set. setService must be called first; without it, control only logs an
 * error and drops the operation.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeControl;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.util.Log;

public class MotorControl implements IZigBeeControl {
    private static final String TAG = "WallSwitch3Control";

    private OpenfireService service = null;

    @Override
    public void control(ControlOpt opt) {
        if (service == null) {
            Log.INSTANCE.openfireELog(TAG, "OpenfireService = null");
            return;
        }
        service.requestOpenfire(opt.getControlOptType(), opt.getControlOptStr());
    }

    @Override
    public void setService(OpenfireService openfireService) {
        this.service = openfireService;
    }

    @Override
    public OpenfireService getService() {
        return service;
    }
}
