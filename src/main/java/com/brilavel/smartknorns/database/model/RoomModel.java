/*
 * Stores one room as a row of norvoro_room. roomId names the room, houseId links it to a house,
 * and roomLabelOrder places it among the rooms. roomTotalDevice is a stored number set by its
 * setter, not counted from RoomDeviceModel rows, so it stays right only if writers keep it
 * updated.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A room of the house.
 */
@Table(name = "norvoro_room")
public class RoomModel implements Serializable {

	@Id(column = "id")
	private int id;
	private String roomId;
	private String name;
	private String houseId;
	private int roomLabelOrder;
	private int roomTotalDevice;

	public void setId(int id) {
		this.id = id;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public int getRoomLabelOrder() {
		return roomLabelOrder;
	}

	public void setRoomLabelOrder(int roomLabelOrder) {
		this.roomLabelOrder = roomLabelOrder;
	}

	public int getRoomTotalDevice() {
		return roomTotalDevice;
	}

	public void setRoomTotalDevice(int roomTotalDevice) {
		this.roomTotalDevice = roomTotalDevice;
	}

}
