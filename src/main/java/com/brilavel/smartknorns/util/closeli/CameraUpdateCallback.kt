/*
 * Passes the firmware-update check on to the screen's listener, turning any failure into null.
 */
package com.brilavel.smartknorns.util.closeli

import android.app.Activity
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.CheckDeviceUpdateResult

/**
 * 检查设备固件更新的回调：请求失败时交给closeLiResult的是null
 */
class CameraUpdateCallback(private val activity: Activity, private val closeLiResult: CloseLiResult?) : CLCallback<CheckDeviceUpdateResult> {
    override fun onResponse(p0: CheckDeviceUpdateResult?) {
        // A failflag other than 0 and a null response both become null, so the listener cannot
        // tell them apart.
        val infos = if (p0 != null && p0.failflag == 0) p0.deviceUpdateInfos else null
        // No result is delivered to a screen that is already finishing.
        if (!activity.isFinishing) {
            activity.runOnUiThread { closeLiResult?.onCameraUpdate(infos) }
        }
    }
}
