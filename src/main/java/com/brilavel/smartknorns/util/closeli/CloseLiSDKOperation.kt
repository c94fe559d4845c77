/*
 * Wraps a camera SDK behind one process-wide object that screens and activities call for login,
 * device settings, SD-card and cloud timelines, sharing and frame capture. Most methods hand a
 * request to the SDK or to a worker thread and report back through the given CloseLiResult, often
 * posted to the UI thread and usually skipped once the activity is finishing. Day-by-day timeline
 * loading is spread over calls that re-enter each other from SDK callbacks, and the day counters
 * below hold the shared progress of those chains. getTimelineListData resets these counters, so a
 * chain should be started through it and not by calling the internal loaders directly.
 */
package com.brilavel.smartknorns.util.closeli

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.arcsoft.closeli.Closeli
import com.arcsoft.fullrelayjni.SDCardInfo
import com.arcsoft.fullrelayjni.TimelineDef
import com.google.gson.Gson
import com.brilavel.smartknorns.commonutil.kcloseliutil.SDKInstance
import com.brilavel.smartknorns.database.model.OemInfo
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.util.SharedPreferenceUtil
import com.brilavel.smartknorns.util.TimeUtil
import com.v2.cldevicedata.CLRegionCallback
import com.v2.cldevicedata.CLXTimeSection
import com.v2.cldevicedata.TimelineInterval
import com.v2.clhttpclient.CloudManager
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.CloudLoginResult
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clhttpclient.api.model.GetClipFileListResult
import com.v2.clhttpclient.api.model.GetSectionSummaryResult
import com.v2.clhttpclient.api.model.GetTimelineDataListResult
import com.v2.clsdk.CLXDeviceSession
import com.v2.clsdk.dns.CLDNS
import com.v2.clsdk.esd.CameraSettingParams
import com.v2.clsdk.model.CameraInfo
import com.v2.clsdk.model.ScheduleInfo
import com.v2.clsdk.model.TimelineEventInfo
import com.v2.clsdk.model.TimelineSectionInfo
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.settings.bean.BaseSettingAttribute
import com.v2.settings.bean.CameraImageRotate
import com.v2.settings.bean.FaceDetection
import com.v2.settings.bean.HDVideo
import com.v2.settings.bean.MotionDetection
import com.v2.settings.bean.MotionSensitivity
import com.v2.settings.bean.NightVision
import com.v2.settings.bean.NotificationInterval
import com.v2.settings.bean.ScheduleTurnOff
import com.v2.settings.bean.ScheduleValue
import com.v2.settings.bean.SoundDetection
import com.v2.settings.bean.Status
import com.v2.settings.bean.StatusLight
import com.v2.settings.bean.TimeZone
import com.v2.settings.bean.Title
import com.v3.clsdk.console.CLXSessionConsole
import com.v3.smartlinkopt.CLXSmartLinkQr
import com.v3.smartlinkopt.model.QRCodeInfo
import java.util.Collections
import java.util.Locale

/**
 * A Kotlin object is a singleton held for the whole process, so the View and WindowManager fields
 * below are static references; the lint warning about leaking them is suppressed here rather than
 * avoided.
 */
@SuppressLint("StaticFieldLeak")
object CloseLiSDKOperation {
    private const val TAG = "CloseLiSDKOperation"

    private var mPlayerView: CLXPlayerView? = null

    private var mDefaultCameraView: ImageView? = null

    private var mWindowManager: WindowManager? = null

    private var mAlertCameraWindow: View? = null

    /**
     * Guards showAlertPlayerWindow: once set to true, every later call to that method returns at
     * once.
     */
    private var mAlertIsShow: Boolean = false

    /** 云端片段已请求的天数 */
    internal var mHasFinishLoadSectionServiceDay = 0
    /** 云端事件已请求的天数 */
    internal var mHasFinishLoadEventServiceDay = 0
    /** SD卡片段已请求的天数 */
    internal var mHasFinishLoadSDCardSectionDay = 0
    /** 云服务天数，默认30天 */
    internal var mCloudServiceDay = 30

    /**
     * Parses a fixed JSON literal with Gson into OemInfo, picks a server environment from its two
     * flags, then starts the SDK with the parsed product key and secret. It must run before any
     * other method here, since all of them go through the SDK instance.
     */
    fun initSDK(context: Context) {
        val oemInfo = Gson().fromJson<OemInfo>("{\n" +
                "  \"productKey\": \"YOUR_PRODUCT_KEY\",\n" +
                "  \"productSecret\": \"YOUR_PRODUCT_SECRET\",\n" +
                "  \"isDevEnv\": false,\n" +
                "  \"userId\": \"\",\n" +
                "  \"password\": \"\",\n" +
                "  \"qrKey\": \"k1\",\n" +
                "  \"token\": \"\",\n" +
                "  \"isInternational\": true\n" +
                "}", OemInfo::class.java)
        Closeli.enableDebugLog(false)
        // Two flags choose one of four environments: dev and international give StgInt, dev alone
        // gives Stg, and otherwise ProInt or Pro. With the literal above (isDevEnv false,
        // isInternational true) the result is ProInt.
        val env = if (oemInfo.isDevEnv) {
            if (oemInfo.isInternational)
                CLDNS.ServerEnv.StgInt
            else
                CLDNS.ServerEnv.Stg
        } else {
            if (oemInfo.isInternational)
                CLDNS.ServerEnv.ProInt
            else
                CLDNS.ServerEnv.Pro
        }
        // SDK debug logging is switched off just before init, so the setting is already in place
        // while the SDK starts.
        Closeli.init(
                context,
                oemInfo.productKey,
                oemInfo.productSecret,
                env
        )
    }

    /**
     * Logs in with the token and reports success as a Boolean through onLoginResult. The name is
     * used only in log lines.
     */
    fun loginWithToken(name: String, token: String, closeLiResult: CloseLiResult? = null) {
        SDKInstance.getInstance().login(token, "", object : CLCallback<CloudLoginResult> {
            override fun onResponse(p0: CloudLoginResult?) {
                // A null response returns without calling closeLiResult at all, so a caller
                // waiting on onLoginResult gets no answer in that case.
                if (p0 == null) {
                    return
                }
                // Only code 0 counts as success, and the session console is connected before the
                // result is reported. A caller that gets true can therefore rely on that connect
                // call having already been made.
                if (p0.code == 0) {
                    Log.d(TAG, "loginWithToken - TCP buffer createCloudRemoteControl start : $name")
                    CLXSessionConsole.connect(null)
                    Log.d(TAG, "loginWithToken - TCP buffer createCloudRemoteControl end")
                }
                closeLiResult?.onLoginResult(p0.code == 0)
            }
        })
    }

    /**
     * The worker thread only posts a Runnable back to the UI thread. The URL lookup and the
     * callback therefore both run on the main thread, and whatever the SDK call blocks, it blocks
     * there.
     */
    fun getIPCInternationalPurchaseUrl(activity: Activity, cameraInfo: CameraInfo, closeLiResult: CloseLiResult? = null) {
        Thread(object : Runnable {
            override fun run() {
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        // The language code of the device's default locale (for example "en") is
                        // passed with the camera's srcId, so the URL follows the phone's language.
                        val locale = Locale.getDefault()
                        val currentLanguage = locale.language

                        val ipcInternationalPurchaseUrl = SDKInstance.getInstance().getIPCInternationalPurchaseUrl(cameraInfo.srcId, currentLanguage)
                        Log.d(TAG, "获取云服务购买链接：$ipcInternationalPurchaseUrl")

                        closeLiResult?.onIPCInternationalPurchaseUrlResult(ipcInternationalPurchaseUrl)
                    }
                })
            }
        }).start()
    }

    /**
     * Loads the camera's current settings by srcId and did. The reply goes to CameraParamsCallback
     * together with the activity and listener.
     */
    fun getCameraParams(activity: Activity?, cameraInfo: CameraInfo, closeLiResult: CloseLiResult? = null) {
        SDKInstance.getInstance().getCurrentSetting(cameraInfo.srcId, cameraInfo.did, -1, CameraParamsCallback(activity, closeLiResult))
    }

    /**
     * Queries update info for one device: a single srcId and the two type codes 1 and 2, as the
     * SDK expects them.
     */
    fun checkCameraUpdate(activity: Activity, srcId: String, closeLiResult: CloseLiResult? = null) {
        val srcIdList = ArrayList<String>()
        val typeList = ArrayList<Int>()
        srcIdList.add(srcId)
        typeList.add(1)
        typeList.add(2)
        SDKInstance.getInstance().getDevicesUpdateInfo(srcIdList, typeList, CameraUpdateCallback(activity, closeLiResult))
    }

    /**
     * The pan/tilt command runs on a new thread each call, so rapid calls can run concurrently and
     * their order is not guaranteed.
     */
    fun setCameraPTZ(activity: Activity?, cameraInfo: CameraInfo, xmpDef: Int, closeLiResult: CloseLiResult? = null) {
        Thread(CameraPtzTask(cameraInfo, xmpDef, activity, closeLiResult)).start()
    }

    /**
     * Turns a typed setting change into an SDK setting object and a settings path, then saves it
     * on the server. config must have the Kotlin type the branch checks (String, Int, Boolean or
     * List). On a type mismatch, or for a setting type not listed, the method only logs and
     * returns, and closeLiResult is never called.
     */
    fun updateConfig2Service(activity: Activity?, cameraInfo: CameraInfo,
                             cameraSettingType: CameraSettingParams.CameraSettingType, config: Any, closeLiResult: CloseLiResult? = null) {

        var tempSettingCode: BaseSettingAttribute? = null
        var type = ""
        val tempOn = "On"
        val tempOff = "Off"
        // Each branch fills both tempSettingCode and type. The save call below sends the two
        // together, so a new branch must set both or the server receives a mismatched pair.
        when (cameraSettingType) {
            CameraSettingParams.CameraSettingType.ChangeCameraName -> {
                if (config is String) {
                    tempSettingCode = Title().apply {
                        value = config
                    }
                    Log.d(TAG, "update2Service - change camera name：$config")
                    type = "profile/general/title"
                } else {
                    Log.d(TAG, "update2Service - change camera name failed")
                    return
                }
            }
            CameraSettingParams.CameraSettingType.HdVideoStreaming -> {
                if (config is Int) {
                    tempSettingCode = HDVideo().apply {
                        // Only the value 1 turns HD on. Any other Int, including 2 or -1, is sent
                        // as Off.
                        value = if (config == 1) tempOn else tempOff
                    }
                    Log.d(TAG, "update2Service - HdVideoStreaming：$config")
                    type = "profile/general/HDVideo"
                } else {
                    Log.d(TAG, "update2Service - HdVideoStreaming failed")
                    return
                }
            }
            CameraSettingParams.CameraSettingType.LEDIndicator -> {
                if (config is Boolean) {
                    tempSettingCode = StatusLight().apply {
                        value = if (config) tempOn else tempOff
                    }
                    Log.d(TAG, "update2Service - LED : $config")
                    type = "profile/general/statusLight"
                } else {
                    Log.d(TAG, "update2Service - LED failed")
                    return
                }
            }
            CameraSettingParams.CameraSettingType.MotionDetectionSensitivity -> {
                if (config is Int) {
                    tempSettingCode = MotionSensitivity().apply {
                        value = config
                    }
                    Log.d(TAG, "update2Service - MotionSensitivity：$config")
                    type = "profile/general/motionSensitivity"
                } else {
                    Log.d(TAG, "update2Service - MotionSensitivity failed")
                    return
                }
            }
            CameraSettingParams.CameraSettingType.CameraTimeZone -> {
                if (config is String) {
                    tempSettingCode = TimeZone().apply {
                        value = config
                    }
                    Log.d(TAG, "update2Service - CameraTimeZone：$config")
                    type = "profile/general/timeZone"
                } else {
                    Log.d(TAG, "update2Service - CameraTimeZone failed")
                    return
                }
            }
            CameraSettingParams.CameraSettingType.CameraActiveSwitch -> {
                if (config is Int) {
                    tempSettingCode = Status().apply {
                        // 1 switches the camera on. Every other Int is sent as "OffByManual", not
                        // as the plain Off used by the other switches.
                        value = when (config) {
                            1 -> tempOn
                            else -> "OffByManual"
                        }
                    }
                    Log.d(TAG, "update2Service - change camera status：$config")
                    type = "profile/general/status"
                } else {
                    Log.d(TAG, "update2Service - change camera status failed")
                    return
                }
            }
            CameraSettingParams.CameraSettingType.NightVisionModel -> {
                if (config is Int) {
                    tempSettingCode = NightVision().apply {
                        // The night-vision mode travels as a string, so Int 2 is sent as "2".
                        value = config.toString()
                    }
                    Log.d(TAG, "update2Service - NightMode：$config")
                    type = "profile/general/nightVision"
                } else {
                    Log.d(TAG, "update2Service - NightMode failed")
                    return
                }
            }
            CameraSettingParams.CameraSettingType.CameraRotate -> {
                if (config is Int) {
                    tempSettingCode = CameraImageRotate().apply {
                        value = config
                    }
                    Log.d(TAG, "update2Service - RotateVideo：$config")
                    type = "profile/general/cameraImageRotate"
                } else {
                    Log.d(TAG, "update2Service - RotateVideo failed")
                    return
                }
            }
            CameraSettingParams.CameraSettingType.FaceDetection ->{
                if (config is Boolean) {
                    tempSettingCode = FaceDetection().apply {
                        value = if (config) tempOn else tempOff
                    }
                    Log.d(TAG, "update2Service - FaceDetection：$config")
                    type = "profile/general/faceDetection"
                } else {
                    Log.d(TAG, "update2Service - FaceDetection failed")
                    return
                }
            }
            CameraSettingParams.CameraSettingType.MotionDetection ->{
                if (config is Boolean) {
                    tempSettingCode = MotionDetection().apply {
                        value = if (config) tempOn else tempOff
                    }
                    Log.d(TAG, "update2Service - MotionDetection：$config")
                    type = "profile/general/motionDetection"
                } else {
                    Log.d(TAG, "update2Service - MotionDetection failed")
                    return
                }
            }
            CameraSettingParams.CameraSettingType.NotificationInterval ->{
                if (config is Int) {
                    tempSettingCode = NotificationInterval().apply {
                        value = config
                    }
                    Log.d(TAG, "update2Service - NotificationInterval：$config")
                    type = "profile/general/notificationInterval"
                } else {
                    Log.d(TAG, "update2Service - NotificationInterval failed")
                    return
                }
            }
            CameraSettingParams.CameraSettingType.SoundDetection ->{
                if (config is Boolean) {
                    tempSettingCode = SoundDetection().apply {
                        value = if (config) tempOn else tempOff
                    }
                    Log.d(TAG, "update2Service - SoundDetection：$config")
                    type = "profile/general/soundDetection"
                } else {
                    Log.d(TAG, "update2Service - SoundDetection failed")
                    return
                }
            }
            CameraSettingParams.CameraSettingType.TurnOffCameraSchedule -> {
                if (config is List<*>) {
                    // An empty list deletes the sleep plan.
                    tempSettingCode = ScheduleTurnOff().apply {
                        // Elements that are not ScheduleInfo are skipped silently. A list that
                        // holds none of them therefore behaves like the empty list that deletes
                        // the plan.
                        for (info in config.filterIsInstance<ScheduleInfo>()) {
                            schedules.values.add(ScheduleValue(info.startTime, info.endTime, info.valueId.toString(), info.repeat.toString()))
                        }
                    }
                    Log.d(TAG, "update2Service - TurnOffCameraSchedule：$config")
                    type = "profile/general/scheduleTurnOff"
                } else {
                    Log.d(TAG, "update2Service - TurnOffCameraSchedule failed")
                    return
                }
            }
            else -> {
                // Setting types not handled above are logged and dropped without any callback.
                Log.d(TAG, "update2Service - 该事件无法提交 $cameraSettingType")
                return
            }
        }

        // The UpdateConfigCallback receives both the setting type and the object that was sent, so
        // the reply can be matched to this particular change.
        SDKInstance.getInstance().saveSettingByPath(cameraInfo.srcId, cameraInfo.srcId, -1, type, tempSettingCode, UpdateConfigCallback(activity, closeLiResult, cameraSettingType, tempSettingCode))
    }

    /**
     * Builds a smart-link QR payload from the logged-in account, the app's QR key and the Wi-Fi
     * name and password, using the Visible security type.
     */
    fun generateQrCode(wifiName: String, wifiPd: String, closeLiResult: CloseLiResult? = null) {
        val accountInfo = CloudManager.getInstance().accountInfo
        accountInfo.password = ""
        val securityType = QRCodeInfo.SecurityType.Visible
        val smartLinkQr = CLXSmartLinkQr(
                CloudManager.getInstance().account,
                "YOUR_APP_ID",
                "",
                SDKInstance.getQrcodeKey(),
                "",
                wifiName,
                wifiPd,
                securityType.value
        )
        val qrCodeInfo = QRCodeInfo(SDKInstance.getQrcodeKey(), wifiName, wifiPd, securityType, "")
        qrCodeInfo.encryptAll = true
        // Preparation is asynchronous. GenerateQrCodeCallback gets the smartLinkQr instance so the
        // finished code can be read from it.
        smartLinkQr.prepare(GenerateQrCodeCallback(smartLinkQr, closeLiResult))
    }

    /**
     * Unregisters the device and reports success as failflag == 0.
     */
    fun removeCamera(activity: Activity?, cameraInfo: CameraInfo, closeLiResult: CloseLiResult? = null) {
        SDKInstance.getInstance().unregisterDevice(cameraInfo.did, cameraInfo.email, cameraInfo.srcId, -1, 0, object : CLCallback<EsdRequestResult> {
            override fun onResponse(p0: EsdRequestResult?) {
                // A null response produces no callback.
                if (p0 == null) {
                    return
                }
                // The result is posted through the activity. When activity is null nothing is
                // delivered, even if the removal succeeded.
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        Log.d(TAG, "removeCamera - remove status : ${p0.failflag} msg : ${p0.failmsg}")
                        closeLiResult?.onCameraRemoveResult(p0.failflag == 0)
                    }
                })
            }
        })
    }

    /**
     * Reads SD-card usage on a worker thread, because the device-session call blocks.
     */
    fun getSDCardInfo(activity: Activity, deviceSession: CLXDeviceSession, closeLiResult: CloseLiResult) {
        Thread(object : Runnable {
            override fun run() {
                val sdCardUsage = SDCardInfo.SDCardUsage()
                // The result code is only logged. The usage object is delivered whatever it says,
                // so on failure the listener may see the sizes still at their defaults.
                val result = deviceSession.getSDCardInfo(sdCardUsage)
                Log.d(TAG, "getSDCardInfo - result = $result sdCardInfo = freeSize -> ${sdCardUsage.freesize} totalSize -> ${sdCardUsage.totalsize}")
                // The callback is skipped when the activity is finishing, so a closed screen gets
                // no result.
                if (!activity.isFinishing)
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            closeLiResult.onSDCardInfoResult(sdCardUsage)
                        }
                    })
            }
        }).start()
    }

    fun formatSDCard(activity: Activity, deviceSession: CLXDeviceSession, closeLiResult: CloseLiResult) {
        Thread(FormatSDCardTask(deviceSession, activity, closeLiResult)).start()
    }

    /**
     * Walks back one day at a time from now, fetching the SD-card section list for each 24-hour
     * window on a worker thread. onSDCardSectionListResult is called on that worker thread, not on
     * the UI thread.
     */
    fun getSDCardSectionList(activity: Activity, srcId: String, deviceSession: CLXDeviceSession, day: Int, closeLiResult: CloseLiResult) {
        Log.d(TAG, "getSDCardSectionList - day = $day thread = ${Thread.currentThread().name}")
        // The counter is shared object state and is reset before the worker starts. Each worker
        // counts its own days, so a second call does not change the first loop's progress.
        mHasFinishLoadSDCardSectionDay = 0
        // A day count of zero or less still loads one day.
        val start = if (day <= 0) 1 else day
        var newDay = System.currentTimeMillis()
        Thread(object : Runnable {
            override fun run() {
                var loadedDay = 0
                // Example with day = 3: windows [now-24h, now], [now-48h, now-24h] and [now-72h,
                // now-48h]. The second argument to the listener is false, false and then true,
                // because it is worked out before loadedDay is incremented.
                while (loadedDay < start) {
                    // The mode is checked again on every iteration. Switching the camera out of
                    // SD-card play mode stops the loop before the next day, and then no final true
                    // is ever sent.
                    if (SharedPreferenceUtil.getCameraPlayMode(activity, srcId) != SharedPreferenceUtil.CAMERA_PLAY_MODE_SDCARD) {
                        Log.d(TAG, "getSDCardSectionList - not allow get data!")
                        break
                    }
                    Log.d(TAG, "getSDCardSectionList - need get date : " + TimeUtil.long2String(newDay, "yyyy/MM/dd hh:mm:ss"))
                    val inTimeLineParam = TimelineDef.InTimeLineParam()
                    inTimeLineParam.szDeviveID = srcId
                    // Both ends of the window and the last-time cursor are in milliseconds, and
                    // one page holds at most 500 entries.
                    inTimeLineParam.llStartTime = newDay - 24 * 60 * 60 * 1000
                    inTimeLineParam.llEndTime = newDay
                    inTimeLineParam.llLastTime = newDay
                    inTimeLineParam.llPageSize = 500
                    val outTimeLineParam = TimelineDef.OutTimeLineParam()
                    val result = deviceSession.getSDCardTimeLineSectionList(inTimeLineParam, outTimeLineParam)
                    Log.d(TAG, "getSDCardSectionList - result = $result")
                    if (!activity.isFinishing) {
                        // The listener is called even when the SD call returns an error code, with
                        // whatever outTimeLineParam holds. If the activity is finishing, the loop
                        // stops without a call.
                        closeLiResult.onSDCardSectionListResult(outTimeLineParam, loadedDay + 1 == start)
                    } else {
                        break
                    }
                    // The next iteration's window ends where this one started, so adjacent windows
                    // share only their boundary instant.
                    newDay -= 24 * 60 * 60 * 1000
                    ++loadedDay
                    mHasFinishLoadSDCardSectionDay = loadedDay
                }
            }
        }).start()
    }

    /**
     * Starts two independent day-by-day chains against the cloud, sections and events, both
     * anchored at the same current time. Each chain moves one day further back from its own SDK
     * callbacks until it has covered mCloudServiceDay days.
     */
    fun getTimelineListData(activity: Activity, srcId: String, serviceDay: Int, closeLiResult: CloseLiResult) {
        // The counters are reset before either chain starts, because each chain's first call
        // increments its counter to 1 and the continuation test requires a value greater than 0.
        mCloudServiceDay = if (serviceDay <= 0) 1 else serviceDay
        mHasFinishLoadSectionServiceDay = 0
        mHasFinishLoadEventServiceDay = 0
        Log.d(TAG, "getTimelineListData ----> mCloudServiceDay = $mCloudServiceDay")
        val currentTimeMillis = System.currentTimeMillis()
        getTimelineSectionsListData(activity, currentTimeMillis, srcId, closeLiResult)
        getTimelineEventsListData(activity, currentTimeMillis, srcId, closeLiResult)
    }

    /**
     * Requests one 24-hour window of events starting 24 hours before starTime. When the SDK
     * reports completion, the next window is requested with oneDayAgo as the new starTime.
     */
    internal fun getTimelineEventsListData(activity: Activity, starTime: Long, srcId: String, closeLiResult: CloseLiResult) {
        Log.d(TAG, "getTimelineEventsListData")
        // Every call, retries included, increments the counter before the request. Example with
        // mCloudServiceDay = 3: calls 1, 2 and 3 raise it to 1, 2 and 3; after the third
        // completes, 3 < 3 is false and the counter goes back to 0, so three days are requested.
        ++mHasFinishLoadEventServiceDay
        var oneDayAgo = starTime - 24 * 60 * 60 * 1000
        Log.d(TAG, "getTimelineEventsListData - 获取数据的开始时间 - " + TimeUtil.long2String(oneDayAgo, "yyyy:MM:dd HH:mm:ss"))
        // The numeric and empty-string arguments are passed through unchanged as the SDK call
        // expects them. Results arrive through the callback object, not as a return value.
        SDKInstance.getInstance().createDeviceData().getTimelineEventList(2, false, srcId, "", CLXTimeSection(oneDayAgo, TimelineInterval.Timeline_Interval_24H), 10000, (-1).toLong(),
                false, null, "", "", "", object : CLRegionCallback<GetTimelineDataListResult> {
            override fun onDataError(p0: Int) {
                if (!activity.isFinishing) {
                    Log.d(TAG, "getTimelineEventsListData - onDataError ----> has get : $mHasFinishLoadEventServiceDay")
                    // A retry here re-requests the same day, but the counter has still gone up by
                    // one. Repeated errors therefore use up the day budget without moving further
                    // back.
                    if (mHasFinishLoadEventServiceDay > 0 && mHasFinishLoadEventServiceDay < mCloudServiceDay) {
                        // 出错时从本次的开始时间重新请求
                        getTimelineEventsListData(activity, starTime, srcId, closeLiResult)
                    } else {
                        mHasFinishLoadEventServiceDay = 0
                    }
                }
            }

            override fun onDataChanged(p0: GetTimelineDataListResult?) {
                if (!activity.isFinishing)
                    // Event batches are forwarded as they arrive, and a null result is passed
                    // through as null.
                    closeLiResult.onTimelineEventsResult(p0)
            }

            override fun onDataComplete(startTime: Long, endTime: Long) {
                if (!activity.isFinishing) {
                    Log.d(TAG, "getTimelineEventsListData - onDataComplete ----> has get : $mHasFinishLoadEventServiceDay")
                    // The chain continues only while the counter is in the open range 0 to
                    // mCloudServiceDay. Reaching the limit resets it to 0, which also stops any
                    // stray later callback from continuing.
                    if (mHasFinishLoadEventServiceDay > 0 && mHasFinishLoadEventServiceDay < mCloudServiceDay) {
                        getTimelineEventsListData(activity, oneDayAgo, srcId, closeLiResult)
                    } else {
                        mHasFinishLoadEventServiceDay = 0
                    }
                }
            }

            // Returns true unconditionally, so this callback never asks the SDK to stop
            // delivering.
            override fun isContinue(): Boolean {
                return true
            }
        })
    }

    /**
     * Same day-by-day chain as the event loader but for recorded sections, with a page size of
     * 100. Here an error also moves on to the next older day instead of repeating the current one.
     */
    internal fun getTimelineSectionsListData(activity: Activity, starTime: Long, srcId: String, closeLiResult: CloseLiResult) {
        Log.d(TAG, "getTimelineSectionsListData")
        ++mHasFinishLoadSectionServiceDay
        var oneDayAgo = starTime - 24 * 60 * 60 * 1000
        Log.d(TAG, "getTimelineSectionsListData - 获取数据的开始时间 - " + TimeUtil.long2String(oneDayAgo, "yyyy:MM:dd HH:mm:ss"))
        SDKInstance.getInstance().createDeviceData().getTimelineSectionList(2, srcId, "", CLXTimeSection(oneDayAgo, TimelineInterval.Timeline_Interval_24H),
                (-1).toLong(), 100, object : CLRegionCallback<GetTimelineDataListResult> {
                    override fun onDataError(p0: Int) {
                        // This is read before the counter may be reset below. It is true only when
                        // the error belongs to the last requested day, e.g. the third call when
                        // mCloudServiceDay is 3.
                        val reachedLastDay = mHasFinishLoadSectionServiceDay == mCloudServiceDay
                        if (!activity.isFinishing) {
                            Log.d(TAG, "getTimelineSectionsListData - onDataError ----> has get : $mHasFinishLoadSectionServiceDay")
                            // On error, the chain still continues with the next older window while
                            // days remain.
                            if (mHasFinishLoadSectionServiceDay > 0 && mHasFinishLoadSectionServiceDay < mCloudServiceDay) {
                                getTimelineSectionsListData(activity, oneDayAgo, srcId, closeLiResult)
                            } else {
                                mHasFinishLoadSectionServiceDay = 0
                            }
                        }
                        // 请求了所有的数据后，没有一个天是有数据的，则当前为无数据
                        if (reachedLastDay && !activity.isFinishing) {
                            closeLiResult.onTimelineSectionsResult(null, true)
                        }
                    }

                    override fun onDataChanged(p0: GetTimelineDataListResult?) {
                        Log.d(TAG, "getTimelineSectionsListData - onDataChanged ----> hasMore = ${p0?.isHasMore}")
                        if (!activity.isFinishing) {
                            // The second argument tells the listener whether more data can follow.
                            // If the SDK reports hasMore, it is true only on the last day; if
                            // hasMore is false, it is true at once. Example: with 3 days and
                            // hasMore true, it is false on days 1 and 2 and true on day 3.
                            closeLiResult.onTimelineSectionsResult(p0!!, if (p0.isHasMore) {
                                mHasFinishLoadSectionServiceDay == mCloudServiceDay
                            } else {
                                true
                            })
                        }
                    }

                    override fun onDataComplete(startTime: Long, endTime: Long) {
                        Log.d(TAG, "getTimelineSectionsListData - onDataComplete : " + TimeUtil.long2String(startTime, "yyyy.MM.dd") + " "
                                + TimeUtil.long2String(endTime, "yyyy.MM.dd"))
                        if (!activity.isFinishing) {
                            Log.d(TAG, "getTimelineSectionsListData -  onDataComplete ----> has get : $mHasFinishLoadSectionServiceDay")
                            if (mHasFinishLoadSectionServiceDay > 0 && mHasFinishLoadSectionServiceDay < mCloudServiceDay) {
                                getTimelineSectionsListData(activity, oneDayAgo, srcId, closeLiResult)
                            } else {
                                mHasFinishLoadSectionServiceDay = 0
                            }
                        }
                    }

                    override fun isContinue(): Boolean {
                        Log.d(TAG, "getTimelineSectionsListData - isContinue")
                        return true
                    }
                })
    }

    /**
     * Only the cloud path does anything here. It asks the SDK for the per-day summary and hands
     * back the dates that have recordings.
     */
    fun getDateList(activity: Activity, srcId: String, isCloud: Boolean, closeLiResult: CloseLiResult) {
        if (isCloud) {
            SDKInstance.getInstance().createDeviceData().getSectionSummary(srcId, "2", object : CLRegionCallback<GetSectionSummaryResult> {
                override fun onDataError(p0: Int) {

                }

                override fun onDataChanged(p0: GetSectionSummaryResult?) {
                    if (p0 != null && p0.data != null) {
                        val sectionEveryDay = p0.data
                        val localList = ArrayList<String>()
                        // If the summary has data but its per-day list is null, this throws inside
                        // the SDK callback instead of returning quietly.
                        val list = sectionEveryDay?.sectionEachDay ?: throw  NullPointerException()
                        for (day in list) {
                            if (!day.isHasData) continue
                            // Each day's date is reformatted from yyyyMMdd to MM/dd/yyyy, e.g.
                            // 20240105 becomes 01/05/2024, so the list holds display strings.
                            val date = TimeUtil.format("yyyyMMdd", "MM/dd/yyyy", day.date)
                            localList.add(date)
                            Log.d(TAG, "getDateList - date = $date isHasCloud = ${day.isHasData}")
                        }
                        // Duplicates are removed and the list is sorted in place, in the order
                        // DateStringComparator defines, before it is delivered.
                        callBackDateDuplicateRemovalAndSort(localList)
                        // An empty result is never delivered, so a device with no cloud recordings
                        // produces no onDateListReturn call.
                        if (localList.size > 0) {
                            activity.runOnUiThread(object : Runnable {
                                override fun run() {
                                    closeLiResult.onDateListReturn(localList)
                                }
                            })
                        }
                    }
                }

                override fun onDataComplete(p0: Long, p1: Long) {

                }

                override fun isContinue(): Boolean {
                    return true
                }
            })
        }
    }

    /**
     * Fetches the cloud clip list from now back, then deletes every listed clip in one request for
     * each batch that arrives.
     */
    fun clearCloudAllClip(srcId: String) {
        Log.d(TAG, "clearCloudAllClip")

        Log.d(TAG, "clearCloudAllClip ----> $srcId")
        val deviceData = SDKInstance.getInstance().createDeviceData()
        var currentTimeMillis = System.currentTimeMillis()
        // Both values are captured by the callback and live across its calls. The id builder is
        // never cleared, so a later onDataChanged batch also carries the ids gathered before it.
        val fileIdSB = StringBuilder()
        var fileAddrSB = ""
        deviceData.getFileList(srcId, currentTimeMillis, 10000, object : CLRegionCallback<GetClipFileListResult> {
            override fun onDataError(p0: Int) {
                Log.d(TAG, "clearCloudAllClip ----> onDataError")
            }

            override fun onDataChanged(p0: GetClipFileListResult?) {
                if (p0 != null && p0.data != null) {
                    Log.d(TAG, "clearCloudAllClip ----> ${p0.data.data_list.size}")
                    for (fileInfo in p0.data.data_list) {
                        // Ids are joined with a trailing comma, e.g. "a,b,".
                        fileIdSB.append(fileInfo.file_id).append(",")
                        // Only one region string is kept: it is overwritten on each pass, so the
                        // last file's region is sent for all ids.
                        fileAddrSB = fileInfo.region
                    }
                    Log.d(TAG, "clearCloudAllClip ----> onDataChanged fileIdSB = $fileIdSB fileAbbrSB = $fileAddrSB")
                    // Deletion runs only when at least one file was listed and that file had a
                    // non-empty region.
                    if (fileAddrSB.isNotEmpty() && fileIdSB.isNotEmpty()) {
                        deleteAllCloudFile(srcId, fileIdSB.toString(), fileAddrSB)
                    }
                }
            }

            override fun onDataComplete(p0: Long, p1: Long) {
                Log.d(TAG, "clearCloudAllClip ----> onDataComplete")
            }

            override fun isContinue(): Boolean {
                return true
            }
        })
    }

    /**
     * Sends the comma-joined ids and region to the SDK delete call. DeleteAllCloudFileCallback is
     * an object, so every deletion reports to that same single callback.
     */
    internal fun deleteAllCloudFile(srcId: String, fileIds: String, fileAddrs: String) {
        Log.d(TAG, "deleteAllCloudFile")
        SDKInstance.getInstance().createDeviceData().deleteFile(srcId, fileIds, 0, fileAddrs, DeleteAllCloudFileCallback)
    }

    /**
     * Keeps the first item for each startTime, then sorts in place with TimelineEventComparator.
     * The nested loop takes O(n²) comparisons.
     */
    fun timeLineEventListDataDuplicateRemovalAndSort(list: MutableList<TimelineEventInfo>) {
        // For an empty or one-element list len is -1 or 0, the outer range is empty, and only the
        // sort runs.
        val len = list.size - 1
        // 从后往前删除与前面元素开始时间相同的项
        for (i in 0..(len - 1)) {
            // j runs downward, so removing list[j] never shifts an index still to be visited. The
            // range is computed again from the current size, so once the list has shrunk below i +
            // 2 the loop is empty and list[i] is not read. Example: [5,3,5,5] becomes [5,3] at i =
            // 0.
            for (j in (list.size - 1).downTo(i + 1)) {
                if (list[j].startTime == list[i].startTime) {
                    list.removeAt(j)
                }
            }
        }
        Collections.sort(list, TimelineEventComparator)
    }

    /**
     * Same removal of repeated startTime values as the event version, but the sort uses
     * TimelineSectionComparator.
     */
    fun timeLineSectionListDataDuplicateRemovalAndSort(list: MutableList<TimelineSectionInfo>) {
        val len = list.size - 1
        for (i in 0..(len - 1)) {
            for (j in (list.size - 1).downTo(i + 1)) {
                if (list[j].startTime == list[i].startTime) {
                    list.removeAt(j)
                }
            }
        }
        Collections.sort(list, TimelineSectionComparator)
    }

    /**
     * SD-card sections share the cloud section type, so the same de-duplication and comparator
     * apply.
     */
    fun sdCardSectionListDataDuplicateRemovalAndSort(list: MutableList<TimelineSectionInfo>) {
        timeLineSectionListDataDuplicateRemovalAndSort(list)
    }

    /**
     * Removes repeated date strings by exact string equality, keeping the first copy, then sorts
     * in place with DateStringComparator.
     */
    fun callBackDateDuplicateRemovalAndSort(list: MutableList<String>) {
        val len = list.size - 1
        for (i in 0..(len - 1)) {
            for (j in (list.size - 1).downTo(i + 1)) {
                if (list[j] == list[i]) {
                    list.removeAt(j)
                }
            }
        }
        Collections.sort(list, DateStringComparator)
    }

    /**
     * Frame capture runs on a worker thread. The bitmap is posted to the UI thread only when it is
     * not null and the activity is not finishing; otherwise no callback is made.
     */
    fun captureFrame(activity: Activity, playerController: CLXPlayerController, closeLiResult: CloseLiResult) {
        Thread(object : Runnable {
            override fun run() {
                val bitmap = playerController.captureFrame()
                if (!activity.isFinishing && bitmap != null) {
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            closeLiResult.onCaptureFrameResult(bitmap)
                        }
                    })
                }
            }
        }).start()
    }

    /**
     * Shares the device with the given email. The token may be null and is passed to the SDK as it
     * is.
     */
    fun shareDevice(activity: Activity, srcId: String, token: String?, email: String, closeLiResult: CloseLiResult) {
        SDKInstance.getInstance().shareDevice(token, srcId, email, ShareDeviceCallback(activity, closeLiResult))
    }

    fun cancelShareDevice(activity: Activity, srcId: String, shareId: String, closeLiResult: CloseLiResult) {
        Log.d(TAG, "cancelShareDevice - srcId = $srcId shareId = $shareId")
        // The share id picks out which share to revoke. The constant 4 is passed unchanged to the
        // SDK.
        SDKInstance.getInstance().cancelDeviceShare(srcId, shareId, 4, CancelShareDeviceCallback(activity, closeLiResult))
    }

    /**
     * Loads the device's private share list. The reply goes to ShareListCallback together with the
     * activity.
     */
    fun getShareList(activity: Activity, srcId: String, closeLiResult: CloseLiResult) {
        Log.d(TAG, "getShareList - srcId = $srcId")
        SDKInstance.getInstance().getPrivateShareList(srcId, ShareListCallback(activity, closeLiResult))
    }

    /**
     * Inflation is flagged in lint here, but the method body only sets mAlertIsShow.
     */
    @SuppressLint("InflateParams")
    fun showAlertPlayerWindow(context: Context, cameraInfo: CameraInfo) {

        // Repeated calls are ignored once the flag is set, so the window is handled at most once
        // while mAlertIsShow stays true.
        if (mAlertIsShow) {
            return
        }

        mAlertIsShow = true
    }
}
