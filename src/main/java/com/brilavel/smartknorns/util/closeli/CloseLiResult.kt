/*
 * Gives every ICloseLiResult callback a default body, so a subclass overrides only the results it
 * cares about. Most defaults are empty. The three timeline callbacks instead log the start time of
 * each section, or the start and end of each section or event, formatted as "yyyy/MM/dd HH:mm:ss".
 * A subclass that overrides one of those three loses that logging unless it calls super.
 */
package com.brilavel.smartknorns.util.closeli

import android.graphics.Bitmap

import com.arcsoft.fullrelayjni.SDCardInfo
import com.arcsoft.fullrelayjni.TimelineDef
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.util.TimeUtil
import com.v2.clhttpclient.api.model.DeviceUpdateInfo
import com.v2.clhttpclient.api.model.GetPrivateShareListResult
import com.v2.clhttpclient.api.model.GetTimelineDataListResult
import com.v2.clsdk.esd.CameraSettingParams
import com.v2.settings.bean.Profile

import java.util.ArrayList

/**
 * 提供CloseLi全部接口的默认实现，方便外部使用，降低代码耦合性，做到只用重写自己想实现的函数
 */
abstract class CloseLiResult : ICloseLiResult {

    companion object {
        /**
         * Used only by the three timeline callbacks that log.
         */
        private val TAG = "CloseLiResult"
    }

    /**
     * An empty default makes a device update a no-op unless a subclass overrides it.
     */
    override fun onCameraUpdate(deviceUpdateInfo: ArrayList<DeviceUpdateInfo>?) {

    }

    override fun onLoginResult(isSuccess: Boolean) {

    }

    override fun onIPCInternationalPurchaseUrlResult(result: String) {

    }

    override fun onCaptureFrameResult(bitmap: Bitmap) {

    }

    override fun onQrResult(images: Array<Bitmap?>?) {

    }

    override fun onDeviceListResult(result: Int) {

    }

    override fun onSettingConfigResult(cameraSettingType: CameraSettingParams.CameraSettingType, isSuccessful: Boolean, any: Any?) {

    }

    override fun onShareListResult(getPrivateShareListResult: GetPrivateShareListResult?) {

    }

    override fun onShareDeviceResult(isSuccess: Boolean) {

    }

    override fun onCancelShareDeviceResult(isSuccess: Boolean) {

    }

    override fun onCameraRemoveResult(isSuccess: Boolean) {

    }

    override fun onSettingParamsResult(profile: Profile) {

    }

    override fun onSetPTZResult(result: Int) {

    }

    override fun onFormatSDCardResult(isSuccess: Boolean) {

    }

    override fun onDateListReturn(dateList: ArrayList<String>) {

    }

    /**
     * The safe call makes the check false when outTimeLineParam is null or has no sectionInfo, so
     * nothing is logged in either case. The non-null check also lets the loop read
     * outTimeLineParam.sectionInfo directly. isFinishLoad is ignored.
     */
    override fun onSDCardSectionListResult(outTimeLineParam: TimelineDef.OutTimeLineParam?, isFinishLoad: Boolean) {
        if (outTimeLineParam?.sectionInfo != null) {
            for (sectionInfo in outTimeLineParam.sectionInfo) {
                // Only llStartTime is logged for each SD-card section, not an end time.
                Log.d(TAG, "onSDCardSectionListResult - " + TimeUtil.long2String(sectionInfo.llStartTime, "yyyy/MM/dd HH:mm:ss"));
            }
        }
    }

    /**
     * This works the same way for cloud sections, but logs both startTime and endTime;
     * isFinishLoad is ignored here too.
     */
    override fun onTimelineSectionsResult(getTimelineDataListResult: GetTimelineDataListResult?, isFinishLoad: Boolean) {
        if (getTimelineDataListResult?.sections != null) {
            for (info in getTimelineDataListResult.sections) {
                Log.d(TAG, "onTimelineSectionsResult  ----> startTime = " + TimeUtil.long2String(info.startTime, "yyyy/MM/dd HH:mm:ss")
                        + " endTime = " + TimeUtil.long2String(info.endTime, "yyyy/MM/dd HH:mm:ss"));
            }
        }
    }

    /**
     * This variant reads events instead of sections and has no isFinishLoad flag.
     */
    override fun onTimelineEventsResult(getTimelineDataListResult: GetTimelineDataListResult?) {
        if (getTimelineDataListResult?.events != null) {
            for (info in getTimelineDataListResult.events) {
                Log.d(TAG, "onTimelineEventsResult  ----> startTime = " + TimeUtil.long2String(info.startTime, "yyyy/MM/dd HH:mm:ss")
                        + " endTime = " + TimeUtil.long2String(info.endTime, "yyyy/MM/dd HH:mm:ss"));
            }
        }
    }

    /**
     * SD-card usage, including a null result, is ignored by default.
     */
    override fun onSDCardInfoResult(sdCardUsage: SDCardInfo.SDCardUsage?) {

    }

}
