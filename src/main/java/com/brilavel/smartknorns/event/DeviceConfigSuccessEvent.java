package com.brilavel.smartknorns.event;

/**
 * Event: a device was configured.
 */
public class DeviceConfigSuccessEvent {
}
