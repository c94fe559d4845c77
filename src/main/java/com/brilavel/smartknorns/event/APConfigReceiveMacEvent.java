package com.brilavel.smartknorns.event;

/**
 * Event: AP-mode configuration got the MAC of the device.
 */
public class APConfigReceiveMacEvent {
    public String mac;

    public APConfigReceiveMacEvent(String mac) {
        this.mac = mac;
    }
}
