package com.brilavel.smartknorns.util

import android.content.Context
import com.brilavel.smartknorns.commonutil.StringUtils
import com.brilavel.smartknorns.database.dao.RoomDao
import com.eques.plug.R

/**
 * Input checks of names and passwords. The name checks return "" when the input passes, else the
 * message to show.
 */
object NormalUtil {

    private const val MAX_NAME_LENGTH = 24

    /**
     * A room name must be new among the rooms; baseName, the name the room had, is allowed.
     */
    fun checkRoomName(context: Context, name: String, baseName: String): String {
        val result = checkName(context, name)
        if (result != "") return result
        if (name != baseName) {
            for (room in RoomDao.findAll(context)) {
                if (name == room.name) {
                    return context.getString(R.string.error_room_name_exist)
                }
            }
        }
        return ""
    }

    fun checkDeviceName(context: Context, name: String): String {
        return checkName(context, name)
    }

    fun checkUserNickname(context: Context, name: String): String {
        return checkName(context, name)
    }

    /**
     * True when both inputs of the new password are the same.
     */
    fun checkPd(context: Context, first: String, second: String): Boolean {
        return first == second
    }

    private fun checkName(context: Context, name: String): String {
        if (name.trim().isEmpty()) {
            return context.getString(R.string.error_name_empty)
        }
        if (StringUtils.containsEmoji(name)) {
            return context.getString(R.string.dh_rename_rule_emotion)
        }
        if (StringUtils.length(name) > MAX_NAME_LENGTH) {
            return context.getString(R.string.error_name_too_long)
        }
        return ""
    }
}
