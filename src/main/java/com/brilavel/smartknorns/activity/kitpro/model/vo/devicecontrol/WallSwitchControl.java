/*
 * Passes wall-switch control operations to an OpenfireService. setService must be called before
 * control, which forwards the operation's type and command string, or only logs an error while no
 * service is set. getService returns whatever was set, which may be null.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol;

import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeControl;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.util.Log;

public class WallSwitchControl implements IZigBeeControl {
    private static final String TAG = "WallSwitchControl";

    private OpenfireService service = null;

    @Override
    public void control(ControlOpt opt) {
        if (service == null) {
            Log.INSTANCE.openfireELog(TAG, "OpenfireService = null");
            return;
        }
        // The operation object supplies both the command type and its text, so this class stays
        // the same for every kind of operation.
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
