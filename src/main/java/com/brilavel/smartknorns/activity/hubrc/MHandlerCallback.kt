package com.brilavel.smartknorns.activity.hubrc

import android.os.Handler
import android.os.Message
import com.brilavel.smartknorns.activity.hubrc.model.RemoteControl
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO
import com.brilavel.smartknorns.commonutil.NetUtil
import com.brilavel.smartknorns.database.dao.RemoteControlDao

/**
 * Playback callback of RCDVDRecordActivity: receives one message per played step (arg1 = index),
 * sends that step's recorded key through the remote, and ends play mode 500 ms after the last one.
 */
class MHandlerCallback(private val activity: RCDVDRecordActivity) : Handler.Callback {
    // the remote of the recorded action, found as the activity finds it (none when it is not stored)
    private val remoteControl: RemoteControl? by lazy {
        val action = activity.intent.getSerializableExtra("object") as RemoteControlActionVO?
        val model = if (action == null) null else RemoteControlDao.getRemoteControlByDnameAndMac(activity, action.remoteControlInfoName, action.superDeviceMac)
        if (model == null) null else RemoteControl(activity, null, NetUtil.getMacAddress(activity), model)
    }

    override fun handleMessage(msg: Message): Boolean {
        // Messages still queued after play mode has ended are ignored, and so are those that are
        // no step (the remote's arg1 112 when the phone is not signed in).
        if (!activity.mIsPlayMode || msg.arg1 >= activity.mRecordList.size) {
            return false
        }
        val index = msg.arg1
        remoteControl?.emitCloudCode(activity.mRecordList[index].actionName)
        if (index + 1 == activity.mRecordList.size) msg.target.postDelayed({
            activity.mIsPlayMode = false
            activity.setButtonIsActivated(true)
            activity.playingBottomViewDeal()
        }, 500)
        return false
    }
}
