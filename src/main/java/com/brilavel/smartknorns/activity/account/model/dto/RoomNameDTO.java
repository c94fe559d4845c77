/*
 * Room id and name pair with setters only, used as the room part of PayloadDeviceRoom.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class RoomNameDTO {
    private String roomId;
    private String roomName;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
