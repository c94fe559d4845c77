package com.brilavel.smartknorns.event;

/**
 * Event: show the home progress bar.
 */
public class HomeProgressBarEvent {
}
