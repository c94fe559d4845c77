/*
 * Content part of a server response, holding user id, token, timestamps, arrays of devices, rooms
 * and remote devices, and profile strings. It has only getters, so nothing in this class assigns
 * the fields, and any left unfilled read as null.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class ResponseContent {
    private String userId;
    private String token;
    private String timestamp;
    private String remoteTimestamp;
    /**
     * These arrays may be null rather than empty, so callers iterating them need a null check.
     */
    private DeviceInfoDTO[] deviceInfo;
    private RoomDTO[] room;
    private RemoteControlDTO[] remoteDevice;
    private String birthday;
    private String nickname;
    /**
     * points and the timestamps are kept as strings; callers convert them if they need numbers.
     */
    private String points;
    private String sex;
    private String data;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getRemoteTimestamp() {
        return remoteTimestamp;
    }

    public DeviceInfoDTO[] getDeviceInfo() {
        return deviceInfo;
    }

    public RoomDTO[] getRoom() {
        return room;
    }

    public RemoteControlDTO[] getRemoteDevice() {
        return remoteDevice;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPoints() {
        return points;
    }

    public String getSex() {
        return sex;
    }

    public String getData() {
        return data;
    }
}
