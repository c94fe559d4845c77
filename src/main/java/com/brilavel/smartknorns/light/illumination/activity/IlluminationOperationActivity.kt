/*
 * Shows a screen for adjusting the color and brightness of one light or a light group. It reads
 * the device address, password and mode from the launching intent and sets up an
 * IlluminationControl for them. It then seeds the adjust view with that mode's brightness and
 * angle, and sends each user change back to the control. initData must run before initView,
 * because the view setup reads from the control.
 */
package com.brilavel.smartknorns.light.illumination.activity

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import com.eques.plug.R
import com.brilavel.smartknorns.util.StatusBarUtil
import com.brilavel.smartknorns.util.devicecontrol.light.IlluminationControl
import com.brilavel.smartknorns.widget.ColorAndBrightChangeView
import kotlinx.android.synthetic.main.activity_illumination_operation.*

class IlluminationOperationActivity : AppCompatActivity(), ColorAndBrightChangeView.OnColorAndBrightChangedListener {

    private var mDeviceMac = ""
    private var mDevicePwd = ""
    // Defaults to 1 when the intent has no "mode" extra; only mode 2 swaps the adjust view's
    // bitmap for the color line image.
    private var mMode = 1

    private var mIsGroup = false
    private lateinit var mIlluminationControl: IlluminationControl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_illumination_operation)

        initData()
        initView()
    }

    private fun initData() {
        this.mDeviceMac = intent.getStringExtra("device_mac")
        this.mDevicePwd = intent.getStringExtra("device_pwd")
        this.mMode = intent.getIntExtra("mode", 1)

        // A comma-separated MAC list means a device group
        this.mIsGroup = mDeviceMac.contains(",")
        this.mIlluminationControl = IlluminationControl(this, null)
        mIlluminationControl.setBaseControlCMD(mDeviceMac, mDevicePwd, true)
    }

    private fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            // From API 23 on, content is drawn under the status bar, so the back button is pushed
            // down by the status bar height to stay reachable.
            val layoutParams = backIV.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this)
        } else {
            com.jaeger.library.StatusBarUtil.setColor(this, resources.getColor(R.color.black))
        }

        backIV.setOnClickListener{finish()}
        colorAndBrightAdjustView.setOnColorAndBrightChangedListener(this)

        if (mMode == 2) colorAndBrightAdjustView.setBitmapRes(R.mipmap.img_light_operation_color_line)
        //初始化亮度和颜色
        val operationBrightAndDegreeByMode = mIlluminationControl.getOperationBrightAndDegreeByMode(mMode)
        // Index 0 is the brightness, cut to an Int, and index 1 is the angle, matching the order
        // of the setter's arguments.
        colorAndBrightAdjustView.setBrightAndColorByDegree(operationBrightAndDegreeByMode[0].toInt(), operationBrightAndDegreeByMode[1])
    }

    override fun onChanged(color: Int, bright: Int, degree: Float) {
        // Called by the adjust view on each change; mMode is passed so the control knows which
        // mode these values belong to.
        mIlluminationControl.setIlluminationColorAndBright( mMode, color, bright, degree)
    }
}
