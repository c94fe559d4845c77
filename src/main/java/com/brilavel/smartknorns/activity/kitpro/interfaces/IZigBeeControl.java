/*
 * Sends control operations to a gateway sub-device through an OpenfireService that callers set and
 * can read back.
 */
package com.brilavel.smartknorns.activity.kitpro.interfaces;

import com.brilavel.smartknorns.biz.OpenfireService;

/**
 * 智能面板子设备控制接口
 */
public interface IZigBeeControl {

    /**
     * 发送控制指令
     * @param opt 控制操作
     * */
    void control(ControlOpt opt);

    void setService(OpenfireService openfireService);

    OpenfireService getService();
}
