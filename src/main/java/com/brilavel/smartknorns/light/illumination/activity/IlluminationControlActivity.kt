/*
 * Drives the control screen for one smart light, or for a group of lights when the mac holds
 * commas. onCreate runs initData, which loads the shortcut, parses its stored status and builds
 * the IlluminationControl used for all commands, then runs initView, which binds listeners and
 * applies the saved mode. User actions all go through modeSwitch or an IlluminationControl setter,
 * keyed by the shared mCurrentMode and mIsOpen. Device replies reach the screen through
 * setSwitchResponseUI. onDestroy writes the final mode and switch state back into the shortcut's
 * statusInfo, which initData parses on the next launch.
 */
package com.brilavel.smartknorns.light.illumination.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.eques.plug.R
import com.brilavel.smartknorns.activity.AuthDeviceListActivity
import com.brilavel.smartknorns.activity.DeviceDetailInfoNewActivity
import com.brilavel.smartknorns.base.interfaces.OnOptionClickListener
import com.brilavel.smartknorns.base.model.menu.CustomMenu
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo
import com.brilavel.smartknorns.base.model.menu.items.MenuDelay
import com.brilavel.smartknorns.base.model.menu.items.MenuShare
import com.brilavel.smartknorns.base.model.menu.items.MenuTimer
import com.brilavel.smartknorns.base.model.menu.items.ModifyName
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo
import com.brilavel.smartknorns.commonutil.AlertUtil
import com.brilavel.smartknorns.commonutil.LocalInfoUtil
import com.brilavel.smartknorns.commonutil.NetUtil
import com.brilavel.smartknorns.component.CycleWheelView
import com.brilavel.smartknorns.component.SuperProgressDialog
import com.brilavel.smartknorns.component.dialog.DialogUtils
import com.brilavel.smartknorns.component.dialog.model.DeviceNameEditDialog
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.database.dao.KLightGroupDao
import com.brilavel.smartknorns.database.dao.ShortcutDao
import com.brilavel.smartknorns.database.model.DeviceGroupModel
import com.brilavel.smartknorns.database.model.DeviceModel
import com.brilavel.smartknorns.device.timer_delay.TimerAndDelayUtil
import com.brilavel.smartknorns.device.timer_delay.delay.delay_detail.DelayDetailActivity
import com.brilavel.smartknorns.device.timer_delay.timer.timer_list.TimerListActivity
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO
import com.brilavel.smartknorns.home.model.ShortCutManager
import com.brilavel.smartknorns.home.model.vo.shortcut.CommonDeviceShortCutVO
import com.brilavel.smartknorns.home.model.vo.status.LightStatus
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.util.SharedPreferenceUtil
import com.brilavel.smartknorns.util.StatusBarUtil
import com.brilavel.smartknorns.util.devicecontrol.DeviceControlUtil
import com.brilavel.smartknorns.util.devicecontrol.light.IlluminationControl
import com.brilavel.smartknorns.widget.ColourDiskAdjustView

import kotlinx.android.synthetic.main.activity_illumination_control.*

class IlluminationControlActivity : AppCompatActivity(), View.OnClickListener,
        ColourDiskAdjustView.OnColourDiskChangedListener,
        SeekBar.OnSeekBarChangeListener,
        CycleWheelView.OnWheelItemSelectoedChangedListener,
        DeviceVersionInfo.GetDeviceVersionInfoListener {

    // Resolved from the intent's "deviceId" in initData; always cast to CommonDeviceShortCutVO
    // there, and its deviceStatus is read as a LightStatus.
    lateinit var mShortcutVO: DeviceShortCutVO
    // A comma in this value marks a light group (see initData), and every command and preference
    // key is built from it.
    var mDeviceMac = ""
    // Set only for a single light, so a non-null value also means "not a group" to the share menu
    // and to updateHomeDeviceSwitchIcon.
    var mDeviceModel: DeviceModel? = null
    private var mDeviceGroupModel: DeviceGroupModel? = null
    // Bound in initData to mRequestCallback; onDestroy reads it only after checking that a model
    // was loaded, because initData can finish before assigning it.
    lateinit var mIlluminationControl: IlluminationControl
    private var mDevicePwd = ""

    // Local copy of the light's switch state; modeSwitch sends a mode command only while this is
    // true.
    private var mIsOpen = false

    // 五种模式
    /*
        1 阳光模式
        2 色彩模式
        3 柔和模式 (夜灯)
        4 音乐模式
        5 流光模式
     */
    private var mInitMode = 1
    // Stays -1 until the first modeSwitch; if the saved mode is music, that call is skipped, so
    // the value can still be -1 later, and modeSwitch then matches no branch.
    private var mCurrentMode = -1

    // 100 labels for the brightness wheel; wheel index i stands for i + 1 percent.
    private val mNullDataArray = ArrayList<String>()
    // Last brightness sent, 1 to 100, so that landing again on the same wheel item sends nothing.
    private var mLastBrightValue = 0

    private lateinit var mMenu: CustomMenu

    lateinit var superProgressDialog: SuperProgressDialog

    // Set by onGetDeviceVersionInfo; until then, the device-info menu shows a wait alert and asks
    // again.
    var mIsGetDeviceInfo = false

    // Reset to false by the firmware popup's dismiss listener.
    var mIsUpdatingFirmware = false
    // Any callbacks it holds are cleared in onDestroy, together with dismissing the popup.
    var mFirmwareUpdateHandler: Handler? = null
    var mUpdateFirmwareAlertPop: PopupWindow? = null

    // Passed to the IlluminationControl built in initData; the parse-only instance there gets null
    // instead.
    private val mRequestCallback = IlluminationControlActivityRequestCallback(this, this)
    private var mIsGroup = false //是否是分组
    // True from onResume to onPause; the firmware popup is shown only while this holds.
    private var mIsViewShow = false

    // initData may call finish; returning skips initView, which would otherwise read the
    // unassigned control object or a null group model.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_illumination_control)
        initData()
        if (isFinishing) return
        initView()
    }

    // Stops the periodic timer check and the colour disk roll; onResume restarts both.
    override fun onPause() {
        super.onPause()
        mIsViewShow = false
        mIlluminationControl.stopIlluminationTimerCheck()
        colourDiskAdjustView.stopRollColourDisk()
    }

    override fun onResume() {
        super.onResume()

        mIsViewShow = true
        // Restarts the timer check stopped in onPause.
        mIlluminationControl.checkIlluminationTimer(5)

        // In stream mode the disk roll stopped by onPause is restarted at the seek bar's current
        // speed.
        if (mCurrentMode == 5) {
            var position = streamModeSpeedSB.progress

            setStreamSpeedByPosition(position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mFirmwareUpdateHandler?.removeCallbacksAndMessages(null)
        mUpdateFirmwareAlertPop?.dismiss()
        // Reached after an early finish in initData, where neither model is set and
        // mIlluminationControl may be unassigned.
        if (mDeviceModel == null && mDeviceGroupModel == null) return
        mIlluminationControl.closeXmppListener()

        // Encodes mode and "open" or "close" into the command text that initData later hands to
        // parseNewDataAndSave.
        var statusInfo = mIlluminationControl.localModeToCMD(mCurrentMode, if (mIsOpen) "open" else "close")
        ShortcutDao.getShortCutModelByDeviceId(this, mDeviceMac)?.let {
            it.setStatusInfo(statusInfo)
            ShortcutDao.updateShortcut(this, it)
            Log.d(TAG, "onDestroy - 设置到shortCut的statusInfo数据：" + statusInfo)
        }

    }

    // Message 100 ends the 2-second wait that blocks repeated switch taps on a single light;
    // returning false leaves the message to the default handling.
    private val mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == 100) {
            mIsWaitOpenOrClose = false
        }
        return@Callback false
    })

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every activity here is started with REQUEST_CODE, so only the result code tells the
        // cases apart.
        if (requestCode == REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    var title = data?.getStringExtra("title")
                    if (!TextUtils.isEmpty(title)) {
                        titleTV.text = title
                    }
                }

                // Result 2021 reapplies the mode saved by saveLastMode before music mode was
                // opened; isUser is false so the mode is applied again even if it equals
                // mCurrentMode.
                2021 -> {
                    modeSwitch(mIlluminationControl.getLastMode(), false)
                }
            }
        }
    }

    // A missing shortcut stops at the !! below, a failed parse or missing model finishes the
    // activity, and the light's switch state is only taken once all of these pass.
    private fun initData() {
        var deviceId = intent.getStringExtra("deviceId")
        mShortcutVO = ShortCutManager.getInstance().getDeviceShortCutVOById(deviceId)
        mDeviceMac = (mShortcutVO as CommonDeviceShortCutVO).deviceMac
        var shortcutModel = ShortcutDao.getShortCutModelByDeviceId(this, mDeviceMac)

        Log.d(TAG, "initData - 从shortCut的statusInfo获取到的数据：" + shortcutModel!!.statusInfo)

        var device = DeviceDao.getDeviceByMac(this, mDeviceMac)
        mDevicePwd = device.password

        try {
            // A parse-only instance with no callback, used just to store the shortcut's statusInfo
            // before the real control object is built.
            var light = IlluminationControl(this, null)     //这里用于设置statusInfo
            light.parseNewDataAndSave(mDeviceMac, shortcutModel.statusInfo)
        } catch (e: Exception) {
            finish()
            return
        }

        // The last argument tells the control object whether the light is reachable on the local
        // network.
        mIlluminationControl = IlluminationControl(this, mRequestCallback).setBaseControlCMD(mDeviceMac, mDevicePwd, DeviceControlUtil.checkIsLan(this, mDeviceMac))
        mIsGroup = mDeviceMac.contains(",")

        if (mIsGroup) {
            // The group id is read from IlluminationControl.saveId, which also keys the mode
            // preference below.
            mDeviceGroupModel = KLightGroupDao.getDeviceById(this, IlluminationControl.saveId.toInt())
            if (mDeviceGroupModel == null) {
                finish()
                return
            }
        } else {
            mDeviceModel = DeviceDao.getDeviceByMac(this, mDeviceMac)
            if (mDeviceModel == null) {
                finish()
                return
            }
        }

        mIlluminationControl.openXmppListener()
        if (!mIsGroup) {
            // Firmware and version info are requested only for a single light; groups never set
            // mIsGetDeviceInfo.
            mIlluminationControl.checkDeviceFirmwareInfo(this)
        }

        (SharedPreferenceUtil.getString(this, "light_illumination_info_" + IlluminationControl.saveId, "current_mode")).let {
            // Empty text selects mode 1, otherwise the stored digits are used, e.g. "5" gives
            // stream mode.
            mInitMode = if (it == "") 1 else it.toInt()
        }

        //亮度滚轮用的占位数据
        for (i in 0..99) {
            mNullDataArray.add("" + i)
        }

        mIsOpen = (mShortcutVO.deviceStatus as LightStatus).switchStatus
    }

    // Sets status-bar styling, the title, the menu, the wheel and the listeners, then applies
    // mInitMode and finally the closed layout if the light is off.
    @SuppressLint("PrivateApi")
    private fun initView() {

        // From API 23, content is laid out under a light status bar and the title bar is padded by
        // its height; older versions get a black status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var decorView = window.decorView
            var option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
            titleViewRL.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        } else {
            com.jaeger.library.StatusBarUtil.setColor(this, resources.getColor(R.color.black))
        }

        if (mIsGroup) {
            titleTV.text = mDeviceGroupModel!!.groupTitle
        } else {
            titleTV.text = mShortcutVO.deviceName
        }

        mMenu = CustomMenu()
        mMenu.init(this)
        setMenuListener(mMenu)

        //亮度调节
        brightAdjustView.setLabels(mNullDataArray)
        // Five wheel items are visible at once.
        brightAdjustView.setWheelSize(5)
        brightAdjustView.setWheelItemLayout(R.layout.item_cyclewheel_custom, R.id.tv_label_item_wheel_custom, R.id.img)
        brightAdjustView.setOnWheelItemSelectoedChangedListener(this)

        //绑定事件
        menuIV.setOnClickListener(this)
        openCloseIV.setOnClickListener(this)
        backIV.setOnClickListener(this)
        sunModeTV.setOnClickListener(this)
        colorModeTV.setOnClickListener(this)
        sleepModeTV.setOnClickListener(this)
        musicModeTV.setOnClickListener(this)
        streamModeTV.setOnClickListener(this)
        changeColorAndBrightIV.setOnClickListener(this)
        colourDiskAdjustView.setOnColourDiskChangedListener(this)
        streamModeSpeedSB.setOnSeekBarChangeListener(this)

        // 流光 滑动响应值改变 0－99
        streamModeSpeedSB.max = 99

        // Saved music mode opens its own activity instead of modeSwitch, so mCurrentMode stays -1
        // until a result arrives.
        if (mInitMode == 4) {
            val intent = Intent(this, IlluminationMusicModeActivity::class.java)
            intent.putExtra("device_mac", mDeviceMac)
            intent.putExtra("device_pwd", mDevicePwd)
            startActivityForResult(intent, REQUEST_CODE)
        } else {
            modeSwitch(mInitMode, false)
        }

        // Runs after the mode is applied, so the closed layout covers the controls that modeSwitch
        // just showed.
        if (!mIsOpen) {
            switchToClose()
        }
        // Writes the initial switch state into the shortcut and device tables.
        updateHomeDeviceSwitchIcon(mIsOpen)
    }

    /**
     * A switch or check reply from the device: the screen follows it when the state has changed.
     */
    fun setSwitchResponseUI(isOpen: Boolean) {
        // Equal state is skipped because switchToOpen resends the mode command through modeSwitch.
        if (isOpen != mIsOpen) {
            if (isOpen) switchToOpen() else switchToClose()
        }
    }

    /**
     *转到开的界面
     */
    fun switchToOpen() {
        // Clearing the wait flag lets the user toggle again at once, without waiting for message
        // 100.
        mIsWaitOpenOrClose = false
        // Set before modeSwitch below, so that call sends the current mode to the now-open light.
        mIsOpen = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var decorView = window.decorView
            var option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
        } else {
            com.jaeger.library.StatusBarUtil.setColor(this, resources.getColor(R.color.black))
        }

        controlRootViewLL.visibility = View.VISIBLE
        taskLayoutLL.visibility = View.GONE
        openCloseIV.visibility = View.GONE
        openCloseWordTV.visibility = View.GONE
        closeBgIV.visibility = View.GONE
        changeColorAndBrightIV.visibility = View.VISIBLE
        backIV.setImageResource(R.drawable.header_return_icon_black)
        menuIV.setImageResource(R.drawable.selector_common_menu_black)

        titleTV.setTextColor(Color.BLACK)

        modeSwitch(mCurrentMode, false)
        if (mCurrentMode == 5) {
            // Stored stream speed is 1 to 100 and the seek bar is 0 to 99: a param of 30 gives
            // progress 29 and a roll factor of 30/99.
            var position = mIlluminationControl.getModeConfig(mCurrentMode).param.toInt()

            streamModeCenterIV.visibility = View.VISIBLE
            streamModeSpeedLL.visibility = View.VISIBLE
            brightAdjustView.visibility = View.GONE
            currentLightPercentTV.visibility = View.GONE
            colourDiskAdjustView.setColourDiskImage(R.mipmap.img_light_illumination_colourdisk_color)
            setStreamSpeedByPosition(position - 1)
            streamModeSpeedSB.progress = position - 1
        }

        // Also records the open state on the shortcut value object.
        mShortcutVO.updateSwitchStatus(this, true)
    }

    /**
     *转到关的界面
     */
    fun switchToClose() {
        // Only the screen changes here; no command is sent to the light.
        mIsWaitOpenOrClose = false
        mIsOpen = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var decorView = window.decorView
            var option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        } else {
            com.jaeger.library.StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        }

        controlRootViewLL.visibility = View.GONE
        taskLayoutLL.visibility = View.VISIBLE
        openCloseIV.visibility = View.VISIBLE
        openCloseWordTV.visibility = View.VISIBLE
        closeBgIV.visibility = View.VISIBLE
        changeColorAndBrightIV.visibility = View.INVISIBLE
        changeColorAndBrightWordTV.visibility = View.INVISIBLE
        backIV.setImageResource(R.drawable.header_return_icon)
        menuIV.setImageResource(R.drawable.selector_common_menu_white)
        titleTV.setTextColor(Color.WHITE)

        // Only stream mode keeps the disk rolling; modeSwitch already stops it for every other
        // mode.
        if (mCurrentMode == 5) {
            colourDiskAdjustView.stopRollColourDisk()
        }

        mShortcutVO.updateSwitchStatus(this, false)
    }

    /**
     * 模式切换
     */
    private fun modeSwitch(mode: Int, isUser: Boolean) {
        if (isUser && mCurrentMode == mode) {
            return
        }

        mCurrentMode = mode

        modeTextSelect(mode)
        var config = mIlluminationControl.getModeConfig(mCurrentMode)
        // config.w is brightness 1 to 100; scrollerBrightAdjustToPosition maps it to wheel index w
        // - 1.
        var bright = config.w

        if (mIsOpen) {
            // While closed, the mode is kept locally and sent later by switchToOpen.
            mIlluminationControl.setIlluminationMode(mCurrentMode)
        }

        when (mode) {
            1 -> { //阳光
                colourDiskAdjustView.stopRollColourDisk()
                streamModeCenterIV.visibility = View.GONE
                streamModeSpeedLL.visibility = View.INVISIBLE
                brightAdjustView.visibility = View.VISIBLE
                currentLightPercentTV.visibility = View.VISIBLE
                changeColorAndBrightIV.visibility = View.VISIBLE

                // Sunlight and soft modes use the yellow disk and full colour mode the colour
                // disk, each rotated to the stored angle in config.param.
                colourDiskAdjustView.setColourDiskImageAndDegree(R.mipmap.img_light_illumination_colourdisk_yellow_color, config.param)
                scrollerBrightAdjustToPosition(bright)
            }

            2 -> {    //色彩
                colourDiskAdjustView.stopRollColourDisk()
                streamModeCenterIV.visibility = View.GONE
                streamModeSpeedLL.visibility = View.INVISIBLE
                brightAdjustView.visibility = View.VISIBLE
                currentLightPercentTV.visibility = View.VISIBLE
                changeColorAndBrightIV.visibility = View.VISIBLE

                colourDiskAdjustView.setColourDiskImageAndDegree(R.mipmap.img_light_illumination_colourdisk_color, config.param)
                scrollerBrightAdjustToPosition(bright)
            }

            3 -> {    //柔和
                colourDiskAdjustView.stopRollColourDisk()
                streamModeCenterIV.visibility = View.GONE
                streamModeSpeedLL.visibility = View.INVISIBLE
                brightAdjustView.visibility = View.VISIBLE
                currentLightPercentTV.visibility = View.VISIBLE
                changeColorAndBrightIV.visibility = View.VISIBLE

                colourDiskAdjustView.setColourDiskImageAndDegree(R.mipmap.img_light_illumination_colourdisk_yellow_color, config.param)
                scrollerBrightAdjustToPosition(bright)
            }

            // Music mode changes no visibility, so the previous mode's controls stay as they were.
            4 -> { //音乐
                colourDiskAdjustView.stopRollColourDisk()
            }

            5 -> { //流光
                // param holds the stream speed 1 to 100, e.g. 50 gives seek position 49.
                var position = config.param.toInt()

                streamModeCenterIV.visibility = View.VISIBLE
                streamModeSpeedLL.visibility = View.VISIBLE
                brightAdjustView.visibility = View.GONE
                currentLightPercentTV.visibility = View.GONE
                changeColorAndBrightIV.visibility = View.GONE

                colourDiskAdjustView.setColourDiskImage(R.mipmap.img_light_illumination_colourdisk_color)
                setStreamSpeedByPosition(position - 1)
                streamModeSpeedSB.progress = position - 1 //0-99
            }
        }
        // The label always mirrors its icon, so stream mode hides both.
        changeColorAndBrightWordTV.visibility = changeColorAndBrightIV.visibility
    }

    private fun scrollerBrightAdjustToPosition(position: Int) {
        brightAdjustView.setSelection(position - 1)
    }

    // Maps seek position 0..99 to a roll factor (progress + 1) / 99: 0 gives about 0.0101, 98
    // gives 1.0, 99 gives about 1.0101.
    private fun setStreamSpeedByPosition(progress: Int) {
        //按进度换算色盘转动速度
        var fProgress = (progress + 1).toFloat() / 99


        colourDiskAdjustView.startRollColourDisk(fProgress)
    }

    // Bottom tabs are taken as TextViews in mode order, so child i is selected when i == mode - 1;
    // mode -1 selects none.
    private fun modeTextSelect(mode: Int) {
        var count = bottomModeMenuLL.childCount
        for (i in 0 until count) {
            var v = (bottomModeMenuLL.getChildAt(i) as TextView)

            v.isSelected = (mode - 1) == i
        }
    }

    override fun onColourDiskChanged(color: Int, degree: Float) {
        // Colour and angle are sent for the current mode on every disk change reported by the
        // view.
        mIlluminationControl.setIlluminationColorAndDegree(mCurrentMode, color, degree)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // SeekBar.progress == 0-99
        if (mCurrentMode == 5 && fromUser) {
            setStreamSpeedByPosition(progress)
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Converts position 0..99 to device speed 1..100, e.g. 49 sends 50.
        var progress = seekBar!!.progress + 1
        mIlluminationControl.setIlluminationStreamSpeed(mCurrentMode, progress)
    }

    // Blocks repeated switch taps on a single light for up to 2 seconds; cleared by message 100 or
    // by switchToOpen/switchToClose.
    private var mIsWaitOpenOrClose = false

    // Groups switch the screen to closed at once; a single light keeps its screen and only blocks
    // repeat taps. Both send the close command.
    override fun onSwitchClick() {
        if (mIsGroup) {
            switchToClose()
        } else {
            if (mIsWaitOpenOrClose) {
                return
            }

            mIsWaitOpenOrClose = true
            // Removing the pending message first keeps an earlier timer from ending this new wait
            // early.
            mHandler.removeMessages(100)
            mHandler.sendEmptyMessageDelayed(100, 2000)
        }

        mIlluminationControl.setIlluminationIsOpen(false)
    }

    @SuppressLint("SetTextI18n")
    override fun onItemSelectoedChanged(position: Int, isScroll: Boolean) {
        // Wheel index 0..99 is shown as 1..100 percent.
        currentLightPercentTV.text = "${position + 1}%"

        // 滚动中不响应
        if (!isScroll && mLastBrightValue != (position + 1)) {
            mLastBrightValue = position + 1
            mIlluminationControl.setIlluminationBright(mCurrentMode, mLastBrightValue)
        }
    }

    companion object {
        private const val TAG = "IlluminationControlActivity"
        /**
         * Used for every activity started here; 2021 is a result code, not a request code.
         */
        const val REQUEST_CODE = 2020
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        when (v.id) {
            R.id.menuIV -> {
                mMenu.show(v)
            }

            // Same guard as onSwitchClick, but groups switch to the open layout at once.
            R.id.openCloseIV -> {
                if (mIsGroup) {
                    switchToOpen()
                } else {
                    if (mIsWaitOpenOrClose) {
                        return
                    }

                    mIsWaitOpenOrClose = true
                    mHandler.removeMessages(100)
                    mHandler.sendEmptyMessageDelayed(100, 2000)
                }
                mIlluminationControl.setIlluminationIsOpen(true)
            }
            R.id.changeColorAndBrightIV -> {
                val intent = Intent(this, IlluminationOperationActivity::class.java)
                intent.putExtra("device_mac", mDeviceMac)
                intent.putExtra("device_pwd", mDevicePwd)
                intent.putExtra("mode", mCurrentMode)
                startActivityForResult(intent, REQUEST_CODE)
            }
            R.id.backIV -> {
                finish()
            }

            R.id.sunModeTV -> {
                modeSwitch(1, true)
            }

            R.id.colorModeTV -> {
                modeSwitch(2, true)
            }

            R.id.sleepModeTV -> {
                modeSwitch(3, true)
            }

            R.id.musicModeTV -> {
                // Stored so result code 2021 can restore this mode; music mode itself is never
                // passed to modeSwitch here.
                mIlluminationControl.saveLastMode(mCurrentMode)

                val intent = Intent(this, IlluminationMusicModeActivity::class.java)
                intent.putExtra("device_mac", mDeviceMac)
                intent.putExtra("device_pwd", mDevicePwd)
                startActivityForResult(intent, REQUEST_CODE)
            }

            R.id.streamModeTV -> {
                modeSwitch(5, true)
            }
        }
    }

    // One Bundle and one Intent serve all options; each option sets the target class before
    // starting, and extras put by one option stay on the intent for the next.
    private fun setMenuListener(menu: CustomMenu) {
        var bundle = Bundle()
        var intent = Intent()

        //修改名称
        menu.addOption(ModifyName(OnOptionClickListener { modifyName() }))
        //定时
        menu.addOption(MenuTimer(OnOptionClickListener {
            // Null means timer and delay data have not arrived yet, so an alert asks the user to
            // wait.
            var res = mIlluminationControl.getTimerAndDelayMinaData()
            if (res != null) {
                mShortcutVO.setTimer(TimerAndDelayUtil.getTimerFromMinaRes(res))
                intent.setClass(this, TimerListActivity::class.java)
                intent.putExtra("device", mShortcutVO)
                startActivity(intent)
            } else {
                AlertUtil.nomalAlert(getResources().getString(R.string.title_alert)
                        , getResources().getString(R.string.ddinfo_get_wait), this)
            }

        }))
        //延时
        menu.addOption(MenuDelay(OnOptionClickListener {
            var res = mIlluminationControl.getTimerAndDelayMinaData()
            if (res != null) {
                mShortcutVO.setDelay(TimerAndDelayUtil.getDelayFromMinaRes(res))
                intent.setClass(this, DelayDetailActivity::class.java)
                intent.putExtra("device", mShortcutVO)
                startActivity(intent)
            } else {
                AlertUtil.nomalAlert(getResources().getString(R.string.title_alert)
                        , getResources().getString(R.string.ddinfo_get_wait), this)
            }
        }))

        // 设备信息
        menu.addOption(DeviceInfo(OnOptionClickListener {
            // Device info opens only after the version info has arrived; otherwise it alerts and
            // requests it again.
            if (mIsGetDeviceInfo) {
                intent.setClass(this, DeviceDetailInfoNewActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE)
            } else {
                AlertUtil.nomalAlert(getResources().getString(R.string.common_tips)
                        , getResources().getString(R.string.ddinfo_get_wait), this)
                // 重新获取设备信息
                mIlluminationControl.checkDeviceFirmwareInfo(this)
            }
        }))

        // 分享
        menu.addOption(MenuShare(OnOptionClickListener {
            // Groups have no device model, so sharing does nothing for them.
            if (mDeviceModel == null) return@OnOptionClickListener
            bundle.putString("devicemac", mDeviceModel!!.mac)
            bundle.putString("flag", mDeviceModel!!.version.toString() + "")
            intent.setClass(this, AuthDeviceListActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }))
    }

    // Writes the switch state to the shortcut as "open" or "closed" and to the device as "open" or
    // "close"; groups have no device model and are skipped.
    fun updateHomeDeviceSwitchIcon(status: Boolean) {
        if (mDeviceModel != null) {
            val shortcutModel = ShortcutDao.getShortcutByDeviceid(this, mDeviceModel!!.id)
            if (shortcutModel != null) {

                if (status) {
                    shortcutModel.setIsOn("open")
                } else {
                    shortcutModel.setIsOn("closed")
                }

                ShortcutDao.updateShortcut(this, shortcutModel)
            }

            mDeviceModel!!.setStatus(if (!status) "close" else "open")
            DeviceDao.updateDevice(this, mDeviceModel)
        }
    }

    override fun onGetDeviceVersionInfo() {
        mIsGetDeviceInfo = true
    }

    override fun hasNewVersion(hasNew: Boolean, newVersion: String?) {
        // A Handler built without a looper argument posts to the calling thread's looper, so the
        // icon update runs after the current call returns.
        Handler().post(Runnable {
            //有新版本时更新菜单图标
            menuIV.isSelected = hasNew
            mMenu.switchOptionIcon(3, hasNew)

        })

        // The popup is shown once per mac and version: dismissing it stores false under that key,
        // and a popup already shown is not built again.
        if (hasNew && LocalInfoUtil.getBooleanValueFromSP(this,
                        "update_device", "is_show_pop_" + mDeviceMac + "_" + newVersion) && mUpdateFirmwareAlertPop == null) {
            // Shown after a 1-second delay; the null check above keeps a popup that was already
            // built from being built again.
            mHandler.postDelayed(Runnable {
                showUpdateFirmwareAlertPop(newVersion!!)
            }, 1000)
        }
    }

    @SuppressLint("InflateParams")
    private fun showUpdateFirmwareAlertPop(newVersion: String) {
        var userid = NetUtil.getMacAddress(this@IlluminationControlActivity)
        var viewPop = LayoutInflater.from(this@IlluminationControlActivity).inflate(R.layout.pop_bottom_dialog, null)
        var mButtonLayout = viewPop.findViewById<LinearLayout>(R.id.button_layout)
        var content = viewPop.findViewById<TextView>(R.id.content)
        var line = viewPop.findViewById<View>(R.id.line)
        var mProgressBar = viewPop.findViewById<ProgressBar>(R.id.update_progress)
        var mUpdatingContent = viewPop.findViewById<TextView>(R.id.content_updating)
        var mUpdatingProgressShow = viewPop.findViewById<TextView>(R.id.content_updating_progress)

        viewPop.findViewById<View>(R.id.btn_negative).setOnClickListener {
            if (mUpdateFirmwareAlertPop != null) {
                mUpdateFirmwareAlertPop?.dismiss()
            }
        }
        viewPop.findViewById<View>(R.id.btn_positive).setOnClickListener(
                UpdateFirmwareClickListener(this, mButtonLayout, content,
                        line, mUpdatingContent, mUpdatingProgressShow, userid, mProgressBar)
        )

        mUpdateFirmwareAlertPop = PopupWindow(viewPop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        mUpdateFirmwareAlertPop?.isOutsideTouchable = false
        mUpdateFirmwareAlertPop?.isFocusable = false
        mUpdateFirmwareAlertPop?.animationStyle = R.style.popupAnimation
        // Dismissing by any path ends the update flag, undims the window and stores false, so
        // hasNewVersion skips this version afterwards.
        mUpdateFirmwareAlertPop?.setOnDismissListener {
            mIsUpdatingFirmware = false
            val lp = this@IlluminationControlActivity.window.attributes
            lp.alpha = 1f
            this@IlluminationControlActivity.window.attributes = lp
            LocalInfoUtil.saveValue(this@IlluminationControlActivity, "update_device", "is_show_pop_" + mDeviceMac + "_" + newVersion, false)
        }


        // The window is dimmed only when the popup is shown; the dismiss listener restores alpha 1.

        // 点击到其他页面后不在显示升级弹层
        if (rootView != null && mIsViewShow) {
            var lp = this@IlluminationControlActivity.window.attributes
            lp.alpha = 0.7f
            this@IlluminationControlActivity.window.attributes = lp
            mUpdateFirmwareAlertPop?.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
        } else {
            // When the screen is hidden, the popup is dropped without showing, so no false is
            // stored and a later version report can build it again.
            mUpdateFirmwareAlertPop = null
        }
    }

    private fun modifyName() {
        // Pre-fills the dialog with the shortcut's title, or empty text when there is no shortcut;
        // the entered name is handled by IlluminationControlActivityEditTextCallback.
        var shortcut = ShortcutDao.getShortcutAllByMac(this, mDeviceMac)

        var dialog = DeviceNameEditDialog()
        dialog.setTitle(getResources().getString(R.string.modify_device_name))
        dialog.setEditText(if (shortcut != null) shortcut.title else "")

        DialogUtils.showEditTextDialog(this, dialog, IlluminationControlActivityEditTextCallback(this))
    }
}
