/*
 * Carries a scene id, its new name and a timestamp for a rename. Every field has only a setter, so
 * the object is filled and passed on, never read back in this class.
 */
package com.brilavel.smartknorns.activity.scene.model.dto;

/**
 * Request to rename a scene.
 */
public class RenameSceneMessageDTO {
    private String sceneId;
    private String newName;
    private String timestamp;

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
