/*
 * Shows the devices shared with the current account and lets the user take one over. On every
 * resume it shows the host's waiting dialog and asks AccountInfo for the share list, passing
 * itself as the callback. onComplete hides the dialog, sorts a copy of the result by device type,
 * hands it to the adapter and toggles the empty-list text. Tapping a row saves or updates that
 * device in the local database, remembers its mac and type, and opens ConfigSuccessActivity. A
 * later DeleteDeviceAuthEvent uses those remembered values to delete the device's authorization.
 */
package com.brilavel.smartknorns.home.me.unallocated

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.eques.plug.R
import com.brilavel.smartknorns.activity.account.model.AccountInfo
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigSuccessActivity
import com.brilavel.smartknorns.commonutil.DateUtil
import com.brilavel.smartknorns.commonutil.mina.MinaHandler
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.database.model.DeviceModel
import com.brilavel.smartknorns.event.DeleteDeviceAuthEvent
import com.brilavel.smartknorns.home.model.vo.shortcut.CommonDeviceShortCutVO
import com.brilavel.smartknorns.util.CommonUtil
import com.brilavel.smartknorns.widget.base.BaseFragment

import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareDeviceFragment : BaseFragment(), UnallocatedDeviceListAdapter.OnItemClickListener, AccountInfo.UnallocatedDeviceCallback {

    /**
     * Written only by onItemClick and read by onDeleteAuth, together with mClickDeviceMac; until a
     * row is tapped both keep their initial values.
     */
    private var mClickDeviceType: Int = 0
    private lateinit var mAdapter: UnallocatedDeviceListAdapter
    private var mClickDeviceMac: String = ""
    private lateinit var mNoMoreDeviceView: TextView

    init {
        layoutId = R.layout.fragment_share_device
    }

    override fun init(view: View) {
        mNoMoreDeviceView = view.findViewById(R.id.noMoreDeviceTV)
        mAdapter = UnallocatedDeviceListAdapter(context!!, this, 0)
        view.findViewById<RecyclerView>(R.id.shareDeviceListRV).apply {
            layoutManager = LinearLayoutManager(this@ShareDeviceFragment.context)
            adapter = mAdapter
        }
        // Paired with the unregister in onDestroy, so delete events are received for the
        // fragment's whole lifetime, even while it is not in the foreground.
        EventBus.getDefault().register(this)
    }

    private fun initData() {
        // The dialog is shown only when the host is UnallocatedDeviceListActivity, with 10 * 1000
        // = 10000 as its argument; the request below is sent whatever the host is.
        if (activity is UnallocatedDeviceListActivity) {
            (activity as UnallocatedDeviceListActivity).showWaitingDialog(10 * 1000)
        }
        AccountInfo.getInstance().getShareListData(context, this)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume refreshes the list after returning from ConfigSuccessActivity.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteAuth(event: DeleteDeviceAuthEvent){
        val minaHandler = MinaHandler()
        AccountInfo.getInstance().deleteDeviceAuth(context, mClickDeviceMac, mClickDeviceType, minaHandler)
    }

    override fun onItemClick(bean: UnallocatedDeviceInfoBean) {
        // Store the shared device locally, creating it if it is not known yet
        val device = DeviceDao.getDeviceByMac(context, bean.deviceMac)
        // Both branches write the same field values; they differ only in creating a new record
        // with saveDevice or changing the existing one with updateDevice.
        if (device == null) {
            val dbDevice = DeviceModel()
            dbDevice.mac = bean.deviceMac
            dbDevice.status = "closed"
            dbDevice.time = DateUtil.getTimestamp()
            dbDevice.shortCutExists = "off"
            dbDevice.isDirect = 0
            dbDevice.flag = ""
            dbDevice.isOnline = 1
            dbDevice.version = bean.deviceType
            dbDevice.password = bean.devicePassword
            dbDevice.shareFlag = "y"
            dbDevice.name = CommonUtil.getDeviceDefaultName(context!!, bean.deviceType)
            DeviceDao.saveDevice(context, dbDevice)
        } else {
            device.mac = bean.deviceMac
            device.status = "closed"
            device.time = DateUtil.getTimestamp()
            device.shortCutExists = "off"
            device.isDirect = 0
            device.flag = ""
            device.isOnline = 1
            device.version = bean.deviceType
            device.password = bean.devicePassword
            device.shareFlag = "y"
            device.name = CommonUtil.getDeviceDefaultName(context!!, bean.deviceType)
            DeviceDao.updateDevice(context, device)
        }

        // Kept for onDeleteAuth.
        mClickDeviceMac = bean.deviceMac
        mClickDeviceType = bean.deviceType
        val intent = Intent(context, ConfigSuccessActivity::class.java)
        val commonDevice = CommonDeviceShortCutVO(bean.deviceMac)
        intent.putExtra("device", commonDevice)
        startActivity(intent)
    }

    override fun onComplete(unallocatedDeviceInfoBeans: MutableList<UnallocatedDeviceInfoBean>?) {
        // UI work is posted through runOnUiThread, so this callback may arrive on any thread; a
        // detached fragment skips it.
        if(activity != null) {
            activity!!.runOnUiThread(HideWaitingRunnable(this))
        }

        // On a null result only the dialog is hidden, and the adapter and empty-list text keep
        // their previous state.
        if(unallocatedDeviceInfoBeans != null) {
            // Sorting a copy leaves the caller's list untouched.
            val beans = ArrayList<UnallocatedDeviceInfoBean>()
            beans.addAll(unallocatedDeviceInfoBeans)
            // Ascending by deviceType, so types 3, 1, 2 are shown as 1, 2, 3.
            Collections.sort(beans) { bean1, bean2 -> bean1.deviceType.compareTo(bean2.deviceType) }
            if (activity != null) {
                activity!!.runOnUiThread {
                    mAdapter.setData(beans)
                    // An empty result clears the adapter and shows the no-data tip instead.
                    if (beans.size == 0) {
                        mNoMoreDeviceView.visibility = View.VISIBLE
                        mNoMoreDeviceView.text = getString(R.string.share_device_list_no_data_tips)
                    } else {
                        mNoMoreDeviceView.visibility = View.GONE
                    }
                }
            }
        }
    }

}
