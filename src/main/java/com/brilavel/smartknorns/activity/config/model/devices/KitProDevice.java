/*
 * Variant of MiniKDevice for type 19 that keeps its AP-only pairing flow but uses a KitPro model
 * and the hotspot prefix "KK-KitPro_".
 */
package com.brilavel.smartknorns.activity.config.model.devices;

import com.brilavel.smartknorns.base.model.device.KitPro;

/**
 * Kit Pro网关（类型19）的AP配网
 */
public class KitProDevice extends MiniKDevice {

    public KitProDevice() {
        super(new KitPro());
    }

    @Override
    public int getDeviceType() {
        return 19;
    }

    @Override
    public String getAPConfigSSID() {
        return "KK-KitPro_";
    }
}
