package com.brilavel.smartknorns.event;

/**
 * Event: an alarm pushed to the phone, from the device mac.
 */
public class ReceivePushMsgEvent {
    public String msg;
    public String mac;

    public ReceivePushMsgEvent(String msg, String mac) {
        this.msg = msg;
        this.mac = mac;
    }
}
