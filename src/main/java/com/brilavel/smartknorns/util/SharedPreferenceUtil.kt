/*
 * Stores per-user camera settings and app-wide flags in Android SharedPreferences. Camera values
 * go into a preferences file named "camera_info_" plus the user id, which getUserId reads from the
 * "userinfo" file. When that id is empty, camera getters return their defaults and setters write
 * nothing. Each call reopens its file and overwrites the shared mSharedPreferences and mEditor
 * fields, so those fields reflect only the most recent call and no call order is required. The
 * generic helpers take the file name as spKey; the commit variants return the write result and the
 * Async variants use apply.
 */
package com.brilavel.smartknorns.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

object SharedPreferenceUtil {

    private val TAG = "SharedPreferenceUtil"

    /**
     * Prefix for per-user camera file names, e.g. user id "42" gives the file "camera_info_42".
     */
    private lateinit var mCameraInfo: String
    private lateinit var mUserInfo: String
    private lateinit var DIALOG_INFO: String

    private var mSharedPreferences: SharedPreferences? = null
    private var mEditor: SharedPreferences.Editor? = null

    /**
     * Play mode values; DEFAULT is returned by getCameraPlayMode when there is no user id or no
     * stored mode for the camera.
     */
    const val CAMERA_PLAY_MODE_DEFAULT = -1
    const val CAMERA_PLAY_MODE_CLOUD = 1
    const val CAMERA_PLAY_MODE_SDCARD = 2

    init {
        mCameraInfo = "camera_info_"
        mUserInfo = "userinfo"
        DIALOG_INFO = "dialog_info"
    }

    fun getCameraPlayMode(context: Context, srcId: String): Int {
        val userId = getUserId(context)
        val alarmInfo = mCameraInfo + userId
        // TextUtils.isEmpty is true for both null and "", so either case skips the file built
        // above and returns the default.
        if (TextUtils.isEmpty(userId)) {
            return CAMERA_PLAY_MODE_DEFAULT
        }
        mSharedPreferences = context.getSharedPreferences(alarmInfo, Context.MODE_PRIVATE)


        // The key is per camera, so srcId "cam1" reads "play_mode_cam1" inside the current user's
        // file.
        val flag = mSharedPreferences!!.getInt("play_mode_" + srcId, CAMERA_PLAY_MODE_DEFAULT)

        Log.d(TAG, "getCameraPlayMode - flag = " + flag)
        return flag
    }

    fun saveCameraPlayMode(context: Context, srcId: String, playMode: Int) {
        Log.d(TAG, "saveCameraPlayMode - playMode = " + playMode)
        val userId = getUserId(context)
        val cameraInfo = mCameraInfo + userId
        if (TextUtils.isEmpty(userId)) {
            return
        }
        mSharedPreferences = context.getSharedPreferences(cameraInfo, Context.MODE_PRIVATE)
        mEditor = mSharedPreferences?.edit()
        mEditor?.putInt("play_mode_" + srcId, playMode)
        // apply makes the value visible in memory at once but writes to disk asynchronously, so no
        // success result is available.
        mEditor?.apply()
    }

    fun getUserId(context: Context): String? {
        mSharedPreferences = context.getSharedPreferences(mUserInfo, Context.MODE_PRIVATE)
        // Returns "" when no id has been stored, which every camera method treats as no logged-in
        // user.
        return mSharedPreferences!!.getString("userid", "")
    }

    fun setCameraFirmwareUpdateState(context: Context, srcId: String) {
        Log.d(TAG, "setCameraUpdateState")
        val userId = getUserId(context)
        val cameraInfo = mCameraInfo + userId
        if (TextUtils.isEmpty(userId)) {
            return
        }

        mSharedPreferences = context.getSharedPreferences(cameraInfo, Context.MODE_PRIVATE)
        mEditor = mSharedPreferences?.edit()
        // Only ever writes true; no method in this object sets the flag back to false.
        mEditor?.putBoolean("update_firmware_status_" + srcId, true)
        mEditor?.apply()
    }

    fun getCameraFirmwareUpdateState(context: Context, srcId: String): Boolean {
        val userId = getUserId(context)
        val cameraInfo = mCameraInfo + userId
        if (TextUtils.isEmpty(userId)) {
            return false
        }

        mSharedPreferences = context.getSharedPreferences(cameraInfo, Context.MODE_PRIVATE)
        return mSharedPreferences!!.getBoolean("update_firmware_status_" + srcId, false)
    }

    fun setNotMentionedAgain(context: Context, isAgainShow: Boolean) {
        Log.d(TAG, "setNotMentionedAgain isAgainShow = " + isAgainShow)
        mSharedPreferences = context.getSharedPreferences(DIALOG_INFO, Context.MODE_PRIVATE)
        mEditor = mSharedPreferences?.edit()
        mEditor?.putBoolean("not_mentioned_again", isAgainShow)
        mEditor?.apply()
    }

    fun getNotMentionedAgain(context: Context): Boolean {
        mSharedPreferences = context.getSharedPreferences(DIALOG_INFO, Context.MODE_PRIVATE)
        // Defaults to false until setNotMentionedAgain has stored a value.
        return mSharedPreferences!!.getBoolean("not_mentioned_again", false)
    }

    fun saveBoolean(context: Context, spKey: String, key: String, value: Boolean): Boolean {
        mSharedPreferences = context.getSharedPreferences(spKey, Context.MODE_PRIVATE)
        // commit writes synchronously and returns whether the write reached storage.
        return mSharedPreferences!!.edit().putBoolean(key, value).commit()
    }

    fun saveBooleanAsync(context: Context, spKey: String, key: String, value: Boolean) {
        mSharedPreferences = context.getSharedPreferences(spKey, Context.MODE_PRIVATE)
        mSharedPreferences!!.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(context: Context, spKey: String, key: String): Boolean {
        mSharedPreferences = context.getSharedPreferences(spKey, Context.MODE_PRIVATE)
        return mSharedPreferences!!.getBoolean(key, false)
    }

    fun saveString(context: Context, spKey: String, key: String, value: String): Boolean {
        mSharedPreferences = context.getSharedPreferences(spKey, Context.MODE_PRIVATE)
        return mSharedPreferences!!.edit().putString(key, value).commit()
    }

    fun saveStringAsync(context: Context, spKey: String, key: String, value: String) {
        mSharedPreferences = context.getSharedPreferences(spKey, Context.MODE_PRIVATE)
        mSharedPreferences!!.edit().putString(key, value).apply()
    }

    fun getString(context: Context, spKey: String, key: String): String {
        mSharedPreferences = context.getSharedPreferences(spKey, Context.MODE_PRIVATE)
        // A missing key yields the "" default, so the non-null assertion holds for absent values.
        return mSharedPreferences!!.getString(key, "")!!
    }
}
