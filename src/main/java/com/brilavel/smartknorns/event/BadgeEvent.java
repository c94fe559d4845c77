package com.brilavel.smartknorns.event;

/**
 * Event: refresh the message badge.
 */
public class BadgeEvent {
}
