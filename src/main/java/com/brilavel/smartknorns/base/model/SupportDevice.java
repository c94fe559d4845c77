package com.brilavel.smartknorns.base.model;

import com.brilavel.smartknorns.base.BaseApplication;

/**
 * One supported device type of BaseConfig, with its place in the add-device list of the domestic
 * and the overseas version (-1 hides it).
 */
public class SupportDevice {
    private int type;
    private int positionDomestic;
    private int positionOversea;

    public int getType() {
        return type;
    }

    public int getPositionDomestic() {
        return positionDomestic;
    }

    public int getPositionOversea() {
        return positionOversea;
    }

    /**
     * True when the config lists the given device type.
     */
    public static boolean isContainType(int type) {
        BaseConfig config = BaseApplication.getInstance().getConfig();
        if (config == null || config.getSupportDevices() == null) {
            return false;
        }
        for (SupportDevice device : config.getSupportDevices()) {
            if (device.getType() == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "{type=" + type + ", positionDomestic=" + positionDomestic + ", positionOversea=" + positionOversea + "}";
    }
}
