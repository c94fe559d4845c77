/*
 * Describes one device as exchanged with the cloud account, holding MAC, name, password, room id,
 * in-room and overall positions, WiFi info and group MAC. The device type is kept as a string and
 * parsed to an int on read. save2Local copies the room, in-room order and type into the local
 * room-device table, creating the row for this MAC or updating the existing one.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

import android.content.Context;

import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.brilavel.smartknorns.database.model.RoomDeviceModel;

/**
 * 云端设备信息DTO
 */
public class DeviceInfoDTO {
    /**
     * 云端设备类型，以字符串收发
     */
    private String devType;
    private String deviceMac;
    private String deviceName;
    private String devPasspwd;
    private String roomId;
    private String devicePos;
    private String allDevicePos;
    private String wifiInfo;
    private String groupMac;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevPasspwd() {
        return devPasspwd;
    }

    public void setDevPasspwd(String devPasspwd) {
        this.devPasspwd = devPasspwd;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getDevicePos() {
        return devicePos;
    }

    public void setDevicePos(String devicePos) {
        this.devicePos = devicePos;
    }

    public String getAllDevicePos() {
        return allDevicePos;
    }

    public void setAllDevicePos(String allDevicePos) {
        this.allDevicePos = allDevicePos;
    }

    public void setWifiInfo(String wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public String getGroupMac() {
        return groupMac;
    }

    public void setGroupMac(String groupMac) {
        this.groupMac = groupMac;
    }

    /**
     * Parses the stored string on each call, so a null or non-numeric devType throws
     * NumberFormatException; "12" returns 12.
     */
    public int getDevType() {
        return Integer.parseInt(devType);
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    /**
     * 保存设备所在房间及排序到本地房间设备表
     */
    public void save2Local(Context context) {
        // The row is matched by MAC, so a second call for the same MAC updates that row instead of
        // adding another.
        RoomDeviceModel model = RoomDeviceDao.findByDeviceId(context, deviceMac);
        boolean isNew = model == null;
        if (isNew) {
            model = new RoomDeviceModel();
            model.setDeviceId(deviceMac);
        }
        // A null or empty roomId falls back to the fixed id "kk01", so every saved row has a room
        // id.
        model.setRoomId(roomId == null || roomId.isEmpty() ? "kk01" : roomId);
        // An empty position becomes order 0; "3" becomes 3, and a non-numeric value throws before
        // anything is written.
        model.setDeviceOrder(devicePos == null || devicePos.isEmpty() ? 0 : Integer.parseInt(devicePos));
        // getDevType can throw here as well, which also stops the call before the save or update
        // below.
        model.setDeviceType(getDevType());
        // Only fields set above are written; allDevicePos, wifiInfo and groupMac are not copied to
        // the local row.
        if (isNew) {
            RoomDeviceDao.save(context, model);
        } else {
            RoomDeviceDao.update(context, model);
        }
    }
}
