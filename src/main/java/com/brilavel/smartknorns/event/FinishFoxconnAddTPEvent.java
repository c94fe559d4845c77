package com.brilavel.smartknorns.event;

/**
 * Event: adding a humiture node finished.
 */
public class FinishFoxconnAddTPEvent {
}
