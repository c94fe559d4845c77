package com.brilavel.smartknorns.event;

/**
 * Event: the user's gender changed.
 */
public class ChangeGenderEvent {
}
