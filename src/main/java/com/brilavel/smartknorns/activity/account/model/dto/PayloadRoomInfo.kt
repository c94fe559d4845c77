/*
 * Data payload with a list of rooms, each pairing a room id with a position string.
 */
package com.brilavel.smartknorns.activity.account.model.dto

import java.util.ArrayList

data class PayloadRoomInfo(
    val roomInfo: ArrayList<RoomInfo>
) : PayloadDTO() {
    data class RoomInfo(val roomId: String, val roomPos: String)
}
