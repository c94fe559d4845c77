/*
 * Variant of MiniKDevice for type 14 that keeps its AP-only pairing flow but uses a MiniBr model
 * and the hotspot prefix "KK-MiniBR_".
 */
package com.brilavel.smartknorns.activity.config.model.devices;

import com.brilavel.smartknorns.base.model.device.MiniBr;

/**
 * Mini巴西插座（类型14）的AP配网
 */
public class MiniBrDevice extends MiniKDevice {

    public MiniBrDevice() {
        super(new MiniBr());
    }

    @Override
    public int getDeviceType() {
        return 14;
    }

    @Override
    public String getAPConfigSSID() {
        return "KK-MiniBR_";
    }
}
