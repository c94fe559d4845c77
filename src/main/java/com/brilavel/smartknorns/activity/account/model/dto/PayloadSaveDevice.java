/*
 * Payload combining two timestamp strings with a DeviceInfoDTO, a RoomDTO and a RemoteControlDTO.
 * The three nested objects have getters and setters, but the timestamps can only be set.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class PayloadSaveDevice extends PayloadDTO {
    /**
     * Timestamp strings stored as given; no getter exists, so only setTimestamp and
     * setRemoteTimestamp touch them.
     */
    private String timestamp;
    private String remoteTimestamp;
    private DeviceInfoDTO deviceInfo;
    private RoomDTO room;
    private RemoteControlDTO remoteDevice;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setRemoteTimestamp(String remoteTimestamp) {
        this.remoteTimestamp = remoteTimestamp;
    }

    public DeviceInfoDTO getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfoDTO deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public RoomDTO getRoom() {
        return room;
    }

    public void setRoom(RoomDTO room) {
        this.room = room;
    }

    public RemoteControlDTO getRemoteDevice() {
        return remoteDevice;
    }

    public void setRemoteDevice(RemoteControlDTO remoteDevice) {
        this.remoteDevice = remoteDevice;
    }
}
