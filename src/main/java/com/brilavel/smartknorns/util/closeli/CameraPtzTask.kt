/*
 * Turns the camera one step with a synchronous call on a new device session, then reports the
 * returned code.
 */
package com.brilavel.smartknorns.util.closeli

import android.app.Activity
import com.v2.clsdk.CLXDeviceSession
import com.v2.clsdk.model.CameraInfo

/**
 * 转动摄像头一步：xmpDef 1-左，2-右，3-上，4-下；结果（0为成功）在UI线程交给closeLiResult
 */
class CameraPtzTask(private val cameraInfo: CameraInfo, private val xmpDef: Int,
                    private val activity: Activity?, private val closeLiResult: CloseLiResult?) : Runnable {
    override fun run() {
        val result = CLXDeviceSession(cameraInfo).cmdSession.gbPTZCtrl(cameraInfo.srcId, xmpDef, 0, "")
        // The result is lost when the activity or the listener is null.
        activity?.runOnUiThread { closeLiResult?.onSetPTZResult(result) }
    }
}
