/*
 * Describes a room by id, name and position string, and doubles as a PayloadDTO when a room is
 * created. The context constructor derives the position from the local room table, and save2Local
 * writes the room back to that table.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

import android.content.Context;

import com.brilavel.smartknorns.activity.config.model.RoomBean;
import com.brilavel.smartknorns.database.dao.RoomDao;
import com.brilavel.smartknorns.database.model.RoomModel;

/**
 * 房间DTO，创建房间时也作为数据体
 */
public class RoomDTO extends PayloadDTO {
    private String roomId;
    private String roomName;
    /**
     * 房间排序，默认房间kk01排在最后
     */
    private String roomPos;

    public RoomDTO() {
    }

    /**
     * Copies id and name from the RoomBean; the position is chosen by the branch below.
     */
    public RoomDTO(Context context, RoomBean roomBean) {
        this.roomId = roomBean.getRoomId();
        this.roomName = roomBean.getRoomName();
        // The room id "kk01" gets Integer.MAX_VALUE, "2147483647", which is larger than any other
        // stored order.
        if ("kk01".equals(roomId)) {
            this.roomPos = Integer.MAX_VALUE + "";
        } else {
            RoomModel room = RoomDao.findRoomByRoomId(context, roomId);
            // A room already stored locally keeps its label order; an unknown id takes the value
            // of RoomDao.getRoomMaximumAvailabilityOrder instead.
            this.roomPos = (room != null ? room.getRoomLabelOrder() : RoomDao.getRoomMaximumAvailabilityOrder(context)) + "";
        }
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

    public String getRoomPos() {
        return roomPos;
    }

    public void setRoomPos(String roomPos) {
        this.roomPos = roomPos;
    }

    /**
     * 保存房间到本地数据库
     */
    public void save2Local(Context context) {
        // An empty or null roomPos uses the same fallback as the constructor; otherwise the string
        // is parsed, so "5" saves order 5 and a non-numeric value throws.
        int order = roomPos == null || roomPos.isEmpty() ? RoomDao.getRoomMaximumAvailabilityOrder(context) : Integer.parseInt(roomPos);
        RoomDao.createRoom(context, roomId, roomName, order);
    }
}
