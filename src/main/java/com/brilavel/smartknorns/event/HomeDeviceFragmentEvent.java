package com.brilavel.smartknorns.event;

/**
 * Event to a home tab, with its code.
 */
public class HomeDeviceFragmentEvent {
    private int code;

    public HomeDeviceFragmentEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
