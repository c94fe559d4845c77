package com.brilavel.smartknorns.event;

/**
 * Event: adding a smart lock node finished.
 */
public class FinishFoxconnAddMSEvent {
}
