/*
 * Payload for reordering devices, pairing a RoomNameDTO with one DeviceRoomDTO per device.
 * setDeviceRoomDTOFromList builds that array from the displayed device list and an order array.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

import android.content.Context;

import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;

import java.util.List;

/**
 * 更新房间内设备排序的数据体
 */
public class PayloadDeviceRoom extends PayloadDTO {
    private RoomNameDTO room;
    private DeviceRoomDTO[] deviceInfo;

    public void setRoom(RoomNameDTO room) {
        this.room = room;
    }

    /**
     * 列表按排序从高到低显示，orderInfo从低到高，所以第i个设备取orderInfo[size-1-i]
     *
     * @param roomId 空：全部设备
     */
    public void setDeviceRoomDTOFromList(Context context, List<DeviceShortCutVO> devices, String roomId, int[] orderInfo) {
        // Each call replaces deviceInfo with a fresh array of devices.size() entries; an empty
        // list gives an empty array.
        int size = devices.size();
        deviceInfo = new DeviceRoomDTO[size];
        // With no room id the list is the all-devices view: orderInfo then sets each device's
        // overall position and the room comes from the device; otherwise orderInfo sets the
        // in-room position and every entry gets the given roomId.
        boolean isAll = roomId == null || roomId.isEmpty();
        for (int i = 0; i < size; i++) {
            DeviceShortCutVO vo = devices.get(i);
            DeviceRoomDTO dto = new DeviceRoomDTO();
            dto.deviceMac = vo.getShortcutMac();
            dto.roomId = isAll ? vo.getRoomId() : roomId;
            // orderInfo is read in reverse: with 3 devices and orderInfo {10, 20, 30}, device 0
            // gets 30 and device 2 gets 10. orderInfo must hold at least size entries.
            dto.allDevicePos = (isAll ? orderInfo[size - 1 - i] : vo.getAllPosition(context)) + "";
            dto.devicePos = (isAll ? vo.getDeviceOrderInRoom(context) : orderInfo[size - 1 - i]) + "";
            deviceInfo[i] = dto;
        }
    }

    /**
     * Its fields have no accessors; the enclosing class assigns them directly, which Java allows
     * for a nested class's private members.
     */
    public static class DeviceRoomDTO {
        private String deviceMac;
        private String devicePos;
        private String roomId;
        private String allDevicePos;
    }
}
