package com.brilavel.smartknorns.activity.hubrc

import android.os.Handler
import android.os.Message

/**
 * Playback callback of RCDVDRecordActivity: receives one message per played step (arg1 = index)
 * and ends play mode 500 ms after the last one.
 */
class MHandlerCallback(private val activity: RCDVDRecordActivity) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        // Messages still queued after play mode has ended are ignored.
        if (!activity.mIsPlayMode) {
            return false
        }
        val index = msg.arg1
        if (index + 1 == activity.mRecordList.size) msg.target.postDelayed({
            activity.mIsPlayMode = false
            activity.setButtonIsActivated(true)
            activity.playingBottomViewDeal()
        }, 500)
        return false
    }
}
