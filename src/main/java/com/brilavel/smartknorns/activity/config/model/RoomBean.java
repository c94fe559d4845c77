/*
 * Room choice shown when adding a device, with id, name, a selected flag and a new flag. It is
 * Serializable, so it can be put in an Intent or Bundle. save2LocalDB adds the room locally only
 * when no room with that id exists.
 */
package com.brilavel.smartknorns.activity.config.model;

import android.content.Context;

import com.brilavel.smartknorns.database.dao.RoomDao;

import java.io.Serializable;

/**
 * 添加设备时可选的房间标签
 */
public class RoomBean implements Serializable {
    private String roomId;
    private String roomName;
    private boolean selected;
    /**
     * 新建的房间，保存时才写入本地数据库
     */
    private boolean isNew;

    public RoomBean() {
    }

    /**
     * Sets all four fields directly; callers decide whether the room is new or selected.
     */
    public RoomBean(String roomId, String roomName, boolean selected, boolean isNew) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.selected = selected;
        this.isNew = isNew;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * 房间不存在时加到房间列表末尾
     */
    public void save2LocalDB(Context context) {
        // An existing room with this id is left untouched, including its name, so calling this
        // again adds nothing.
        if (RoomDao.findRoomByRoomId(context, roomId) == null) {
            // A created room takes the order from RoomDao.getRoomMaximumAvailabilityOrder at the
            // time of the call.
            RoomDao.createRoom(context, roomId, roomName, RoomDao.getRoomMaximumAvailabilityOrder(context));
        }
    }
}
