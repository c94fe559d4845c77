/*
 * Passes the SDK's settings-profile response on to the screen's result listener.
 */
package com.brilavel.smartknorns.util.closeli

import android.app.Activity
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.settings.bean.Profile

/**
 * 获取设备设置参数的回调：设置集合在UI线程交给closeLiResult（没有activity时不回调）
 */
class CameraParamsCallback(private val activity: Activity?, private val closeLiResult: CloseLiResult?) : CLCallback<Profile> {
    override fun onResponse(p0: Profile?) {
        // A null profile is dropped, so a failed request leaves the listener unanswered.
        if (p0 == null) {
            return
        }
        activity?.runOnUiThread { closeLiResult?.onSettingParamsResult(p0) }
    }
}
