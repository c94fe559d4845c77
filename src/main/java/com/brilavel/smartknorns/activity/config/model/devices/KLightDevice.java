/*
 * Variant of MiniKDevice for type 60 that keeps its AP-only pairing flow but uses a KLight model
 * and the hotspot prefix "KK-KLight_".
 */
package com.brilavel.smartknorns.activity.config.model.devices;

import com.brilavel.smartknorns.base.model.device.KLight;

/**
 * KLight灯（类型60）的AP配网
 */
public class KLightDevice extends MiniKDevice {

    public KLightDevice() {
        super(new KLight());
    }

    @Override
    public int getDeviceType() {
        return 60;
    }

    @Override
    public String getAPConfigSSID() {
        return "KK-KLight_";
    }
}
