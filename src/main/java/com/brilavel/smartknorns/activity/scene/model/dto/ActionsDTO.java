/*
 * Groups a scene's actions for a request: a list of device actions and one notification action. It
 * sits under RequestPayloadDTO beside the triggers.
 */
package com.brilavel.smartknorns.activity.scene.model.dto;

import java.util.List;

/**
 * Actions of a scene request: device actions and the notification.
 */
public class ActionsDTO {
    /**
     * Stays null until setDevice is called; no empty list is created here.
     */
    private List<DeviceActionDTO> device;
    private NotificationDTO notification;

    public List<DeviceActionDTO> getDevice() {
        return device;
    }

    public void setDevice(List<DeviceActionDTO> device) {
        this.device = device;
    }

    public NotificationDTO getNotification() {
        return notification;
    }

    public void setNotification(NotificationDTO notification) {
        this.notification = notification;
    }
}
