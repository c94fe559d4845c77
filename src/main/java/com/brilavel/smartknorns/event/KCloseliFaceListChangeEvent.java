package com.brilavel.smartknorns.event;

/**
 * Event: the camera face list changed.
 */
public class KCloseliFaceListChangeEvent {
}
