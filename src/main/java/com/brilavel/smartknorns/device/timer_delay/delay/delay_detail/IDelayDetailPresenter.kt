/*
 * Drives the delay detail screen for one device: it reads the device from the intent, turns its
 * delay string into a DelayBean, and either shows it or, when the string is empty, opens the
 * setting screen and closes itself. Toggling the delay sends a command through MinaService and
 * shows a waiting dialog. The reply comes back as an XmppConnectionEvent to onMinaResponse, so
 * registerEvent must be active before that. The reply either commits the pending bean or rebuilds
 * it from the stored string, then refreshes the view on the UI thread. Edits returned by the
 * setting screen arrive in onActivityResult.
 */
package com.brilavel.smartknorns.device.timer_delay.delay.delay_detail

import android.content.Intent
import com.brilavel.smartknorns.biz.MinaService
import com.brilavel.smartknorns.commonutil.NetUtil
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.device.timer_delay.TimerAndDelayUtil
import com.brilavel.smartknorns.device.timer_delay.delay.DelayBean
import com.brilavel.smartknorns.device.timer_delay.delay.delay_setting.DelaySettingActivity
import com.brilavel.smartknorns.event.XmppConnectionEvent
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO
import com.brilavel.smartknorns.home.model.vo.shortcut.ZigBeeDeviceShortCutVO
import com.brilavel.smartknorns.util.Log
import de.greenrobot.event.EventBus

class IDelayDetailPresenter(private val activity: DelayDetailActivity, private val ivDelayDetail: IVDelayDetail) {
    /**
     * Its delay string is the stored state; on a failed reply mDelayBean is rebuilt from it.
     */
    private val deviceInfo: DeviceShortCutVO

    /**
     * Set in both init branches, so it is initialized before any other method can run.
     */
    private lateinit var mDelayBean: DelayBean

    init {
        deviceInfo = activity.intent.getSerializableExtra("device") as DeviceShortCutVO

        //如果当前deviceInfo没有延时数据，则初始化默认值，同时跳转至延时设置界面
        if(deviceInfo.delay == ""){
            mDelayBean = TimerAndDelayUtil.delayDataToDelayBean("")
            // Writes the default back so the setting screen receives a non-empty delay string.
            deviceInfo.delay = mDelayBean.toString()
            skipDelaySetting(mDelayBean)
            // The screen closes right after launching the setting screen, so in the empty case it
            // never shows a view.
            activity.finish()
        }
        //否则直接显示view
        else{
            mDelayBean = TimerAndDelayUtil.delayDataToDelayBean(deviceInfo.delay)
            ivDelayDetail.initViewData(mDelayBean)
        }
    }

    fun skipDelaySetting(delayBean: DelayBean){
        mDelayBean = delayBean
        deviceInfo.delay = mDelayBean.toString()
        val intent = Intent(activity, DelaySettingActivity::class.java)
        intent.putExtra("device", deviceInfo)
        // The request code must match the check in onActivityResult.
        activity.startActivityForResult(intent, DelayDetailActivity.ACT_CODE)
    }

    fun delayEnableSet(delayBean: DelayBean){
        // ZigBee sub-devices are reached through their superDeviceMac; other devices use
        // shortcutMac.
        val deviceMac = if(deviceInfo is ZigBeeDeviceShortCutVO) deviceInfo.superDeviceMac else deviceInfo.shortcutMac
        val device = DeviceDao.getDeviceByMac(activity, deviceMac)
        // With no stored device for that MAC, nothing is sent and mDelayBean stays as it was.
        if(device!= null){
            // The pending bean is kept here, and deviceInfo.delay changes only when onMinaResponse
            // sees a successful reply.
            mDelayBean = delayBean
            activity.showWaitingDialog(10000)
            val delayCMD = delayBean.toCMD(deviceInfo, device.version)
            // The fields are joined by '%': the prefix, this phone's MAC, the device password,
            // then the delay command.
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
        activity.hideWaitingDialog()
        val msg = event.msg
        // Any message containing "cmdfailed" discards the pending change by rebuilding the bean
        // from deviceInfo.delay.
        if(msg.contains("cmdfailed")){
            mDelayBean = TimerAndDelayUtil.delayDataToDelayBean(deviceInfo.delay)
        }
        else{
            deviceInfo.delay = mDelayBean.toString()
        }
        activity.runOnUiThread{
            if(!activity.isFinishing){
                // A failure redraws the restored bean. A success with delayEnable false calls
                // closeDelay. A success with delayEnable true redraws.
                if(mDelayBean.delayEnable || msg.contains("cmdfailed")){
                    ivDelayDetail.initViewData(mDelayBean)
                }
                else{
                    ivDelayDetail.closeDelay()
                }
            }
        }
        Log.d(TAG, "设置延时返回数据 -> ${event.msg}")
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //从延时设置返回时，刷新详情页面数据
        if(requestCode == DelayDetailActivity.ACT_CODE && resultCode == DelaySettingActivity.ACT_CODE){
            // data is asserted non-null, so a matching result without an intent would throw.
            val deviceInfo = data!!.getSerializableExtra("device") as DeviceShortCutVO
            // Only the delay string is copied into the existing deviceInfo.
            this.deviceInfo.delay = deviceInfo.delay
            mDelayBean = TimerAndDelayUtil.delayDataToDelayBean(deviceInfo.delay)
            ivDelayDetail.initViewData(mDelayBean)

        }
    }

    interface IVDelayDetail{
        fun initViewData(delayBean: DelayBean)
        fun closeDelay()
    }

    companion object {
        private const val TAG = "IDelayDetailPresenter"
    }
}
