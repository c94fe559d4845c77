package com.brilavel.smartknorns.event;

/**
 * Event to the shortcut list: 2 refresh, 3 scrolling stopped, 4 scrolling started.
 */
public class DeviceShortCutFragmentEvent {
    private int eventType;
    private String data;

    public DeviceShortCutFragmentEvent(int eventType, String data) {
        this.eventType = eventType;
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }
}
