/*
 * Drives one light, or a group of lights whose MACs are joined by commas, through five modes. Each
 * mode's settings are kept in SharedPreferences, and changes go out as '%'-separated command
 * strings: by UdpUtil for a group, by Smart1Thread on the LAN, or by Smart2Thread over XMPP. Call
 * setBaseControlCMD first, then one of the parse methods, which set the shared saveId used to name
 * every preference file. Each setter loads a ModeConfig, changes it, copies it into the instance
 * fields that buildConfigCmd reads, sends the command and stores the config again. Replies arrive
 * through handleMessage, receiveMsg and the EventBus handler, which pass them to responseListener
 * and also work out the next scheduled timer task.
 */
package com.brilavel.smartknorns.util.devicecontrol.light

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.text.format.DateUtils
import com.eques.plug.R
import com.brilavel.smartknorns.activity.DeviceDetailActivity
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo
import com.brilavel.smartknorns.commonutil.CommonMap
import com.brilavel.smartknorns.commonutil.NetUtil
import com.brilavel.smartknorns.commonutil.Smart1Thread
import com.brilavel.smartknorns.commonutil.Smart2GetInfoUtil
import com.brilavel.smartknorns.commonutil.Smart2Thread
import com.brilavel.smartknorns.commonutil.UdpUtil
import com.brilavel.smartknorns.commonutil.mina.MinaHandler
import com.brilavel.smartknorns.commonutil.mina.MinaListener
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.database.model.DeviceInfoModel
import com.brilavel.smartknorns.device.timer_delay.TimerAndDelayUtil
import com.brilavel.smartknorns.event.XmppConnectionEvent
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.util.NumberUtil
import com.brilavel.smartknorns.util.SharedPreferenceUtil
import com.brilavel.smartknorns.util.TimeUtil
import com.brilavel.smartknorns.util.TimeUtil.TimerTask
import com.brilavel.smartknorns.util.devicecontrol.BaseControl
import com.brilavel.smartknorns.util.devicecontrol.DeviceControlUtil
import de.greenrobot.event.EventBus
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import kotlin.math.abs
import org.apache.mina.core.session.IoSession

/**
 * 照明灯控制，支持5种照明模式切换
 */
class IlluminationControl(private val activity: Activity, private val responseListener: OnIlluminationResultListener?) :
    BaseControl() , Handler.Callback, MinaListener, MinaResponseTimeOutListener {

    /**
     * Mode numbers 1 to 5 double as the suffix of the per-mode preference keys ("mode_1" …
     * "mode_5") and as the mode field written into config commands. The handler codes mark polling
     * messages; any other message reaching handleMessage is treated as a device reply.
     */
    companion object {
        const val MODE_SUN = 1
        const val MODE_COLOR = 2
        const val MODE_SLEEP = 3
        const val MODE_MUSIC = 4
        const val MODE_STREAM = 5

        const val HANDLER_CHECK_MODE = 5201
        const val HANDLER_CHECK_TIMER = 5202

        private const val TAG = "IlluminationControl"
        // 本地信息存储
        const val SP_ILLUMINATION_INFO = "light_illumination_info_"

        /**
         * Static, so it is shared by every instance. It is written by parseDataAndSave and
         * parseNewDataAndSave, and every preference file name in this class is
         * SP_ILLUMINATION_INFO followed by it.
         */
        @JvmField
        var saveId = ""

    }

    /**
     * These five fields are the only input buildConfigCmd reads. They must be filled from a
     * ModeConfig, directly or through saveModeConfigToLocal, before any no-argument buildSetCmd
     * call. The smooth flag is true when the config's smooth value is 0.
     */
    private var mode: Int = 0
    private var  color: Int = 0
    private var w: Int = 0
    private var smooth: Boolean = false
    private var param: Float = 0.0f
    // 查询到是否需要定时与关闭数据
    private var mIsGetTimerAndDelayTaskData = false
    /**
     * Raw timer reply stored by receiveMsg, together with the flag above it. prepareTimerData and
     * getTimerAndDelayMinaData return nothing until a timer reply has been seen.
     */
    private var mTimerAndDelayTaskCmd = ""
    // 是否是灯光组
    private var mIsGroup = false

    /**
     * Handler(Callback) binds to the constructing thread's Looper, so build this object on a
     * Looper thread such as the main thread. Polling messages and the replies from Smart1Thread,
     * Smart2Thread and UdpUtil all arrive in handleMessage through this handler.
     */
    private val mLanHandler = Handler(this)
    /**
     * Given to every Smart2Thread. Replies from it come into receiveMsg, and timeouts go to
     * doWhenTimeOut, which does nothing.
     */
    private val mWanHandler = MinaHandler(this, this)

    /** 说明: 设置照明控制基础CMD.
     * @param deviceMac
     * @param devicePwd
     * @param isLan
     */
    fun setBaseControlCMD(deviceMac: String, devicePwd: String, isLan: Boolean): IlluminationControl {
        this.deviceMac = deviceMac
        this.devicePwd = devicePwd
        setIsLan(isLan)
        // A comma in the MAC marks a group. Groups always send by UdpUtil with the "lan_phone"
        // prefix and skip the device lookup. The method returns this so calls can be chained.
        this.mIsGroup = deviceMac.contains(",")
        return this
    }

    /** 说明: 构建照明获取信息的命令. */
    fun buildCheckCmd(): String {
        // Example with MAC "AA", password "p" on the LAN: "lan_phone%AA%p%check%klight". Unlike
        // the set commands, the check command always carries deviceMac, even over WAN.
        return "${if(this.mIsGroup || this.isLan){"lan_phone"} else {"wan_phone"}}%" +
                "${deviceMac}%$devicePwd%check%klight"
    }

    /** 说明: 得到初始数据并保存.
     * @param saveId
     * @param backData
     */
    fun parseDataAndSave(saveId: String, backData: String) {
        // Set before parsing, so the key prefix changes even if the reply turns out to be
        // malformed.
        IlluminationControl.saveId = saveId
        try {
            // The reply is split on '%' and index 3 holds the payload; a reply with fewer fields
            // throws and is caught below. A LAN payload looks like "open#m1&m2&m3&m5&2" and a WAN
            // payload like "open&m1&m2&m3&m5&2". Both give status "open" and modes [m1, m2, m3,
            // m5, 2].
            val temp = backData.split("%")
            val result = temp[3]
            val isLan = temp[0].startsWith("lan")
            val isOpen = if(isLan) result.split("#")[0] else result.split("&")[0]
            val modes = if(isLan) result.substring(result.indexOf("#")+1, result.length).split("&") else result.substring(result.indexOf("&") + 1, result.length).split("&")

            val spName = "$SP_ILLUMINATION_INFO$saveId"
            Log.d(TAG, "parseDataAndSave - spName = $spName")

            // saveStatus reads modes[0] through modes[4]. With fewer than five parts it throws
            // part-way, after the earlier keys are already written, and the catch only prints the
            // trace.
            saveStatus(spName, isOpen, modes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 说明: 获取最新状态.
     * @param saveId
     * @param backData
     */
    fun parseNewDataAndSave(saveId: String, backData: String) {
        IlluminationControl.saveId = saveId
        try {
            // Takes a bare payload shaped like the WAN form, for example "close&m1&m2&m3&m5&3",
            // with no '%' envelope.
            val isOpen = backData.split("&")[0]
            val modes = backData.substring(backData.indexOf("&") + 1, backData.length).split("&")
            val spName = "$SP_ILLUMINATION_INFO$saveId"
            Log.d(TAG, "parseDataAndSave - spName = $spName")
            saveStatus(spName, isOpen, modes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 说明: 保存从设备端或着本地获得的配置数据.
     * @param spName
     * @param status
     * @param modes
     */
    private fun saveStatus(spName: String, status : String, modes : List<String>) {
        // is_open is true only when the status is exactly "open". The fourth mode is stored under
        // mode_5 behind "0#0#0#1#" so it has the same five-field shape as modes 1 to 3: "5,30#1"
        // becomes "0#0#0#1#5,30#1". No mode_4 key is written here, and the fifth entry becomes
        // current_mode.
        SharedPreferenceUtil.saveBoolean(activity, spName, "is_open", status == "open")
        SharedPreferenceUtil.saveString(activity, spName, "mode_1", modes[0])
        SharedPreferenceUtil.saveString(activity, spName, "mode_2", modes[1])
        SharedPreferenceUtil.saveString(activity, spName, "mode_3", modes[2])
        SharedPreferenceUtil.saveString(activity, spName, "mode_5", "0#0#0#1#${modes[3]}")
        SharedPreferenceUtil.saveString(activity, spName, "current_mode", modes[4])
    }

    /** 说明: 构建照明模式命令.
     * @param mode
     * @param status
     */
    fun localModeToCMD(mode: Int, status: String): String {
        // 先获取保存其他模式下的值
        val isOpen = if (status.contains("open")) "open" else "close"
        // Builds a payload that mirrors the one parseNewDataAndSave reads, from the stored strings
        // plus the given mode.
        val spName = "$SP_ILLUMINATION_INFO$saveId"
        val m1 = SharedPreferenceUtil.getString(activity, spName, "mode_1")
        val m2 = SharedPreferenceUtil.getString(activity, spName, "mode_2")
        val m3 = SharedPreferenceUtil.getString(activity, spName, "mode_3")
        // Example: "0#0#0#1#5,30#1" splits into six parts, and parts 4 and 5 rejoin as "5,30#1".
        // The result is then "open&m1&m2&m3&5,30#1&2". When mode_5 has fewer than six '#'-parts,
        // the method returns "".
        val m5 = SharedPreferenceUtil.getString(activity, spName, "mode_5").split("#")
        if (m5.size > 5) {
            return "$isOpen&${m1}&${m2}&${m3}&${m5[4]}#${m5[5]}&$mode"
        }
        return ""
    }

    /** 说明: 通过模式获得当前配置.
     * @param mode
     */
    fun getModeConfig(mode: Int): ModeConfig {
        try {
            val spName = "$SP_ILLUMINATION_INFO$saveId"
            val modeConfig = SharedPreferenceUtil.getString(activity, spName, "mode_$mode")
            val isOpen = SharedPreferenceUtil.getBoolean(activity, spName, "is_open")
            // Stream mode reads only the speed. For "0#0#0#1#5,30#1", the text after the first ','
            // is "30#1", and its part before '#' gives 30.0. Color and w are 0, and smooth is 1.
            if (mode == MODE_STREAM) {
                val param = modeConfig.split(",")[1].split("#")[0].toFloat()
                return ModeConfig(isOpen, 0, 0, mode, param, 1)
            } else {
                // Other modes use "r#g#b#w#mode,param#smooth". Example: "255#128#0#80#1,3.5#1"
                // gives rgb(255,128,0), w 80 and param 3.5.
                val temp = modeConfig.split("#")
                var r = temp[0].toInt()
                var g = temp[1].toInt()
                var b = temp[2].toInt()
                // Each out-of-range channel becomes 255. For example, -1 or 300 both turn into 255
                // before Color.rgb.
                if (!(0 <= r && r <= 255)) {
                    r = 255
                }
                if (!(0 <= g && g <= 255)) {
                    g = 255
                }
                if (!(0 <= b && b <= 255)) {
                    b = 255
                }
                val color = Color.rgb(r, g, b)
                val w = temp[3].toInt()
                val paramInfo = temp[4].split(",")
                // When the fifth field has no ',' part, param falls back to 0.0 and the parsed
                // color and w are kept.
                val param = try {
                    paramInfo[1].toFloat()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0.0f
                }
                Log.d(TAG, "getModeConfig - r = $r g = $g b = $b w = $w param = $param")
                // The stored sixth field is not read. Smooth is 0 for music mode and 1 for every
                // other mode.
                val smooth = if (mode == MODE_MUSIC) 0 else 1
                return ModeConfig(isOpen, color, w, mode, param, smooth)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Used when the stored string is missing fields or unparsable: the stored switch state,
        // color 0, w 1, param 0, smooth 1.
        return ModeConfig(getIlluminationIsOpen(), 0, 1, mode, 0.0f, 1)
    }

    /** 说明: 保存模式配置.
     * @param modeConfig
     */
    private fun setModeConfig(modeConfig: ModeConfig) {
        // Always writes is_open and current_mode. The mode string is written only for modes below
        // MODE_MUSIC and for MODE_STREAM.
        val spName = "$SP_ILLUMINATION_INFO$saveId"
        SharedPreferenceUtil.saveBoolean(activity, spName, "is_open", modeConfig.isOpen)
        if (modeConfig.mode < MODE_MUSIC) {
            // Example: red, w 50, mode 2, param 3.0, smooth 1 gives "255#0#0#50#2,3.0#1" under
            // mode_2.
            val temp = "${Color.red(modeConfig.color)}#${Color.green(modeConfig.color)}#${Color.blue(modeConfig.color)}#${modeConfig.w}#${modeConfig.mode}," +
                    "${modeConfig.param}#${modeConfig.smooth}"
            SharedPreferenceUtil.saveString(activity, spName, "mode_${modeConfig.mode}", temp)
        } else if (modeConfig.mode == MODE_STREAM) {
            // The stream entry is stored behind the same "0#0#0#1#" prefix that saveStatus uses,
            // so getModeConfig and localModeToCMD can read it back.
            val temp = "$mode,${modeConfig.param}#${modeConfig.smooth}"
            SharedPreferenceUtil.saveString(activity, spName, "mode_${modeConfig.mode}", "0#0#0#1#$temp")
        }
        // This is also written for music mode, which has no mode string stored by this method.
        SharedPreferenceUtil.saveString(activity, spName, "current_mode", modeConfig.mode.toString())
    }

    /** 说明: 获取机器当前的开关状态.
     * @return 开关状态
     */
    fun getIlluminationIsOpen(): Boolean {
        return SharedPreferenceUtil.getBoolean(activity, "$SP_ILLUMINATION_INFO$saveId", "is_open")
    }

    /** 说明: 获取操作时的色温和亮度.
     * @return 亮度和色温
     */
    fun getOperationBrightAndDegreeByMode(mode: Int): FloatArray {
        // Reads the values stored per mode by setIlluminationColorAndBright. When nothing is
        // stored, brightness is 50.0 and degree is 3.14. A stored value that is not a number
        // throws.
        val temp = FloatArray(2)
        val bright = SharedPreferenceUtil.getString(activity, "$SP_ILLUMINATION_INFO$saveId", "operation_bright_$mode")
        val degree = SharedPreferenceUtil.getString(activity, "$SP_ILLUMINATION_INFO$saveId", "operation_degree_$mode")
        temp[0] = if (bright == "") {
            50.0f
        } else
            bright.toFloat()
        temp[1] = if (degree == "") {
            3.14f
        } else {
            degree.toFloat()
        }
        return temp
    }

    /** 说明: 控制机器开关.
     * @param isOpen 开关状态
     */
    fun setIlluminationIsOpen(isOpen: Boolean) {
        // A group needs no device record. The state is stored and the command is sent by UDP to
        // the comma-separated MAC list.
        if (this.mIsGroup) {
            SharedPreferenceUtil.saveBoolean(activity, "$SP_ILLUMINATION_INFO$saveId", "is_open", isOpen)
            val cmd = buildOpenOrCloseCmd(isOpen)
            Log.d(TAG, "setIlluminationIsOpen - cmd = $cmd")
            UdpUtil(cmd, activity, "", mLanHandler, deviceMac)
        } else {
            // A single device must exist in DeviceDao. Otherwise the method returns without
            // storing or sending anything.
            val deviceModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            deviceModel ?: return
            // 检查设备是否局域网设备
            setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
            // The requested state is stored before the command is sent, so the local value does
            // not wait for the device to confirm it.
            SharedPreferenceUtil.saveBoolean(activity, "$SP_ILLUMINATION_INFO$saveId", "is_open", isOpen)
            val cmd = buildOpenOrCloseCmd(isOpen)
            Log.d(TAG, "setIlluminationIsOpen - cmd = $cmd")
            if (isLan) {
                // 若是局域网则按照局域网设备进行查询
                Smart1Thread(cmd, "", "", mLanHandler, 45398,
                    false, activity, deviceModel.ip, true).start()
            } else {
                // 若不是局域网则按照广域网进行查询
                val userJID = "$deviceMac@${CommonMap.XMPPSERVERADDRESS}"
                val mac = NetUtil.getMacAddress(activity)
                Smart2Thread(cmd, userJID, activity, mac, mLanHandler, deviceModel, "", mWanHandler).start()
            }
        }
    }

    /** 说明: 控制机器模式.
     * @param mode 模式值
     */
    fun setIlluminationMode(mode: Int) {
        // Parsing stores no config for music mode (4), so a mode without one leaves the light as
        // it is instead of sending the black, brightness-1 default of getModeConfig.
        if (SharedPreferenceUtil.getString(activity, "$SP_ILLUMINATION_INFO$saveId", "mode_$mode") == "") return
        // Both branches load the stored config and copy it into the builder fields. They then send
        // it and write it back through setModeConfig, so current_mode becomes the chosen mode.
        var value: String?
        if (this.mIsGroup) {
            val modeConfig = getModeConfig(mode)
            this.color = modeConfig.color
            this.w = modeConfig.w
            this.mode = modeConfig.mode
            this.param = modeConfig.param
            // Music configs carry smooth 0, so this flag becomes true, and buildConfigCmd turns it
            // back into 0.
            this.smooth = modeConfig.smooth == 0
            // A group wraps the built config with buildSetCmd(String), while a single device
            // checks it before wrapping. Either way the builder fields must be loaded first.
            value = buildSetCmd(buildConfigCmd())
            UdpUtil(value, activity, "", mLanHandler, deviceMac)
            setModeConfig(modeConfig)
        } else {
            val deviceModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            deviceModel ?: return
            // 检查设备是否局域网设备
            setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
            val modeConfig = getModeConfig(mode)
            this.color = modeConfig.color
            this.w = modeConfig.w
            this.mode = modeConfig.mode
            this.param = modeConfig.param
            this.smooth = modeConfig.smooth == 0
            value = buildConfigCmd()
            if (value != "") {
                value = buildSetCmd(value)
                Log.d(TAG, "setIlluminationMode - cmd = $value")
                if (isLan) {
                    // 若是局域网则按照局域网设备进行查询
                    Smart1Thread(value, "", "", mLanHandler, 45398,
                        false, activity, deviceModel.ip, true).start()
                } else {
                    val mac = NetUtil.getMacAddress(activity)
                    val userJID = "$deviceMac@${CommonMap.XMPPSERVERADDRESS}"
                    Log.d(TAG, "setIlluminationMode - userJID = $userJID")
                    Smart2Thread(value, userJID, activity, mac, mLanHandler, deviceModel, "", mWanHandler).start()
                }
            } else {
                Log.d(TAG, "setIlluminationMode - 命令发送失败，数据不完整")
            }
            setModeConfig(modeConfig)
        }
    }

    /** 说明: 更改设备亮度.
     * @param mode 模式值
     * @param brightValue 亮度
     */
    fun setIlluminationBright(mode: Int, brightValue: Int) {
        if (this.mIsGroup) {
            val modeConfig = getModeConfig(mode)
            // w carries the brightness.
            modeConfig.w = brightValue
            // This call loads the builder fields and writes the raw config under mode_<mode>.
            // buildSetCmd() then reads those same fields, so the order of these two calls matters.
            // For music mode this is what creates a mode_4 entry that setIlluminationMode will
            // accept later.
            saveModeConfigToLocal(modeConfig)
            val value = buildSetCmd()
            Log.d(TAG, "setIlluminationBright - cmd = $value")
            UdpUtil(value, activity, "", mLanHandler, deviceMac)
            // Rewrites is_open and current_mode. For stream mode it also replaces the raw string
            // just saved with the "0#0#0#1#"-prefixed form.
            setModeConfig(modeConfig)
        } else {
            val deviceModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            deviceModel ?: return
            // 检查设备是否局域网设备
            setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
            val modeConfig = getModeConfig(mode)
            modeConfig.w = brightValue
            saveModeConfigToLocal(modeConfig)
            val value = buildSetCmd()
            Log.d(TAG, "setIlluminationBright - cmd = $value")
            if (isLan) {
                // 若是局域网则按照局域网设备进行查询
                Smart1Thread(value, "", "", mLanHandler, 45398,
                    false, activity, deviceModel.ip, true).start()
            } else {
                val userJID = "$deviceMac@${CommonMap.XMPPSERVERADDRESS}"
                val mac = NetUtil.getMacAddress(activity)
                Smart2Thread(value, userJID, activity, mac, mLanHandler, deviceModel, "", mWanHandler).start()
            }
            setModeConfig(modeConfig)
        }
    }

    /** 说明: 修改设备颜色.
     * @param mode 模式值
     * @param color 颜色值
     * @param degree 色温
     */
    fun setIlluminationColorAndDegree(mode: Int, color: Int, degree: Float) {
        if (this.mIsGroup) {
            val modeConfig = getModeConfig(mode)
            modeConfig.color = color
            // The degree passes through NumberUtil.floatSave2Bit and becomes the param part of the
            // command, after the mode and the ','.
            modeConfig.param = NumberUtil.floatSave2Bit(degree)
            saveModeConfigToLocal(modeConfig)
            val value = buildSetCmd()
            Log.d(TAG, "setIlluminationColorAndDegree - cmd = $value")
            UdpUtil(value, activity, "", mLanHandler, deviceMac)
            setModeConfig(modeConfig)
        } else {
            val deviceModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            deviceModel ?: return
            // 检查设备是否局域网设备
            setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
            Log.d(TAG, "setIlluminationColorAndDegree - mode = $mode color = $color degree = $degree")
            val modeConfig = getModeConfig(mode)
            modeConfig.color = color
            modeConfig.param = NumberUtil.floatSave2Bit(degree)
            saveModeConfigToLocal(modeConfig)
            val value = buildSetCmd()
            Log.d(TAG, "setIlluminationColorAndDegree - cmd = $value")
            if (isLan) {
                // 若是局域网则按照局域网设备进行查询
                Smart1Thread(value, "", "", mLanHandler, 45398,
                    false, activity, deviceModel.ip, true).start()
            } else {
                val userJID = "$deviceMac@${CommonMap.XMPPSERVERADDRESS}"
                val mac = NetUtil.getMacAddress(activity)
                Smart2Thread(value, userJID, activity, mac, mLanHandler, deviceModel, "", mWanHandler).start()
            }
            setModeConfig(modeConfig)
        }
    }

    /** 说明: 修改设备颜色和亮度.
     * @param mode 模式值
     * @param color 颜色值
     * @param bright 亮度
     * @param degree 色温
     */
    fun setIlluminationColorAndBright(mode: Int, color: Int, bright: Int, degree: Float) {
        // The operation values are stored before the device lookup, so they are kept even when the
        // method returns early. getOperationBrightAndDegreeByMode reads them back per mode.
        SharedPreferenceUtil.saveString(activity, "$SP_ILLUMINATION_INFO$saveId",
            "operation_bright_$mode", bright.toString())
        SharedPreferenceUtil.saveString(activity, "$SP_ILLUMINATION_INFO$saveId",
            "operation_degree_$mode", NumberUtil.floatSave2Bit(degree).toString())
        if (this.mIsGroup) {
            val modeConfig = getModeConfig(mode)
            modeConfig.color = color
            modeConfig.w = bright
            modeConfig.param = NumberUtil.floatSave2Bit(degree)
            saveModeConfigToLocal(modeConfig)
            val value = buildSetCmd()
            Log.d(TAG, "setIlluminationColorAndBright - cmd = $value")
            UdpUtil(value, activity, "", mLanHandler, deviceMac)
            setModeConfig(modeConfig)
        } else {
            val deviceModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            deviceModel ?: return
            // 检查设备是否局域网设备
            setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
            Log.d(TAG, "setIlluminationColorAndBright - mode = $mode color = $color bright = $bright")
            val modeConfig = getModeConfig(mode)
            modeConfig.color = color
            modeConfig.w = bright
            modeConfig.param = NumberUtil.floatSave2Bit(degree)
            saveModeConfigToLocal(modeConfig)
            val value = buildSetCmd()
            Log.d(TAG, "setIlluminationColorAndBright - cmd = $value")
            if (isLan) {
                // 若是局域网则按照局域网设备进行查询
                Smart1Thread(value, "", "", mLanHandler, 45398,
                    false, activity, deviceModel.ip, true).start()
            } else {
                val userJID = "$deviceMac@${CommonMap.XMPPSERVERADDRESS}"
                val mac = NetUtil.getMacAddress(activity)
                Smart2Thread(value, userJID, activity, mac, mLanHandler, deviceModel, "", mWanHandler).start()
            }
            setModeConfig(modeConfig)
        }
    }

    /** 说明: 设置彩条模式速度.
     * @param mode 模式值
     * @param speed 彩条速度值
     */
    fun setIlluminationStreamSpeed(mode: Int, speed: Int) {
        var value: String
        if (this.mIsGroup) {
            val modeConfig = getModeConfig(mode)
            // For stream mode with speed 30, the stored config gives color 0, w 0 and smooth 1.
            // The command body is then "0#0#0#0#5,30.0#1".
            modeConfig.param = speed.toFloat()
            saveModeConfigToLocal(modeConfig)
            value = buildSetCmd()
            Log.d(TAG, "setIlluminationStreamSpeed - cmd = $value")
            UdpUtil(value, activity, "", mLanHandler, deviceMac)
            setModeConfig(modeConfig)
        } else {
            val deviceModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            deviceModel ?: return
            // 检查设备是否局域网设备
            setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
            val modeConfig = getModeConfig(mode)
            modeConfig.param = speed.toFloat()
            saveModeConfigToLocal(modeConfig)
            value = buildSetCmd()
            Log.d(TAG, "setIlluminationStreamSpeed - cmd = $value")
            if (isLan) {
                // 若是局域网则按照局域网设备进行查询
                Smart1Thread(value, "", "", mLanHandler, 45398,
                    false, activity, deviceModel.ip, true).start()
            } else {
                val userJID = "$deviceMac@${CommonMap.XMPPSERVERADDRESS}"
                val mac = NetUtil.getMacAddress(activity)
                Smart2Thread(value, userJID, activity, mac, mLanHandler, deviceModel, "", mWanHandler).start()
            }
            setModeConfig(modeConfig)
        }
    }

    /** 说明: 设置随机颜色.
     */
    fun setIlluminationColorByRandom() {
        var config = ""
        // The draw is 0 to 9. Draws 0 and 1 fall to red, and 7 to 9 share one color, so red has 2
        // in 10, the 7-to-9 color 3 in 10, and each other color 1 in 10. Every entry uses w 50,
        // mode 4, param 0 and smooth 0.
        when ((Math.random() * 10).toInt()) {
            2 -> {config = "255#128#0#50#4,0#0"}
            3 -> {config = "255#255#0#50#4,0#0"}
            4 -> {config = "0#255#0#50#4,0#0"}
            5 -> {config = "0#255#255#50#4,0#0"}
            6 -> {config = "0#0#255#50#4,0#0"}
            7, 8, 9 -> {config = "128#0#255#50#4,0#0"}
            else -> {config = "255#0#0#50#4,0#0"}
        }
        // The config string is passed directly, so the builder fields and the stored mode strings
        // are left untouched.
        val cmd = buildSetCmd(config)
        Log.d(TAG, "setIlluminationColorByRandom - cmd = $cmd")
        if (this.mIsGroup) {
            UdpUtil(cmd, activity, "", mLanHandler, deviceMac)
        } else {
            // A missing device record ends the method before anything is stored.
            val deviceModel = DeviceDao.getDeviceByMac(activity, deviceMac) ?: return
            // 检查设备是否局域网设备
            setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
            if (isLan) {
                // 若是局域网则按照局域网设备进行查询
                Smart1Thread(cmd, "", "", mLanHandler, 45398,
                    false, activity, deviceModel.ip, true).start()
            } else {
                val userJID = "$deviceMac@${CommonMap.XMPPSERVERADDRESS}"
                val mac = NetUtil.getMacAddress(activity)
                Smart2Thread(cmd, userJID, activity, mac, mLanHandler, deviceModel, "", mWanHandler).start()
            }
        }
        // 固定保存为音乐模式配置
        val colorConfig = ModeConfig(true, 0, 20, MODE_MUSIC, 0.0f, 0)
        // With MODE_MUSIC, setModeConfig stores only is_open as true and current_mode as 4. The
        // random color itself is not kept.
        setModeConfig(colorConfig)
    }

    /**
     * 说明：加载定时和延时任务信息
     */
    fun prepareTimerData(): DeviceInfoModel? {
        // Works only after receiveMsg has stored a timer reply; before that it returns null.
        if (mIsGetTimerAndDelayTaskData) {
            val userJID: String
            val mac = NetUtil.getMacAddress(activity)
            // Despite its name, this value is a command prefix carrying the phone's MAC and the
            // device password.
            userJID = "wan_phone%$mac%$devicePwd%"
            val deviceModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            val deviceInfo = Smart2GetInfoUtil.getSmart2Info(activity, mTimerAndDelayTaskCmd,
                deviceMac, devicePwd, userJID, false, deviceModel)
            deviceInfo?.let {
                // The results are written into static fields of DeviceDetailActivity, which other
                // code reads.
                DeviceDetailActivity.timeLength = it.timerListLength
                DeviceDetailActivity.timeList = it.timerList
                // 过滤掉指定类型的定时任务
                val timeListTemp = arrayListOf<String>()
                for (timeListIndex in DeviceDetailActivity.timeList.indices) {
                    // Drops each entry that is null or contains any of the listed "#id#" markers.
                    // The rest keep their order.
                    if (DeviceDetailActivity.timeList[timeListIndex]!= null && !DeviceDetailActivity.timeList[timeListIndex].contains("#1024#") &&
                        !DeviceDetailActivity.timeList[timeListIndex].contains("#1025#") &&
                        !DeviceDetailActivity.timeList[timeListIndex].contains("#1125#") &&
                        !DeviceDetailActivity.timeList[timeListIndex].contains("#1225#") &&
                        !DeviceDetailActivity.timeList[timeListIndex].contains("#1029#") &&
                        !DeviceDetailActivity.timeList[timeListIndex].contains("#1129#") &&
                        !DeviceDetailActivity.timeList[timeListIndex].contains("#2000#")) {
                        timeListTemp.add(DeviceDetailActivity.timeList[timeListIndex])
                    }
                }
                DeviceDetailActivity.timeList = timeListTemp.toTypedArray()
                // The length is recomputed from the filtered list, so it no longer matches
                // it.timerListLength.
                DeviceDetailActivity.timeLength = DeviceDetailActivity.timeList.size
            }
            return deviceInfo
        } else {
            return null
        }
    }

    /**
     * Returns the raw timer reply, or null until receiveMsg has seen one.
     */
    fun getTimerAndDelayMinaData(): String? {
        return if (!mIsGetTimerAndDelayTaskData) {
            null
        } else mTimerAndDelayTaskCmd
    }

    /**
     * 说明：检查设备是否有更新
     */
    fun checkDeviceFirmwareInfo(deviceFirmwareInfoListener: DeviceVersionInfo.GetDeviceVersionInfoListener) {
        DeviceVersionInfo.getInstance().getDeviceVersionInfo(activity, deviceMac, deviceFirmwareInfoListener)
    }

    /**
     * 说明：定时查询设备最新数据反馈
     */
    fun checkIlluminationModeAndStatus(time: Int) {
        // The first status query runs after `time` seconds. handleMessage then re-posts it every
        // arg1 seconds, for example 5 → 5000 ms, until stopIlluminationModeAndStatusCheck removes
        // all pending HANDLER_CHECK_MODE messages. Starting it twice runs two chains side by side.
        Log.d(TAG, "checkIlluminationModeAndStatus")
        val msg2 = Message.obtain()
        msg2.what = HANDLER_CHECK_MODE
        msg2.arg1 = time
        mLanHandler.sendMessageDelayed(msg2, time * 1000L)
    }

    /**
     * 说明：停止查询设备最新数据
     */
    fun stopIlluminationModeAndStatusCheck() {
        mLanHandler.removeMessages(HANDLER_CHECK_MODE)
    }


    /**
     * 说明：查询设备定时数据
     */
    fun checkIlluminationTimer(time: Int) {
        // Groups never poll timers. For single devices the first query is sent at once, and later
        // ones repeat every `time` seconds from handleMessage.
        if (this.mIsGroup) {
            return
        }
        Log.d(TAG, "checkIlluminationTimer")
        val msg2 = Message.obtain()
        msg2.what = HANDLER_CHECK_TIMER
        msg2.arg1 = time
        mLanHandler.sendMessage(msg2)
    }

    /**
     * 说明：停止查询设备定时数据
     */
    fun stopIlluminationTimerCheck() {
        if (this.mIsGroup) {
            return
        }
        mLanHandler.removeMessages(HANDLER_CHECK_TIMER)
    }

    /**
     * Receives Mina replies. Only messages containing this device's MAC are handled, and nothing
     * is delivered once the activity is finishing.
     */
    override fun receiveMsg(message: Any?) {
        val backMsg = message.toString()
        Log.d(TAG, "receiveMsg - message = $message")
        val contentMap = backMsg
        // 如果信息代表这台设备且页面存在情况进行普通回调
        if (contentMap.contains(deviceMac)) {
            if (activity.isFinishing) {
                return
            }
            // A retry notice does not stop processing; the same message can still match the timer
            // branch.
            if (contentMap.contains("retry")) {
                responseListener?.onDeviceRetry()
            }
            // A timer reply is recognised by containing "wan_server", "tack" and "check". It is
            // stored for prepareTimerData and getTimerAndDelayMinaData before it is parsed.
            if (contentMap.contains("wan_server") && contentMap.contains("tack") && contentMap.contains("check")) {
                this.mIsGetTimerAndDelayTaskData = true
                this.mTimerAndDelayTaskCmd = backMsg
                // Field 3 is split on '|'. A first part of "check#0" means no tasks. Otherwise
                // each later part is "id#enable#start#startEnable#end#endEnable#operation", and a
                // part with fewer than seven fields throws out of this method.
                val tackData = contentMap.split("%")
                val times = tackData[3].split("|")
                if (times[0] == "check#0") {
                    responseListener?.onScheduleResponse("")
                    responseListener?.onDelayResponse(false, "")
                } else {
                    val currentTime = System.currentTimeMillis()
                    var isDelay = false
                    var delayCmd = ""
                    var scheduleTasks = arrayListOf<TimerTask>()
                    for (timeIndex in 1 until times.size) {
                        val timeArr = times[timeIndex].split("#")
                        val id = timeArr[0]
                        val enable = timeArr[1]
                        val startTimeStr = timeArr[2]
                        val startTimeEnable = timeArr[3]
                        val endTimeStr = timeArr[4]
                        val endTimeEnable = timeArr[5]
                        val operation = timeArr[6]

                        // The entry with id "1023" goes to
                        // TimerAndDelayUtil.getCurrentExecuteDelay. A non-empty result marks a
                        // delay, and a later such entry overwrites an earlier one.
                        if (id == "1023") {
                            delayCmd = TimerAndDelayUtil.getCurrentExecuteDelay(activity, times[timeIndex])
                            isDelay = delayCmd != ""
                        } else {
                            // Operation "0" is a single-date task whose start and end hold full
                            // "yyyy-MM-dd-HH:mm:ss" values. Both branches add the same tasks. The
                            // start task is marked open only when start and end differ, and the
                            // end task is always marked close.
                            if (operation == "0") {
                                if (enable == "y") {
                                    if (startTimeStr == endTimeStr) {
                                        if (startTimeEnable == "y") {
                                            scheduleTasks.add(TimerTask(TimeUtil.string2Long(startTimeStr, "yyyy-MM-dd-HH:mm:ss"), startTimeStr != endTimeStr))
                                        }
                                        if (endTimeEnable == "y") {
                                            scheduleTasks.add(TimerTask(TimeUtil.string2Long(endTimeStr, "yyyy-MM-dd-HH:mm:ss"), false))
                                        }
                                    } else {
                                        if (startTimeEnable == "y") {
                                            scheduleTasks.add(TimerTask(TimeUtil.string2Long(startTimeStr, "yyyy-MM-dd-HH:mm:ss"), startTimeStr != endTimeStr))
                                        }
                                        if (endTimeEnable == "y") {
                                            scheduleTasks.add(TimerTask(TimeUtil.string2Long(endTimeStr, "yyyy-MM-dd-HH:mm:ss"), false))
                                        }
                                    }
                                }
                            } else {
                                // Any other operation is a comma-separated list of weekday
                                // numbers. Each time the task fires is projected onto this week or
                                // next, using only the time-of-day part of start and end.
                                if (enable == "y") {
                                    val days = operation.split(",")
                                    val today = Calendar.getInstance().apply {
                                        setFirstDayOfWeek(Calendar.MONDAY)
                                        time = Date(currentTime)
                                    }
                                    // DAY_OF_WEEK keeps its fixed values whatever
                                    // setFirstDayOfWeek says, so this maps it to 1 for Monday
                                    // through 7 for Sunday, matching the target weekdays.
                                    val todayDayOfWeeks = if (today[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY) 7 else today[Calendar.DAY_OF_WEEK] - 1
                                    // Each day number is mapped so that "1" becomes 7 and "2" to
                                    // "7" become 1 to 6, giving the Monday = 1 scale used for
                                    // today.
                                    days.forEach { dayInfo ->
                                        val dayOfWeeks = if (dayInfo == "1") 7 else dayInfo.toInt() - 1
                                        // Today's date is joined with the time after the third '-'
                                        // of the stored value. For example, a stored time part of
                                        // "08:00:00" gives today at 08:00:00.
                                        val dateBase = TimeUtil.long2String(currentTime, "yyyy-MM-dd-") + startTimeStr.split("-")[3]
                                        val dateEnd = TimeUtil.long2String(currentTime, "yyyy-MM-dd-") + endTimeStr.split("-")[3]
                                        // Example: today Wednesday (3) and target Friday (5) give
                                        // sub -2, so 2 days are added. Target Monday (1) gives sub
                                        // 2, which falls to the last branch and adds 7 - 3 + 1 = 5
                                        // days.
                                        val sub = (todayDayOfWeeks - dayOfWeeks)
                                        // For today's weekday, the task stays on today's times if
                                        // now is before the end (start before end) or before the
                                        // start (start at or after end). Otherwise both times move
                                        // 7 days ahead.
                                        if (sub == 0) {
                                            val dateBaseLong = TimeUtil.string2Long(dateBase, "yyyy-MM-dd-HH:mm:ss")
                                            val dateEndLong = TimeUtil.string2Long(dateEnd, "yyyy-MM-dd-HH:mm:ss")
                                            if (dateBaseLong < dateEndLong) {// 开始结束在同一天
                                                if (currentTime < dateEndLong) {
                                                    if (startTimeEnable == "y") {
                                                        scheduleTasks.add(TimerTask(TimeUtil.string2Long(dateBase, "yyyy-MM-dd-HH:mm:ss") + abs(sub) * DateUtils.DAY_IN_MILLIS, dateBase != dateEnd))
                                                    }
                                                    if (endTimeEnable == "y") {
                                                        scheduleTasks.add(TimerTask(TimeUtil.string2Long(dateEnd, "yyyy-MM-dd-HH:mm:ss") + abs(sub) * DateUtils.DAY_IN_MILLIS, false))
                                                    }
                                                } else {
                                                    if (startTimeEnable == "y") {
                                                        scheduleTasks.add(TimerTask(TimeUtil.string2Long(dateBase, "yyyy-MM-dd-HH:mm:ss") + abs(7 - todayDayOfWeeks + dayOfWeeks) * DateUtils.DAY_IN_MILLIS, dateBase != dateEnd))
                                                    }
                                                    if (endTimeEnable == "y") {
                                                        scheduleTasks.add(TimerTask(TimeUtil.string2Long(dateEnd, "yyyy-MM-dd-HH:mm:ss") + abs(7 - todayDayOfWeeks + dayOfWeeks) * DateUtils.DAY_IN_MILLIS, false))
                                                    }
                                                }
                                            } else if (dateBaseLong >= dateEndLong) { // 开始在一天，结束在另一天
                                                if (currentTime < dateBaseLong) { // 还没到开始时间
                                                    if (startTimeEnable == "y") {
                                                        scheduleTasks.add(TimerTask(TimeUtil.string2Long(dateBase, "yyyy-MM-dd-HH:mm:ss") + abs(sub) * DateUtils.DAY_IN_MILLIS, dateBaseLong != dateEndLong))
                                                    }
                                                    if (endTimeEnable == "y") {
                                                        scheduleTasks.add(TimerTask(TimeUtil.string2Long(dateEnd, "yyyy-MM-dd-HH:mm:ss") + abs(sub) * DateUtils.DAY_IN_MILLIS, false))
                                                    }
                                                } else { // 已经过了开始时间
                                                    if (startTimeEnable == "y") {
                                                        scheduleTasks.add(TimerTask(TimeUtil.string2Long(dateBase, "yyyy-MM-dd-HH:mm:ss") + abs(7 - todayDayOfWeeks + dayOfWeeks) * DateUtils.DAY_IN_MILLIS, dateBaseLong != dateEndLong))
                                                    }
                                                    if (endTimeEnable == "y") {
                                                        scheduleTasks.add(TimerTask(TimeUtil.string2Long(dateEnd, "yyyy-MM-dd-HH:mm:ss") + abs(7 - todayDayOfWeeks + dayOfWeeks) * DateUtils.DAY_IN_MILLIS, false))
                                                    }
                                                }
                                            }
                                        } else if (sub < 0) {
                                            if (startTimeEnable == "y") {
                                                scheduleTasks.add(TimerTask(TimeUtil.string2Long(dateBase, "yyyy-MM-dd-HH:mm:ss") + abs(sub) * DateUtils.DAY_IN_MILLIS, dateBase != dateEnd))
                                            }
                                            if (endTimeEnable == "y") {
                                                scheduleTasks.add(TimerTask(TimeUtil.string2Long(dateEnd, "yyyy-MM-dd-HH:mm:ss") + abs(sub) * DateUtils.DAY_IN_MILLIS, false))
                                            }
                                        } else {
                                            if (startTimeEnable == "y") {
                                                scheduleTasks.add(TimerTask(TimeUtil.string2Long(dateBase, "yyyy-MM-dd-HH:mm:ss") + abs(7 - todayDayOfWeeks + dayOfWeeks) * DateUtils.DAY_IN_MILLIS, dateBase != dateEnd))
                                            }
                                            if (endTimeEnable == "y") {
                                                scheduleTasks.add(TimerTask(TimeUtil.string2Long(dateEnd, "yyyy-MM-dd-HH:mm:ss") + abs(7 - todayDayOfWeeks + dayOfWeeks) * DateUtils.DAY_IN_MILLIS, false))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // 筛选最新定时
                    var isNoSchedule = true
                    // After TimeUtil.timerListSort, the loop reports only the first task later
                    // than now and then stops.
                    TimeUtil.timerListSort(scheduleTasks)
                    for (task in scheduleTasks) {
                        if (currentTime < task.time && responseListener != null) {
                            isNoSchedule = false
                            val sub = GregorianCalendar().apply {
                                time = Date(task.time)
                            }
                            val subTimeStr = if (task.openOrClose) {
                                activity.resources.getString(R.string.device_open)
                            } else {
                                activity.resources.getString(R.string.device_close)
                            }
                            // A task due today is shown as a 12-hour time. Any other day is shown
                            // with its weekday, followed by the open or close label.
                            if (TimeUtil.long2String(currentTime, "yyyy.MM.dd") == TimeUtil.long2String(task.time, "yyyy.MM.dd")) {
                                responseListener.onScheduleResponse("${TimeUtil.longTo12Hour(task.time)} $subTimeStr")
                            } else {
                                responseListener.onScheduleResponse(TimeUtil.long2WeekAnd12Time(activity, task.time) + " " + subTimeStr)
                            }
                            break
                        }
                    }
                    if (isNoSchedule) {
                        responseListener?.onScheduleResponse("")
                    }
                    // The delay state is reported after the schedule, whether or not a schedule
                    // was found.
                    responseListener?.onDelayResponse(isDelay, delayCmd)
                }
            }
        }
    }

    /** 说明: Handler回调方法. */
    override fun handleMessage(msg: Message?): Boolean {
        msg ?: return false
        // Sends a status query and re-posts itself with the same interval. The transport follows
        // isLan as last set, since it is not checked again here. Over WAN the JID gets a
        // "getDeviceStatus." host prefix, and the same word is passed as the check tag.
        if (msg.what == HANDLER_CHECK_MODE) {
            // A missing device record returns before the re-post, which ends the polling chain.
            // The same holds for the timer branch below.
            val deviceModel = DeviceDao.getDeviceByMac(activity, deviceMac) ?: return false
            val checkModeCmd = buildCheckCmd()
            Log.d(TAG, "handleMessage - checkModeCmd = $checkModeCmd")
            if (isLan) {
                // 若是局域网则按照局域网设备进行查询
                Smart1Thread(checkModeCmd, "", "", mLanHandler, 45398,
                    false, activity, deviceModel.ip, true).start()
            } else {
                // 若不是局域网则按照广域网进行查询
                val userCheckJID = deviceMac + "@getDeviceStatus." + CommonMap.XMPPSERVERADDRESS
                val check = "getDeviceStatus"
                val mac = NetUtil.getMacAddress(activity)

                Smart2Thread(checkModeCmd, userCheckJID, activity, mac, mLanHandler,
                    deviceModel, check, mWanHandler).start()
            }
            val msg2 = Message.obtain()
            msg2.what = HANDLER_CHECK_MODE
            msg2.arg1 = msg.arg1
            mLanHandler.sendMessageDelayed(msg2, msg.arg1 * 1000L)
        } else if (msg.what == HANDLER_CHECK_TIMER) {
            val deviceModel = DeviceDao.getDeviceByMac(activity, deviceMac) ?: return false
            val checkTimerCmd = buildTimerCmd()
            Log.d(TAG, "handleMessage - checkTimerCmd = $checkTimerCmd")
            val userTimerJID = "$deviceMac@timetask.${CommonMap.XMPPSERVERADDRESS}"
            val check = "timetask"
            val mac = NetUtil.getMacAddress(activity)
            Smart2Thread(checkTimerCmd, userTimerJID, activity, mac, mLanHandler, deviceModel,
                check, mWanHandler).start()
            val msg2 = Message.obtain()
            msg2.what = HANDLER_CHECK_TIMER
            msg2.arg1 = msg.arg1
            mLanHandler.sendMessageDelayed(msg2, msg.arg1 * 1000L)
        } else {
            // Every other message is read as a reply whose obj is a String. A non-String obj
            // throws and is only printed. Replies containing "lan_device" and "klack" go to
            // onResponse, and anything else goes to onError with code 0.
            try {
                val dataCallback = msg.obj as String
                Log.d(TAG, "handleMessage - dataCallback = $dataCallback")
                if (dataCallback.contains("lan_device") && dataCallback.contains("klack")) {
                    responseListener?.let {
                        if (activity.isFinishing) {
                            return false
                        }
                        it.onResponse(dataCallback)
                    }
                } else {
                    responseListener?.let {
                        if (activity.isFinishing) {
                            return false
                        }
                        it.onError(0, dataCallback)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Returning false lets the Handler's own handleMessage run as well; it does nothing here.
        return false
    }

    /** 说明: 连接超时回调. */
    override fun doWhenTimeOut(session: IoSession?) {

    }

    /** 说明: 构建开关命令. */
    private fun buildOpenOrCloseCmd(isOpen: Boolean) : String {
        // The address field is deviceMac for a group or a LAN device, and the phone's own MAC over
        // WAN. Example WAN open: "wan_phone%<phone MAC>%p%open%klight".
        return "${if(this.mIsGroup || this.isLan){"lan_phone"} else {"wan_phone"}}%" +
                "${if (this.mIsGroup) deviceMac else if(this.isLan){deviceMac} else {NetUtil.getMacAddress(activity)}}%" +
                "$devicePwd%${if (isOpen) "open" else "close"}%klight"
    }

    /** 说明: 构建模式配置命令. */
    private fun buildConfigCmd(): String {
        // Every result has six '#'-separated values, so this method never returns "".
        var red = Color.red(color)
        var green = Color.green(color)
        var blue = Color.blue(color)
        val smooth = if (smooth) 0 else 1
        val param = param

        // 接近纯红、纯绿、纯蓝时将其他分量置为 0
        when {
            // A channel is snapped only when the main one is exactly 255. For example, (255,10,12)
            // becomes (255,0,0), but (250,10,10) is left as it is.
            red == 255 && green <= 15 && blue <= 15 -> {
                green = 0
                blue = 0
            }
            red <= 15 && green == 255 && blue <= 15 -> {
                red = 0
                blue = 0
            }
            red <= 15 && green <= 15 && blue == 255 -> {
                red = 0
                green = 0
            }
        }
        Log.d(TAG, "buildConfigCmd -> r = $red g = $green b = $blue")

        // Example: rgb(255,128,0), w 80, mode 1, param 3.5 and smooth false give
        // "255#128#0#80#1,3.5#1".
        return "$red#$green#$blue#${w}#$mode,$param#$smooth"
    }

    /** 说明: 构建定时命令. */
    private fun buildTimerCmd(): String {
        // Always the WAN form with deviceMac. handleMessage sends it only through Smart2Thread.
        return "wan_phone%$deviceMac%$devicePwd%check#relay%timer"
    }

    /** 说明: 最终设置最终命令. */
    private fun buildSetCmd(): String {
        // Wraps buildConfigCmd, so the builder fields must already be loaded. Example on the LAN:
        // "lan_phone%AA%p%set#255#0#0#50#2,3.0#1%klight".
        return "${if(this.mIsGroup || this.isLan){"lan_phone"} else {"wan_phone"}}%" +
                "${if (this.mIsGroup) deviceMac else if(this.isLan){deviceMac} else {NetUtil.getMacAddress(activity)}}%" +
                "$devicePwd%set#${buildConfigCmd()}%klight"
    }

    /**
     * Same envelope as above, but with a ready-made config string, so the builder fields are not
     * read.
     */
    private fun buildSetCmd(configMode: String): String {
        return "${if(this.mIsGroup || this.isLan){"lan_phone"} else {"wan_phone"}}%" +
                "${if (this.mIsGroup) deviceMac else if(this.isLan){deviceMac} else {NetUtil.getMacAddress(activity)}}%" +
                "$devicePwd%set#$configMode%klight"
    }

    /** 说明: 模式配置. */
    data class ModeConfig(var isOpen: Boolean, var color: Int, var w: Int, var mode: Int, var param: Float, var smooth: Int)

    /** 说明: 保存数据. */
    private fun saveModeConfigToLocal(modeConfig: ModeConfig) {
        /**
         * Loads the builder fields first, because buildConfigCmd and the key's mode suffix both
         * read them.
         */
        this.color = modeConfig.color
        this.w = modeConfig.w
        this.mode = modeConfig.mode
        this.param = modeConfig.param
        this.smooth = modeConfig.smooth == 0
        val saveToLocal = buildConfigCmd()
        /**
         * This stores the raw config form. For stream mode, the setModeConfig call that follows in
         * each caller replaces it with the prefixed form.
         */
        SharedPreferenceUtil.saveString(activity, "$SP_ILLUMINATION_INFO$saveId", "mode_$mode", saveToLocal)
    }

    fun saveLastMode(mode: Int) {
        // Kept under its own key, separate from current_mode, which the setters and the parse
        // methods change.
        SharedPreferenceUtil.saveString(activity, "$SP_ILLUMINATION_INFO$saveId", "last_mode", mode.toString())
    }

    fun getLastMode(): Int {
        // A stored value that is not a number makes toInt throw.
        val result = SharedPreferenceUtil.getString(activity, "$SP_ILLUMINATION_INFO$saveId", "last_mode")
        // Falls back to MODE_SUN when nothing was stored.
        return if (result == "") MODE_SUN else result.toInt()
    }

    /** 说明: 消息监听. */
    fun XmppConnectionEvent(event: XmppConnectionEvent) {
        // EventBus calls this method by its name, as registered in openXmppListener, so renaming
        // it stops delivery. Empty messages are ignored.
        val message = event.msg
        Log.d(TAG, "XmppConnectionEvent - message = $message")
        if (!TextUtils.isEmpty(message)) {
            // A message counts as a success only when it has "wan_device", "klack" and this
            // device's MAC. Any other non-empty message, including one for another device, goes to
            // onError with code 0.
            if (message.contains("wan_device") && message.contains("klack") && message.contains(deviceMac)) {
                responseListener?.let {
                    if (activity.isFinishing) {
                        return
                    }
                    // Callbacks are posted to the UI thread because the event can be delivered off
                    // the main thread.
                    activity.runOnUiThread {
                        it.onResponse(message)
                    }
                }
            } else {
                responseListener?.let {
                    if (activity.isFinishing) {
                        return
                    }
                    activity.runOnUiThread {
                        it.onError(0, message)
                    }
                }
            }
        }
    }

    /** 说明: 开启事件监听. */
    fun openXmppListener() {
        // The handler method is found by its name. Pair this call with closeXmppListener, or the
        // bus keeps calling back into this instance.
        EventBus.getDefault().register(this, "XmppConnectionEvent", XmppConnectionEvent::class.java)
    }

    /** 说明: 关闭事件监听. */
    fun closeXmppListener() {
        // Unregisters this instance for XmppConnectionEvent only.
        EventBus.getDefault().unregister(this, XmppConnectionEvent::class.java)
    }

}
