/*
 * Sends the format command over a session the caller passes in, then reports whether it succeeded.
 */
package com.brilavel.smartknorns.util.closeli

import android.app.Activity
import com.v2.clsdk.CLXDeviceSession

/**
 * 格式化SD卡：命令结果（0为成功）在UI线程交给closeLiResult
 */
class FormatSDCardTask(private val deviceSession: CLXDeviceSession, private val activity: Activity,
                       private val closeLiResult: CloseLiResult) : Runnable {
    override fun run() {
        // The command returns its code directly, so run() waits until the format command returns.
        val result = deviceSession.cmdSession.formatSDCard(deviceSession.cameraInfo.srcId)
        if (!activity.isFinishing) {
            activity.runOnUiThread { closeLiResult.onFormatSDCardResult(result == 0) }
        }
    }
}
