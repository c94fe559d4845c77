/*
 * Drives the delay setting screen: it shows the device's current delay from the intent and sends
 * an edited DelayBean to the device through MinaService. It then hands the reply to
 * OnMinaResponseRunnable on the UI thread. deviceInfo and mDelayBean are internal so that the
 * runnable can read them and commit the result. Replies arrive only while registerEvent is in
 * effect.
 */
package com.brilavel.smartknorns.device.timer_delay.delay.delay_setting

import com.brilavel.smartknorns.biz.MinaService
import com.brilavel.smartknorns.commonutil.NetUtil
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.device.timer_delay.TimerAndDelayUtil
import com.brilavel.smartknorns.device.timer_delay.delay.DelayBean
import com.brilavel.smartknorns.event.XmppConnectionEvent
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO
import com.brilavel.smartknorns.home.model.vo.shortcut.ZigBeeDeviceShortCutVO
import com.brilavel.smartknorns.util.Log
import de.greenrobot.event.EventBus

class IDelaySettingPresenter(internal val activity: DelaySettingActivity, private val ivDelaySetting: IVDelaySetting) {

    /**
     * Its delay string is updated only after a successful reply, in OnMinaResponseRunnable.
     */
    internal val deviceInfo: DeviceShortCutVO

    /**
     * Set only by saveOrUpdateDelay. Replies that come before it are not handled.
     */
    internal lateinit var mDelayBean: DelayBean

    init {
        deviceInfo = activity.intent.getSerializableExtra("device") as DeviceShortCutVO
        // The view starts from the stored delay, and mDelayBean is left uninitialized here.
        ivDelaySetting.initViewData(TimerAndDelayUtil.delayDataToDelayBean(deviceInfo.delay))
    }

    fun saveOrUpdateDelay(delayBean: DelayBean){

        // ZigBee sub-devices are reached through their superDeviceMac; other devices use
        // shortcutMac.
        val deviceMac = if(deviceInfo is ZigBeeDeviceShortCutVO) deviceInfo.superDeviceMac else deviceInfo.shortcutMac
        val device = DeviceDao.getDeviceByMac(activity, deviceMac)
        // If no device matches, nothing is sent, and mDelayBean may remain uninitialized.
        if(device != null){
            mDelayBean = delayBean
            activity.showWaitingDialog(10000)
            val delayCMD = delayBean.toCMD(deviceInfo, device.version)
            val cmd = "wan_phone%${NetUtil.getMacAddress(activity)}%${device.password}%$delayCMD"
            Log.d(TAG, "构建的延时CMD = $delayCMD")
            MinaService(activity, device, cmd).requestMina(MinaService.CMD_SEND_DEVICE_CMD)
        }

    }

    fun registerEvent(){
        EventBus.getDefault().register(this, "onMinaResponse", XmppConnectionEvent::class.java)
    }
    fun unregisterEvent(){
        EventBus.getDefault().unregister(this, XmppConnectionEvent::class.java)
    }

    fun onMinaResponse(event: XmppConnectionEvent){
        // This guard keeps the runnable from reading an uninitialized mDelayBean, which would
        // throw.
        if (!::mDelayBean.isInitialized) return
        activity.runOnUiThread(OnMinaResponseRunnable(this, event))
    }

    interface IVDelaySetting{
        fun initViewData(delayBean: DelayBean)
    }


    companion object {
        private const val TAG = "IDelaySettingPresenter"
    }
}
