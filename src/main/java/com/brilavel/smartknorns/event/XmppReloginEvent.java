package com.brilavel.smartknorns.event;

/**
 * Event: re-check the cloud connection.
 */
public class XmppReloginEvent {
}
