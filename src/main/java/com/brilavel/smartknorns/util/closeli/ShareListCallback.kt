/*
 * Passes the device's share list on to the screen's listener.
 */
package com.brilavel.smartknorns.util.closeli

import android.app.Activity
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.GetPrivateShareListResult

/**
 * 获取设备共享列表的回调：结果在UI线程交给closeLiResult
 */
class ShareListCallback(private val activity: Activity, private val closeLiResult: CloseLiResult) : CLCallback<GetPrivateShareListResult> {
    override fun onResponse(p0: GetPrivateShareListResult?) {
        // The raw result, including null, is passed on unchecked, so checking failflag is left to
        // the listener.
        activity.runOnUiThread { closeLiResult.onShareListResult(p0) }
    }
}
