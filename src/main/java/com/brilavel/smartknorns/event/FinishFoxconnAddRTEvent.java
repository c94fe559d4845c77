package com.brilavel.smartknorns.event;

/**
 * Event: adding a motion sensor node finished.
 */
public class FinishFoxconnAddRTEvent {
}
