/*
 * Reuses MiniKDevice's access-point setup with a MiniUS model, overriding only two values: the
 * device type number, 3, and the SSID text.
 */
package com.brilavel.smartknorns.activity.config.model.devices;

import com.brilavel.smartknorns.base.model.device.MiniUS;

/**
 * MiniUS插座（类型3）的AP配网
 */
public class MiniUSDevice extends MiniKDevice {

    public MiniUSDevice() {
        super(new MiniUS());
    }

    @Override
    public int getDeviceType() {
        return 3;
    }

    @Override
    public String getAPConfigSSID() {
        return "KK-MiniUS_";
    }
}
