package com.brilavel.smartknorns.event;

/**
 * Event: the phone's online state changed.
 */
public class PhoneOnlineStateEvent {
}
