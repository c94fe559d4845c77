/*
 * Thin wrappers over Android SharedPreferences. Each call opens the named file in private mode,
 * then writes or reads one key. Writes go through apply(), so the file reaches disk in the
 * background while in-memory reads see the new value at once. Each reader returns a fixed default
 * when the key is absent.
 */
package com.brilavel.smartknorns.util.sharedpreferences

import android.content.Context

object SharedPreferencesUtil {

    fun saveBoolean(context: Context, spName: String, spKey: String, spValue: Boolean) {
        val sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        // apply() returns before the disk write finishes; a later read through any of these
        // methods still sees the value, because the same in-memory preferences are shared.
        sharedPreferences.edit().putBoolean(spKey, spValue).apply()
    }

    /**
     * If the shared preference key does not exist, the default return value is false.
     */
    fun readBoolean(context: Context, spName: String, spKey: String): Boolean {
        val sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(spKey, false)
    }

    fun saveString(context: Context, spName: String, spKey: String, spValue: String) {
        val sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        sharedPreferences.edit().putString(spKey, spValue).apply()
    }

    /**
     * If the shared preference key does not exist, the default return value is an empty string.
     */
    fun readString(context: Context, spName: String, spKey: String): String {
        val sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        // The default passed here is non-null, so a missing key yields the default instead of
        // null.
        return sharedPreferences.getString(spKey, "")!!
    }

    /**
     * Overload for when an absent key should yield a caller-chosen fallback, e.g. readString(ctx,
     * file, key, "none") returns "none" if the key was never saved.
     */
    fun readString(context: Context, spName: String, spKey: String, spDefaultValue: String): String {
        val sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        return sharedPreferences.getString(spKey, spDefaultValue)!!
    }

    fun saveInt(context: Context, spName: String, spKey: String, spValue: Int) {
        val sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        sharedPreferences.edit().putInt(spKey, spValue).apply()
    }

    /**
     * Returns 0 when the key is absent, so a stored 0 and a missing key look the same to callers.
     */
    fun readInt(context: Context, spName: String, spKey: String): Int {
        val sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        return sharedPreferences.getInt(spKey, 0)
    }

    fun remove(context: Context, spName: String, spKey: String) {
        val sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        // Removing a key makes the matching read method return its default again.
        sharedPreferences.edit().remove(spKey).apply()
    }
}
