/*
 * Lets the user adjust the light's color and brightness for one mode, passed as an intent extra
 * that defaults to 1. Once the MAC and password extras have been read, ZapperControl is built from
 * them, and getOperationBrightAndDegreeByMode supplies the starting position of
 * ColorAndBrightChangeView. Every later change in the view is forwarded through onChanged to
 * setIlluminationColorAndBright, together with the same mode.
 */
package com.brilavel.smartknorns.light.zapper.activity

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup

import com.eques.plug.R
import com.brilavel.smartknorns.util.StatusBarUtil
import com.brilavel.smartknorns.util.devicecontrol.light.ZapperControl
import com.brilavel.smartknorns.widget.ColorAndBrightChangeView

import kotlinx.android.synthetic.main.activity_zapper_operation.*

class ZapperOperationActivity : AppCompatActivity(), ColorAndBrightChangeView.OnColorAndBrightChangedListener {

    private lateinit var mZapperControl: ZapperControl
    private var mIsGroup: Boolean = false
    private var mDeviceMac: String = ""
    private var mDevicePwd: String = ""
    // Chooses both the initial values read from ZapperControl and the mode passed on each change.
    // Value 2 also swaps the view's bitmap.
    private var mMode: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zapper_operation)
        initData()
        initView()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        mDeviceMac = intent.getStringExtra("device_mac")
        mDevicePwd = intent.getStringExtra("device_pwd")
        mMode = intent.getIntExtra("mode", 1)
        // A comma in the MAC extra marks a group of devices.
        mIsGroup = mDeviceMac.contains(",")
        mZapperControl = ZapperControl(this, null)
        mZapperControl.setBaseControlCMD(mDeviceMac, mDevicePwd, true)
    }

    /**
     * 初始化View
     */
    private fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            val decorView = window.decorView
            // Draws the layout under the status bar with dark status bar icons, and the back
            // button's top margin is then shifted down by the status bar's height.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
            (backIV.layoutParams as ViewGroup.MarginLayoutParams).topMargin = StatusBarUtil.getStatusBarHeight(this)
        } else {
            com.jaeger.library.StatusBarUtil.setColor(this, resources.getColor(R.color.black))
        }

        backIV.setOnClickListener { finish() }

        colorAndBrightAdjustView.setOnColorAndBrightChangedListener(this as ColorAndBrightChangeView.OnColorAndBrightChangedListener)

        if (mMode == 2) colorAndBrightAdjustView.setBitmapRes(R.mipmap.img_light_operation_color_line)

        // Index 0 is used as the brightness (truncated to an integer), and index 1 as the degree.
        val operationBrightAndDegreeByMode = mZapperControl.getOperationBrightAndDegreeByMode(mMode)

        colorAndBrightAdjustView.setBrightAndColorByDegree(operationBrightAndDegreeByMode[0].toInt(), operationBrightAndDegreeByMode[1])
    }

    override fun onChanged(color: Int, bright: Int, degree: Float) {
        // Each callback from the view sends the current mode with the new color, brightness and
        // degree.
        mZapperControl.setIlluminationColorAndBright(mMode, color, bright, degree)
    }
}
