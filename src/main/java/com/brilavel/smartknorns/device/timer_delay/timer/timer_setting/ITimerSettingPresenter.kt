package com.brilavel.smartknorns.device.timer_delay.timer.timer_setting

import android.app.Activity
import android.content.Intent

import com.brilavel.smartknorns.biz.MinaService
import com.brilavel.smartknorns.commonutil.NetUtil
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.device.timer_delay.TimerAndDelayUtil
import com.brilavel.smartknorns.device.timer_delay.timer.TimerBean
import com.brilavel.smartknorns.event.XmppConnectionEvent
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO
import com.brilavel.smartknorns.home.model.vo.shortcut.ZigBeeDeviceShortCutVO
import com.brilavel.smartknorns.util.Log

import de.greenrobot.event.EventBus
import java.io.Serializable

/**
 * Presenter for one timer edit screen: reads the device and the timer string from the launching
 * intent, sends the edited timer to the device as a Mina command, and on a "#set" reply stores it
 * in the device's timer list and returns the device to the caller.
 */
class ITimerSettingPresenter(internal val activity: Activity, internal val ivTimerSetting: IVTimerSetting) {
    internal val deviceInfo: DeviceShortCutVO
    private val datas: String
    internal var mTimerBean: TimerBean

    init {
        // Unchecked cast: the intent must carry a "device" extra of type DeviceShortCutVO, or
        // construction throws.
        this.deviceInfo = activity.intent.getSerializableExtra("device") as DeviceShortCutVO
        this.datas = activity.intent.getStringExtra("datas")
        this.mTimerBean = TimerAndDelayUtil.timerDataToTimerBean(datas)
        // isNew is true only when the datas extra is empty.
        ivTimerSetting.initViewData(mTimerBean, datas == "")
    }

    fun saveTimer(timerBean: TimerBean) {
        // New timer: pick a random id and retry if it clashes with an existing one
        if (timerBean.timerId == "-1") {
            // Rounding Math.random() * 1022 gives an id from 0 to 1022; for example, 0.5 gives
            // 511.
            timerBean.timerId = Math.round(Math.random() * 1022).toInt().toString()
            if (TimerAndDelayUtil.checkTimerListExistCurrentData(timerBean.toString(), deviceInfo.timer)) {
                timerBean.timerId = "-1"
                saveTimer(timerBean)
                return
            }
        }
        var mac = ""
        if (deviceInfo is ZigBeeDeviceShortCutVO) {
            // ZigBee shortcuts are reached through their super device's mac; other shortcuts use
            // their own mac.
            mac= (deviceInfo as ZigBeeDeviceShortCutVO).superDeviceMac
        } else {
            mac= deviceInfo.shortcutMac
        }

        val device = DeviceDao.getDeviceByMac(activity, mac)
        // If no stored device matches the mac, nothing is sent and no waiting view is shown.
        if (device != null) {
            // Kept so that onMinaResponse stores this bean when the reply arrives.
            this.mTimerBean = timerBean
            ivTimerSetting.showWaiting(10000)
            // The fields are joined by "%": the prefix, this phone's mac, the device password,
            // then the timer command built for the device's version.
            var cmd = "wan_phone" + "%" + NetUtil.getMacAddress(activity) + "%" + device.password + "%" + timerBean.toCMD(deviceInfo, device.version)
            Log.d(TAG, "构建的定时CMD = " + cmd)
            val minaService = MinaService(activity, device ,cmd)
            minaService.requestMina(MinaService.CMD_SEND_DEVICE_CMD)
        }
    }
    fun registerEvent() {
        // Replies reach onMinaResponse only between registerEvent and unregisterEvent.
        EventBus.getDefault().register(this, "onMinaResponse", XmppConnectionEvent::class.java)
    }

    fun unregisterEvent() {
        EventBus.getDefault().unregister(this, XmppConnectionEvent::class.java)
    }


    fun onMinaResponse(event: XmppConnectionEvent) {
        activity.runOnUiThread {
            // The waiting view is hidden for every reply; only "#set" replies close the screen.
            ivTimerSetting.hideWaiting()
            // A "#set" reply hands the saved timer back to the list (result 200).
            if (event.msg.contains("#set")) {
                deviceInfo.timer = TimerAndDelayUtil.addOrUpdateTimerToTimerList(mTimerBean.toString(), deviceInfo.timer)
                activity.setResult(TimerSettingActivity.ACT_CODE, Intent().putExtra("device", deviceInfo as Serializable))
                activity.finish()
            }
        }
    }



    interface IVTimerSetting {
        fun initViewData(bean: TimerBean, isNew: Boolean)
        fun showWaiting(timeout: Int)
        fun hideWaiting()
    }

    companion object {

        private val TAG = "ITimerSettingPresenter"
    }
}
