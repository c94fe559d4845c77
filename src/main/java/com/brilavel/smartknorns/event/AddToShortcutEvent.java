package com.brilavel.smartknorns.event;

/**
 * Event: add a device to the shortcuts.
 */
public class AddToShortcutEvent {
}
