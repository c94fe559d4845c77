/*
 * Variant of MiniKDevice for type 12 that keeps its AP-only pairing flow but uses a MiniEu model
 * and the hotspot prefix "KK-MiniEU_".
 */
package com.brilavel.smartknorns.activity.config.model.devices;

import com.brilavel.smartknorns.base.model.device.MiniEu;

/**
 * Mini欧规插座（类型12）的AP配网
 */
public class MiniEuDevice extends MiniKDevice {

    public MiniEuDevice() {
        super(new MiniEu());
    }

    @Override
    public int getDeviceType() {
        return 12;
    }

    @Override
    public String getAPConfigSSID() {
        return "KK-MiniEU_";
    }
}
