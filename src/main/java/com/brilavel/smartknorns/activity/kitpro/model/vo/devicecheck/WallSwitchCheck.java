/*
 * Queries a wall switch's status and saves its button names and icons through a MinaService given
 * by setService. Each sending call only logs an error while no service is set. Saving stores the
 * content as the service's value before it sends the save command.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.devicecheck;

import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeCheck;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.util.Log;

/**
 * 零火开关状态查询与按键名称、图标的保存。状态以 what 140、保存结果以 what 153 回到服务的 Handler。
 */
public class WallSwitchCheck implements IZigBeeCheck {
    private static final String TAG = "WallSwitchCheck";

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
    }

    /**
     * content: "<order>&<Base64 name>&<icon>"
     */
    @Override
    public void saveCustomData(String content) {
        if (service == null) {
            Log.INSTANCE.minaELog(TAG, "MinaService = null");
            return;
        }
        // The value is set first so that the save request that follows carries this content.
        service.setValue(content);
        service.requestMina(MinaService.CMD_SAVE_NODE_CUSTOM);
    }

    @Override
    public void clearCustomData() {
        // Clearing reuses the save command with an empty value; there is no separate clear
        // command.
        saveCustomData("");
    }
}
