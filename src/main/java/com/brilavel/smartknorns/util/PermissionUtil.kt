/*
 * Tells whether a whole set of permissions is granted, checking through ContextCompat.
 */
package com.brilavel.smartknorns.util

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

object PermissionUtil {

    /**
     * True when every one of the permissions is granted.
     */
    fun checkPermission(context: Context, permissions: Array<String>): Boolean {
        // Stops at the first permission that is not granted; an empty array returns true.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
}
