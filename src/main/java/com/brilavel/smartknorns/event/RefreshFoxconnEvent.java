package com.brilavel.smartknorns.event;

/**
 * Event: refresh the gateway screens.
 */
public class RefreshFoxconnEvent {
}
