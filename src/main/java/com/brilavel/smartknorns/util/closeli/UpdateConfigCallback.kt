/*
 * Passes the outcome of a settings submission back together with what was submitted.
 */
package com.brilavel.smartknorns.util.closeli

import android.app.Activity
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clsdk.esd.CameraSettingParams
import com.v2.settings.bean.BaseSettingAttribute

/**
 * 设备设置提交的回调：设置类型、是否成功（failflag为0）和提交的设置在UI线程交给closeLiResult
 */
class UpdateConfigCallback(private val activity: Activity?, private val closeLiResult: CloseLiResult?,
                           private val cameraSettingType: CameraSettingParams.CameraSettingType,
                           private val setting: BaseSettingAttribute?) : CLCallback<EsdRequestResult> {
    override fun onResponse(p0: EsdRequestResult?) {
        // The type and the setting are echoed back so the listener can match the reply to its
        // request; a null response counts as failure, and a null activity drops the reply.
        activity?.runOnUiThread { closeLiResult?.onSettingConfigResult(cameraSettingType, p0?.failflag == 0, setting) }
    }
}
