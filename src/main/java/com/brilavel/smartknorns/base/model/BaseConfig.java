package com.brilavel.smartknorns.base.model;

import java.util.Arrays;

/**
 * App config, read by Gson from the "config" object of assets/config.json.
 */
public class BaseConfig {
    private SupportDevice[] supportDevices;

    public SupportDevice[] getSupportDevices() {
        return supportDevices;
    }

    @Override
    public String toString() {
        return "BaseConfig{supportDevices=" + Arrays.toString(supportDevices) + "}";
    }
}
