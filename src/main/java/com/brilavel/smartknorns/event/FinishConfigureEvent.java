package com.brilavel.smartknorns.event;

/**
 * Event: device configuration finished.
 */
public class FinishConfigureEvent {
}
