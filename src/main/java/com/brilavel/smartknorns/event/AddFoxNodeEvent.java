package com.brilavel.smartknorns.event;

/**
 * Event: a node was added to a gateway.
 */
public class AddFoxNodeEvent {
    public String mac;
    public String type;

    public AddFoxNodeEvent(String mac, String type) {
        this.mac = mac;
        this.type = type;
    }
}
