/*
 * Has the same shape as the create-room response: a state code, a message, and content with only a
 * timestamp.
 */
package com.brilavel.smartknorns.biz.bean

data class ResponseRemoveRoomBean @JvmOverloads constructor(val stateCode: String, val message: String, val content: Content){
    data class Content @JvmOverloads constructor(val timestamp: String){

    }
}
