/*
 * Changes a light or light group to a random color, driven either by recorded sound levels from
 * the wave view or by strong shakes from the accelerometer. Both inputs become messages on
 * mHandler, which filters them and calls changeColor, and that sends the color through
 * IlluminationControl. Which mode is active is held only in the selected state of the two tab
 * views. Music mode records only after RECORD_AUDIO has been granted. Sensors are registered
 * before the views are wired, and closing through cancel or back returns result code 2021.
 */
package com.brilavel.smartknorns.light.illumination.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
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
import com.brilavel.smartknorns.util.devicecontrol.light.IlluminationControl
import com.brilavel.smartknorns.widget.WaveView
import com.brilavel.smartknorns.widget.base.BaseActivity
import kotlinx.android.synthetic.main.activity_illumination_music_mode.*

import java.util.ArrayList

class IlluminationMusicModeActivity : BaseActivity(), View.OnClickListener, SensorEventListener,
        WaveView.OnRecordDataChangedListener {
    private var mDeviceMac = ""
    private var mDevicePwd = ""
    private var mIlluminationControl: IlluminationControl? = null
    private var mIsGroup = false
    private lateinit var mSensorManager: SensorManager
    private lateinit var mVibrator: Vibrator
    /**
     * Written by changeColor only while the music tab is selected, and read by the handler to keep
     * sound-driven changes at least one second apart.
     */
    private var mLastChangeColorTime = 0L
    /**
     * Set only by the permission response, and checked before onClick starts recording.
     */
    private var mPermissionIsGet = false

    init {
        layoutId = R.layout.activity_illumination_music_mode
        mDeviceMac = ""
        mDevicePwd = ""
    }

    /**
     * The permission request comes last, because its response reads the music tab's selected
     * state, which initView sets.
     */
    override fun init() {
        initSystemWidget()
        initData()
        initView()
        applyPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 10)
    }

    /**
     * Asking again on restart re-checks the permission after a trip to system settings, and a
     * grant starts recording again if music mode is selected.
     */
    override fun onRestart() {
        super.onRestart()
        applyPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 10)
    }

    /**
     * Stops recording and sensor delivery so no new level or shake messages are produced after
     * destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        musicWaveWV.stopRecord()
        mSensorManager.unregisterListener(this)
    }

    private fun initData() {
        mDeviceMac = intent.getStringExtra("device_mac")
        mDevicePwd = intent.getStringExtra("device_pwd")
        // A comma in the address string marks several devices, e.g. "A,B" gives true.
        mIsGroup = mDeviceMac.contains(",")

        mIlluminationControl =
                IlluminationControl(this, null).setBaseControlCMD(mDeviceMac, mDevicePwd, true)
    }

    private fun initSystemWidget() {
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        mVibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    private fun initView() {
        // From API 23 the layout extends under the status bar, so switchRL is pushed down by the
        // bar's height; older versions just color the bar white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            switchRL.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        } else {
            StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        }

        // Music mode is the default, and exactly one tab is selected at any time.
        musicModeTV.isSelected = true
        shakeModeTV.isSelected = false

        musicModeTV.setOnClickListener(this)
        shakeModeTV.setOnClickListener(this)
        musicModeCancelIV.setOnClickListener(this)
        musicWaveWV.setOnRecordDataChangedListener(this)
    }

    // what == 1: recorded sound level in arg1, what == 2: shake detected
    private val mHandler = Handler(Handler.Callback { msg ->
        if (isFinishing) {
            // Messages that arrive while the activity is finishing are dropped without changing
            // color.
            return@Callback false
        }
        if (msg.what == 1) {
            val times = System.currentTimeMillis()
            // Example: with the last change at 5000 ms, a level at 5800 is ignored and one at 6001
            // passes.
            if (times - mLastChangeColorTime > 1000) {
                // Only levels 31 to 109 count, and the exact tens 40, 50 … 100 are skipped, so 45
                // triggers while 30, 50 and 110 do not.
                when (msg.arg1) {
                    in 31..39,
                    in 41..49,
                    in 51..59,
                    in 61..69,
                    in 71..79,
                    in 81..89,
                    in 91..99,
                    in 101..109 -> {
                        changeColor()
                    }
                }
            }
        } else if (msg.what == 2) {
            // Shake messages skip the one-second throttle.
            changeColor()
        }

        false
    })

    private fun changeColor() {
        if (musicModeTV.isSelected) {
            // The throttle timestamp is updated only in music mode.
            mLastChangeColorTime = System.currentTimeMillis()
        }
        // Relies on initData having set the control during init().
        mIlluminationControl!!.setIlluminationColorByRandom()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return;
        }
        when (v.id) {
            R.id.musicModeTV -> {
                // Flipping both flags swaps the tabs. Without the permission, the tab switches but
                // the wave view is not shown or started.
                if (!musicModeTV.isSelected) {
                    musicModeTV.isSelected = !musicModeTV.isSelected
                    shakeModeTV.isSelected = !shakeModeTV.isSelected
                    if (mPermissionIsGet) {
                        musicWaveWV.visibility = View.VISIBLE
                        musicWaveWV.startRecord()
                    }
                }
                // Runs on every tap of the music tab, including one on the tab that is already
                // selected.
                if (musicModeTV.isSelected) {
                    musicModeIV.setImageResource(R.drawable.klight_music_img)
                }
            }
            R.id.shakeModeTV -> {
                if (!shakeModeTV.isSelected) {
                    musicModeTV.isSelected = !musicModeTV.isSelected
                    shakeModeTV.isSelected = !shakeModeTV.isSelected
                    // Shake mode hides the wave view and stops recording whether or not the
                    // permission was granted.
                    musicWaveWV.visibility = View.GONE
                    musicWaveWV.stopRecord()
                }
                if (shakeModeTV.isSelected) {
                    musicModeIV.setImageResource(R.drawable.klight_shake_img)
                }
            }
            R.id.musicModeCancelIV -> {
                // Same result as onBackPressed. onBackClick, in contrast, finishes without setting
                // a result.
                setResult(2021, Intent())
                finish()
            }
        }
    }

    override fun onBackPressed() {
        setResult(2021, Intent())
        finish()
    }

    override fun onBackClick() {
        super.onBackClick()
        finish()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null) {
            // Readings are ignored unless the shake tab is selected.
            if (shakeModeTV.isSelected) {
                val sensorType = event.sensor.type
                val values = event.values

                if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                    // Accelerometer values are in m/s², so gravity alone (about 9.8) never
                    // triggers. Any axis at 15 or more either way does, e.g. (2, 16, 9).
                    if (values[0] >= 15 || values[0] <= -15
                            || values[1] >= 15 || values[1] <= -15
                            || values[2] >= 15 || values[2] <= -15) {
                        // Each qualifying reading vibrates for 500 ms and posts one shake message,
                        // so a sustained shake can post several.
                        mVibrator.vibrate(500)
                        mHandler.sendEmptyMessage(2)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResponse(permissionsCancel: ArrayList<String>,
                                              permissionsDenied: ArrayList<String>,
                                              requestCode: Int) {
        super.onRequestPermissionsResponse(permissionsCancel, permissionsDenied, requestCode)
        if (requestCode == 10) {
            // The grant counts only when no permission was cancelled and none was denied.
            // Recording then starts only if music mode is selected.
            if (permissionsCancel.size == 0 && permissionsDenied.size == 0) {
                mPermissionIsGet = true
                if (musicModeTV.isSelected){
                    musicWaveWV.visibility = View.VISIBLE
                    musicWaveWV.startRecord()
                }
            } else {
                mPermissionIsGet = false
                showNoPermissionDialog()
            }
        }
    }

    private fun showNoPermissionDialog() {
        val appName = resources.getString(com.v2.clsdk.R.string.app_name)
        // The dialog cannot be dismissed by back or an outside tap; only its two buttons close it.
        // The app name fills two placeholders in the message.
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_light_music_mode_permission_title))
                .setMessage(getString(R.string.dialog_light_music_mode_permission_content, appName,
                        appName))
                .setPositiveButton(getString(R.string.dialog_light_music_mode_permission_set_now)) { dialog, which ->
                    ActivitySkipUtil.skipSystemSetting(this@IlluminationMusicModeActivity)
                }
                .setNegativeButton(getString(R.string.common_get_it)) { dialog, _ ->
                    dialog.dismiss()
                }
                .setCancelable(false)
                .create().show()
    }

    override fun onRecordDataChanged(dbValue: Float) {
        val msg = Message.obtain()
        msg.what = 1
        // The level is truncated toward zero, e.g. 45.9 becomes 45. It is then routed through
        // mHandler, which does the range check and throttling.
        msg.arg1 = dbValue.toInt()
        mHandler.sendMessage(msg)
    }

}
