package com.brilavel.smartknorns.event;

/**
 * Event: adding a door sensor node finished.
 */
public class FinishFoxconnAddMCEvent {
}
