/*
 * Lists devices that are not yet in a room and assigns one to a room when the user taps it. Each
 * resume asks AccountInfo for the unallocated list, and onComplete passes the result to the
 * adapter on the UI thread and shows or hides an empty-state label. Tapping a remote control
 * builds a save payload and sends it to the cloud. On success the row is removed, the local room
 * link and shortcut order are written, and the list is reloaded. Tapping any other device saves or
 * overwrites its local record and opens ConfigSuccessActivity. init must run before onComplete,
 * because it sets the adapter and label that onComplete uses.
 */
package com.brilavel.smartknorns.home.me.unallocated

import android.content.Intent
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.eques.plug.R
import com.brilavel.smartknorns.activity.account.model.AccountInfo
import com.brilavel.smartknorns.activity.account.model.cloudsync.CloudDataFactory
import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO
import com.brilavel.smartknorns.activity.account.model.dto.PayloadSaveDevice
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlButtonDTO
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO
import com.brilavel.smartknorns.activity.account.model.dto.RoomDTO
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigSuccessActivity
import com.brilavel.smartknorns.commonutil.DateUtil
import com.brilavel.smartknorns.commonutil.ShowDialogUtil
import com.brilavel.smartknorns.component.SuperProgressDialog
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.database.dao.RemoteControlDao
import com.brilavel.smartknorns.database.dao.RoomDeviceDao
import com.brilavel.smartknorns.database.dao.ShortcutDao
import com.brilavel.smartknorns.database.model.DeviceModel
import com.brilavel.smartknorns.database.model.RoomDeviceModel
import com.brilavel.smartknorns.home.model.factory.ShortCutFactory
import com.brilavel.smartknorns.home.model.vo.shortcut.CommonDeviceShortCutVO
import com.brilavel.smartknorns.util.CommonUtil
import com.brilavel.smartknorns.widget.base.BaseFragment

import java.io.Serializable

/**
 * The fragment is both the adapter's click listener and the AccountInfo list callback, so row taps
 * and list results both arrive here.
 */
class UnallocatedDeviceFragment : BaseFragment(), UnallocatedDeviceListAdapter.OnItemClickListener, AccountInfo.UnallocatedDeviceCallback {


    /**
     * The list reloads on every resume, so coming back from ConfigSuccessActivity shows the
     * current state; results arrive in onComplete.
     */
    override fun onResume() {
        super.onResume()
        AccountInfo.getInstance().getUnallocatedDeviceList(this.context, this)
    }

    /**
     * Assigns the lateinit view fields; onComplete and onItemClick fail if they run before this.
     */
    override fun init(view: View) {
        mNoMoreDeviceView = view.findViewById(R.id.noMoreDeviceTV) as TextView
        mDataAdapter = UnallocatedDeviceListAdapter(context!!, this, 1)
        val itemList = view.findViewById(R.id.unallocatedDeviceListRV) as RecyclerView
        itemList.layoutManager = LinearLayoutManager(context)
        itemList.adapter = mDataAdapter
    }

    private lateinit var mDataAdapter: UnallocatedDeviceListAdapter
    private lateinit var mNoMoreDeviceView: TextView

    private var mClickDeviceMac = ""
    private var mClickDeviceType = 0
    /**
     * This is the shortcut order for the tapped remote control. The success callback reads this
     * field rather than a local copy, so it sees the value set by the most recent tap.
     */
    var mAllDeviceMaxCount: Int = 0
    /**
     * Only set in the remote-control branch before saveDevice; both save callbacks read it.
     */
    lateinit var mWaitingDialog: SuperProgressDialog

    override fun onItemClick(bean: UnallocatedDeviceInfoBean) {

        if (bean.isRemoteControl) {
            val model = RemoteControlDao.getRemoteControlByDeviceId(this.context, bean.deviceMac)
            val payloadSaveDevice = PayloadSaveDevice()
            val shortcutModel = ShortcutDao.getShortCutModelByDeviceId(this.context, bean.deviceMac)
            var deviceInfoBean = DeviceInfoDTO()

            // Places the device after every existing shortcut; if the highest order is 4, it gets
            // position 5.
            mAllDeviceMaxCount =  ShortcutDao.getMaxOrder(this.context) +1

            deviceInfoBean.allDevicePos = mAllDeviceMaxCount.toString()

            deviceInfoBean.devPasspwd = ""
            deviceInfoBean.setDevType(bean.deviceType.toString())
            deviceInfoBean.deviceMac = bean.deviceMac
            deviceInfoBean.deviceName = shortcutModel.title

            // "kk01" is the default room
            deviceInfoBean.roomId = "kk01"
            // The DAO returns -1 when the room has no devices, and that is sent as position 0.
            var devicePosCommon = RoomDeviceDao.getMaxOrderByRoomId(this.context, "kk01")
            if (devicePosCommon == -1) {
                devicePosCommon = 0
            }

            deviceInfoBean.devicePos = devicePosCommon.toString()
            payloadSaveDevice.deviceInfo = deviceInfoBean



            // Converts the local remote-control model into cloud form, then copies it field by
            // field into the DTO, with rcid turned into a string.
            var tmp = CloudDataFactory.createCloudRemoteControl(model).trans2CloudData(this.context, model)

            var cloudRemoteControlDTO = RemoteControlDTO()
            cloudRemoteControlDTO.brand = tmp.brand
            cloudRemoteControlDTO.brand_type = tmp.brand_type
            cloudRemoteControlDTO.deviceMac = tmp.deviceMac
            cloudRemoteControlDTO.plugname = tmp.plugname
            cloudRemoteControlDTO.rcid = tmp.rcid.toString()
            cloudRemoteControlDTO.rcinfoname = tmp.rcinfoname
            cloudRemoteControlDTO.rcparentname = tmp.rcparentname
            cloudRemoteControlDTO.rcname = tmp.rcname
            cloudRemoteControlDTO.rctype = tmp.rctype
            // The new button array has the same length as the source, but each button copies only
            // icontype; other button fields keep their defaults.
            var tmpButtons: Array<RemoteControlButtonDTO?> = Array<RemoteControlButtonDTO?>(tmp.buttons.size, { null })
            for (idx in 0 .. tmpButtons.size - 1) {
                var button = RemoteControlButtonDTO()
                var tmpButton = tmp.buttons[idx]
                button.icontype = tmpButton.icontype
                tmpButtons[idx] = button
            }
            cloudRemoteControlDTO.buttons = tmpButtons
            payloadSaveDevice.remoteDevice = cloudRemoteControlDTO


            // The payload also describes the default room, using the localized default room name.
            var roomDTO = RoomDTO()
            roomDTO.roomId = "kk01"
            roomDTO.roomName =  this.context!!.getString(R.string.home_room_management_room_name_default)
            roomDTO.roomPos = Integer.MAX_VALUE.toString()

            payloadSaveDevice.room = roomDTO

            // The dialog is given a 50000 ms timeout; its timeout listener only shows a toast.
            mWaitingDialog = ShowDialogUtil.showSuperProgressDiaglog(this.context, resources.getString(R.string.common_tips), resources.getString(R.string.common_loading), 50000, object : SuperProgressDialog.OnTimeOutListener {
                override fun onTimeOut(dialog: SuperProgressDialog?) {
                    Toast.makeText(context, "" + resources.getString(R.string.common_timeout), Toast.LENGTH_LONG).show()
                }
            })

            AccountInfo.getInstance().saveDevice(this.context, payloadSaveDevice, object : AccountInfo.CallBack{
                override fun onBackSuccess(t: Any?) {
                    // The callback may arrive off the main thread, so view work is posted to the
                    // UI thread. It is skipped when the fragment is detached or the activity is
                    // finishing.
                    if (this@UnallocatedDeviceFragment.activity != null) {
                        this@UnallocatedDeviceFragment.activity!!.runOnUiThread {

                            if (!this@UnallocatedDeviceFragment.activity!!.isFinishing) {
                                // Dismissal waits 500 ms, and the isShowing check avoids
                                // dismissing a dialog that is no longer showing.
                                Handler().postDelayed({
                                    if (mWaitingDialog.isShowing) {
                                        mWaitingDialog.dismiss()
                                    }
                                }, 500)
                                // The row is removed from the adapter right away, before the list
                                // reload below returns.
                                mDataAdapter.removeData(bean)
                                // A local room link is written only if the device has none yet,
                                // placed after the room's last device. If the highest order in
                                // "kk01" is 2, the new link gets 3. The shortcut then takes the
                                // order computed at tap time.
                                if (RoomDeviceDao.findByDeviceId(this@UnallocatedDeviceFragment.context, bean.deviceMac) == null) {
                                    val roomDeviceRelation = RoomDeviceModel()
                                    roomDeviceRelation.roomId = "kk01"
                                    roomDeviceRelation.deviceOrder = RoomDeviceDao.getMaxOrderByRoomId(this@UnallocatedDeviceFragment.context, "kk01") + 1
                                    roomDeviceRelation.deviceId = bean.deviceMac
                                    roomDeviceRelation.deviceType = bean.deviceType
                                    RoomDeviceDao.save(this@UnallocatedDeviceFragment.context, roomDeviceRelation)
                                    shortcutModel.orderNo = mAllDeviceMaxCount
                                    ShortcutDao.updateShortcut(this@UnallocatedDeviceFragment.context,shortcutModel)
                                }
                                // Refetches the list so the adapter matches what AccountInfo now
                                // reports.
                                AccountInfo.getInstance().getUnallocatedDeviceList(this@UnallocatedDeviceFragment.context, this@UnallocatedDeviceFragment)

                            }
                        }
                    }
                }

                // On failure nothing local changes. After the same 500 ms delay, the dialog closes
                // and the timeout message is shown.
                override fun onBackFail(msg: String?) {
                    if (this@UnallocatedDeviceFragment.activity != null) {
                        this@UnallocatedDeviceFragment.activity!!.runOnUiThread {
                            if (!this@UnallocatedDeviceFragment.activity!!.isFinishing) {
                                Handler().postDelayed({
                                    if (mWaitingDialog.isShowing) {
                                        mWaitingDialog.dismiss()
                                    }
                                    Toast.makeText(this@UnallocatedDeviceFragment.context, "" + resources.getString(R.string.common_timeout), Toast.LENGTH_LONG).show()
                                }, 500)
                            }
                        }
                    }
                }
            })

            // Stops remote controls here, so they never reach the local device-record path below.
            return
        }

        // Both branches build the same model and differ only in save versus update. An existing
        // record is therefore overwritten with closed status, shortcut off, a fresh timestamp and
        // the default name.
        if (DeviceDao.getDeviceByMac(this.context, bean.deviceMac) === null) {
            // create
            var model = DeviceModel()
            model.mac = bean.deviceMac
            model.status = "closed"
            model.time = DateUtil.getTimestamp()
            model.shortCutExists = "off"
            model.isDirect = 0
            model.flag = ""
            model.isOnline = 1
            model.version = bean.deviceType
            model.password = bean.devicePassword
            model.shareFlag = "n"
            model.name = CommonUtil.getDeviceDefaultName(context!!, bean.deviceType)
            DeviceDao.saveDevice(this.context, model)

        } else {
            var model = DeviceModel()
            model.mac = bean.deviceMac
            model.status = "closed"
            model.time = DateUtil.getTimestamp()
            model.shortCutExists = "off"
            model.isDirect = 0
            model.flag = ""
            model.isOnline = 1
            model.version = bean.deviceType
            model.password = bean.devicePassword
            model.shareFlag = "n"
            model.name = CommonUtil.getDeviceDefaultName(context!!, bean.deviceType)
            DeviceDao.updateDevice(this.context, model)
        }

        // Records the last tapped non-remote device.
        mClickDeviceMac = bean.deviceMac
        mClickDeviceType = bean.deviceType

        // The factory can return null for a shortcut model; the fallback is a plain view object
        // keyed by the device MAC.
        var shortcutModel = ShortcutDao.getShortCutModelByDeviceId(this.context, bean.deviceMac)
        var deviceShortcutVO = ShortCutFactory.createShortCutVOByModel(this.context, shortcutModel)

        if (deviceShortcutVO == null) {
            deviceShortcutVO = CommonDeviceShortCutVO(bean.deviceMac)
        }

        var intent = Intent(this.context, ConfigSuccessActivity::class.java)
        // The view object is passed as a Serializable extra under "device" for
        // ConfigSuccessActivity to read.
        intent.putExtra("device", deviceShortcutVO as Serializable)
        startActivity(intent)
    }

    /**
     * A null list leaves the adapter as it is, and a detached fragment drops the result.
     */
    override fun onComplete(unallocatedDeviceInfoBeans: MutableList<UnallocatedDeviceInfoBean>?) {
        unallocatedDeviceInfoBeans?.let {
            if (this@UnallocatedDeviceFragment.activity == null) {
                return
            }
            this@UnallocatedDeviceFragment.activity!!.runOnUiThread {
                mDataAdapter.setData(it)

                // An empty list shows the no-data text. Otherwise the label becomes INVISIBLE,
                // which keeps its layout space.
                if (it.size == 0) {
                    mNoMoreDeviceView.visibility = View.VISIBLE
                    mNoMoreDeviceView.text = getString(R.string.unallocated_device_list_no_data_tips)
                }else {
                    mNoMoreDeviceView.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Sets the layout id when the fragment is constructed, before any lifecycle callback runs.
     */
    init {
        setLayoutId(R.layout.fragment_unallocated_device)
    }

}
