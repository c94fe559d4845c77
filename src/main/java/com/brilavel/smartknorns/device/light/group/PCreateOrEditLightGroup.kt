/*
 * Drives a screen that creates a new light group or edits an existing one, stored as a DeviceModel
 * whose groupMac holds the member MACs as one string. The constructor reads the intent extras,
 * sets the title and commit state, then loads the candidate lights on a worker thread. The view
 * reports each selection change through setDeviceMacs, and commit() persists the group. In edit
 * mode, commit compares the current selection with the snapshot taken at load.
 */
package com.brilavel.smartknorns.device.light.group

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.eques.plug.R
import com.brilavel.smartknorns.activity.config.model.RoomBean
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigSuccessActivity
import com.brilavel.smartknorns.base.model.DeviceStaticFactory
import com.brilavel.smartknorns.commonutil.DateUtil
import com.brilavel.smartknorns.commonutil.WifiAdmin
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.database.dao.RoomDeviceDao
import com.brilavel.smartknorns.database.model.DeviceModel
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO
import com.brilavel.smartknorns.home.model.ShortCutManager
import com.brilavel.smartknorns.home.model.vo.shortcut.GroupDevicesShortCutVO
import com.brilavel.smartknorns.util.CommonUtil
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.util.sharedpreferences.SharedPreferencesUtil
import java.io.Serializable

class PCreateOrEditLightGroup(val activity: CreateOrEditLightGroupActivity, private val ivCreateOrEditLightGroup: IVCreateOrEditLightGroup) {
    /**
     * Creation is the default when the "is_create" extra is absent; the group type falls back to
     * 406.
     */
    private val isCreateGroup = activity.intent.getBooleanExtra("is_create", true)
    private val groupType = activity.intent.getIntExtra("group_type", 406)
    private var groupId = ""
    private var currentWiFiSSID = ""
    /**
     * Holds the current selection as a single string; baseDeviceMacs keeps the value loaded at
     * start so commit can detect "no change".
     */
    private var deviceMacs = ""
    private var baseDeviceMacs = ""
    companion object {
        private val TAG = "PCreateOrEditLightGroup"
    }
    init {
        // The field is filled with the bssid, not the SSID. On failure it becomes "", so the
        // filter in initGroupList then matches only devices whose stored wifi is also "".
        currentWiFiSSID = try {
            WifiAdmin(activity).bssid
        }catch (e:Exception){
            e.printStackTrace()
            ""
        }
        Log.d(TAG, "bssid = $currentWiFiSSID")
        val title = if (isCreateGroup) { //创建分组
            ivCreateOrEditLightGroup.setCommitIsEnable(false)
            activity.getString(R.string.menu_create_group)
        } else { //编辑分组
            // Edit mode requires the "group_id" extra; the !! throws if it is missing.
            groupId = activity.intent.getStringExtra("group_id")!!
            // If no record exists for the group, the selection starts empty and commit stays
            // disabled.
            deviceMacs = DeviceDao.getDeviceByMac(activity, groupId)?.groupMac ?: ""
            baseDeviceMacs = deviceMacs
            if (baseDeviceMacs == "") {
                ivCreateOrEditLightGroup.setCommitIsEnable(false)
            } else {
                ivCreateOrEditLightGroup.setCommitIsEnable(true)
            }
            activity.getString(R.string.menu_edit_group)
        }
        ivCreateOrEditLightGroup.setTitle(title)
        initGroupList()
    }

    private fun initGroupList() {
        // The database scan runs off the UI thread, and setListData is called from this worker
        // thread.
        Thread(object : Runnable {
            override fun run() {
                val list = ArrayList<GroupDeviceBean>()
                val allDevice = DeviceDao.getAllDevice(activity)
                for (deviceModel in allDevice) {
                    if (deviceModel.version == 65 && deviceModel.wifi == currentWiFiSSID && deviceModel.isAuth == "y") {
                        //1、在当前wifi下， 2、智能灯，3、验证过
                        Log.d(TAG, "需要显示在组中的设备：MAC = " + deviceModel.mac + " name = " + deviceModel.name)
                        // A device is preselected when its MAC occurs anywhere within the
                        // deviceMacs string.
                        val groupDeviceBean = GroupDeviceBean(deviceMacs.contains(deviceModel.mac), deviceModel)
                        list.add(groupDeviceBean)
                    }
                }
                val groupDeviceComparator = GroupDeviceComparator()
                list.sortWith(groupDeviceComparator)
                ivCreateOrEditLightGroup.setListData(list)
            }
        }).start()
    }

    /**
     * Commit is enabled exactly when at least something is selected, that is, when the string is
     * not empty.
     */
    fun setDeviceMacs(deviceMacs: String) {
        this.deviceMacs = deviceMacs
        if (deviceMacs == "") {
            ivCreateOrEditLightGroup.setCommitIsEnable(false)
        } else {
            ivCreateOrEditLightGroup.setCommitIsEnable(true)
        }
    }

    fun commit() {
        if (isCreateGroup) {
            // The new group's id is the current time in milliseconds. If two creates fall in the
            // same millisecond, the lookup below finds the earlier record and updates it.
            val groupId = System.currentTimeMillis().toString() + ""

            // Both branches set identical fields; they differ only in saveDevice versus
            // updateDevice.
            var deviceModel = DeviceDao.getDeviceByMac(activity, groupId)
            if (deviceModel == null) {
                deviceModel = DeviceModel()
                deviceModel.mac = groupId
                deviceModel.status = "open"
                deviceModel.time = DateUtil.getTimestamp()
                deviceModel.shortCutExists = "off"
                deviceModel.isDirect = 0
                deviceModel.flag = ""
                deviceModel.isOnline = 1
                deviceModel.version = groupType
                deviceModel.password = "nopassword"
                deviceModel.groupMac = deviceMacs
                deviceModel.shareFlag = "n"
                deviceModel.name = CommonUtil.getDeviceDefaultName(activity, groupType)
                DeviceDao.saveDevice(activity, deviceModel)
            } else {
                deviceModel.mac = groupId
                deviceModel.status = "open"
                deviceModel.time = DateUtil.getTimestamp()
                deviceModel.shortCutExists = "off"
                deviceModel.isDirect = 0
                deviceModel.flag = ""
                deviceModel.isOnline = 1
                deviceModel.version = groupType
                deviceModel.password = "nopassword"
                deviceModel.groupMac = deviceMacs
                deviceModel.shareFlag = "n"
                deviceModel.name = CommonUtil.getDeviceDefaultName(activity, groupType)
                DeviceDao.updateDevice(activity, deviceModel)
            }

            // Seeds a default status entry for the new group under the key
            // "<groupId>_status_info".
            SharedPreferencesUtil.saveString(activity, "device_status_info", groupId + "_status_info", "open" + "#" + "2700,1,2")

            // Hands the new group to ConfigSuccessActivity; this screen is not finished here.
            val vo = GroupDevicesShortCutVO(groupId, null, DeviceStaticFactory.newCommonDeviceInstance(deviceModel.version))
            val gotoConfigSuccessIntent = Intent(activity, ConfigSuccessActivity::class.java)
            gotoConfigSuccessIntent.putExtra("device", vo as Serializable)
            activity.startActivity(gotoConfigSuccessIntent)
        } else {  //编辑分组
            // An unchanged selection closes the screen without writing anything.
            if (baseDeviceMacs == deviceMacs) {
                activity.finish()
                return
            }
            // If the group record has vanished, commit returns quietly and the screen stays open.
            val deviceModel = DeviceDao.getDeviceByMac(activity, groupId) ?: return
            deviceModel.mac = groupId
            // Edit sets status to "closed", unlike creation's "open", and keeps the existing name.
            deviceModel.status = "closed"
            deviceModel.time = DateUtil.getTimestamp()
            deviceModel.shortCutExists = "off"
            deviceModel.isDirect = 0
            deviceModel.flag = ""
            deviceModel.isOnline = 1
            deviceModel.version = groupType
            deviceModel.password = "nopassword"
            deviceModel.groupMac = deviceMacs
            deviceModel.shareFlag = "n"
            deviceModel.name = deviceModel.name
            DeviceDao.updateDevice(activity, deviceModel)
            // The dialog is hidden only by the save callbacks below.
            activity.showWaitingDialog(10000)
            // The group's current room id is reused so that the resave keeps it in the same room.
            val device = RoomDeviceDao.findByDeviceId(activity, groupId)
            val shortCutVO = ShortCutManager.getInstance().getDeviceShortCutVOById(groupId)
            val roomBean = RoomBean()
            roomBean.isNew = false
            roomBean.isSelected = true
            roomBean.roomId = device.roomId
            shortCutVO.saveNewDevice(activity, roomBean, deviceModel.name, object : DeviceShortCutVO.SaveDeviceCallback {
                override fun onSaved(deviceId: String?) {
                    // Handler() binds to the looper of the calling thread, so it must be created
                    // inside runOnUiThread. It delays hiding and finishing by 500 ms.
                    activity.runOnUiThread {
                        Handler().postDelayed({
                            activity.hideWaitingDialog()
                            activity.finish()
                        }, 500)
                    }
                }

                // On failure only the dialog is hidden; the screen remains open for another
                // attempt.
                override fun onSaveFailed(msg: String?) {
                    activity.hideWaitingDialog()
                }
            })
        }
    }

    /**
     * Returns true only when more than 8 items are selected. For example, 10 items with 9 selected
     * gives true, and 10 with 8 gives false. Lists of 8 or fewer return false without counting.
     */
    fun checkIsMoreThanLimit(data: ArrayList<GroupDeviceBean>): Boolean {
        if (data.size <= 8) return false
        var count = 0
        for (groupDeviceBean in data) {
            if (groupDeviceBean.isSelector) count++
        }
        if (count > 8) return true
        return false
    }

    /**
     * Callbacks to the screen. setListData may arrive from a background thread.
     */
    interface IVCreateOrEditLightGroup {
        fun setListData(listData: ArrayList<GroupDeviceBean>)
        fun setCommitIsEnable(commitIsEnable: Boolean)
        fun setTitle(title: String)
    }
}
