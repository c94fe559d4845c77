/*
 * Holds a device's name, type and id with its room, keeping a second id and name for the room.
 */
package com.brilavel.smartknorns.home.model.bean

data class RoomDeviceSelectBean(
    var roomId: String,
    var roomIdTemp: String,
    var roomName: String,
    var roomNameTemp: String,
    var deviceName: String,
    var deviceType: Int,
    var deviceId: String
)
