/*
 * Pairs a state code and message with a nested content object holding only a timestamp.
 */
package com.brilavel.smartknorns.biz.bean

data class ResponseCreateRoomBean @JvmOverloads constructor(val stateCode: String,
                                                            val message: String,
                                                            val content: Content){
    /**
     * The timestamp stays a String here and is not parsed into a number or date.
     */
    data class Content @JvmOverloads constructor(val timestamp: String){
    }
}
