/*
 * Queries a curtain motor's status through a MinaService given by setService. check sends the
 * node-auth command, or only logs an error while no service is set. The record, save and clear
 * methods do nothing.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecheck;

import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeCheck;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.util.Log;

/**
 * 窗帘电机状态查询。状态以 what 140 回到服务的 Handler。
 */
public class CurtainCheck implements IZigBeeCheck {
    private static final String TAG = "CurtainCheck";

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

    /**
     * Curtains take no record query here, so the offset is ignored and nothing is sent.
     */
    @Override
    public void checkRecordData(int offset) {
    }

    @Override
    public void saveCustomData(String content) {
    }

    @Override
    public void clearCustomData() {
    }
}
