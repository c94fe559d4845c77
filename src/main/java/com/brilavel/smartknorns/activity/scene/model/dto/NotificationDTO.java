/*
 * Carries the push-to-phone action of a scene, extending SuperActionDTO beside DeviceActionDTO.
 */
package com.brilavel.smartknorns.activity.scene.model.dto;

/**
 * Notification action of a scene (push to the phone).
 */
public class NotificationDTO extends SuperActionDTO {
    private boolean enable;
    /**
     * Delay is text here, while DeviceActionDTO keeps it as an int; it has only a setter.
     */
    private String delay;
    private int sequence;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
