/*
 * Shows a screen where the light's color reacts either to sound or to shaking the phone, selected
 * by two mutually exclusive tabs. Sound levels from WaveView and shake events from the
 * accelerometer are both posted to mHandler as messages 1 and 2, and it calls changeColor, which
 * sends setIlluminationColorByRandom through the ZapperControl built from the intent extras.
 * Recording starts only once RECORD_AUDIO is granted (request code 10) and music mode is selected.
 * The accelerometer listener stays registered for the whole lifetime, but its events are ignored
 * unless shake mode is selected.
 */
package com.brilavel.smartknorns.light.zapper.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.view.View

import com.eques.plug.R
import com.jaeger.library.StatusBarUtil
import com.brilavel.smartknorns.commonutil.ScreenUtil
import com.brilavel.smartknorns.util.ActivitySkipUtil
import com.brilavel.smartknorns.util.devicecontrol.light.ZapperControl
import com.brilavel.smartknorns.widget.WaveView
import com.brilavel.smartknorns.widget.base.BaseActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_zapper_music_mode.*

class ZapperMusicModeActivity : BaseActivity(), View.OnClickListener, SensorEventListener, WaveView.OnRecordDataChangedListener {

    private lateinit var mDeviceMac: String
    private lateinit var mDevicePwd: String
    // True when the passed MAC string holds a comma, meaning several devices were passed together.
    private var mIsGroup: Boolean = false
    private var mZapperControl: ZapperControl? = null
    // Time in milliseconds of the last color change in music mode, used to allow at most one
    // sound-triggered change per second.
    private var mLastChangeColorTime: Long = 0
    private lateinit var mSensorManager: SensorManager
    private lateinit var mVibrator: Vibrator

    // Set only by the response to permission request 10; onClick checks it before starting
    // recording.
    private var mPermissionIsGet: Boolean = false

    // Runs at construction, so layoutId is assigned before any lifecycle callback.
    init {
        layoutId = R.layout.activity_zapper_music_mode
        mDeviceMac = ""
        mDevicePwd = ""
        mIsGroup = false
        mLastChangeColorTime = 0
    }

    override fun init() {
        initSystemWidget()
        initData()
        initView()
        // Recording is not started here; it begins in onRequestPermissionsResponse once the
        // permission is granted.
        applyPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 10)
    }

    override fun onRestart() {
        super.onRestart()
        // Asks again on every restart, so returning from the system settings screen opened by the
        // dialog picks up a newly granted permission.
        applyPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 10)
    }

    override fun onDestroy() {
        super.onDestroy()
        musicWaveWV.stopRecord()
        // Unregisters the accelerometer listener registered in initSystemWidget.
        mSensorManager.unregisterListener(this as SensorEventListener)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        mDeviceMac = intent.getStringExtra("device_mac")
        mDevicePwd = intent.getStringExtra("device_pwd")
        // A comma in the extra means several MACs were passed, which marks a group.
        mIsGroup = mDeviceMac.contains(",")
        mZapperControl = ZapperControl(this, null).setBaseControlCMD(
                mDeviceMac, mDevicePwd, true)
    }

    /**
     * 初始化系统控件
     */
    private fun initSystemWidget() {
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Registered regardless of the selected tab; onSensorChanged filters by shake mode.
        mSensorManager.registerListener(this as SensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL)
        mVibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * 初始化View
     */
    private fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.setSystemUiVisibility(option)
            // Since the layout extends under the status bar, the top padding of the status bar's
            // height keeps switchRL below it.
            switchRL.setPadding(0, ScreenUtil.getStatusBarHeight(this as Context), 0, 0)
        } else {
            StatusBarUtil.setColor(this as Activity, resources.getColor(R.color.white))
        }

        // Music mode is the initial tab; the two tabs' selected flags are kept opposite of each
        // other throughout.
        musicModeTV.isSelected = true
        shakeModeTV.isSelected = false

        musicModeTV.setOnClickListener(this as View.OnClickListener)
        shakeModeTV.setOnClickListener(this as View.OnClickListener)
        musicModeCancelIV.setOnClickListener(this as View.OnClickListener)
        musicWaveWV.setOnRecordDataChangedListener(this as WaveView.OnRecordDataChangedListener)
    }

    // Message 1 carries a sound level in arg1 and is throttled to one change per second; message 2
    // comes from a shake and changes color at once. Returning false lets Handler fall through to
    // its default handleMessage.
    private val mHandler = Handler(Handler.Callback { message ->
        if (this@ZapperMusicModeActivity.isFinishing) return@Callback false
        if (message.what == 1) {
            if (System.currentTimeMillis() - mLastChangeColorTime > 1000) {
                // Only levels 31 to 109 with a last digit of 1 to 9 trigger a change. For example,
                // dbValue 45.7 becomes 45, which falls in 41..49 and changes the color, while 50
                // or 30 matches no range and is ignored.
                if (31 <= message.arg1 && 39 >= message.arg1) {
                    changeColor()
                } else if (41 <= message.arg1 && 49 >= message.arg1) {
                    changeColor()
                } else if (51 <= message.arg1 && 59 >= message.arg1) {
                    changeColor()
                } else if (61 <= message.arg1 && 69 >= message.arg1) {
                    changeColor()
                } else if (71 <= message.arg1 && 79 >= message.arg1) {
                    changeColor()
                } else if (81 <= message.arg1 && 89 >= message.arg1) {
                    changeColor()
                } else if (91 <= message.arg1 && 99 >= message.arg1) {
                    changeColor()
                } else if (101 <= message.arg1 && 109 >= message.arg1) {
                    changeColor()
                }
            }
        } else if (message.what == 2) {
            changeColor()
        }
        false
    })

    /**
     * 改变颜色
     */
    private fun changeColor() {
        // The timestamp is updated only in music mode, so color changes caused by shaking do not
        // hold back the one-second throttle.
        if (musicModeTV.isSelected) mLastChangeColorTime = System.currentTimeMillis()
        mZapperControl!!.setIlluminationColorByRandom()
    }

    /**
     * 显示无权限弹框
     */
    private fun showNoPermissionDialog() {
        val appName = resources.getString(com.v2.clsdk.R.string.app_name)
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_light_music_mode_permission_title))
                .setMessage(getString(R.string.dialog_light_music_mode_permission_content, appName, appName))
                .setPositiveButton(getString(R.string.dialog_light_music_mode_permission_set_now), DialogInterface.OnClickListener { dialog, which -> ActivitySkipUtil.skipSystemSetting(this@ZapperMusicModeActivity as Activity) })
                .setNegativeButton(getString(R.string.common_get_it), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                .setCancelable(false).create().show()
    }

    override fun onClick(view: View?) {
        if (null == view) return
        val id = view.id
        when (id) {
            R.id.musicModeCancelIV -> {
                val intent = Intent()
                // Result code 3001 is set the same way as in onBackPressed.
                setResult(3001, intent)
                finish()
            }

            R.id.musicModeTV -> {
                if (!musicModeTV.isSelected) {
                    // Flipping both flags together keeps exactly one tab selected.
                    musicModeTV.isSelected = !musicModeTV.isSelected
                    shakeModeTV.isSelected = !shakeModeTV.isSelected
                    // Without the permission, the wave view stays as it is and recording waits for
                    // a later grant in onRequestPermissionsResponse.
                    if (mPermissionIsGet) {
                        musicWaveWV.visibility = View.VISIBLE
                        musicWaveWV.startRecord()
                    }
                }
                if (musicModeTV.isSelected) {
                    musicModeIV.setImageResource(R.drawable.klight_music_img)
                }
            }

            R.id.shakeModeTV -> {
                if (!shakeModeTV.isSelected) {
                    musicModeTV.isSelected = !musicModeTV.isSelected
                    shakeModeTV.isSelected = !shakeModeTV.isSelected
                    musicWaveWV.visibility = View.GONE
                    // Stopping recording also stops the sound messages, so only shakes change the
                    // color in this mode.
                    musicWaveWV.stopRecord()
                }
                if (shakeModeTV.isSelected) {
                    musicModeIV.setImageResource(R.drawable.klight_shake_img)
                }
            }
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        setResult(3001, intent)
        finish()
    }

    override fun onBackClick() {
        super.onBackClick()
        finish()
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // Returns early unless the shake tab is active, so events from the always-registered
        // listener are ignored in music mode.
        if (event == null || !shakeModeTV.isSelected) return
        val sensor = event.sensor
        val type = sensor.type
        val values = event.values
        val x = values[0]
        val y = values[1]
        val z = values[2]
        if (type == Sensor.TYPE_ACCELEROMETER) {
            // Any single axis reaching ±15 m/s² counts as a shake. For example, x = 16.2 passes
            // even when y and z are small.
            if (x >= 15 || x <= -15 || y >= 15 || y <= -15 || z >= 15 || z <= -15) {
                mVibrator.vibrate(500)
                // Message 2 skips the one-second throttle used for sound levels.
                mHandler.sendEmptyMessage(2)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onRequestPermissionsResponse(permissionsCancel: ArrayList<String>, permissionsDenied: ArrayList<String>, requestCode: Int) {
        super.onRequestPermissionsResponse(permissionsCancel, permissionsDenied, requestCode)
        if (requestCode == 10) {
            // Granted only when no permission was cancelled or denied. Otherwise recording stays
            // off and the dialog explains how to enable it.
            if (permissionsCancel.size == 0 && permissionsDenied.size == 0) {
                mPermissionIsGet = true
                // Recording starts only if music mode is still the selected tab.
                if (musicModeTV.isSelected) {
                    musicWaveWV.visibility = View.VISIBLE
                    musicWaveWV.startRecord()
                }
            } else {
                mPermissionIsGet = false
                showNoPermissionDialog()
            }
        }
    }

    override fun onRecordDataChanged(dbValue: Float) {
        val message = Message.obtain()
        message.what = 1
        // The level is truncated to an integer, so 45.9 becomes 45 before the handler's range
        // checks.
        message.arg1 = dbValue.toInt()
        mHandler.sendMessage(message)
    }
}
