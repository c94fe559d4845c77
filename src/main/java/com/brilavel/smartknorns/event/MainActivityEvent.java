package com.brilavel.smartknorns.event;

/**
 * Event to the home screen: code 1 switches to the tab navTag.
 */
public class MainActivityEvent {
    private int code;
    private String navTag;

    public MainActivityEvent(int code, String navTag) {
        this.code = code;
        this.navTag = navTag;
    }

    public int getCode() {
        return code;
    }

    public String getNavTag() {
        return navTag;
    }
}
