/*
 * Drives a light-and-UV device, or a group of them, by building '%'-separated text commands,
 * caching per-mode settings in SharedPreferences and turning replies into
 * OnIlluminationResultListener callbacks. The brightness, colour and speed setters load a
 * ModeConfig with getModeConfig, edit it and store it with saveModeConfigToLocal, which also fills
 * the working fields that buildSetCmd encodes, before sending. Commands go through UdpUtil for
 * groups, Smart1Thread to port 45398 on LAN, and Smart2Thread otherwise. Replies arrive through
 * handleMessage, receiveMsg and the XmppConnectionEvent subscriber. setBaseControlCMD must run
 * first, and the static saveId chooses the preference file that every instance reads.
 */
package com.brilavel.smartknorns.util.devicecontrol.light

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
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
import com.brilavel.smartknorns.util.devicecontrol.BaseControl
import com.brilavel.smartknorns.util.devicecontrol.DeviceControlUtil
import de.greenrobot.event.EventBus
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import org.apache.mina.core.session.IoSession
import kotlin.jvm.JvmField

/**
 * The class is its own Handler.Callback, so the poll messages and any other messages posted to
 * mLanHandler end up in handleMessage. It is also its own MinaListener and timeout listener, so
 * replies on the MinaHandler path reach receiveMsg. The activity serves as the Context for
 * preferences, the device table and network helpers, and every listener callback is skipped once
 * activity.isFinishing is true.
 */
class ZapperControl(private val activity: Activity, private val responseListener: OnIlluminationResultListener?) : BaseControl(), Handler.Callback, MinaListener, MinaResponseTimeOutListener {

    /**
     * Built with this class as its Callback on the constructing thread's Looper. It serves both as
     * the timer for the two polling loops and as the reply target handed to Smart1Thread,
     * Smart2Thread and UdpUtil.
     */
    private var mLanHandler = Handler(this)
    /**
     * Passed to each Smart2Thread. Because both constructor arguments are this object, replies on
     * that path go to receiveMsg and timeouts go to doWhenTimeOut.
     */
    private var mWanHandler = MinaHandler(this, this)
    /**
     * True when the mac string passed to setBaseControlCMD contains a comma. Group commands always
     * use the lan_phone prefix with the whole mac list, are sent only through UdpUtil and skip the
     * device-table lookup, and the timer polls are turned off.
     */
    private var mIsGroup = false
    /**
     * Becomes true only in receiveMsg once a timer reply has been seen, and it is never reset.
     * Until then, getTimerAndDelayMinaData and prepareTimerData return null.
     */
    private var mIsGetTimerAndDelayTaskData = false
    /**
     * Holds the last raw timer reply from receiveMsg, unparsed. prepareTimerData hands it to
     * Smart2GetInfoUtil.
     */
    private var mTimerAndDelayTaskCmd = ""
    // 配置项
    private var color = 0
    /**
     * Together with color above, these working fields are filled from a ModeConfig by
     * setIlluminationMode or saveModeConfigToLocal and encoded by buildConfigCmd. Because they
     * persist between calls, the no-argument buildSetCmd must only run after one of those two has
     * loaded them. smooth true is encoded as 0.
     */
    private var brightness = 0
    private var mode = 0
    private var param = 0F
    private var smooth = false

    companion object {
        private const val TAG = "ZapperControl"
        /**
         * The what codes of the two self-repeating polls. handleMessage treats any other what
         * value as a String reply.
         */
        const val HANDLER_CHECK_MODE = 5201
        const val HANDLER_CHECK_TIMER = 5202
        /**
         * Mode numbers also form the preference keys "mode_1" to "mode_5". saveStatus fills only
         * keys 1, 2, 3 and 5, while saveModeConfigToLocal can write any of them.
         */
        const val MODE_SUN = 1
        const val MODE_COLOR = 2
        const val MODE_SLEEP = 3
        const val MODE_MUSIC = 4
        const val MODE_STREAM = 5
        /**
         * Prefix of the SharedPreferences file name. The full name is this prefix plus the static
         * saveId, so all cached state is per saveId.
         */
        const val SP_ZAPPER_INFO = "light_zapper_info_"
        @JvmField
        var saveId = ""
    }

    /**
     * Must run before any command is built, because all builders read deviceMac, devicePwd and
     * isLan(). The LAN flag set here is only a starting value, since the single-device senders
     * replace it with DeviceControlUtil.checkIsLan before building. Returns this so calls can be
     * chained.
     */
    fun setBaseControlCMD(deviceMac: String, devicePwd: String, isLan: Boolean): ZapperControl {
        super.deviceMac = deviceMac
        super.devicePwd = devicePwd
        super.setIsLan(isLan)
        mIsGroup = deviceMac.contains(",")
        return this
    }

    /**
     * Produces "<prefix>%<deviceMac>%<devicePwd>%check%zapper_req". The second field is always the
     * device mac, even for wan_phone, unlike the set and switch builders, which put the phone's
     * own mac there on WAN. handleMessage sends this on every HANDLER_CHECK_MODE tick.
     */
    fun buildCheckCmd(): String {
        val cmd = StringBuilder()
        cmd.append(if (mIsGroup || isLan()) "lan_phone" else "wan_phone").append("%")
                .append(deviceMac).append("%")
                .append(devicePwd)
                .append("%check%zapper_req")
        return cmd.toString()
    }

    /**
     * Parses a full status reply whose fourth '%' field holds the payload. LAN replies separate
     * the light and UV switch words with '#', WAN replies with '&'. The remaining mode entries are
     * always split on '&'. Any exception is printed and swallowed, so a malformed reply changes
     * nothing unless it fails inside saveStatus.
     */
    fun parseDataAndSave(saveId: String, backData: String) {
        ZapperControl.saveId = saveId
        try {
            val data = backData.split("%")
            val modeInfo = data[3]
            val switchStatus = if (data[0].startsWith("lan")) {
                modeInfo.split("#")[0]
            } else {
                modeInfo.split("&")[0]
            }
            val zapperStatus = if (data[0].startsWith("lan")) {
                modeInfo.split("#")[1]
            } else {
                modeInfo.split("&")[1]
            }
            // Skips the two switch words plus one separator after each. For
            // "open&close&A&B&C&D&2", index is 4 + 5 + 2 = 11, so the substring is "A&B&C&D&2" and
            // modes becomes [A, B, C, D, 2].
            val index = switchStatus.length + zapperStatus.length + 2
            val modes = modeInfo.substring(index, modeInfo.length).split("&")
            val spName = SP_ZAPPER_INFO + saveId
            Log.d(TAG, "parseDataAndSave - spName = $spName")
            saveStatus(spName, switchStatus, zapperStatus, modes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as parseDataAndSave, but backData is already the bare payload and is '&'-separated
     * throughout. The saveId is updated before parsing, so it changes even if the payload is
     * malformed.
     */
    fun parseNewDataAndSave(saveId: String, backData: String) {
        ZapperControl.saveId = saveId
        try {
            val switchStatus = backData.split("&")[0]
            val zapperStatus = backData.split("&")[1]
            val index = switchStatus.length + zapperStatus.length + 2
            val modes = backData.substring(index, backData.length).split("&")
            val spName = SP_ZAPPER_INFO + saveId
            Log.d(TAG, "parseDataAndSave - spName = $spName")
            saveStatus(spName, switchStatus, zapperStatus, modes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needs at least five mode entries. With fewer, the keys written before the missing index stay
     * written and the exception reaches the caller's catch. Switch words count as on only when
     * they equal "open" exactly.
     */
    private fun saveStatus(spName: String, status: String, uvStatus: String, modes: List<String>) {
        SharedPreferenceUtil.saveBoolean(activity, spName, "is_open", status == "open")
        SharedPreferenceUtil.saveBoolean(activity, spName, "uv_is_open", uvStatus == "open")
        SharedPreferenceUtil.saveString(activity, spName, "mode_1", modes[0])
        SharedPreferenceUtil.saveString(activity, spName, "mode_2", modes[1])
        SharedPreferenceUtil.saveString(activity, spName, "mode_3", modes[2])
        // The stream entry is stored in buildConfigCmd's layout. Four placeholder fields come
        // first, and modes[3] fills the "mode,param#smooth" part, so getModeConfig and
        // localModeToCMD can read it at the same positions as any other mode.
        SharedPreferenceUtil.saveString(activity, spName, "mode_5", "0#0#0#1#${modes[3]}")
        SharedPreferenceUtil.saveString(activity, spName, "current_mode", modes[4])
    }

    /**
     * Rebuilds the '&' payload that parseNewDataAndSave reads, using the cached modes and the
     * given current mode. Switch words only need to contain "open", so "uv_open" also counts as
     * open. The stream entry must split into at least six '#' fields, otherwise "" is returned.
     * For example, "0#0#0#1#5,3.0#1" gives the tail "5,3.0#1".
     */
    fun localModeToCMD(mode: Int, status: String, zapperSwitchStatus: String): String {
        val sw = if (status.contains("open")) "open" else "close"
        val zapperSw = if (zapperSwitchStatus.contains("open")) "open" else "close"
        val spName = SP_ZAPPER_INFO + saveId
        val mode1 = SharedPreferenceUtil.getString(activity, spName, "mode_1")
        val mode2 = SharedPreferenceUtil.getString(activity, spName, "mode_2")
        val mode3 = SharedPreferenceUtil.getString(activity, spName, "mode_3")
        val mode5 = SharedPreferenceUtil.getString(activity, spName, "mode_5").split("#")
        if (mode5.size > 5) {
            return "$sw&$zapperSw&$mode1&$mode2&$mode3&${mode5[4]}#${mode5[5]}&$mode"
        }
        return ""
    }

    /**
     * Returns the raw timer reply once one has arrived, and null before that.
     */
    fun getTimerAndDelayMinaData(): String? {
        if (!mIsGetTimerAndDelayTaskData) {
            return null
        }
        return mTimerAndDelayTaskCmd
    }

    /**
     * Reads "mode_<modeValue>" in buildConfigCmd's layout "r#g#b#brightness#mode,param#smooth".
     * For "255#128#0#50#2,1.5#1" it returns colour 0xFF8000, w 50 and param 1.5. The stored smooth
     * field is ignored, and smooth is derived from modeValue instead. isOpen comes from the light
     * switch flag.
     */
    fun getModeConfig(modeValue: Int): ModeConfig {
        val spName = SP_ZAPPER_INFO + saveId
        try {
            val modeConfig = SharedPreferenceUtil.getString(activity, spName, "mode_$modeValue")
            val isOpen = SharedPreferenceUtil.getBoolean(activity, spName, "is_open")
            if (modeValue == MODE_STREAM) {
                // Stream mode keeps only its speed, taken from the text between the first ',' and
                // the following '#'. "0#0#0#1#5,3.0#1" yields 3.0, with colour and brightness
                // returned as 0 and smooth as 1.
                val speed = modeConfig.split(",")[1].split("#")[0].toFloat()
                return ModeConfig(isOpen, 0, 0, modeValue, speed, 1)
            }
            val configs = modeConfig.split("#")
            var r = configs[0].toInt()
            var g = configs[1].toInt()
            var b = configs[2].toInt()
            // An out-of-range channel is replaced by 255 rather than pulled to the nearest bound,
            // so -5 becomes 255 and not 0.
            if (r < 0 || 255 < r) {
                r = 255
            }
            if (g < 0 || 255 < g) {
                g = 255
            }
            if (b < 0 || 255 < b) {
                b = 255
            }
            val color = Color.rgb(r, g, b)
            val illumination = configs[3].toInt()
            var degree = 0F
            val param = configs[4].split(",")
            // If the fifth field has no comma or a non-numeric value, param falls back to 0 while
            // the other fields are still used.
            degree = try {
                param[1].toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
                0F
            }
            // Only music mode gets smooth 0. After saveModeConfigToLocal, that becomes a smooth
            // flag of true and is encoded as 0 again.
            val smooth = if (modeValue == MODE_MUSIC) 0 else 1
            Log.d(TAG, "getModeConfig - r = $r g = $g b = $b w = $illumination param = $degree")
            return ModeConfig(isOpen, color, illumination, modeValue, degree, smooth)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returned when the key is missing or unparseable. 0xffffff has a zero alpha byte, but
        // buildConfigCmd reads only the red, green and blue parts, so it is encoded as
        // 255#255#255. isOpen is reported as false whatever is stored.
        return ModeConfig(false, 0xffffff, 1, modeValue, 0F, 1)
    }

    /**
     * Reads the light switch flag written by saveStatus and setIlluminationIsOpen.
     */
    fun getIlluminationIsOpen(): Boolean {
        val spName = SP_ZAPPER_INFO + saveId
        return SharedPreferenceUtil.getBoolean(activity, spName, "is_open")
    }

    /**
     * Reads the UV flag written by saveStatus, setIlluminationIsOpen and setZapperUVSwitchStatus.
     */
    fun getZapperIsOpen(): Boolean {
        val spName = SP_ZAPPER_INFO + saveId
        return SharedPreferenceUtil.getBoolean(activity, spName, "uv_is_open")
    }

    /**
     * Returns [brightness, degree] as last stored by setIlluminationColorAndBright. An empty value
     * falls back to 50 and 3.14, and a non-numeric stored value throws.
     */
    fun getOperationBrightAndDegreeByMode(mode: Int): FloatArray {
        val brightAndDegree = FloatArray(2)
        val spName = SP_ZAPPER_INFO + saveId
        val bright = SharedPreferenceUtil.getString(activity, spName, "operation_bright_$mode")
        val degree = SharedPreferenceUtil.getString(activity, spName, "operation_degree_$mode")
        brightAndDegree[0] = if (bright == "") 50F else bright.toFloat()
        brightAndDegree[1] = if (degree == "") 3.14F else degree.toFloat()
        return brightAndDegree
    }

    /**
     * Always uses the server path, even on LAN, with today's date appended to the check word. The
     * device mac is used in the second field and in the JID's getMosquitoKillInfo subdomain. The
     * reply is handled in receiveMsg's getMosquitoKillInfo_rsp branch. Nothing is sent if the
     * device is not in the local table.
     */
    fun getZapperCount() {
        val time = TimeUtil.long2String(System.currentTimeMillis(), "yyyy-MM-dd")
        val msg = "wan_phone%" + deviceMac + "%" + devicePwd + "%check#" + time + "%getMosquitoKillInfo_req"
        val deviceInfoModel = DeviceDao.getDeviceByMac(activity, deviceMac)
        if (deviceInfoModel != null) {
            val userJID = deviceMac + "@getMosquitoKillInfo." + CommonMap.XMPPSERVERADDRESS
            val smart1MacAdd = NetUtil.getMacAddress(activity)
            Smart2Thread(msg, userJID, activity, smart1MacAdd, mLanHandler, deviceInfoModel, "getMosquitoKillInfo", mWanHandler).start()
        }
    }

    /**
     * Server-path request whose reply triggers onClearMosquitoKillCountResponse in receiveMsg.
     * Nothing is sent when the device is not in the local table.
     */
    fun clearZapperCount() {
        val msg = "wan_phone%" + deviceMac + "%" + devicePwd + "%clear%clearMosquitoKillCount_req"
        val deviceInfoModel = DeviceDao.getDeviceByMac(activity, deviceMac)
        if (deviceInfoModel != null) {
            val userJID = deviceMac + "@clearMosquitoKillCount." + CommonMap.XMPPSERVERADDRESS
            val smart1MacAdd = NetUtil.getMacAddress(activity)
            Smart2Thread(msg, userJID, activity, smart1MacAdd, mLanHandler, deviceInfoModel, "clearMosquitoKillCount", mWanHandler).start()
        }
    }

    /**
     * Stores the UV flag first and unconditionally, and stores the light flag only once a send is
     * attempted, so both end up holding isOpen. The single-device path refreshes the LAN flag
     * before building, because buildOpenOrCloseCmd picks its prefix and mac field from isLan().
     */
    fun setIlluminationIsOpen(isOpen: Boolean) {
        SharedPreferenceUtil.saveBoolean(activity, SP_ZAPPER_INFO + saveId, "uv_is_open", isOpen)
        if (mIsGroup) {
            SharedPreferenceUtil.saveBoolean(activity, SP_ZAPPER_INFO + saveId, "is_open", isOpen)
            val cmd = buildOpenOrCloseCmd(isOpen)
            Log.d(TAG, "setIlluminationIsOpen - cmd = $cmd")
            // The group command carries the comma-separated mac list in its second field.
            UdpUtil(cmd, activity, "", mLanHandler, deviceMac)
        } else {
            val deviceInfoModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            if (deviceInfoModel != null) {
                setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
                SharedPreferenceUtil.saveBoolean(activity, SP_ZAPPER_INFO + saveId, "is_open", isOpen)
                val cmd = buildOpenOrCloseCmd(isOpen)
                Log.d(TAG, "setIlluminationIsOpen - cmd = $cmd")
                if (isLan()) {
                    // Sends directly to the device's stored IP on port 45398. mLanHandler is given
                    // as the handler, so messages posted to it are read by handleMessage.
                    Smart1Thread(cmd, "", "", mLanHandler, 45398, false, activity
                            , deviceInfoModel.ip, true).start()
                } else {
                    val userJID = deviceMac + "@" + CommonMap.XMPPSERVERADDRESS
                    val smart1MacAdd = NetUtil.getMacAddress(activity)
                    // WAN sends address the device as "<mac>@" plus the XMPP server address.
                    Smart2Thread(cmd, userJID, activity, smart1MacAdd, mLanHandler, deviceInfoModel, "", mWanHandler).start()
                }
            }
        }
    }

    /**
     * Unlike the other setters, this loads the cached config into the working fields without
     * changing or storing it, then sends it as a complete set command. The mode number sent is the
     * one stored in the config.
     */
    fun setIlluminationMode(mode: Int) {
        if (mIsGroup) {
            val modeConfig = getModeConfig(mode)
            this.color = modeConfig.color
            this.brightness = modeConfig.w
            this.mode = modeConfig.mode
            this.param = modeConfig.param
            this.smooth = modeConfig.smooth == 0
            val cmd = buildSetCmd(buildConfigCmd())
            UdpUtil(cmd, activity, "", mLanHandler, deviceMac)
        } else {
            val deviceInfoModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            if (deviceInfoModel != null) {
                setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
                val modeConfig = getModeConfig(mode)
                this.color = modeConfig.color
                this.brightness = modeConfig.w
                this.mode = modeConfig.mode
                this.param = modeConfig.param
                this.smooth = modeConfig.smooth == 0
                val config = buildConfigCmd()
                if (config != "") {
                    val cmd = buildSetCmd(config)
                    Log.d(TAG, "setIlluminationMode - cmd = $cmd")
                    if (isLan()) {
                        Smart1Thread(cmd, "", "", mLanHandler, 45398, false, activity
                                , deviceInfoModel.ip, true).start()
                    } else {
                        val smart1MacAdd = NetUtil.getMacAddress(activity)
                        val userJID = deviceMac + "@" + CommonMap.XMPPSERVERADDRESS
                        Log.d(TAG, "setIlluminationMode - userJID = $userJID")
                        Smart2Thread(cmd, userJID, activity, smart1MacAdd, mLanHandler, deviceInfoModel, "", mWanHandler).start()
                    }
                } else {
                    Log.d(TAG, "setIlluminationMode - 命令发送失败，数据不完整")
                }
            }
        }

    }

    /**
     * saveModeConfigToLocal must come before the no-argument buildSetCmd, because it loads the
     * working fields that the builder encodes. A value above 255 is stored and sent as 255, for
     * example 300 becomes 255, but negative values pass through unchanged.
     */
    fun setIlluminationBright(mode: Int, brightValue: Int) {
        if (mIsGroup) {
            val modeConfig = getModeConfig(mode)
            modeConfig.w = brightValue
            saveModeConfigToLocal(modeConfig)
            val cmd = buildSetCmd()
            Log.d(TAG, "setIlluminationBright - cmd = $cmd")
            UdpUtil(cmd, activity, "", mLanHandler, deviceMac)
        } else {
            val deviceInfoModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            if (deviceInfoModel != null) {
                setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
                val modeConfig = getModeConfig(mode)
                modeConfig.w = brightValue
                saveModeConfigToLocal(modeConfig)
                val cmd = buildSetCmd()
                Log.d(TAG, "setIlluminationBright - cmd = $cmd")
                if (isLan()) {
                    Smart1Thread(cmd, "", "", mLanHandler, 45398, false, activity
                            , deviceInfoModel.ip, true).start()
                } else {
                    val userJID = deviceMac + "@" + CommonMap.XMPPSERVERADDRESS
                    val smart1MacAdd = NetUtil.getMacAddress(activity)
                    Smart2Thread(cmd, userJID, activity, smart1MacAdd, mLanHandler, deviceInfoModel, "", mWanHandler).start()
                }
            }
        }
    }

    /**
     * Replaces colour and degree for the mode, then stores and sends the whole config. Only the
     * RGB parts of color are kept. The degree passes through NumberUtil.floatSave2Bit before it is
     * stored.
     */
    fun setIlluminationColorAndDegree(mode: Int, color: Int, degree: Float) {
        if (mIsGroup) {
            val modeConfig = getModeConfig(mode)
            modeConfig.color = color
            modeConfig.param = NumberUtil.floatSave2Bit(degree)
            saveModeConfigToLocal(modeConfig)
            val cmd = buildSetCmd()
            Log.d(TAG, "setIlluminationColorAndDegree - cmd = $cmd")
            UdpUtil(cmd, activity, "", mLanHandler, deviceMac)
        } else {
            val deviceInfoModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            if (deviceInfoModel != null) {
                setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
                Log.d(TAG, "setIlluminationColorAndDegree - mode = $mode color = $color degree = $degree")
                val modeConfig = getModeConfig(mode)
                modeConfig.color = color
                modeConfig.param = NumberUtil.floatSave2Bit(degree)
                saveModeConfigToLocal(modeConfig)
                val cmd = buildSetCmd()
                Log.d(TAG, "setIlluminationColorAndDegree - cmd = $cmd")
                if (isLan()) {
                    Smart1Thread(cmd, "", "", mLanHandler, 45398, false, activity
                            , deviceInfoModel.ip, true).start()
                } else {
                    val userJID = deviceMac + "@" + CommonMap.XMPPSERVERADDRESS
                    val smart1MacAdd = NetUtil.getMacAddress(activity)
                    Smart2Thread(cmd, userJID, activity, smart1MacAdd, mLanHandler, deviceInfoModel, "", mWanHandler).start()
                }
            }
        }
    }

    /**
     * The operation keys read by getOperationBrightAndDegreeByMode are written before the group or
     * device check, so they change even when the device is not found and nothing is sent.
     */
    fun setIlluminationColorAndBright(mode: Int, color: Int, bright: Int, degree: Float) {
        SharedPreferenceUtil.saveString(activity, SP_ZAPPER_INFO + saveId, "operation_bright_$mode", bright.toString())
        SharedPreferenceUtil.saveString(activity, SP_ZAPPER_INFO + saveId, "operation_degree_$mode", NumberUtil.floatSave2Bit(degree).toString())
        if (mIsGroup) {
            val modeConfig = getModeConfig(mode)
            modeConfig.color = color
            modeConfig.w = bright
            modeConfig.param = NumberUtil.floatSave2Bit(degree)
            saveModeConfigToLocal(modeConfig)
            val cmd = buildSetCmd()
            Log.d(TAG, "setIlluminationColorAndBright - cmd = $cmd")
            UdpUtil(cmd, activity, "", mLanHandler, deviceMac)
        } else {
            val deviceInfoModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            if (deviceInfoModel != null) {
                setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
                Log.d(TAG, "setIlluminationColorAndBright - mode = $mode color = $color bright = $bright")
                val modeConfig = getModeConfig(mode)
                modeConfig.color = color
                modeConfig.w = bright
                modeConfig.param = NumberUtil.floatSave2Bit(degree)
                saveModeConfigToLocal(modeConfig)
                val cmd = buildSetCmd()
                Log.d(TAG, "setIlluminationColorAndBright - cmd = $cmd")
                if (isLan()) {
                    Smart1Thread(cmd, "", "", mLanHandler, 45398, false, activity
                            , deviceInfoModel.ip, true).start()
                } else {
                    val userJID = deviceMac + "@" + CommonMap.XMPPSERVERADDRESS
                    val smart1MacAdd = NetUtil.getMacAddress(activity)
                    Smart2Thread(cmd, userJID, activity, smart1MacAdd, mLanHandler, deviceInfoModel, "", mWanHandler).start()
                }
            }
        }

    }

    /**
     * The speed goes into param as a Float. For stream mode, getModeConfig returns colour 0, w 0
     * and smooth 1, so speed 3 is stored and sent as "0#0#0#0#5,3.0#1".
     */
    fun setIlluminationStreamSpeed(mode: Int, speed: Int) {
        if (mIsGroup) {
            val modeConfig = getModeConfig(mode)
            modeConfig.param = speed.toFloat()
            saveModeConfigToLocal(modeConfig)
            val cmd = buildSetCmd()
            Log.d(TAG, "setIlluminationStreamSpeed - cmd = $cmd")
            UdpUtil(cmd, activity, "", mLanHandler, deviceMac)
        } else {
            val deviceInfoModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            if (deviceInfoModel != null) {
                setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
                val modeConfig = getModeConfig(mode)
                modeConfig.param = speed.toFloat()
                saveModeConfigToLocal(modeConfig)
                val cmd = buildSetCmd()
                Log.d(TAG, "setIlluminationStreamSpeed - cmd = $cmd")
                if (isLan()) {
                    Smart1Thread(cmd, "", "", mLanHandler, 45398, false, activity
                            , deviceInfoModel.ip, true).start()
                } else {
                    val userJID = deviceMac + "@" + CommonMap.XMPPSERVERADDRESS
                    val smart1MacAdd = NetUtil.getMacAddress(activity)
                    Smart2Thread(cmd, userJID, activity, smart1MacAdd, mLanHandler, deviceInfoModel, "", mWanHandler).start()
                }
            }
        }
    }

    /**
     * Math.random() * 10 truncates to 0..9. Values 0 and 1 fall to the else branch, 2 to 6 pick
     * one entry each, and 7 to 9 share one entry, so the chances are 2, 1, 1, 1, 1, 1 and 3 in
     * ten. Each fixed string uses buildConfigCmd's layout with brightness 50, mode 4, param 0 and
     * smooth field 0. Nothing is stored in preferences and the working fields are not changed.
     */
    fun setIlluminationColorByRandom() {
        val flag = (Math.random() * 10).toInt()
        val config = when (flag) {
            2 -> {
                "255#128#0#50#4,0#0"
            }
            3 -> {
                "255#255#0#50#4,0#0"
            }
            4 -> {
                "0#255#0#50#4,0#0"
            }
            5 -> {
                "0#255#255#50#4,0#0"
            }
            6 -> {
                "0#0#255#50#4,0#0"
            }
            7, 8, 9 -> {
                "128#0#255#50#4,0#0"
            }
            else -> {
                "255#0#0#50#4,0#0"
            }
        }
        val cmd = buildSetCmd(config)
        Log.d(TAG, "setIlluminationColorByRandom - cmd = $cmd")
        if (mIsGroup) {
            UdpUtil(cmd, activity, "", mLanHandler, deviceMac)
        } else {
            val deviceInfoModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            if (deviceInfoModel != null) {
                setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
                if (isLan()) {
                    Smart1Thread(cmd, "", "", mLanHandler, 45398, false, activity
                            , deviceInfoModel.ip, true).start()
                } else {
                    val userJID = deviceMac + "@" + CommonMap.XMPPSERVERADDRESS
                    val smart1MacAdd = NetUtil.getMacAddress(activity)
                    Smart2Thread(cmd, userJID, activity, smart1MacAdd, mLanHandler, deviceInfoModel, "", mWanHandler).start()
                }
            }
        }
    }

    /**
     * Touches only the UV flag and sends a "%uv_req" command. Its replies contain uv_rsp, which
     * both handleMessage and the XMPP subscriber route to onResponse.
     */
    fun setZapperUVSwitchStatus(isOpen: Boolean) {
        if (mIsGroup) {
            SharedPreferenceUtil.saveBoolean(activity, SP_ZAPPER_INFO + saveId, "uv_is_open", isOpen)
            val cmd = buildUVOpenOrCloseCmd(isOpen)
            Log.d(TAG, "setZapperUVSwitchStatus - cmd = $cmd")
            UdpUtil(cmd, activity, "", mLanHandler, deviceMac)
        } else {
            val deviceInfoModel = DeviceDao.getDeviceByMac(activity, deviceMac)
            if (deviceInfoModel != null) {
                setIsLan(DeviceControlUtil.checkIsLan(activity, deviceMac))
                SharedPreferenceUtil.saveBoolean(activity, SP_ZAPPER_INFO + saveId, "uv_is_open", isOpen)
                val cmd = buildUVOpenOrCloseCmd(isOpen)
                Log.d(TAG, "setZapperUVSwitchStatus - cmd = $cmd")
                if (isLan()) {
                    Smart1Thread(cmd, "", "", mLanHandler, 45398, false, activity
                            , deviceInfoModel.ip, true).start()
                } else {
                    val userJID = deviceMac + "@" + CommonMap.XMPPSERVERADDRESS
                    val smart1MacAdd = NetUtil.getMacAddress(activity)
                    Smart2Thread(cmd, userJID, activity, smart1MacAdd, mLanHandler, deviceInfoModel, "", mWanHandler).start()
                }
            }
        }
    }

    /**
     * Works only after a timer reply has been cached, and returns null otherwise. It decodes that
     * reply through Smart2GetInfoUtil, then rewrites the static DeviceDetailActivity.timeList and
     * timeLength. The return value is the decoded model, or null if decoding yields nothing.
     */
    fun prepareTimerData(): DeviceInfoModel? {
        if (mIsGetTimerAndDelayTaskData) {
            // This argument carries a '%'-ended prefix made of wan_phone, the phone's own mac and
            // the password, not just the mac.
            val smart1MacAdd = "wan_phone%" + NetUtil.getMacAddress(activity) + "%" + devicePwd + "%"
            val deviceInfo = DeviceDao.getDeviceByMac(activity, deviceMac)
            val deviceInfoModel = Smart2GetInfoUtil.getSmart2Info(activity, mTimerAndDelayTaskCmd, deviceMac, devicePwd, smart1MacAdd, false, deviceInfo)
            if (null != deviceInfoModel) {
                DeviceDetailActivity.timeLength = deviceInfoModel.timerListLength
                DeviceDetailActivity.timeList = deviceInfoModel.timerList
                val timerList = ArrayList<String>()
                // Keeps only non-null entries that contain none of the seven listed '#'-wrapped
                // codes, preserving their order.
                for (i in DeviceDetailActivity.timeList.indices) {
                    if (DeviceDetailActivity.timeList[i] != null) {
                        if (!DeviceDetailActivity.timeList[i].contains("#1024#")) {
                            if (!DeviceDetailActivity.timeList[i].contains("#1025#")) {
                                if (!DeviceDetailActivity.timeList[i].contains("#1125#")) {
                                    if (!DeviceDetailActivity.timeList[i].contains("#1225#")) {
                                        if (!DeviceDetailActivity.timeList[i].contains("#1029#")) {
                                            if (!DeviceDetailActivity.timeList[i].contains("#1129#")) {
                                                if (!DeviceDetailActivity.timeList[i].contains("#2000#")) {
                                                    timerList.add(DeviceDetailActivity.timeList[i])
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The filtered list replaces the decoded one, and timeLength is reset to its size
                // so both statics stay in step.
                DeviceDetailActivity.timeList = timerList.toTypedArray()
                DeviceDetailActivity.timeLength = DeviceDetailActivity.timeList.size
            }
            return deviceInfoModel
        }
        return null
    }

    /**
     * Delegates to the DeviceVersionInfo singleton, and the result arrives only through the given
     * listener.
     */
    fun checkDeviceFirmwareInfo(deviceFirmwareInfoListener: DeviceVersionInfo.GetDeviceVersionInfoListener) {
        DeviceVersionInfo.getInstance().getDeviceVersionInfo(activity, deviceMac, deviceFirmwareInfoListener)
    }

    /**
     * The first check runs after time seconds, and handleMessage then re-posts with the same
     * delay, so it repeats until stopIlluminationModeAndStatusCheck. For example, time 5 gives
     * 5000 ms. Calling this twice starts two interleaved chains, and a single stop call removes
     * both because removeMessages clears every message with that code.
     */
    fun checkIlluminationModeAndStatus(time: Int) {
        Log.d(TAG, "checkIlluminationModeAndStatus")
        val message = Message.obtain()
        message.what = HANDLER_CHECK_MODE
        message.arg1 = time
        mLanHandler.sendMessageDelayed(message, time * 1000L)
    }

    /**
     * Removes any queued check message, but a command already handed to a send thread is not
     * recalled.
     */
    fun stopIlluminationModeAndStatusCheck() {
        mLanHandler.removeMessages(HANDLER_CHECK_MODE)
    }

    /**
     * Unlike the mode check, the first timer query is posted at once, and later ones come every
     * time seconds. Groups never poll timers.
     */
    fun checkIlluminationTimer(time: Int) {
        if (mIsGroup) {
            return
        }
        Log.d(TAG, "checkIlluminationTimer")
        val message = Message.obtain()
        message.what = HANDLER_CHECK_TIMER
        message.arg1 = time
        mLanHandler.sendMessage(message)
    }

    fun stopIlluminationTimerCheck() {
        if (mIsGroup) {
            return
        }
        mLanHandler.removeMessages(HANDLER_CHECK_TIMER)
    }

    /**
     * The string argument names the subscriber method below, so renaming that method stops event
     * delivery. It must be paired with closeXmppListener to release this object.
     */
    fun openXmppListener() {
        EventBus.getDefault().register(this, "XmppConnectionEvent", XmppConnectionEvent::class.java)
    }

    fun closeXmppListener() {
        EventBus.getDefault().unregister(this, XmppConnectionEvent::class.java)
    }

    /**
     * Produces "<prefix>%<mac>%<pwd>%open|close%klight". Groups and LAN use lan_phone with the
     * device mac or mac list, and WAN uses wan_phone with the phone's own mac. It must be called
     * after the LAN flag is settled.
     */
    private fun buildOpenOrCloseCmd(isOpen: Boolean): String {
        val cmd = StringBuilder()
        cmd.append(if (mIsGroup || isLan()) "lan_phone" else "wan_phone").append("%")
                .append(if (mIsGroup) deviceMac else if (isLan()) deviceMac else NetUtil.getMacAddress(activity)).append("%")
                .append(devicePwd).append("%")
                .append(if (isOpen) "open" else "close").append("%klight")
        return cmd.toString()
    }

    /**
     * Same layout as buildOpenOrCloseCmd, but ends in %uv_req, which targets the UV switch.
     */
    private fun buildUVOpenOrCloseCmd(isOpen: Boolean): String {
        val cmd = StringBuilder()
        cmd.append(if (mIsGroup || isLan()) "lan_phone" else "wan_phone").append("%")
                .append(if (mIsGroup) deviceMac else if (isLan()) deviceMac else NetUtil.getMacAddress(activity)).append("%")
                .append(devicePwd).append("%")
                .append(if (isOpen) "open" else "close").append("%uv_req")
        return cmd.toString()
    }

    /**
     * Encodes the working fields as "r#g#b#brightness#mode,param#smooth". For colour 0xFF8000,
     * brightness 300, mode 2, param 1.5 and smooth true, it gives "255#128#0#255#2,1.5#0". The
     * brightness cap writes back to the field, so it persists.
     */
    private fun buildConfigCmd(): String {
        val color = StringBuilder()
        color.append(Color.red(this.color)).append("#")
                .append(Color.green(this.color)).append("#")
                .append(Color.blue(this.color)).append("#")
        val smooth = if (this.smooth) 0 else 1
        val param = this.param
        if (brightness > 255) {
            brightness = 255
        }
        color.append(brightness).append("#")
                .append(mode).append(",")
                .append(param).append("#")
                .append(smooth)
        return color.toString()
    }

    /**
     * Always uses the wan_phone form with the device mac. handleMessage sends it to the timetask
     * JID, and the reply is parsed in receiveMsg.
     */
    private fun buildTimerCmd(): String {
        val cmd = StringBuilder()
        cmd.append("wan_phone").append("%")
                .append(deviceMac).append("%")
                .append(devicePwd).append("%")
                .append("check#relay%timer")
        return cmd.toString()
    }

    /**
     * Wraps the current working fields as "<prefix>%<mac>%<pwd>%set#<config>%klight". The caller
     * must load the fields first.
     */
    private fun buildSetCmd(): String {
        val cmd = StringBuilder()
        cmd.append(if (mIsGroup || isLan()) "lan_phone" else "wan_phone").append("%")
                .append(if (mIsGroup) deviceMac else if (isLan()) deviceMac else NetUtil.getMacAddress(activity)).append("%")
                .append(devicePwd).append("%")
                .append("set").append("#")
                .append(buildConfigCmd())
                .append("%klight")
        return cmd.toString()
    }

    /**
     * Same envelope as the no-argument form, but with a ready-made config string, so the working
     * fields are neither read nor changed.
     */
    private fun buildSetCmd(configMode: String): String {
        val cmd = StringBuilder()
        cmd.append(if (mIsGroup || isLan()) "lan_phone" else "wan_phone").append("%")
                .append(if (mIsGroup) deviceMac else if (isLan()) deviceMac else NetUtil.getMacAddress(activity)).append("%")
                .append(devicePwd).append("%")
                .append("set").append("#")
                .append(configMode)
                .append("%klight")
        return cmd.toString()
    }

    /**
     * Loads the working fields and writes the encoded string under "mode_" plus the config's own
     * mode number. isOpen is not stored, and the brightness cap in buildConfigCmd also applies to
     * the saved value.
     */
    private fun saveModeConfigToLocal(modeConfig: ModeConfig) {
        this.color = modeConfig.color
        this.brightness = modeConfig.w
        this.mode = modeConfig.mode
        this.param = modeConfig.param
        this.smooth = modeConfig.smooth == 0
        val config = buildConfigCmd()
        SharedPreferenceUtil.saveString(activity, SP_ZAPPER_INFO + saveId, "mode_$mode", config)
    }

    fun saveLastMode(mode: Int) {
        SharedPreferenceUtil.saveString(activity, SP_ZAPPER_INFO + saveId, "last_mode", mode.toString())
    }

    /**
     * Returns MODE_SUN when nothing is stored. A non-numeric stored value throws
     * NumberFormatException.
     */
    fun getLastMode(): Int {
        val strMode = SharedPreferenceUtil.getString(activity, SP_ZAPPER_INFO + saveId, "last_mode")
        return if (strMode == "") {
            MODE_SUN
        } else {
            strMode.toInt()
        }
    }

    /**
     * Mutable so setters can edit the copy returned by getModeConfig before saving it. w is the
     * brightness, param is the degree or the stream speed, and smooth 0 maps to a working smooth
     * flag of true.
     */
    data class ModeConfig(var isOpen: Boolean, var color: Int, var w: Int, var mode: Int, var param: Float, var smooth: Int)

    /**
     * Called by EventBus through the name registered in openXmppListener. A message containing
     * wan_device, klack and this device's mac goes to onResponse, as does any message with
     * wan_device and uv_rsp. Every other non-empty message goes to onError with code 0. Each
     * callback is posted with runOnUiThread, and the return inside let leaves the whole method
     * once the activity is finishing.
     */
    fun XmppConnectionEvent(event: XmppConnectionEvent) {
        val message = event.msg
        Log.d(TAG, "XmppConnectionEvent - message = $message")
        if (!TextUtils.isEmpty(message)) {
            if (message.contains("wan_device") && message.contains("klack") && message.contains(deviceMac)) {
                responseListener?.let {
                    if (activity.isFinishing) {
                        return
                    }
                    activity.runOnUiThread {
                        it.onResponse(message)
                    }

                }
            } else if (message.contains("wan_device") && message.contains("uv_rsp")) {
                responseListener?.let {
                    if (activity.isFinishing) {
                        return
                    }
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

    /**
     * Always returns false. A poll tick whose device lookup fails returns before re-posting, which
     * ends that polling chain. Poll sends use the LAN flag as last set, because it is not
     * refreshed here.
     */
    override fun handleMessage(msg: Message?): Boolean {
        if (msg == null) {
            return false
        }
        if (msg.what == HANDLER_CHECK_MODE) {
            val deviceInfoModel = DeviceDao.getDeviceByMac(activity, deviceMac) ?: return false
            val cmd = buildCheckCmd()
            Log.d(TAG, "handleMessage - checkModeCmd = $cmd")
            if (isLan()) {
                Smart1Thread(cmd, "", "", mLanHandler, 45398, false, activity
                        , deviceInfoModel.ip, true).start()
            } else {
                val userJID = deviceMac + "@getDeviceStatus." + CommonMap.XMPPSERVERADDRESS
                val smart1MacAdd = NetUtil.getMacAddress(activity)
                // The WAN status check goes to the getDeviceStatus subdomain, so its reply reaches
                // receiveMsg rather than this handler's klack branch.
                Smart2Thread(cmd, userJID, activity, smart1MacAdd, mLanHandler, deviceInfoModel, "getDeviceStatus", mWanHandler).start()
            }
            // The next tick is queued after the send thread starts, carrying the same interval in
            // arg1, which keeps the loop running at a fixed period.
            val message = Message.obtain()
            message.what = HANDLER_CHECK_MODE
            message.arg1 = msg.arg1
            mLanHandler.sendMessageDelayed(message, msg.arg1 * 1000L)
        } else if (msg.what == HANDLER_CHECK_TIMER) {
            val deviceInfoModel = DeviceDao.getDeviceByMac(activity, deviceMac) ?: return false
            val checkTimerCmd = buildTimerCmd()
            Log.d(TAG, "handleMessage - checkTimerCmd = $checkTimerCmd")
            val userJID = deviceMac + "@timetask." + CommonMap.XMPPSERVERADDRESS
            val smart1MacAdd = NetUtil.getMacAddress(activity)
            Smart2Thread(checkTimerCmd, userJID, activity, smart1MacAdd, mLanHandler, deviceInfoModel, "timetask", mWanHandler).start()
            val message = Message.obtain()
            message.what = HANDLER_CHECK_TIMER
            message.arg1 = msg.arg1
            mLanHandler.sendMessageDelayed(message, msg.arg1 * 1000L)
        } else {
            // Any other message is taken as a reply string in obj. A null or non-String obj throws
            // inside the try and is only printed. Text containing klack or uv_rsp goes to
            // onResponse, and everything else goes to onError with code 0, called directly on the
            // handler's thread.
            try {
                val dataCallback = msg.obj as String
                Log.d(TAG, "handleMessage - dataCallback = $dataCallback")
                if (!dataCallback.contains("klack") && !dataCallback.contains("uv_rsp")) {
                    responseListener?.let {
                        if (activity.isFinishing) {
                            return false
                        }
                        it.onError(0, dataCallback)
                    }
                } else {
                    responseListener?.let {
                        if (activity.isFinishing) {
                            return false
                        }
                        it.onResponse(dataCallback)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * message.toString() turns null into "null", which fails the mac check. A retry notice still
     * falls through to the branches below, so one message can trigger onDeviceRetry and another
     * callback.
     */
    override fun receiveMsg(message: Any?) {
        val msg = message.toString()
        Log.d(TAG, "receiveMsg - message = $message")
        if (msg.contains(deviceMac) && !activity.isFinishing) {
            if (msg.contains("retry")) {
                responseListener?.onDeviceRetry()
            }
            // The whole raw reply is cached before parsing, so prepareTimerData can use it even if
            // parsing below throws. A timer segment with fewer than seven '#' fields throws out of
            // this method, which has no catch.
            if (msg.contains("wan_server") && msg.contains("tack") && msg.contains("check")) {
                mIsGetTimerAndDelayTaskData = true
                mTimerAndDelayTaskCmd = msg
                val data = msg.split("%")
                // The fourth '%' field is split on '|'. A first segment of "check#0" means there
                // are no tasks, and every later segment is one task.
                if (data[3].split("|")[0] != "check#0") {
                    val currentTimeMillis = System.currentTimeMillis()
                    var timerDelayGap = ""
                    var timerDelayIsRunning = false
                    val timerTasks = ArrayList<TimeUtil.TimerTask>()
                    for (i in 1 until data[3].split("|").size) {
                        val temp = data[3].split("|")[i].split("#")
                        val timerTaskCode = temp[0]
                        val timerTaskSwitch = temp[1]
                        val timerTaskOpenTime = temp[2]
                        val timerTaskWorkDuration = temp[3]
                        val timerTaskOpenOrClose = temp[4]
                        val timerTaskCloseSwitch = temp[5]
                        val stopTime = temp[6]
                        // Code 1023 entries feed only the delay report, and a later 1023 segment
                        // overwrites an earlier one. A delay counts as running when
                        // TimerAndDelayUtil returns a non-empty gap.
                        if (timerTaskCode == "1023") {
                            timerDelayGap = TimerAndDelayUtil.getCurrentExecuteDelay(activity, data[3].split("|")[i])
                            timerDelayIsRunning = timerDelayGap != ""
                        } else if (stopTime == "0") {
                            if (timerTaskSwitch == "y") {
                                if (timerTaskOpenTime == timerTaskOpenOrClose) {
                                    if (timerTaskWorkDuration == "y") {
                                        timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerTaskOpenTime, "yyyy-MM-dd-HH:mm:ss"), timerTaskOpenTime != timerTaskOpenOrClose))
                                    }
                                    if (timerTaskCloseSwitch == "y") {
                                        timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerTaskOpenOrClose, "yyyy-MM-dd-HH:mm:ss"), false))
                                    }
                                } else {
                                    if (timerTaskWorkDuration == "y") {
                                        timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerTaskOpenTime, "yyyy-MM-dd-HH:mm:ss"), timerTaskOpenTime != timerTaskOpenOrClose))
                                    }
                                    if (timerTaskCloseSwitch == "y") {
                                        timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerTaskOpenOrClose, "yyyy-MM-dd-HH:mm:ss"), false))
                                    }
                                }
                            }
                        } else {
                            if (timerTaskSwitch == "y") {
                                // Repeating tasks list weekdays separated by commas. Each time of
                                // day is the fourth '-' field of the stored time, appended to
                                // today's date.
                                val timerTaskRepeat = stopTime.split(",")
                                val calendar = Calendar.getInstance()
                                calendar.firstDayOfWeek = Calendar.MONDAY
                                calendar.time = Date(currentTimeMillis)
                                // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so weekDayToday is 1
                                // for Monday through 6 for Saturday, and 7 for Sunday. The
                                // firstDayOfWeek setting does not change these values.
                                val weekDayToday = if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) 7 else calendar.get(Calendar.DAY_OF_WEEK) - 1
                                // Maps the code "1" to 7 and any other code n to n - 1, which
                                // lines the codes up with weekDayToday. Codes "2" to "7" become 1
                                // to 6.
                                timerTaskRepeat.forEach {
                                    val weekDay = if (it == "1") 7 else it.toInt() - 1
                                    val timerOpenTime = TimeUtil.long2String(currentTimeMillis, "yyyy-MM-dd-") + timerTaskOpenTime.split("-")[3]
                                    val timerOpenOrCloseTime = TimeUtil.long2String(currentTimeMillis, "yyyy-MM-dd-") + timerTaskOpenOrClose.split("-")[3]
                                    // Zero means today, a negative value means later this week and
                                    // a positive value means earlier this week. For example, today
                                    // 3 and code "6" (weekDay 5) give -2, so two days are added.
                                    // Today 5 and code "2" (weekDay 1) give 4, so 7 - 5 + 1 = 3
                                    // days are added instead.
                                    val intervalDay = weekDayToday - weekDay
                                    if (intervalDay == 0) {
                                        val taskTimeDiff = TimeUtil.string2Long(timerOpenTime, "yyyy-MM-dd-HH:mm:ss")
                                        val taskTimeDiff1 = TimeUtil.string2Long(timerOpenOrCloseTime, "yyyy-MM-dd-HH:mm:ss")
                                        // For a task on today, when open is before close, it stays
                                        // today while now is before the close time and otherwise
                                        // moves 7 days ahead, because 7 - today + weekDay equals 7
                                        // here.
                                        if (taskTimeDiff < taskTimeDiff1) {
                                            if (currentTimeMillis < taskTimeDiff1) {
                                                if (timerTaskWorkDuration == "y") {
                                                    timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerOpenTime, "yyyy-MM-dd-HH:mm:ss") + Math.abs(intervalDay).toLong() * 60 * 60 * 24 * 1000, timerOpenTime != timerOpenOrCloseTime))
                                                }
                                                if (timerTaskCloseSwitch == "y") {
                                                    timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerOpenOrCloseTime, "yyyy-MM-dd-HH:mm:ss") + Math.abs(intervalDay).toLong() * 60 * 60 * 24 * 1000, false))
                                                }
                                            } else {
                                                if (timerTaskWorkDuration == "y") {
                                                    timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerOpenTime, "yyyy-MM-dd-HH:mm:ss") + Math.abs(7 - weekDayToday + weekDay).toLong() * 60 * 60 * 24 * 1000, timerOpenTime != timerOpenOrCloseTime))
                                                }
                                                if (timerTaskCloseSwitch == "y") {
                                                    timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerOpenOrCloseTime, "yyyy-MM-dd-HH:mm:ss") + Math.abs(7 - weekDayToday + weekDay).toLong() * 60 * 60 * 24 * 1000, false))
                                                }
                                            }
                                        } else if (taskTimeDiff >= taskTimeDiff1) {
                                            if (currentTimeMillis < taskTimeDiff) {
                                                if (timerTaskWorkDuration == "y") {
                                                    timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerOpenTime, "yyyy-MM-dd-HH:mm:ss") + Math.abs(intervalDay).toLong() * 60 * 60 * 24 * 1000, taskTimeDiff != taskTimeDiff1))
                                                }
                                                if (timerTaskCloseSwitch == "y") {
                                                    timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerOpenOrCloseTime, "yyyy-MM-dd-HH:mm:ss") + Math.abs(intervalDay).toLong() * 60 * 60 * 24 * 1000, false))
                                                }
                                            } else {
                                                if (timerTaskWorkDuration == "y") {
                                                    timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerOpenTime, "yyyy-MM-dd-HH:mm:ss") + Math.abs(7 - weekDayToday + weekDay).toLong() * 60 * 60 * 24 * 1000, taskTimeDiff != taskTimeDiff1))
                                                }
                                                if (timerTaskCloseSwitch == "y") {
                                                    timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerOpenOrCloseTime, "yyyy-MM-dd-HH:mm:ss") + Math.abs(7 - weekDayToday + weekDay).toLong() * 60 * 60 * 24 * 1000, false))
                                                }
                                            }
                                        }
                                    } else {
                                        if (intervalDay < 0) {
                                            if (timerTaskWorkDuration == "y") {
                                                timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerOpenTime, "yyyy-MM-dd-HH:mm:ss") + Math.abs(intervalDay).toLong() * 60 * 60 * 24 * 1000, timerOpenTime != timerOpenOrCloseTime))
                                            }
                                            if (timerTaskCloseSwitch == "y") {
                                                timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerOpenOrCloseTime, "yyyy-MM-dd-HH:mm:ss") + Math.abs(intervalDay).toLong() * 60 * 60 * 24 * 1000, false))
                                            }
                                        } else {
                                            if (timerTaskWorkDuration == "y") {
                                                timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerOpenTime, "yyyy-MM-dd-HH:mm:ss") + Math.abs(7 - weekDayToday + weekDay).toLong() * 60 * 60 * 24 * 1000, timerOpenTime != timerOpenOrCloseTime))
                                            }
                                            if (timerTaskCloseSwitch == "y") {
                                                timerTasks.add(TimeUtil.TimerTask(TimeUtil.string2Long(timerOpenOrCloseTime, "yyyy-MM-dd-HH:mm:ss") + Math.abs(7 - weekDayToday + weekDay).toLong() * 60 * 60 * 24 * 1000, false))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // After sorting, the loop below reports the first task time that is later than
                    // now.
                    TimeUtil.timerListSort(timerTasks)
                    var hasExecuted = true
                    // return@breaking leaves the run block, which stops forEach after the first
                    // future task so only one schedule line is sent.
                    run breaking@{
                        timerTasks.forEach {
                            if (currentTimeMillis < it.time) {
                                hasExecuted = false
                                responseListener?.let { listener ->
                                    val calendar = GregorianCalendar()
                                    calendar.time = Date(it.time)
                                    var modeName = if (it.openOrClose) activity.resources.getString(R.string.device_open) else activity.resources.getString(R.string.device_close)
                                    // A task on today's date is shown as a 12-hour time only, and
                                    // a task on another day also includes its weekday. Both get
                                    // the localized open or close label.
                                    if (TimeUtil.long2String(currentTimeMillis, "yyyy.MM.dd") == TimeUtil.long2String(it.time, "yyyy.MM.dd")) {
                                        listener.onScheduleResponse(TimeUtil.longTo12Hour(it.time) + " $modeName")
                                    } else {
                                        listener.onScheduleResponse(TimeUtil.long2WeekAnd12Time(activity, it.time) + " $modeName")
                                    }
                                }
                                return@breaking
                            }
                        }
                    }
                    // No future task, or no listener, leaves hasExecuted true, and the listener
                    // then gets an empty schedule.
                    if (hasExecuted) {
                        responseListener?.onScheduleResponse("")
                    }
                    responseListener?.onDelayResponse(timerDelayIsRunning, timerDelayGap)
                } else {
                    responseListener?.onScheduleResponse("")
                    responseListener?.onDelayResponse(false, "")
                }
            } else if (msg.contains("wan_server") && msg.contains("getMosquitoKillInfo_rsp")) {
                // A payload of at most one character reports 0 and 0. Otherwise it must be
                // "count#total" with both parts as integers, or the parse throws.
                val killInfo = msg.split("%")[3]
                if (killInfo.length <= 1) {
                    responseListener?.onMosquitoKillInfoResponse(0, 0)
                } else {
                    val count = killInfo.split("#")[0].toInt()
                    val total = killInfo.split("#")[1].toInt()
                    responseListener?.onMosquitoKillInfoResponse(count, total)
                }
            } else if (msg.contains("wan_server") && msg.contains("clearMosquitoKillCount_rsp")) {
                responseListener?.onClearMosquitoKillCountResponse()
            }
        }
    }

    override fun doWhenTimeOut(ioSession: IoSession?) {
    }
}
