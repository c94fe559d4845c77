/*
 * Holds a request header plus a payload naming a room id and a device position.
 */
package com.brilavel.smartknorns.biz.bean

data class RequestRemoveRoomBean @JvmOverloads constructor(val header: RequestBodyHeader, val payload: Payload){
    data class Payload @JvmOverloads constructor(val roomId:String, val devicePos: String){
    }
}
