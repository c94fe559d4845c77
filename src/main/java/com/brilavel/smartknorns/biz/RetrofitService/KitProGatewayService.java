/*
 * Declares Retrofit calls that set and read Kit Pro gateway alarm, notification, ringtone and
 * reminder settings. Each one is a JSON POST whose body is a RequestMessageVO, and each reply
 * comes back as an unparsed ResponseBody. A Call only describes a request until the caller runs
 * enqueue or execute on it.
 */
package com.brilavel.smartknorns.biz.RetrofitService;

import com.brilavel.smartknorns.activity.kitpro.model.vo.RequestMessageVO;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Kit Pro gateway settings on the scene cloud. Paths are relative (no leading slash), so they are
 * appended to the base URL KitProGatewayServiceImpl is built with (CommonMap.URL_CLOUD_SCENE).
 */
public interface KitProGatewayService {
    /**
     * Setters and getters alike use POST, because even the reads pass their query in the request
     * body rather than in the URL.
     */
    @POST("gateway/schedule/set")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> setAlarmScheduleTask(@Body RequestMessageVO requestMessageVO);

    @POST("gateway/trigger/set")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> setAlarmTrigger(@Body RequestMessageVO requestMessageVO);

    @POST("gateway/volume/set")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> setAlarmVolume(@Body RequestMessageVO requestMessageVO);

    @POST("gateway/notification/set")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> setNotification(@Body RequestMessageVO requestMessageVO);

    @POST("gateway/ringtone/set")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> setRingtone(@Body RequestMessageVO requestMessageVO);

    /**
     * The caller reads the reply text from the ResponseBody and must close it; nothing here maps
     * it to a model.
     */
    @POST("gateway/alarm/get")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getAlarmSettingInfo(@Body RequestMessageVO requestMessageVO);

    @POST("gateway/doorbell/get")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getDoorbellSettingInfo(@Body RequestMessageVO requestMessageVO);

    @POST("gateway/doorReminder/get")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getDoorReminderSettingInfo(@Body RequestMessageVO requestMessageVO);
}
