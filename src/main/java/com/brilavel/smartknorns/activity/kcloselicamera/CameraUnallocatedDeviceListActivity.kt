/*
 * Lists the cameras known to the camera list manager that are neither privately shared nor already
 * tied to a shortcut, and lets the user claim one. Setup builds mDeviceList first and then hands
 * it to the adapter, so the data step must run before the view step. Tapping an entry writes a
 * device record keyed by the camera's source id, inserting it or updating it depending on whether
 * a record already exists. It then opens the configuration success screen for that device.
 */
package com.brilavel.smartknorns.activity.kcloselicamera

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.eques.plug.R
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigSuccessActivity
import com.brilavel.smartknorns.commonutil.DateUtil
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.database.dao.ShortcutDao
import com.brilavel.smartknorns.database.model.DeviceModel
import com.brilavel.smartknorns.database.model.ShortCutModel
import com.brilavel.smartknorns.home.me.unallocated.UnallocatedDeviceInfoBean
import com.brilavel.smartknorns.home.me.unallocated.UnallocatedDeviceListAdapter
import com.brilavel.smartknorns.home.model.vo.shortcut.CommonDeviceShortCutVO
import com.brilavel.smartknorns.util.CommonUtil
import com.brilavel.smartknorns.widget.base.BaseActivity

import java.io.Serializable
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_camera_unallocated_device_list.*

class CameraUnallocatedDeviceListActivity : BaseActivity(), UnallocatedDeviceListAdapter.OnItemClickListener {

    private val mDeviceList = ArrayList<UnallocatedDeviceInfoBean>()

    // 待分配设备适配器
    private lateinit var mListAdapter: UnallocatedDeviceListAdapter

    // Registers the layout with the base activity as soon as the instance is created.
    init {
        setLayoutId(R.layout.activity_camera_unallocated_device_list)
    }

    // Data comes first because initView passes mDeviceList to the adapter, and initData also sets
    // the empty-list hint.
    override fun init() {
        initData()
        initView()
    }

    private fun initView() {
        findViewById<TextView>(com.brilavel.smartplugcronus.R.id.titleTV).text = "待分配的Camera"
        mListAdapter = UnallocatedDeviceListAdapter(this, this, 1)
        deviceListRV.layoutManager = LinearLayoutManager(this)
        deviceListRV.adapter = mListAdapter
        mListAdapter.setData(mDeviceList)
    }

    /**
     * 初始化未分配设备列表
     */
    private fun initData() {
        // Cleared so that a repeated call rebuilds the list instead of appending duplicates.
        mDeviceList.clear()
        val cLIManager = CameraListManager.getInstance()
        val cameraList = cLIManager.cameraList
        for (cameraInfo in cameraList) {
            // The camera's source id serves as the device MAC, both for the shortcut lookup and
            // for the device record written on click.
            val deviceMac = cameraInfo.srcId
            val shortCutModel: ShortCutModel? = ShortcutDao.getShortCutModelByDeviceId(this, deviceMac)
            // 过滤私有分享和已有快捷方式的设备
            if (!cameraInfo.isPrivateShare && shortCutModel == null) {
                // Only the MAC comes from the camera; the other constructor values are fixed for
                // every entry.
                mDeviceList.add(UnallocatedDeviceInfoBean(deviceMac, "", "", 500, false, false))
            }
        }
        // Visibility follows the filtered list, so the hint shows when cameras
        // exist but every one was filtered out above.
        if (mDeviceList.size == 0) text_no_device.visibility = View.VISIBLE else text_no_device.visibility = View.GONE
    }


    // Calls finish explicitly after the base handler, so back closes this screen.
    override fun onBackClick() {
        super.onBackClick()
        finish()
    }

    /**
     * 未分配设备列表 监听
     */
    override fun onItemClick(bean: UnallocatedDeviceInfoBean) {
        val mContext = this
        // Both branches fill the same fields from the bean, including a default name derived from
        // its device type. The only difference is an insert when no record has this MAC and an
        // update when one does.
        if (DeviceDao.getDeviceByMac(mContext, bean.deviceMac) == null) {
            val model = DeviceModel()
            model.mac = bean.deviceMac
            model.status = "closed"
            model.time = DateUtil.getTimestamp()
            model.shortCutExists = "off"
            model.isDirect = 0
            model.flag = "new"
            model.isOnline = 1
            model.version = bean.deviceType
            model.password = bean.devicePassword
            model.shareFlag = "y"
            model.name = CommonUtil.getDeviceDefaultName(mContext, bean.deviceType)
            DeviceDao.saveDevice(mContext, model)
        } else {
            val model = DeviceModel()
            model.mac = bean.deviceMac
            model.status = "closed"
            model.time = DateUtil.getTimestamp()
            model.shortCutExists = "off"
            model.isDirect = 0
            model.flag = "new"
            model.isOnline = 1
            model.version = bean.deviceType
            model.password = bean.devicePassword
            model.shareFlag = "y"
            model.name = CommonUtil.getDeviceDefaultName(mContext, bean.deviceType)
            DeviceDao.updateDevice(mContext, model)
        }
        // The shortcut VO carries only the MAC. The cast selects the Serializable overload of
        // putExtra, and the VO is stored under the key "device".
        val vo = CommonDeviceShortCutVO(bean.deviceMac)
        val intent = Intent(
            mContext,
            ConfigSuccessActivity::class.java
        )
        intent.putExtra("device", vo as Serializable)
        startActivity(intent)
    }


}
