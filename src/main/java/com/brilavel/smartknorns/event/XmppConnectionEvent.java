package com.brilavel.smartknorns.event;

/**
 * Event: a text message that came in from the cloud.
 */
public class XmppConnectionEvent {
    public String msg;

    public XmppConnectionEvent(String msg) {
        this.msg = msg;
    }
}
