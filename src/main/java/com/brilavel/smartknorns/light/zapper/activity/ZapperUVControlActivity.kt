/*
 * Shows a bug zapper's today and total kill counts and its UV lamp state, all taken from the
 * launching intent, and lets the user switch the UV lamp. onCreate reads the extras, builds a
 * ZapperControl for the device's mac, password and LAN check, and opens its XMPP listener, which
 * onDestroy closes again. Taps send commands through that control, and replies come back through
 * mRequestCallback, which updates fields and views on the UI thread. Both the back key and the
 * back icon return the UV state to the caller with result code 3002.
 */
package com.brilavel.smartknorns.light.zapper.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.eques.plug.R
import com.brilavel.smartknorns.util.StatusBarUtil
import com.brilavel.smartknorns.util.devicecontrol.DeviceControlUtil
import com.brilavel.smartknorns.util.devicecontrol.light.OnIlluminationResultListener
import com.brilavel.smartknorns.util.devicecontrol.light.ZapperControl
import kotlinx.android.synthetic.main.activity_zapper_uvcontrol.*

class ZapperUVControlActivity : AppCompatActivity(), View.OnClickListener {

    private var mZapperControl: ZapperControl? = null
    private var mDeviceMac = ""
    private var mDevicePwd = ""
    var mTodayCount = 0
    var mTotalCount = 0
    var mIsUVOpen = false
    // Set on a UV tap and cleared only when a UV status reply arrives, so extra taps before the
    // reply send no further commands.
    var mIsOperationSwitch = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zapper_uvcontrol)

        initData()
        initView()
    }

    private fun initData() {
        mDeviceMac = intent.getStringExtra("device_mac")
        mDevicePwd = intent.getStringExtra("device_pwd")
        mTodayCount = intent.getIntExtra("today", 0)
        mTotalCount = intent.getIntExtra("total", 0)
        mIsUVOpen = intent.getBooleanExtra("uv_is_open", false)

        // mRequestCallback is a property initializer that runs when the activity is constructed,
        // so it already exists when onCreate reaches this line.
        mZapperControl = ZapperControl(this, mRequestCallback)
                .setBaseControlCMD(mDeviceMac, mDevicePwd, DeviceControlUtil.checkIsLan(this, mDeviceMac))
        mZapperControl?.openXmppListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        mZapperControl?.closeXmppListener()
    }

    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("uv_is_open", mIsUVOpen)
        // The caller reads uv_is_open together with result code 3002; the back icon in onClick
        // returns the same result.
        setResult(3002, intent)
        finish()
    }

    private fun initView() {
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            titleViewRL.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        } else {
            com.jaeger.library.StatusBarUtil.setColor(this, resources.getColor(R.color.black))
        }

        // The clear button starts hidden, so its click branch runs only once the button is
        // visible.
        clearZapperCountTV.visibility = View.GONE

        backIV.setOnClickListener(this)
        uvSwitchTV.setOnClickListener(this)
        clearZapperCountTV.setOnClickListener(this)

        // The selected state of the switch is the current UV state, and it is read back when the
        // next command is sent.
        uvSwitchTV.isSelected = mIsUVOpen
        uvSwitchTV.text = if (mIsUVOpen) resources.getString(R.string.light_zapper_uv_control_uv_on)
        else resources.getString(R.string.light_zapper_uv_control_uv_off)

        todayCountTV.text = mTodayCount.toString()
        totalCountTV.text = mTotalCount.toString()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        when (v.id) {
            R.id.backIV -> {
                val intent = Intent()
                intent.putExtra("uv_is_open", mIsUVOpen)
                setResult(3002, intent)
                finish()
            }

            R.id.clearZapperCountTV -> {
                mZapperControl?.clearZapperCount()
                Toast.makeText(this, "灭蚊计数清除中...", Toast.LENGTH_SHORT).show()
            }

            R.id.uvSwitchTV -> {
                if (!mIsOperationSwitch) {
                    mIsOperationSwitch = true
                    // Sends the opposite of the shown state: if the switch is selected (on), it
                    // sends false. The view stays as it is until the device replies.
                    mZapperControl!!.setZapperUVSwitchStatus(!uvSwitchTV.isSelected)
                }
            }
        }
    }

    // Each handler runs its field and view changes through runOnUiThread, so views are only
    // touched on the main thread.
    private val mRequestCallback = object : OnIlluminationResultListener(this) {

        /**
         * 收到设备返回的紫外线开关状态信息， 并更新UI
         * @param isOpen true: 开  false:关
         */
        override fun onUVSwitchIsStatusResponse(isOpen: Boolean) {
            super.onUVSwitchIsStatusResponse(isOpen)
            runOnUiThread {
                // Clearing the guard here lets the next UV tap send a command again.
                mIsOperationSwitch = false
                mIsUVOpen = isOpen
                uvSwitchTV.isSelected = isOpen
                uvSwitchTV.text = if (mIsUVOpen) resources.getString(R.string.light_zapper_uv_control_uv_on)
                else resources.getString(R.string.light_zapper_uv_control_uv_off)
            }
        }

        /**
         * 灭蚊计数清零， 并刷新UI
         */
        override fun onClearMosquitoKillCountResponse() {
            super.onClearMosquitoKillCountResponse()
            runOnUiThread {
                Toast.makeText(this@ZapperUVControlActivity, "计数清除成功", Toast.LENGTH_SHORT).show()
                // The counts are zeroed here only after the device confirms the clear, not when
                // the request is sent.
                mTodayCount = 0
                mTotalCount = 0
                todayCountTV.text = mTodayCount.toString()
                totalCountTV.text = mTotalCount.toString()
            }
        }

        override fun onDeviceRetry() {
            super.onDeviceRetry()
            runOnUiThread {
                Toast.makeText(this@ZapperUVControlActivity, resources.getString(R.string.device_has_been_reset_248), Toast.LENGTH_SHORT).show()
                // The screen closes without calling setResult, so the caller gets no uv_is_open
                // extra from this path.
                finish()
            }
        }
    }
}
