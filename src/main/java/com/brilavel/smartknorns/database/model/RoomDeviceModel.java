/*
 * Links one device to one room as a row of norvoro_room_device, with roomId and deviceId forming
 * the link. deviceType is an int kept alongside, and deviceOrder sets the device's place in the
 * room. Nothing here keeps deviceOrder unique within a room.
 */
package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A device placed in a room, with its order in the room.
 */
@Table(name = "norvoro_room_device")
public class RoomDeviceModel {

	@Id(column = "id")
	private int id;
	private String roomId;
	private String deviceId;
	private int deviceType;
	private int deviceOrder;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getDeviceOrder() {
		return deviceOrder;
	}

	public void setDeviceOrder(int deviceOrder) {
		this.deviceOrder = deviceOrder;
	}

}
