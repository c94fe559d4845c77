/*
 * Drives the timer list screen: it reads the device from the launching Intent, parses its timer
 * string into TimerBean items for the view, and sends delete or enable changes to the device. Each
 * send stores the affected item in mItemData and shows a 10 second wait. The reply arrives as an
 * XmppConnectionEvent on onMinaResponse, which applies mItemData to deviceInfo.timer, refreshes
 * the list and clears mItemData. Edits made on the setting screen come back through
 * onActivityResult instead, and registerEvent must be called before sending so that replies are
 * delivered.
 */
package com.brilavel.smartknorns.device.timer_delay.timer.timer_list

import android.app.Activity
import android.content.Intent

import com.brilavel.smartknorns.biz.MinaService
import com.brilavel.smartknorns.commonutil.CommonMap
import com.brilavel.smartknorns.commonutil.NetUtil
import com.brilavel.smartknorns.commonutil.Smart2Thread
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.device.timer_delay.TimerAndDelayUtil
import com.brilavel.smartknorns.device.timer_delay.timer.TimerBean
import com.brilavel.smartknorns.device.timer_delay.timer.timer_setting.TimerSettingActivity
import com.brilavel.smartknorns.event.XmppConnectionEvent
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO
import com.brilavel.smartknorns.home.model.vo.shortcut.ZigBeeDeviceShortCutVO
import com.brilavel.smartknorns.util.Log

import de.greenrobot.event.EventBus

import java.io.Serializable
import java.util.ArrayList

class ITimerListPresenter(private val activity: Activity,private val ivTimerList: IVTimerList){
    /**
     * Throws at once if the launching Intent lacks a "device" extra; the presenter later rewrites
     * this object's timer string so it mirrors the device.
     */
    private var deviceInfo = activity.intent.getSerializableExtra("device") as DeviceShortCutVO
    private var mItemData = ""
    init {
        val data = TimerAndDelayUtil.getTimerList(deviceInfo.timer)
        ivTimerList.addDataToList(data)
    }

    //跳转至定时设置页
    fun skipTimerSetting(datas:String){
        val intent = Intent(activity,TimerSettingActivity::class.java)
        intent.putExtra("datas",datas)
        intent.putExtra("device",deviceInfo as Serializable)
        activity.startActivityForResult(intent,TimerListActivity.ACT_CODE)
    }

    fun deleteTimer(data:String){
        mItemData = data
        // ZigBee sub-devices are reached through their gateway, so the gateway's MAC is used for
        // the lookup; if no stored device matches, nothing is sent and no wait is shown.
        val shortcutMac = if (deviceInfo is ZigBeeDeviceShortCutVO) {
            (deviceInfo as ZigBeeDeviceShortCutVO).superDeviceMac
        } else {
            deviceInfo.shortcutMac
        }
        val device = DeviceDao.getDeviceByMac(activity,shortcutMac) ?: return
        if (deviceInfo is ZigBeeDeviceShortCutVO){
            val to = "${device.mac}@${CommonMap.XMPPSERVERADDRESS}"
            val from = NetUtil.getMacAddress(activity).replace(":","-").toLowerCase()
            val longAddress = (deviceInfo as ZigBeeDeviceShortCutVO).longAddress
            val timerInfo = data.split("#")[0]
            // The unset command names only the timer id, taken from the first '#' field of the
            // item; the other alarm fields are sent as fixed placeholder words.
            val cmd = "wan_phone%$from%${device.password}%operate#minik_zigbee#$longAddress#alarm#$timerInfo#en#opentime#openEn#closetime#closeEn#repart#unset%zigbee"
            val s2tCommand = Smart2Thread(cmd, to, activity, from, null, device, "", null)
            s2tCommand.start()
        }else{
            // Non-ZigBee devices are given only the timer id, the first '#' field, for
            // MinaService's delete command.
            val timerInfo = data.split("#")[0]
            val minaService = MinaService(activity,device,timerInfo)
            minaService.requestMina(MinaService.CMD_DELETE_TIMER)
        }
        ivTimerList.showWaiting(10*1000)
    }

    fun setTimerEnable(timerBean: TimerBean){
        mItemData = timerBean.toString()
        val shortcutMac = if (deviceInfo is ZigBeeDeviceShortCutVO) {
            (deviceInfo as ZigBeeDeviceShortCutVO).superDeviceMac
        } else {
            deviceInfo.shortcutMac
        }
        DeviceDao.getDeviceByMac(activity,shortcutMac)?.let {DeviceModel ->
            ivTimerList.showWaiting(10*1000)
            val mac = NetUtil.getMacAddress(activity)
            val devicePwd = DeviceModel.password
            // The device's version is passed as toCMD's deviceType, so version 19 selects the
            // "%zigbee" ending.
            val cmd = "wan_phone%$mac%$devicePwd%${timerBean.toCMD(deviceInfo,DeviceModel.version)}"
            Log.d(TAG,"构建的定时CMD = $cmd")
            val minaService = MinaService(activity,DeviceModel,cmd)
            minaService.requestMina(MinaService.CMD_SEND_DEVICE_CMD)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode:Int, data:Intent?){
        // The timer setting result must come with data, or the !! throws.
        if (requestCode == TimerListActivity.ACT_CODE && resultCode == TimerSettingActivity.ACT_CODE){
            val deviceTmp = data!!.getSerializableExtra("device") as DeviceShortCutVO
            deviceInfo.timer = deviceTmp.timer
            ivTimerList.updateListData(TimerAndDelayUtil.getTimerList(deviceTmp.timer))
        }
    }


    fun registerEvent() {
        // Registers by the method name as a string, so renaming onMinaResponse stops replies from
        // arriving.
        EventBus.getDefault().register(this, "onMinaResponse", XmppConnectionEvent::class.java)
    }

    fun unregisterEvent() {
        EventBus.getDefault().unregister(this, XmppConnectionEvent::class.java)
    }
    /**
     * Runs on the UI thread because it updates the view; a reply containing "#unset" removes the
     * kept item from the timer string, one containing "#set" adds or updates it, and every reply
     * hides the wait.
     */
    fun onMinaResponse(event: XmppConnectionEvent) = activity.runOnUiThread {
        Log.d(TAG,"请求返回：${event.msg}")
        when {
            event.msg.contains("#unset") -> {
                val timer = TimerAndDelayUtil.deleteTimerFromTimerList(mItemData,deviceInfo.timer)
                deviceInfo.timer = timer
                ivTimerList.updateListData(TimerAndDelayUtil.getTimerList(timer))
            }
            // mItemData is "" when the reply is to the setting screen's save, which comes back by onActivityResult.
            event.msg.contains("#set") && mItemData != "" -> {
                val timer = TimerAndDelayUtil.addOrUpdateTimerToTimerList(mItemData,deviceInfo.timer)
                deviceInfo.timer = timer
                ivTimerList.updateListData(TimerAndDelayUtil.getTimerList(timer))
            }
        }
        // The kept item is handled once: a later reply must not add or delete it again.
        if (event.msg.contains("#set") || event.msg.contains("#unset")) mItemData = ""
        ivTimerList.hideWaiting()
    }
    /**
     * View side of the presenter: addDataToList fills the list once at start, and updateListData
     * replaces its contents after each confirmed change.
     */
    interface IVTimerList{
        fun addDataToList(datas:ArrayList<TimerBean>)
        fun showWaiting(timeout: Int)
        fun hideWaiting()
        fun updateListData(datas:ArrayList<TimerBean>)
    }


    companion object {
        private const val TAG = "ITimerListPresenter"
    }
}
