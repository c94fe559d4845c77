/*
 * Passes on the outcome of sharing a device.
 */
package com.brilavel.smartknorns.util.closeli

import android.app.Activity
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.EsdRequestResult

/**
 * 共享设备的回调：是否成功（failflag为0）在UI线程交给closeLiResult
 */
class ShareDeviceCallback(private val activity: Activity, private val closeLiResult: CloseLiResult) : CLCallback<EsdRequestResult> {
    override fun onResponse(p0: EsdRequestResult?) {
        // With a null response, null == 0 is false, so a missing reply counts as a failure.
        activity.runOnUiThread { closeLiResult.onShareDeviceResult(p0?.failflag == 0) }
    }
}
