/*
 * Holds one recommended room name and whether it is currently selected.
 */
package com.brilavel.smartknorns.home.model.bean

data class RecommendRoomBean(
    val name: String,
    var isSelect: Boolean
)
