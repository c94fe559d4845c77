/*
 * Describes one scene in a remove request: its id, a timestamp and its device triggers. All three
 * fields are write-only here.
 */
package com.brilavel.smartknorns.activity.scene.model.dto;

import java.util.List;

/**
 * One scene to remove, with the device triggers to disarm.
 */
public class SceneRemoveItemDTO {
    private String sceneId;
    private String timestamp;
    /**
     * The list is held as given, and null is kept as null.
     */
    private List<DeviceTriggerDTO> deviceTrigger;

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceTrigger(List<DeviceTriggerDTO> deviceTrigger) {
        this.deviceTrigger = deviceTrigger;
    }
}
