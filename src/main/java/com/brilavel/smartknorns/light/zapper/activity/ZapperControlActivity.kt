/*
 * Runs the control screen for one zapper light or a light group. initData reads the saved status
 * of the device's shortcut, builds a ZapperControl bound to the MAC and password, and loads the
 * on/off state, the UV state and the last mode (1 to 5). initView then draws that state. Taps,
 * wheel, seek bar and colour-disk events go out through ZapperControl setters. The screen is
 * redrawn by switchToOpen, switchToClose and modeSwitch, called from these handlers, from
 * onActivityResult and from the request callback. onDestroy writes the current mode and both
 * switch states back into the shortcut's statusInfo, which initData parses on the next launch.
 */
package com.brilavel.smartknorns.light.zapper.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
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
import android.widget.RelativeLayout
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
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.util.SharedPreferenceUtil
import com.brilavel.smartknorns.util.StatusBarUtil
import com.brilavel.smartknorns.util.devicecontrol.DeviceControlUtil
import com.brilavel.smartknorns.util.devicecontrol.light.ZapperControl
import com.brilavel.smartknorns.widget.ColourDiskAdjustView

import kotlinx.android.synthetic.main.activity_zapper_control.*

import java.io.Serializable

/**
 * Acts as its own listener for clicks, colour-disk changes, the speed seek bar, the brightness
 * wheel and firmware-version replies, so each of those events arrives in a method of this class.
 */
class ZapperControlActivity : AppCompatActivity(), View.OnClickListener, ColourDiskAdjustView.OnColourDiskChangedListener, SeekBar.OnSeekBarChangeListener, CycleWheelView.OnWheelItemSelectoedChangedListener, DeviceVersionInfo.GetDeviceVersionInfoListener {

    /**
     * Set when a single device is sent an open or close command. Cleared by handler message 100
     * after 2000 ms, or by switchToOpen/switchToClose. While it is true, further open and close
     * taps are ignored.
     */
    private var mIsWaitOpenOrClose: Boolean = false
    private var mIsOpen: Boolean = false
    /**
     * Last brightness sent, from 1 to 100. Wheel stops on the same value are not sent again.
     */
    private var mLastBrightValue: Int = 0
    private var mMenu: CustomMenu? = null
    /**
     * A comma in this value marks a group of lights rather than one device (see initData).
     */
    internal var mDeviceMac = ""
    private var mDevicePwd = ""
    internal var mDeviceModel: DeviceModel? = null
    private var mDeviceGroupModel: DeviceGroupModel? = null
    private var mIsGroup: Boolean = false
    /**
     * Mode restored from preferences, 1 when none is saved. Mode 4 opens the music screen instead
     * of being drawn here.
     */
    private var mInitMode = 1
    /**
     * Stays -1 until the first modeSwitch. In particular, it stays -1 while the music screen is
     * open after a start in mode 4.
     */
    private var mCurrentMode = -1
    /**
     * Filled in initData with the 100 labels "0" to "99", giving the brightness wheel one item per
     * percent.
     */
    private val mNullDataArray = ArrayList<String>()
    /**
     * True between onResume and onPause. The firmware popup is only shown while this is true.
     */
    private var mIsViewShow: Boolean = false
    /**
     * Read by the UV-screen tap: on a LAN connection that screen opens only when this is true.
     */
    internal var mIsKillZapper: Boolean = false
    internal var mZapperControl: ZapperControl? = null
    /**
     * Handed to the UV screen as "today" and "total". onResume asks for fresh counts with
     * getZapperCount.
     */
    internal var mTodayCount: Int = 0
    internal var mTotalCount: Int = 0
    private var mIsZapperOpen: Boolean = false
    internal var mUpdateFirmwareAlertPop: PopupWindow? = null
    /**
     * Reset to false whenever the firmware popup is dismissed.
     */
    internal var mIsUpdatingFirmware = false
    internal var mFirmwareUpdateHandler: Handler? = null

    internal var mShortcutVO: DeviceShortCutVO? = null

    internal var superProgressDialog: SuperProgressDialog? = null

    /**
     * Set by onGetDeviceVersionInfo. Until then, the device-info menu entry shows a wait alert
     * instead of opening.
     */
    internal var mIsGetDeviceInfo = false

    //已获取设备版本信息
    override fun onGetDeviceVersionInfo() {
        mIsGetDeviceInfo = true
    }

    //检查新固件版本回调
    override fun hasNewVersion(hasNew: Boolean, newVersion: String?) {

        // The icon updates are posted to a Handler rather than applied inline. Option 3 is the
        // fourth option added in setMenuListener.
        Handler().post {
            menuIV.isSelected = hasNew
            mMenu!!.switchOptionIcon(3, hasNew)
        }
        // The prompt appears at most once per device and firmware version: the flag keyed by MAC
        // and version must be true, and dismissing the popup writes it false. The popup field is
        // reset to null only when it could not be shown, so this screen shows it at most once.
        if (hasNew && LocalInfoUtil.getBooleanValueFromSP(this, "update_device", "is_show_pop_" + mDeviceMac + "_" + newVersion) && mUpdateFirmwareAlertPop == null) {
            // Shown after a 1000 ms delay. showUpdateFirmwareAlertPop then gives up if the screen
            // is no longer visible.
            Handler().postDelayed({ showUpdateFirmwareAlertPop(newVersion!!) }, 1000)
        }
    }


    /**
     * Given to the long-lived ZapperControl built in initData, together with this activity.
     */
    private val mRequestCallback = ZapperControlRequestCallback(this, this)

    /**
     * Message 100 is the 2000 ms timeout queued by the open and close taps. Returning false leaves
     * normal handling of the message in place. Example: a tap at time 0 blocks further taps until
     * 2000 ms, unless a switch state arrives first and clears the flag.
     */
    private val mHandler = Handler(Handler.Callback { message ->
        if (message.what == 100) {
            mIsWaitOpenOrClose = false
        }
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zapper_control)
        initData()
        // initData calls finish() when the device, group or saved status cannot be loaded.
        // Stopping here keeps initView from touching the null models.
        if (isFinishing) {
            return
        }
        initView()
    }

    override fun onPause() {
        super.onPause()
        mIsViewShow = false
        // Stops the periodic check and the disk rotation while the screen is hidden. onResume
        // restarts them.
        mZapperControl!!.stopIlluminationTimerCheck()
        colourDiskAdjustView.stopRollColourDisk()
    }

    override fun onResume() {
        super.onResume()
        mIsViewShow = true
        mZapperControl!!.checkIlluminationTimer(5)
        // Stream mode animates the disk. onPause stopped it, so it is restarted at the seek bar's
        // current speed.
        if (mCurrentMode == 5) {
            setStreamSpeedByPosition(streamModeSpeedSB.progress)
        }
        mZapperControl!!.getZapperCount()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any queued firmware-update steps and closes the popup, so nothing runs against
        // this window after it is gone.
        mFirmwareUpdateHandler?.removeCallbacksAndMessages(null)
        mUpdateFirmwareAlertPop?.dismiss()
        // initView did not run, so there is no listener or status to keep.
        if (mMenu == null) {
            return
        }
        // Matches openXmppListener in initData.
        mZapperControl!!.closeXmppListener()
        //设置到shortCutModel的statusInfo
        //设置灯的模式，开关，杀菌开关
        val statusInfo = mZapperControl!!.localModeToCMD(mCurrentMode, if (mIsOpen) "open" else "close", if (mIsZapperOpen) "open" else "close")
        val shortCutModelById = ShortcutDao.getShortCutModelByDeviceId(this, mDeviceMac)
        if (shortCutModelById != null) {
            shortCutModelById!!.statusInfo = statusInfo
            ShortcutDao.updateShortcut(this, shortCutModelById)
            Log.d(TAG, "onDestroy - 设置到shortCut的statusInfo数据：$statusInfo")
        }
    }


    /**
     * 消息结果回调
     *
     * @param requestCode requestCode.
     * @param resultCode  resultCode.
     * @param data        intent.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理其他业务功能数据

        if (requestCode == REQUEST_CODE) {
            // Every sub-screen is started with REQUEST_CODE, so the resultCode tells them apart.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    //进行名称修改返回
                    val title = data!!.getStringExtra("title")
                    if (!TextUtils.isEmpty(title)) {
                        titleTV.text = title
                    }
                }
                // Redraws with getLastMode(). Passing false makes modeSwitch redraw even when that
                // mode is already current, and since the light may be on it also resends the mode.
                3001 -> modeSwitch(mZapperControl!!.getLastMode(), false)
                // Carries the UV switch state back, and both UV labels are updated to match.
                3002 -> {
                    mIsZapperOpen = data!!.getBooleanExtra("uv_is_open", false)
                    closeViewZapperTV.isSelected = mIsZapperOpen
                    openViewZapperTV.isSelected = mIsZapperOpen
                }
            }

        }
    }

    @SuppressLint("PrivateApi")
    private fun initView() {
        // On API 23 and later the layout runs under the status bar, so the title bar is padded by
        // the status-bar height. The light-status-bar flag gives dark icons over the light "open"
        // background.
        if (Build.VERSION.SDK_INT >= 23) {
            //实现statusbar字体黑色
            val decorView = getWindow().getDecorView()
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            titleViewRL.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        } else {
            //实现statusbar为黑色
            com.jaeger.library.StatusBarUtil.setColor(this, resources.getColor(R.color.black))
        }

        if (mIsGroup) {
            titleTV.text = mDeviceGroupModel!!.groupTitle
        } else {
            titleTV.text = mShortcutVO!!.deviceName
        }

        //初始化选项菜单
        mMenu = CustomMenu()
        mMenu!!.init(this)
        setMenuListener(mMenu)
        brightAdjustView.setLabels(mNullDataArray)
        brightAdjustView.setWheelSize(5)
        brightAdjustView.setWheelItemLayout(R.layout.item_cyclewheel_custom, R.id.tv_label_item_wheel_custom, R.id.img)
        brightAdjustView.setOnWheelItemSelectoedChangedListener(this)
        menuIV.setOnClickListener(this)
        openCloseTV.setOnClickListener(this)
        backIV.setOnClickListener(this)
        sunModeTV.setOnClickListener(this)
        colorModeTV.setOnClickListener(this)
        sleepModeTV.setOnClickListener(this)
        musicModeTV.setOnClickListener(this)
        streamModeTV.setOnClickListener(this)
        changeColorAndBrightIV.setOnClickListener(this)
        closeViewZapperTV.setOnClickListener(this)
        openViewZapperTV.setOnClickListener(this)
        colourDiskAdjustView.setOnColourDiskChangedListener(this)
        streamModeSpeedSB.setOnSeekBarChangeListener(this)
        // Progress runs from 0 to 99, and the speed sent is progress + 1, so from 1 to 100.
        streamModeSpeedSB.max = 99
        //重载灯参数
        if (mInitMode == 4) {
            val musicModeIntent = Intent(this, ZapperMusicModeActivity::class.java)
            musicModeIntent.putExtra("device_mac", mDeviceMac)
            musicModeIntent.putExtra("device_pwd", mDevicePwd)
            startActivityForResult(musicModeIntent, REQUEST_CODE)
        } else {
            modeSwitch(mInitMode, false)
        }
        // Applied after the mode is drawn, so the closed look is what remains on screen for a
        // light that is off.
        if (!mIsOpen) {
            switchToClose()
        }

        // Copies the initial on/off state into the stored shortcut and device rows.
        updateHomeDeviceSwitchIcon(mIsOpen)
        // Read again because the open and close redraws change mIsZapperOpen.
        mIsZapperOpen = mZapperControl!!.getZapperIsOpen()
        closeViewZapperTV.isSelected = mIsZapperOpen
        openViewZapperTV.isSelected = mIsZapperOpen
    }

    /**
     * On/off state of the light as the screen shows it; setting it switches the screen.
     */
    internal var isOpen: Boolean
        get() = mIsOpen
        set(value) = if (value) switchToOpen() else switchToClose()

    /**
     * Redraws the whole screen for the "on" state: dark header icons and the mode panel in place
     * of the closed panel. It also marks UV as on and reports the switch to the shortcut. Called
     * for groups directly and for single devices when their state arrives.
     */
    fun switchToOpen() {
        mIsWaitOpenOrClose = false
        mIsOpen = true
        if (Build.VERSION.SDK_INT >= 23) {
            //实现statusbar字体黑色
            val decorView = getWindow().getDecorView()
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            //实现statusbar为黑色
            com.jaeger.library.StatusBarUtil.setColor(this, resources.getColor(R.color.black))
        }
        backIV.setImageResource(R.drawable.header_return_icon_black)
        menuIV.setImageResource(R.drawable.selector_common_menu_black)
        titleTV.setTextColor(Color.BLACK)
        closeRootViewRL.visibility = View.GONE
        modeRootViewRL.visibility = View.VISIBLE
        changeColorAndBrightIV.visibility = View.VISIBLE
        closeViewZapperTV.isSelected = true
        openViewZapperTV.isSelected = true
        mIsZapperOpen = true
        // isUser = false forces a full redraw and resends the current mode, since mIsOpen is now
        // true.
        modeSwitch(mCurrentMode, false)
        if (mCurrentMode == 5) {
            // param holds the 1-based stream speed. For example, param 50 gives seek-bar position
            // 49 and a disk rate of 50/99.
            val param = mZapperControl!!.getModeConfig(mCurrentMode).param.toInt()
            streamModeCenterIV.visibility = View.VISIBLE
            streamModeSpeedLL.visibility = View.VISIBLE
            brightAdjustView.visibility = View.GONE
            currentLightPercentTV.visibility = View.GONE
            colourDiskAdjustView.setColourDiskImage(R.mipmap.img_light_illumination_colourdisk_color)
            setStreamSpeedByPosition(param - 1)
            streamModeSpeedSB.progress = param - 1
        }
        mShortcutVO!!.updateSwitchStatus(this, true)
    }

    /**
     * Redraws for the "off" state: white header, closed panel, UV marked off, and the switch
     * reported to the shortcut. Mode settings are kept, so switchToOpen can restore them.
     */
    fun switchToClose() {
        mIsWaitOpenOrClose = false
        mIsOpen = false
        if (Build.VERSION.SDK_INT >= 23) {
            //实现statusbar字体白色
            val decorView = getWindow().getDecorView()
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            //实现statusbar为白色
            com.jaeger.library.StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        }
        backIV.setImageResource(R.drawable.header_return_icon)
        menuIV.setImageResource(R.drawable.selector_common_menu_white)
        titleTV.setTextColor(Color.WHITE)
        modeRootViewRL.visibility = View.GONE
        closeRootViewRL.visibility = View.VISIBLE
        changeColorAndBrightIV.visibility = View.GONE
        changeColorAndBrightWordTV.visibility = View.GONE
        closeViewZapperTV.isSelected = false
        openViewZapperTV.isSelected = false
        mIsZapperOpen = false
        // Only stream mode rotates the disk, so only it needs stopping.
        if (mCurrentMode == 5) {
            colourDiskAdjustView.stopRollColourDisk()
        }
        mShortcutVO!!.updateSwitchStatus(this, false)
    }

    /**
     * Selects the bottom label for the mode, fetches that mode's stored config and sends the mode
     * to the device only while the light is on. It then shows the controls that mode uses. When
     * isUser is true, a tap on the already-current mode does nothing. The config's w field is the
     * brightness (1 to 100) used to place the wheel.
     */
    private fun modeSwitch(mode: Int, isUser: Boolean) {
        if (isUser && mCurrentMode == mode) {
            return
        }
        mCurrentMode = mode
        modeTextSelect(mode)
        var bright = 0
        val ciModeConfig = mZapperControl!!.getModeConfig(mCurrentMode)
        bright = ciModeConfig.w
        if (mIsOpen) {
            mZapperControl!!.setIlluminationMode(mCurrentMode)
        }
        when (mode) {
            // Modes 1 and 3 use the warm colour disk and mode 2 the full-colour disk. Each passes
            // the config's param as the disk angle.
            1 -> {


                colourDiskAdjustView.stopRollColourDisk()
                streamModeCenterIV.visibility = View.GONE
                streamModeSpeedLL.visibility = View.INVISIBLE
                brightAdjustView.visibility = View.VISIBLE
                currentLightPercentTV.visibility = View.VISIBLE
                changeColorAndBrightIV.visibility = View.VISIBLE
                colourDiskAdjustView.setColourDiskImageAndDegree(R.mipmap.img_light_illumination_colourdisk_yellow_color, ciModeConfig.param)
                scrollerBrightAdjustToPosition(bright)
            }
            2 -> {

                colourDiskAdjustView.stopRollColourDisk()
                streamModeCenterIV.visibility = View.GONE
                streamModeSpeedLL.visibility = View.INVISIBLE
                brightAdjustView.visibility = View.VISIBLE
                currentLightPercentTV.visibility = View.VISIBLE
                changeColorAndBrightIV.visibility = View.VISIBLE
                colourDiskAdjustView.setColourDiskImageAndDegree(R.mipmap.img_light_illumination_colourdisk_color, ciModeConfig.param)
                scrollerBrightAdjustToPosition(bright)
            }
            3 -> {

                colourDiskAdjustView.stopRollColourDisk()
                streamModeCenterIV.visibility = View.GONE
                streamModeSpeedLL.visibility = View.INVISIBLE
                brightAdjustView.visibility = View.VISIBLE
                currentLightPercentTV.visibility = View.VISIBLE
                changeColorAndBrightIV.visibility = View.VISIBLE
                colourDiskAdjustView.setColourDiskImageAndDegree(R.mipmap.img_light_illumination_colourdisk_yellow_color, ciModeConfig.param)
                scrollerBrightAdjustToPosition(bright)
            }
            // Mode 4 leaves all visibilities unchanged and only stops the disk rotation.
            4 -> colourDiskAdjustView.stopRollColourDisk()
            5 -> {

                // In mode 5 the config's param is the 1-based speed rather than an angle.
                val param = ciModeConfig.param.toInt()
                streamModeCenterIV.visibility = View.VISIBLE
                streamModeSpeedLL.visibility = View.VISIBLE
                brightAdjustView.visibility = View.GONE
                currentLightPercentTV.visibility = View.GONE
                changeColorAndBrightIV.visibility = View.GONE
                colourDiskAdjustView.setColourDiskImage(R.mipmap.img_light_illumination_colourdisk_color)
                setStreamSpeedByPosition(param - 1)
                streamModeSpeedSB.progress = param - 1
            }
        }
        // The label under the colour/brightness button always follows the button's visibility.
        changeColorAndBrightWordTV.visibility = changeColorAndBrightIV.visibility
    }

    /**
     * Wheel items are 0-based and brightness is 1-based. For example, brightness 1 selects item 0,
     * and brightness 100 selects item 99.
     */
    private fun scrollerBrightAdjustToPosition(position: Int) {
        brightAdjustView.setSelection(position - 1)
    }

    /**
     * Maps position 0 to 99 to a rotation factor of (position + 1) / 99. For example, position 0
     * gives about 0.0101, position 98 gives 1.0 and position 99 gives about 1.0101.
     */
    private fun setStreamSpeedByPosition(position: Int) {
        colourDiskAdjustView.startRollColourDisk((position + 1).toFloat() / 99)
    }

    /**
     * Children of bottomModeMenuLL stand, in order, for modes 1, 2, 3 and so on. Child i is
     * selected when mode equals i + 1, so mode 4 highlights the fourth child. Every child must be
     * a TextView for the cast.
     */
    private fun modeTextSelect(mode: Int) {
        for (i in 0 until bottomModeMenuLL.childCount) {
            (bottomModeMenuLL.getChildAt(i) as TextView).isSelected = mode - 1 == i
        }
    }

    /**
     * Loads everything initView needs. The order matters: the saved status is parsed first, then
     * the control is built, then the device or group row is looked up. Any failure calls finish()
     * and returns early.
     */
    private fun initData() {
        val deviceId = intent.getStringExtra("deviceId")
        mShortcutVO = ShortCutManager.getInstance().getDeviceShortCutVOById(deviceId)
        mDeviceMac = (mShortcutVO as CommonDeviceShortCutVO).deviceMac
        val shortcutModel = ShortcutDao.getShortCutModelByDeviceId(this, mDeviceMac)
        Log.d(TAG, "initData - 从shortCut的statusInfo获取到的数据：" + shortcutModel.statusInfo)
        val deviceModel = DeviceDao.getDeviceByMac(this, mDeviceMac)
        mDevicePwd = deviceModel.password
        try {
            // A second ZapperControl with no callback, used only to parse and save the shortcut's
            // status. A parse exception closes the screen.
            ZapperControl(this, null).parseNewDataAndSave(mDeviceMac, shortcutModel.statusInfo)
        } catch (e: Exception) {
            finish()
            return
        }

        mZapperControl = ZapperControl(this, mRequestCallback).setBaseControlCMD(mDeviceMac, mDevicePwd, DeviceControlUtil.checkIsLan(this, mDeviceMac))
        if (mZapperControl == null) {
            finish()
            return
        }
        mIsGroup = mDeviceMac.contains(",")
        if (mIsGroup) {
            // The group row is found by ZapperControl.saveId, read as an integer.
            mDeviceGroupModel = KLightGroupDao.getDeviceById(this, Integer.parseInt(ZapperControl.saveId))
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

        mZapperControl!!.openXmppListener()
        if (!mIsGroup) {
            // Only single devices ask for firmware info. A group therefore never triggers
            // hasNewVersion from here.
            mZapperControl!!.checkDeviceFirmwareInfo(this)
        }
        // Preference file "light_zapper_info_" plus saveId, key "current_mode". An empty string
        // falls back to mode 1.
        val currentMode = SharedPreferenceUtil.getString(this, "light_zapper_info_" + ZapperControl.saveId, "current_mode")

        mInitMode = if (currentMode == "") 1 else Integer.parseInt(currentMode)
        // 0..99 is inclusive, giving 100 labels.
        for (i in 0..99) {
            mNullDataArray.add(i.toString())
        }

        // Read after parseNewDataAndSave, so both flags come from the saved status just parsed.
        mIsOpen = mZapperControl!!.getIlluminationIsOpen()
        mIsZapperOpen = mZapperControl!!.getZapperIsOpen()

    }

    override fun onColourDiskChanged(color: Int, degree: Float) {
        // Colour and angle always go out tagged with the current mode.
        mZapperControl!!.setIlluminationColorAndDegree(mCurrentMode, color, degree)

    }

    /**
     * Turn-off request from the colour disk. A group switches the screen at once. A single device
     * keeps its screen and only blocks repeat requests for up to 2000 ms, until its state comes
     * back.
     */
    override fun onSwitchClick() {
        if (mIsGroup) {
            switchToClose()
        } else {
            if (mIsWaitOpenOrClose) {
                return
            }
            mIsWaitOpenOrClose = true
            mHandler.removeMessages(100)
            mHandler.sendEmptyMessageDelayed(100, 2000)
        }
        mZapperControl!!.setIlluminationIsOpen(false)
    }

    /**
     * position is 0-based, so 49 shows "50%". The value is sent only when the wheel has stopped
     * (not while scrolling) and differs from the last value sent, so each stop sends one command
     * at most.
     */
    @SuppressLint("SetTextI18n")
    override fun onItemSelectoedChanged(position: Int, isScroll: Boolean) {
        val bright = position + 1
        currentLightPercentTV.text = "$bright%"
        if (!isScroll && mLastBrightValue != bright) {
            mLastBrightValue = bright
            mZapperControl!!.setIlluminationBright(mCurrentMode, mLastBrightValue)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // While the user drags, only the animation follows. The speed is sent once, on release.
        if (mCurrentMode == 5 && fromUser) {
            setStreamSpeedByPosition(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Sends progress + 1, so a value from 1 to 100.
        mZapperControl!!.setIlluminationStreamSpeed(mCurrentMode, seekBar!!.progress + 1)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        when (v.id) {
            R.id.backIV -> finish()
            R.id.menuIV -> mMenu!!.show(v)
            // Same guard as onSwitchClick: a group shows "on" at once, and a single device waits
            // up to 2000 ms for its state.
            R.id.openCloseTV -> {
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
                mZapperControl!!.setIlluminationIsOpen(true)
            }
            R.id.sunModeTV -> modeSwitch(1, true)
            R.id.colorModeTV -> modeSwitch(2, true)
            R.id.sleepModeTV -> modeSwitch(3, true)
            R.id.musicModeTV -> {
                // Saved so the music screen can return to this mode with result 3001.
                mZapperControl!!.saveLastMode(mCurrentMode)
                val musicModeIntent = Intent(this, ZapperMusicModeActivity::class.java)
                musicModeIntent.putExtra("device_mac", mDeviceMac)
                musicModeIntent.putExtra("device_pwd", mDevicePwd)
                startActivityForResult(musicModeIntent, REQUEST_CODE)
            }
            R.id.streamModeTV -> modeSwitch(5, true)
            R.id.changeColorAndBrightIV -> {
                val colorAndBrightIntent = Intent(this, ZapperOperationActivity::class.java)
                colorAndBrightIntent.putExtra("device_mac", mDeviceMac)
                colorAndBrightIntent.putExtra("device_pwd", mDevicePwd)
                // The operation screen is told which mode's colour and brightness to edit.
                colorAndBrightIntent.putExtra("mode", mCurrentMode)
                startActivityForResult(colorAndBrightIntent, REQUEST_CODE)
            }
            R.id.openViewZapperTV, R.id.closeViewZapperTV -> {
                val intent = Intent(this, ZapperUVControlActivity::class.java)
                intent.putExtra("device_mac", mDeviceMac)
                intent.putExtra("device_pwd", mDevicePwd)
                intent.putExtra("today", mTodayCount)
                intent.putExtra("total", mTotalCount)
                intent.putExtra("uv_is_open", mIsZapperOpen)
                // On LAN the UV screen needs mIsKillZapper, and otherwise shows a wait alert. Over
                // the remote path it opens directly.
                if (DeviceControlUtil.checkIsLan(this, mDeviceMac)) {
                    if (mIsKillZapper) {
                        startActivityForResult(intent, REQUEST_CODE)
                    } else {
                        AlertUtil.nomalAlert(resources.getString(R.string.title_alert), resources.getString(R.string.ddinfo_get_wait), this)
                    }
                } else {
                    startActivityForResult(intent, REQUEST_CODE)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Adds the menu options in a fixed order: name, timer, delay, device info, share. That order
     * gives each option its index in the menu. One Bundle and one Intent are shared by every
     * option's listener.
     */
    private fun setMenuListener(menu: CustomMenu?) {
        val bundle = Bundle()
        val intent = Intent()
        menu!!.addOption(ModifyName(object : OnOptionClickListener {
            override fun onOptionItemClick() {
                modifyName()
            }
        }))

        menu.addOption(MenuTimer(object : OnOptionClickListener {
            override fun onOptionItemClick() {
                // Returns null until the device has replied. The timer and delay options then show
                // a wait alert instead of opening.
                val data = mZapperControl!!.getTimerAndDelayMinaData()
                if (data != null) {
                    mShortcutVO!!.timer = TimerAndDelayUtil.getTimerFromMinaRes(data)
                    intent.setClass(this@ZapperControlActivity, TimerListActivity::class.java)
                    intent.putExtra("device", mShortcutVO as Serializable)
                    startActivity(intent)
                } else {
                    AlertUtil.nomalAlert(resources.getString(R.string.title_alert), resources.getString(R.string.ddinfo_get_wait), this@ZapperControlActivity)
                }
            }
        }))
        menu.addOption(MenuDelay(object : OnOptionClickListener {
            override fun onOptionItemClick() {
                val data = mZapperControl!!.getTimerAndDelayMinaData()
                if (data != null) {
                    mShortcutVO!!.delay = TimerAndDelayUtil.getDelayFromMinaRes(data)
                    intent.setClass(this@ZapperControlActivity, DelayDetailActivity::class.java)
                    intent.putExtra("device", mShortcutVO as Serializable)
                    startActivity(intent)
                } else {
                    AlertUtil.nomalAlert(resources.getString(R.string.title_alert), resources.getString(R.string.ddinfo_get_wait), this@ZapperControlActivity)
                }
            }
        }))

        menu.addOption(DeviceInfo(object : OnOptionClickListener {
            override fun onOptionItemClick() {

                // Shows a wait alert and asks again. onGetDeviceVersionInfo sets the flag once the
                // info arrives.
                if (!mIsGetDeviceInfo) {
                    AlertUtil.nomalAlert(resources.getString(R.string.common_tips),
                            resources.getString(R.string.ddinfo_get_wait),
                            this@ZapperControlActivity as Context)
                    mZapperControl!!.checkDeviceFirmwareInfo(this@ZapperControlActivity)
                } else {
                    intent.setClass(this@ZapperControlActivity, DeviceDetailInfoNewActivity::class.java)
                    startActivityForResult(intent, REQUEST_CODE)
                }
            }
        }))
        menu.addOption(MenuShare(object : OnOptionClickListener {
            override fun onOptionItemClick() {
                // Groups have no DeviceModel, so sharing does nothing for them.
                val deviceModel = mDeviceModel ?: return
                bundle.putString("devicemac", deviceModel.mac)
                bundle.putString("flag", deviceModel.version.toString() + "")
                intent.setClass(this@ZapperControlActivity, AuthDeviceListActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }))
    }


    /**
     * For single devices, stores the switch state as "open"/"closed" in the shortcut's isOn field
     * and as "open"/"close" in the device row. Does nothing for groups.
     */
    fun updateHomeDeviceSwitchIcon(status: Boolean) {
        if (mDeviceModel != null) {
            val shortCutModel = ShortcutDao.getShortcutByDeviceid(this, mDeviceModel!!.id)
            if (shortCutModel != null) {
                if (status) {
                    shortCutModel.isOn = "open"
                } else {
                    shortCutModel.isOn = "closed"
                }
                ShortcutDao.updateShortcut(this, shortCutModel)
            }

            mDeviceModel!!.status = if (status) "open" else "close"
            DeviceDao.updateDevice(this, mDeviceModel)

        }
    }

    @SuppressLint("InflateParams")
    private fun showUpdateFirmwareAlertPop(newVersion: String) {
        val macAddress = NetUtil.getMacAddress(this)
        val contentView = LayoutInflater.from(this).inflate(R.layout.pop_bottom_dialog, null)
        val buttonLayout = contentView.findViewById<LinearLayout>(R.id.button_layout)
        val content = contentView.findViewById<TextView>(R.id.content)
        val line = contentView.findViewById<View>(R.id.line)
        val updateProgress = contentView.findViewById<View>(R.id.update_progress) as ProgressBar
        val contentUpdating = contentView.findViewById<TextView>(R.id.content_updating)
        val contentUpdatingProgress = contentView.findViewById<TextView>(R.id.content_updating_progress)
        contentView.findViewById<View>(R.id.btn_negative).setOnClickListener { if (mUpdateFirmwareAlertPop != null) mUpdateFirmwareAlertPop!!.dismiss() }
        contentView.findViewById<View>(R.id.btn_positive).setOnClickListener(FirmwareUpdateClickListener(this, buttonLayout, content,
                line, contentUpdating, contentUpdatingProgress, macAddress, updateProgress))
        mUpdateFirmwareAlertPop = PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true)
        mUpdateFirmwareAlertPop!!.isOutsideTouchable = false
        mUpdateFirmwareAlertPop!!.isFocusable = false
        mUpdateFirmwareAlertPop!!.animationStyle = R.style.popupAnimation
        mUpdateFirmwareAlertPop!!.setOnDismissListener {
            mIsUpdatingFirmware = false
            val lp1 = window.attributes
            lp1.alpha = 1.0f
            window.attributes = lp1
            LocalInfoUtil.saveValue(this@ZapperControlActivity, "update_device", "is_show_pop_" + mDeviceMac + "_" + newVersion, false)
        }
        val rootView = findViewById<RelativeLayout>(R.id.rootView)
        if (rootView != null && mIsViewShow) {
            val lp = window.attributes
            lp.alpha = 0.7f
            window.attributes = lp
            mUpdateFirmwareAlertPop!!.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
        } else {
            // Not shown because the screen is hidden or has no root view. Clearing the field lets
            // a later hasNewVersion call try again.
            mUpdateFirmwareAlertPop = null
        }
    }

    /**
     * Pre-fills the edit dialog with the shortcut's stored title, or with an empty string when
     * there is none. ModifyNameCallback receives the entered name.
     */
    private fun modifyName() {
        val tempModel = ShortcutDao.getShortcutAllByMac(this, mDeviceMac)
        //显示编辑框
        val editViewDialog = DeviceNameEditDialog()
        editViewDialog.setTitle(resources.getString(R.string.modify_device_name))
        editViewDialog.setEditText(if (tempModel != null) tempModel!!.title else "")
        DialogUtils.showEditTextDialog(this, editViewDialog, ModifyNameCallback(this))
    }

    companion object {
        private const val TAG = "ZapperControlActivity"
        /**
         * Used for every sub-screen this activity starts, so onActivityResult tells them apart by
         * resultCode.
         */
        const val REQUEST_CODE = 3000
    }


}
