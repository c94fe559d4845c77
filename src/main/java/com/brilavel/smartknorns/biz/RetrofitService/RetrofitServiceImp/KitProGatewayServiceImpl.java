/*
 * Sends KitPro alarm, doorbell and door-reminder settings requests to the scene cloud. The first
 * getInstance call builds a single Retrofit from URL_CLOUD_SCENE. Each public method then creates
 * a KitProGatewayService proxy from it, logs the request's toString at debug level and enqueues
 * the call, so responses arrive only through the supplied callback.
 */
package com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp;

import android.util.Log;

import com.brilavel.smartknorns.activity.kitpro.model.vo.RequestMessageVO;
import com.brilavel.smartknorns.biz.RetrofitService.KitProGatewayService;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.RetrofitUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class KitProGatewayServiceImpl {
    private static final String TAG = "KitProGatewayService";
    private static KitProGatewayServiceImpl instance;

    /**
     * Static and set only inside getInstance, so the request methods depend on getInstance having
     * run; holding an instance already ensures this.
     */
    private static Retrofit retrofit;

    /**
     * Synchronized so that concurrent first calls create one instance and one Retrofit.
     */
    public static synchronized KitProGatewayServiceImpl getInstance() {
        if (instance == null) {
            instance = new KitProGatewayServiceImpl();
            retrofit = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_SCENE);
        }
        return instance;
    }

    /**
     * Only the instance reference is dropped; retrofit keeps its value, and a later getInstance
     * builds a new one anyway. An instance a caller already holds keeps working after clear.
     */
    public static void clear() {
        if (instance != null) {
            instance = null;
        }
    }

    public void setAlarmScheduleTask(RequestMessageVO requestMessageVO, Callback<ResponseBody> responseBodyCallback){
        // A new service proxy is created on each call from the shared Retrofit, and the proxy
        // holds no state between requests.
        KitProGatewayService kitProGatewayService = retrofit.create(KitProGatewayService.class);
        // The request is logged through toString before it is sent, so a null requestMessageVO
        // throws NullPointerException here and no request is made.
        Log.d("KitProGatewayService", "setScheduleTask Request: " + requestMessageVO.toString());
        Call<ResponseBody> setSchedule = kitProGatewayService.setAlarmScheduleTask(requestMessageVO);
        setSchedule.enqueue(responseBodyCallback);
    }

    public void setAlarmTrigger(RequestMessageVO requestMessageVO, Callback<ResponseBody> responseBodyCallback){
        KitProGatewayService kitProGatewayService = retrofit.create(KitProGatewayService.class);
        Log.d("KitProGatewayService", "setTriggerDevice Request: " + requestMessageVO.toString());
        Call<ResponseBody> setTrigger = kitProGatewayService.setAlarmTrigger(requestMessageVO);
        // enqueue returns at once; success or failure is reported later through
        // responseBodyCallback.
        setTrigger.enqueue(responseBodyCallback);
    }

    /**
     * Follows the same steps as the two alarm setters above: create the proxy, write the debug
     * log, enqueue.
     */
    public void setAlarmVolume(RequestMessageVO requestMessageVO, Callback<ResponseBody> responseBodyCallback) {
        KitProGatewayService kitProGatewayService = retrofit.create(KitProGatewayService.class);
        Log.d("KitProGatewayService", "setAlarmVolume Request: " + requestMessageVO.toString());
        Call<ResponseBody> setAlarmVolume = kitProGatewayService.setAlarmVolume(requestMessageVO);
        setAlarmVolume.enqueue(responseBodyCallback);
    }

    public void setNotification(RequestMessageVO requestMessageVO, Callback<ResponseBody> responseBodyCallback) {
        KitProGatewayService kitProGatewayService = retrofit.create(KitProGatewayService.class);
        Log.d("KitProGatewayService", "setNotification Request: " + requestMessageVO.toString());
        Call<ResponseBody> setNotification = kitProGatewayService.setNotification(requestMessageVO);
        setNotification.enqueue(responseBodyCallback);
    }

    public void setRingtone(RequestMessageVO requestMessageVO, Callback<ResponseBody> responseBodyCallback) {
        KitProGatewayService kitProGatewayService = retrofit.create(KitProGatewayService.class);
        Log.d("KitProGatewayService", "setRingtone Request: " + requestMessageVO.toString());
        Call<ResponseBody> setRingtone = kitProGatewayService.setRingtone(requestMessageVO);
        setRingtone.enqueue(responseBodyCallback);
    }

    /**
     * The three getters below send the request object the same way as the setters. The settings
     * come back in the raw ResponseBody, which the callback must read and parse.
     */
    public void getAlarmSettingInfo(RequestMessageVO requestMessageVO, Callback<ResponseBody> responseBodyCallback) {
        KitProGatewayService kitProGatewayService = retrofit.create(KitProGatewayService.class);
        Log.d("KitProGatewayService", "getAlarmSettingInfo Request: " + requestMessageVO.toString());
        Call<ResponseBody> getAlarmSettingInfo = kitProGatewayService.getAlarmSettingInfo(requestMessageVO);
        getAlarmSettingInfo.enqueue(responseBodyCallback);
    }

    public void getDoorbellSettingInfo(RequestMessageVO requestMessageVO, Callback<ResponseBody> responseBodyCallback) {
        KitProGatewayService kitProGatewayService = retrofit.create(KitProGatewayService.class);
        Log.d("KitProGatewayService", "getDoorbellSettingInfo Request: " + requestMessageVO.toString());
        Call<ResponseBody> getDoorbellSettingInfo = kitProGatewayService.getDoorbellSettingInfo(requestMessageVO);
        getDoorbellSettingInfo.enqueue(responseBodyCallback);
    }

    public void getDoorReminderSettingInfo(RequestMessageVO requestMessageVO, Callback<ResponseBody> responseBodyCallback) {
        KitProGatewayService kitProGatewayService = retrofit.create(KitProGatewayService.class);
        Log.d("KitProGatewayService", "getDoorReminderSettingInfo Request: " + requestMessageVO.toString());
        Call<ResponseBody> getDoorReminderSettingInfo = kitProGatewayService.getDoorReminderSettingInfo(requestMessageVO);
        // Like the other methods here, this returns nothing, and the caller learns the outcome
        // only from the callback.
        getDoorReminderSettingInfo.enqueue(responseBodyCallback);
    }
}
