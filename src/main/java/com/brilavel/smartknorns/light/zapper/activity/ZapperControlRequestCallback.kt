/*
 * Receives the light-control device responses and mirrors them onto ZapperControlActivity. Each
 * override first calls the superclass handler, and most then post view updates to the activity's
 * UI thread. The mosquito kill response instead writes activity fields directly on the calling
 * thread. Schedule and delay responses show or hide matching tip text views for both the open and
 * closed screen states. A device reset shows a toast and closes the screen.
 */
package com.brilavel.smartknorns.light.zapper.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.util.devicecontrol.light.OnIlluminationResultListener
import com.brilavel.smartplugcronus.R

/**
 * ownerActivity goes only to the superclass. activity is the screen whose fields and views this
 * class updates.
 */
class ZapperControlRequestCallback(val activity: ZapperControlActivity, ownerActivity: Activity) : OnIlluminationResultListener(
    ownerActivity
) {

    override fun onSwitchResponse(isOpen: Boolean) {
        super.onSwitchResponse(isOpen)
        // The thread name is logged, which shows whether the response arrived off the UI thread.
        Log.d(TAG, "onSwitchResponse(" + Thread.currentThread().name + ") - isOpen = " + isOpen)
        activity.runOnUiThread {
            // Acts only on a state change, so a repeated report is ignored. Setting isOpen switches
            // the screen to its open or closed view.
            if (activity.isOpen != isOpen) {
                activity.isOpen = isOpen
            }
        }
    }

    override fun onCheckResponse(isOpen: Boolean, mode: Int, w: Int, params: Float) {
        super.onCheckResponse(isOpen, mode, w, params)
        // mode, w and params are only logged, and only isOpen changes the screen.
        Log.d(TAG, "onCheckResponse(" + Thread.currentThread().name + ") - isOpen = " + isOpen + " mode = " + mode + " w = " + w + " params = " + params)
        activity.runOnUiThread {
            if (activity.isOpen != isOpen) {
                activity.isOpen = isOpen
            }
        }

    }

    override fun onScheduleResponse(time: String?) {
        super.onScheduleResponse(time)
        Log.d(TAG, "onScheduleResponse(" + Thread.currentThread().name + ") - " + time)
        activity.runOnUiThread {
            // Only an exact empty string hides the schedule tips. A null time is not equal to ""
            // and takes the else branch, which shows both tips.
            if (time == "") {
                val timerTipsOpenTV = activity.findViewById<View>(R.id.timerTipsOpenTV) as TextView
                timerTipsOpenTV.visibility = View.INVISIBLE
                val timerTipsCloseTV = activity.findViewById<View>(R.id.timerTipsCloseTV) as TextView
                timerTipsCloseTV.visibility = View.INVISIBLE
            } else {
                // Both the open and closed tip views get the same visibility and text, so the tip
                // is correct whichever state is shown. For example, "08:00" appears in both.
                val timerTipsOpenTV = activity.findViewById<View>(R.id.timerTipsOpenTV) as TextView
                timerTipsOpenTV.visibility = View.VISIBLE
                val timerTipsCloseTV = activity.findViewById<View>(R.id.timerTipsCloseTV) as TextView
                timerTipsCloseTV.visibility = View.VISIBLE
                val timerTipsOpenTVText = activity.findViewById<View>(R.id.timerTipsOpenTV) as TextView
                timerTipsOpenTVText.text = time
                val timerTipsCloseTVText = activity.findViewById<View>(R.id.timerTipsCloseTV) as TextView
                timerTipsCloseTVText.text = time
            }
        }
    }

    override fun onDelayResponse(isHaveDelayedTask: Boolean, delayTime: String) {
        super.onDelayResponse(isHaveDelayedTask, delayTime)
        activity.runOnUiThread {
            // The flag alone decides visibility. When it is false, delayTime is ignored and the
            // old text stays in the hidden views.
            if (isHaveDelayedTask) {
                val delayTipsOpenTV = activity.findViewById<View>(R.id.delayTipsOpenTV) as TextView
                delayTipsOpenTV.visibility = View.VISIBLE
                val delayTipsCloseTV = activity.findViewById<View>(R.id.delayTipsCloseTV) as TextView
                delayTipsCloseTV.visibility = View.VISIBLE
                val delayTipsOpenTVText = activity.findViewById<View>(R.id.delayTipsOpenTV) as TextView
                delayTipsOpenTVText.text = delayTime
                val delayTipsCloseTVText = activity.findViewById<View>(R.id.delayTipsCloseTV) as TextView
                delayTipsCloseTVText.text = delayTime
            } else {
                val delayTipsOpenTV = activity.findViewById<View>(R.id.delayTipsOpenTV) as TextView
                delayTipsOpenTV.visibility = View.INVISIBLE
                val delayTipsCloseTV = activity.findViewById<View>(R.id.delayTipsCloseTV) as TextView
                delayTipsCloseTV.visibility = View.INVISIBLE
            }
        }
    }

    override fun onMosquitoKillInfoResponse(today: Int, total: Int) {
        super.onMosquitoKillInfoResponse(today, total)
        // These fields are set on the callback's thread, not posted to the UI thread.
        // mIsKillZapper is set only after both counts are stored.
        activity.mTodayCount = today
        activity.mTotalCount = total
        activity.mIsKillZapper = true
    }

    override fun onDeviceRetry() {
        super.onDeviceRetry()
        activity.runOnUiThread {
            Toast.makeText(
                activity, activity.resources.getString(com.eques.plug.R.string.device_has_been_reset_248), Toast.LENGTH_SHORT
            ).show()
            // The toast is shown before finish, and the screen closes right after it appears.
            activity.finish()
        }
    }

    companion object {
        /**
         * The tag names the activity, so these log lines appear under the screen they update.
         */
        private const val TAG = "ZapperControlActivity"
    }
}
