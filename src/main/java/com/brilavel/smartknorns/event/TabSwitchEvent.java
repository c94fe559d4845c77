package com.brilavel.smartknorns.event;

/**
 * Event: the room tab of the home screen changed.
 */
public class TabSwitchEvent {
    public String roomId;
    public String tabName;

    public TabSwitchEvent(String roomId, String tabName) {
        this.roomId = roomId;
        this.tabName = tabName;
    }
}
