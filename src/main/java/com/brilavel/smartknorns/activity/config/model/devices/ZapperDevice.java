/*
 * Reuses MiniKDevice's access-point setup with a Zapper model, overriding only two values: the
 * device type number, 63, and the SSID text.
 */
package com.brilavel.smartknorns.activity.config.model.devices;

import com.brilavel.smartknorns.base.model.device.Zapper;

/**
 * 灭蚊灯（类型63）的AP配网
 */
public class ZapperDevice extends MiniKDevice {

    public ZapperDevice() {
        super(new Zapper());
    }

    @Override
    public int getDeviceType() {
        return 63;
    }

    @Override
    public String getAPConfigSSID() {
        return "KK-Zapper_";
    }
}
