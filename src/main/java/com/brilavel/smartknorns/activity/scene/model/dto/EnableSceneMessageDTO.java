package com.brilavel.smartknorns.activity.scene.model.dto;

import java.util.List;

/**
 * Request to enable or disable a scene; device triggers go along so the server can (un)arm them.
 */
public class EnableSceneMessageDTO {
    private String sceneId;
    private boolean enable;
    private String timestamp;
    private List<SuperTriggerDTO> deviceTriggers;

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceTriggers(List<SuperTriggerDTO> deviceTriggers) {
        this.deviceTriggers = deviceTriggers;
    }
}
