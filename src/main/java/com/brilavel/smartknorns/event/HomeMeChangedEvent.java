package com.brilavel.smartknorns.event;

/**
 * Event to a home tab, with its code.
 */
public class HomeMeChangedEvent {
    private int code;

    public HomeMeChangedEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
