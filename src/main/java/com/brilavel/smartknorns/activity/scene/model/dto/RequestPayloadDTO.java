/*
 * Holds a scene's triggers and actions in one request body. Both are null until set, and
 * ActionsDTO in turn holds the device list and the notification.
 */
package com.brilavel.smartknorns.activity.scene.model.dto;

/**
 * Payload of a scene request: its triggers and actions.
 */
public class RequestPayloadDTO {
    private TriggersDTO triggers;
    private ActionsDTO actions;

    public TriggersDTO getTriggers() {
        return triggers;
    }

    public void setTriggers(TriggersDTO triggers) {
        this.triggers = triggers;
    }

    public ActionsDTO getActions() {
        return actions;
    }

    public void setActions(ActionsDTO actions) {
        this.actions = actions;
    }
}
