/*
 * Shows the ZigBee nodes reported by one gateway that are not yet saved locally, and opens
 * ConfigSuccessActivity for a tapped node. initView builds the list and reads the gateway mac.
 * Each onResume looks that gateway up, clears the list and asks it for node info through
 * MinaService, whose reply comes back to handleMessage on mHandler. handleMessage parses the
 * reply, fills mZigBeeDeviceList, hands it to the adapter and toggles the empty view.
 */
package com.brilavel.smartknorns.activity.kitpro

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.eques.plug.R
import com.google.gson.Gson
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigSuccessActivity
import com.brilavel.smartknorns.activity.kitpro.adapter.UnallocatedDeviceListAdapter
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeDeviceSupport
import com.brilavel.smartknorns.activity.kitpro.model.bean.ZigBeeNodeInfoBean
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice
import com.brilavel.smartknorns.biz.MinaService
import com.brilavel.smartknorns.commonutil.Base64Util
import com.brilavel.smartknorns.commonutil.LocalInfoUtil
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.home.model.vo.shortcut.ZigBeeDeviceShortCutVO
import com.brilavel.smartknorns.widget.base.BaseActivity
import kotlinx.android.synthetic.main.activity_unallocated_device.*
import org.json.JSONException
import org.json.JSONObject

/**
 * 未分配空间的设备
 */
class UnallocatedDeviceActivity : BaseActivity(), UnallocatedDeviceListAdapter.OnAdapterItemClickListener, Handler.Callback {

    private lateinit var mAdapter: UnallocatedDeviceListAdapter

    /**
     * Backing list passed to the adapter via setData; it is cleared on each resume and refilled
     * only by handleMessage.
     */
    private val mZigBeeDeviceList = ArrayList<ZigBeeDevice>()

    private var mHandler: Handler? = null

    private var mDeviceMac: String? = null

    init {
        setLayoutId(R.layout.activity_unallocated_device)
    }

    override fun init() {
        initView()
    }

    override fun onResume() {
        super.onResume()
        // If no local device matches mDeviceMac, the screen closes instead of querying.
        val device = DeviceDao.getDeviceByMac(this, mDeviceMac)
        if (device == null) {
            finish()
            return
        }
        // Cleared before the request so that a resume does not append duplicates to the nodes from
        // the previous reply.
        mZigBeeDeviceList.clear()
        val userId = LocalInfoUtil.getValueFromSP(this, "userinfo", "userid")
        val service = MinaService(this, mHandler, device, userId)
        // request the ZigBee node info list from the gateway
        service.requestMina(MinaService.CMD_GET_NODES_INFO)
    }

    private fun initView() {
        titleTV.text = resources.getString(R.string.menu_unallocated_device)
        mAdapter = UnallocatedDeviceListAdapter(this, this)
        unallocatedDeviceRV.adapter = mAdapter
        unallocatedDeviceRV.layoutManager = LinearLayoutManager(this)
        mAdapter.setData(mZigBeeDeviceList)

        // MinaService receives this handler in onResume, and handleMessage below gets its replies.
        mHandler = Handler(this)

        mDeviceMac = intent.getStringExtra("mac")

        // Hides the spinner after 6 s even if no reply arrives; a reply hides it earlier.
        progress.postDelayed({
            progress.visibility = View.GONE
        }, 6 * 1000)
    }

    override fun onBackClick() {
        super.onBackClick()
        finish()
    }

    /**
     * Passes the node to ConfigSuccessActivity as a shortcut value object.
     */
    override fun onAdapterItemClick(bean: ZigBeeDevice) {
        val device = ZigBeeDeviceShortCutVO(bean)
        val intent = Intent(this, ConfigSuccessActivity::class.java)
        intent.putExtra("device", device)
        startActivity(intent)
    }

    override fun handleMessage(msg: Message): Boolean {
        // reply carrying the ZigBee node info list
        if (msg.what == 157) {
            val content = msg.obj as String
            progress.visibility = View.GONE
            try {
                // getJSONArray throws JSONException if the key is missing, and the catch below
                // swallows it, leaving the list and the view visibility unchanged.
                val response = JSONObject(content)
                val arr = response.getJSONArray("zigbeeNodesInfo")
                if (arr != null && arr.length() > 0) {
                    for (i in 0 until arr.length()) {
                        val jsonObject = arr.getJSONObject(i)
                        val bean = Gson().fromJson(jsonObject.toString(), ZigBeeNodeInfoBean::class.java)
                        val zigBeeDevice = ZigBeeDeviceSupport.createZigBeeDeviceByNodeType(mDeviceMac, bean.longAddr, bean.shortAddr, bean.zigbeeModule)
                        // Nodes already saved in the local database are skipped, so only
                        // unallocated ones reach the list.
                        if (!zigBeeDevice.isSavedInLocalDB(this@UnallocatedDeviceActivity)) {
                            val zigbeeName = bean.zigbeeName
                            // An empty zigbeeName falls back to the device type's default name;
                            // otherwise the name is decoded from Base64 and read as UTF-8.
                            if (zigbeeName.length > 0) {
                                val result = Base64Util.decode(bean.zigbeeName)
                                zigBeeDevice.unAllocatedNodeName = String(result)
                            } else {
                                zigBeeDevice.unAllocatedNodeName = zigBeeDevice.getDefaultName(this@UnallocatedDeviceActivity)
                            }

                            mZigBeeDeviceList.add(zigBeeDevice)
                        }
                    }
                }
                mAdapter.setData(mZigBeeDeviceList)
                if (mZigBeeDeviceList.isEmpty()) {
                    no_device.visibility = View.VISIBLE
                    unallocatedDeviceRV.visibility = View.GONE
                } else {
                    no_device.visibility = View.GONE
                    unallocatedDeviceRV.visibility = View.VISIBLE
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        // Returning false lets the Handler's own handleMessage also run; it is not overridden
        // here.
        return false
    }
}
