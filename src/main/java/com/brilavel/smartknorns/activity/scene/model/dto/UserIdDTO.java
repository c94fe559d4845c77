package com.brilavel.smartknorns.activity.scene.model.dto;

/**
 * Request for all scenes of a user changed since a timestamp.
 */
public class UserIdDTO {
    private String userId;
    private String timestamp;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
