package com.brilavel.smartknorns.event;

/**
 * Event: a device share was deleted.
 */
public class DeleteDeviceAuthEvent {
}
