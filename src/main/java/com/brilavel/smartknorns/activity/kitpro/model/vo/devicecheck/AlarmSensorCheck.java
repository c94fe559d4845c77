/*
 * Sends status and record-log queries for smoke, gas and water sensors through a MinaService,
 * which setService must supply first. Each call only logs an error and returns while no service is
 * set. check sends the node-auth command. checkRecordData stores the offset as the service's value
 * and then sends the record-log command. Saving and clearing custom data do nothing here.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecheck;

import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeCheck;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.util.Log;

/**
 * 烟雾、燃气、水浸传感器的状态与报警记录查询。状态以 what 140、记录以 what 145 回到服务的 Handler。
 */
public class AlarmSensorCheck implements IZigBeeCheck {
    private static final String TAG = "AlarmSensorCheck";

    private MinaService service = null;

    @Override
    public void setService(MinaService minaService) {
        this.service = minaService;
    }

    @Override
    public void check() {
        if (service == null) {
            Log.INSTANCE.minaELog(TAG, "MinaService = null");
            return;
        }
        service.requestMina(MinaService.CMD_CHECK_NODE_AUTH);
    }

    @Override
    public void checkRecordData(int offset) {
        if (service == null) {
            Log.INSTANCE.minaELog(TAG, "MinaService = null");
            return;
        }
        // The offset goes to the service as text before the request, so the request carries the
        // page position given by the caller.
        service.setValue(offset + "");
        service.requestMina(MinaService.CMD_GET_RECORD_LOG);
    }

    @Override
    public void saveCustomData(String content) {
    }

    @Override
    public void clearCustomData() {
    }
}
