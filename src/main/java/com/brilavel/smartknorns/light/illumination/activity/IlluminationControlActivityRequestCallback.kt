/*
 * Receives illumination device responses and mirrors them on the control screen. Each override
 * first lets the parent listener handle the response, and some log it with the calling thread's
 * name. Each then posts its view changes through runOnUiThread. Switch and check responses both
 * only toggle the switch display. Schedule and delay responses show or hide paired open/close tip
 * views with matching text, and a device retry ends the screen.
 */
package com.brilavel.smartknorns.light.illumination.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.util.devicecontrol.light.OnIlluminationResultListener
import com.brilavel.smartplugcronus.R

class IlluminationControlActivityRequestCallback : OnIlluminationResultListener {
    private val activity: IlluminationControlActivity

    /**
     * The listener activity goes to the parent constructor, while the activity field is kept for
     * all view updates here.
     */
    constructor(activity: IlluminationControlActivity, listenerActivity: Activity) : super(listenerActivity) {
        this.activity = activity
    }

    override fun onSwitchResponse(isOpen: Boolean) {
        super.onSwitchResponse(isOpen)
        val thread = Thread.currentThread()
        Log.d(TAG, "onSwitchResponse(" + thread.name + ") - isOpen = " + isOpen)
        activity.runOnUiThread(Runnable { activity.setSwitchResponseUI(isOpen) })
    }

    override fun onCheckResponse(isOpen: Boolean, mode: Int, w: Int, params: Float) {
        super.onCheckResponse(isOpen, mode, w, params)
        val thread = Thread.currentThread()
        Log.d(
            TAG, "onCheckResponse(" + thread.name + ") - isOpen = " + isOpen
                    + " mode = " + mode + " w = " + w + " params = " + params
        )
        // Only isOpen reaches the UI; mode, w and params are only logged.
        activity.runOnUiThread(Runnable {
            // 更新信息到界面:切换开关状态
            activity.setSwitchResponseUI(isOpen)
        })
    }

    override fun onScheduleResponse(time: String?) {
        super.onScheduleResponse(time)
        val thread = Thread.currentThread()
        Log.d(TAG, "onScheduleResponse(" + thread.name + ") - " + time)
        activity.runOnUiThread {
            // Only an empty string hides both timer tips; any other value makes both visible with
            // the same text.
            if ("" == time) {
                activity.findViewById<TextView>(R.id.timerTipsOpenTV).setVisibility(View.INVISIBLE)
                activity.findViewById<TextView>(R.id.timerTipsCloseTV).setVisibility(View.INVISIBLE)
            } else {
                activity.findViewById<TextView>(R.id.timerTipsOpenTV).setVisibility(View.VISIBLE)
                activity.findViewById<TextView>(R.id.timerTipsCloseTV).setVisibility(View.VISIBLE)
                activity.findViewById<TextView>(R.id.timerTipsOpenTV).setText(time)
                activity.findViewById<TextView>(R.id.timerTipsCloseTV).setText(time)
            }
        }
    }

    override fun onDelayResponse(isHaveDelayedTask: Boolean, delayTime: String) {
        super.onDelayResponse(isHaveDelayedTask, delayTime)
        activity.runOnUiThread {
            // Delay text is written only when a task exists; otherwise the old text stays in
            // place, just hidden.
            if (isHaveDelayedTask) {
                activity.findViewById<TextView>(R.id.delayTipsOpenTV).setVisibility(View.VISIBLE)
                activity.findViewById<TextView>(R.id.delayTipsCloseTV).setVisibility(View.VISIBLE)
                activity.findViewById<TextView>(R.id.delayTipsOpenTV).setText(delayTime)
                activity.findViewById<TextView>(R.id.delayTipsCloseTV).setText(delayTime)
            } else {
                activity.findViewById<TextView>(R.id.delayTipsOpenTV).setVisibility(View.INVISIBLE)
                activity.findViewById<TextView>(R.id.delayTipsCloseTV).setVisibility(View.INVISIBLE)
            }
        }
    }

    override fun onDeviceRetry() {
        super.onDeviceRetry()
        activity.runOnUiThread {
            Toast.makeText(
                activity,
                activity.getResources().getString(com.eques.plug.R.string.device_has_been_reset_248), Toast.LENGTH_SHORT
            ).show()
            // finish() follows show(), so the toast is queued before the screen closes.
            activity.finish()
        }
    }

    companion object {
        /**
         * Uses the activity's simple name, so these logs share the activity's tag.
         */
        private val TAG: String = IlluminationControlActivity::class.java.getSimpleName()
    }
}
