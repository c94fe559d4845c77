/*
 * Payload holding a room id and a devicePos string, both with setters only.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class PayloadRemoveRoom extends PayloadDTO {
    private String roomId;
    private String devicePos;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setDevicePos(String devicePos) {
        this.devicePos = devicePos;
    }
}
