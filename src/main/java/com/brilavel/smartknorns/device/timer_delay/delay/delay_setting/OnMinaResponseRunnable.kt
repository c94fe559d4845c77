/*
 * Handles a device reply for the setting screen on the UI thread. It hides the waiting dialog and,
 * unless the reply reports failure, stores the new delay on the presenter's device and returns it
 * to the caller.
 */
package com.brilavel.smartknorns.device.timer_delay.delay.delay_setting

import android.content.Intent
import com.brilavel.smartknorns.event.XmppConnectionEvent
import com.brilavel.smartknorns.util.Log

internal class OnMinaResponseRunnable(private val presenter: IDelaySettingPresenter, private val event: XmppConnectionEvent) : Runnable {

    override fun run() {
        presenter.activity.hideWaitingDialog()
        val msg = event.msg
        if(msg.contains("cmdfailed")){
            // On failure the screen stays open with deviceInfo.delay unchanged, and the log below
            // is skipped.
            return
        }
        // Saved only after success. ACT_CODE is the result the detail screen checks for.
        presenter.deviceInfo.delay = presenter.mDelayBean.toString()
        val intent= Intent()
        intent.putExtra("device", presenter.deviceInfo)
        presenter.activity.setResult(DelaySettingActivity.ACT_CODE, intent)
        presenter.activity.finish()

        Log.d("IDelaySettingPresenter", "设置延时返回数据 -> ${event.msg}")
    }


}
