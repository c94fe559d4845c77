package com.brilavel.smartknorns.util.closeli

import android.graphics.Bitmap

import com.arcsoft.fullrelayjni.SDCardInfo
import com.arcsoft.fullrelayjni.TimelineDef
import com.v2.clhttpclient.api.model.DeviceUpdateInfo
import com.v2.clhttpclient.api.model.GetPrivateShareListResult
import com.v2.clhttpclient.api.model.GetTimelineDataListResult
import com.v2.clsdk.esd.CameraSettingParams
import com.v2.settings.bean.Profile

import java.util.ArrayList

/**
 * CloseLi执行完某项任务后的回调接口
 */
interface ICloseLiResult {

    /**
     * 监听所拥有的设备列表信息

     * @param deviceUpdateInfo Device相关的更改信息，包括更改前和更改后的Device数据，详见DeviceUpdateInfo class
     */
    fun onCameraUpdate(deviceUpdateInfo: ArrayList<DeviceUpdateInfo>?);

    /**
     * CloseLi登录结果回调
     * @param isSuccess true-登录成功，false-登录失败
     */
    fun onLoginResult(isSuccess: Boolean)

    /**
     * CloseLi获取认证Url回调

     * @param result 认证的Url
     */
    fun onIPCInternationalPurchaseUrlResult(result: String)

    /**
     * 获取缩略图结果

     * @param bitmap 缩略图结果
     */
    fun onCaptureFrameResult(bitmap: Bitmap)

    /**
     * 获取二维码结果

     * @param images 二维码
     */
    fun onQrResult(images: Array<Bitmap?>?)

    /**
     * 监听设备列表变化
     * @param result 设备列表是否完成变更
     */
    fun onDeviceListResult(result: Int)

    /**
     * 设备信息设置回调接口
     * @param cameraSettingType 更改设备信息的类型
     * *
     * @param isSuccessful true-设置成功，false-设置失败
     */
    fun onSettingConfigResult(cameraSettingType: CameraSettingParams.CameraSettingType, isSuccessful: Boolean, any: Any?)

    /**
     * 监听当前设备是否有其他人分享给自己的列表
     * @param getPrivateShareListResult 添加当前设备的其他用户信息结果
     */
    fun onShareListResult(getPrivateShareListResult: GetPrivateShareListResult?)

    /**
     * 监听当前设备是否有其他人分享该设备
     * @param isSuccess 是否成功分享该设备
     */
    fun onShareDeviceResult(isSuccess: Boolean)

    /**
     * 监听取消共享当前设备的结果回调
     * @param isSuccess 是否取消共享当前设备
     */
    fun onCancelShareDeviceResult(isSuccess: Boolean)

    /**
     * 监听将某设备重新绑定的结果

     * @param isSuccess true--成功，false--失败
     */
    fun onCameraRemoveResult(isSuccess: Boolean)

    /**
     * 获取CloseLI设置集合，具体设置参数属性可以查看Profile中的定义
     * @param profile 设置集合
     */
    fun onSettingParamsResult(profile: Profile)

    /**
     * 设置PTZ（设置动作后，可以获取到返回结果，判断操作是否成功）
     * @param result 设置结果
     */
    fun onSetPTZResult(result: Int)

    /**
     * 监听SD卡信息
     * @param sdCardUsage SD卡信息
     */
    fun onSDCardInfoResult(sdCardUsage: SDCardInfo.SDCardUsage?)

    /**
     * 格式化SD卡结果（设置动作后，可以获取到返回结果）
     * @param isSuccess true:该命令发送成功
     */
    fun onFormatSDCardResult(isSuccess: Boolean)

    /**
     * 获取有数据的日期列表结果
     * @param dateList 有数据的日期列表
     */
    fun onDateListReturn(dateList: ArrayList<String>)

    /**
     * 监听SD卡数据时间轴信息结果

     * @param outTimeLineParam 所有时间段信息
     */
    fun onSDCardSectionListResult(outTimeLineParam: TimelineDef.OutTimeLineParam?, isFinishLoad: Boolean)

    /**
     * 监听云端数据时间轴信息

     * @param getTimelineDataListResult 所有时间段信息
     */
    fun onTimelineSectionsResult(getTimelineDataListResult: GetTimelineDataListResult?, isFinishLoad: Boolean)

    /**
     * 监听云端数据时间轴信息

     * @param getTimelineDataListResult 所有时间段信息
     */
    fun onTimelineEventsResult(getTimelineDataListResult: GetTimelineDataListResult?)

}
