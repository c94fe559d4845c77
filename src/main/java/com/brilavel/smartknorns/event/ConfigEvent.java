package com.brilavel.smartknorns.event;

/**
 * Event: result of a Wi-Fi configuration ("success", "failed"...) for a device MAC.
 */
public class ConfigEvent {
    public String msg;
    public String mac;

    public ConfigEvent() {
    }

    public ConfigEvent(String msg, String mac) {
        this.msg = msg;
        this.mac = mac;
    }
}
