/*
 * Holds the door reminder's schedule and trigger devices in one shared instance and fetches them
 * from the cloud. getSettingInfo replaces each field only when the reply carries it, then tells
 * the listener whether a successful reply arrived. clear drops the shared instance so that the
 * next getInstance call starts empty.
 */
package com.brilavel.smartknorns.activity.kitpro.model;

import android.content.Context;

import com.brilavel.smartknorns.activity.kitpro.model.vo.RequestMessageVO;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.KitProGatewayServiceImpl;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 智能面板门提醒信息（单例）：诱因与时间段
 */
public class DoorReminderInfo {
    private static DoorReminderInfo instance;

    /**
     * Both stay null until a reply that contains them arrives or a setter is called.
     */
    private ScheduleInfo scheduleInfo;
    private List<TriggerDevice> triggerDeviceList;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized DoorReminderInfo getInstance() {
        if (instance == null) {
            instance = new DoorReminderInfo();
        }
        return instance;
    }

    public void clear() {
        instance = null;
    }

    public ScheduleInfo getScheduleInfo() {
        return scheduleInfo;
    }

    public void setScheduleInfo(ScheduleInfo scheduleInfo) {
        this.scheduleInfo = scheduleInfo;
    }

    public List<TriggerDevice> getTriggerDeviceList() {
        return triggerDeviceList;
    }

    public void setTriggerDeviceList(List<TriggerDevice> triggerDeviceList) {
        this.triggerDeviceList = triggerDeviceList;
    }

    /**
     * 查询门提醒设置，回调 onGetSettingInfo(是否成功)
     */
    public void getSettingInfo(Context context, String mac, GatewaySettingInfo.SettingInfoListener listener) {
        KitProGatewayServiceImpl.getInstance().getDoorReminderSettingInfo(new RequestMessageVO(mac, "doorReminderId"), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data = GatewaySettingInfo.getData(response);
                // A successful reply without data gives an empty object here, so nothing changes
                // yet success is still reported.
                if (data != null) {
                    try {
                        if (data.has("schedule")) {
                            scheduleInfo = CommendUtil.getScheduleInfo(data.getString("schedule"));
                        }
                        if (data.has("triggers")) {
                            triggerDeviceList = CommendUtil.getTriggerDevices(context, mac, data.getJSONObject("triggers"));
                        }
                    } catch (JSONException e) {
                        // A parse error after the schedule was stored keeps the new schedule, and
                        // success is still reported.
                        e.printStackTrace();
                    }
                }
                // True only means the server status was "successful", even if reading the fields
                // failed.
                listener.onGetSettingInfo(data != null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure leaves both fields unchanged.
                listener.onGetSettingInfo(false);
            }
        });
    }
}
