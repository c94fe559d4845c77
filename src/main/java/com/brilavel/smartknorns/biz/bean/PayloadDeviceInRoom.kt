/*
 * Pairs a room with its devices as a payload; equality and hashing are overridden so equal rooms
 * with element-wise equal device arrays match.
 */
package com.brilavel.smartknorns.biz.bean

import com.brilavel.smartknorns.activity.account.model.dto.PayloadDTO

data class PayloadDeviceInRoom(
    val room: RoomInfo,
    val deviceInfo: Array<DeviceInfo>
) : PayloadDTO() {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class check: an instance of a subclass never equals this one.
        if (javaClass != other?.javaClass) return false

        other as PayloadDeviceInRoom

        if (room != other.room) return false
        if (!deviceInfo.contentEquals(other.deviceInfo)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = room.hashCode()
        // The content hash keeps hashing consistent with the content-based equals, so equal
        // instances land in the same hash bucket.
        result = 31 * result + deviceInfo.contentHashCode()
        return result
    }

    data class RoomInfo(val roomId: String, val roomName: String)
    data class DeviceInfo(
        val deviceMac: String,
        val devicePos: String,
        val roomId: String,
        val allDevicePos: String
    )
}
