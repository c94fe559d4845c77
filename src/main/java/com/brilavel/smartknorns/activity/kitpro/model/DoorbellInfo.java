/*
 * Holds the doorbell's volume, notification flag, ringtone, schedule and trigger devices in one
 * shared instance and sends the cloud requests that read or change them. getSettingInfo overwrites
 * each field only when the reply has it and then reports whether a successful reply came back. The
 * three setters send a prepared command and report success or failure through GatewaySettingInfo's
 * shared callback without touching the stored fields.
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
 * 智能面板门铃信息（单例）：音量、通知、铃声、诱因与时间段
 */
public class DoorbellInfo {
    private static DoorbellInfo instance;

    /**
     * These default to 0, false and 0 until a reply or a setter supplies them.
     */
    private int volume;
    private boolean notification;
    private int ringtone;
    private ScheduleInfo scheduleInfo;
    private List<TriggerDevice> triggerDeviceList;

    public static synchronized DoorbellInfo getInstance() {
        if (instance == null) {
            instance = new DoorbellInfo();
        }
        return instance;
    }

    /**
     * Only the static reference is dropped; the next getInstance call builds a fresh object with
     * defaults.
     */
    public void clear() {
        instance = null;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public int getRingtone() {
        return ringtone;
    }

    public void setRingtone(int ringtone) {
        this.ringtone = ringtone;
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
     * 查询门铃设置，回调 onGetSettingInfo(是否成功)
     */
    public void getSettingInfo(Context context, String mac, GatewaySettingInfo.SettingInfoListener listener) {
        KitProGatewayServiceImpl.getInstance().getDoorbellSettingInfo(new RequestMessageVO(mac, "doorbellId"), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data = GatewaySettingInfo.getData(response);
                if (data != null) {
                    try {
                        // optInt falls back to the current value, so a missing or non-numeric
                        // volume leaves it as it was.
                        volume = data.optInt("volume", volume);
                        // The fallback re-encodes the current flag, so a missing key keeps it:
                        // true gives "1" and stays true. Any value other than "1", such as "0" or
                        // "2", turns it off.
                        notification = "1".equals(data.optString("notification", notification ? "1" : "0"));
                        // Same fallback rule as volume.
                        ringtone = data.optInt("ringtone", ringtone);
                        if (data.has("schedule")) {
                            scheduleInfo = CommendUtil.getScheduleInfo(data.getString("schedule"));
                        }
                        if (data.has("triggers")) {
                            triggerDeviceList = CommendUtil.getTriggerDevices(context, mac, data.getJSONObject("triggers"));
                        }
                    } catch (JSONException e) {
                        // Fields earlier in this block are already assigned when a JSONException
                        // is thrown, and success is still reported below.
                        e.printStackTrace();
                    }
                }
                // True for any successful status, including one with no data object.
                listener.onGetSettingInfo(data != null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onGetSettingInfo(false);
            }
        });
    }

    /**
     * 设置门铃音量，cmd 由 CommendUtil.getAlarmVolCmd 生成
     */
    public void setAlarmVolume(Context context, String cmd, String mac, GatewaySettingInfo.SettingInfoListener listener) {
        // Uses the same endpoint as AlarmInfo.setAlarmVolume; only the cmd string tells them
        // apart.
        KitProGatewayServiceImpl.getInstance().setAlarmVolume(new RequestMessageVO(mac, cmd), GatewaySettingInfo.getSetCallback(listener));
    }

    /**
     * 设置通知开关
     * @param value "1" 打开，"0" 关闭
     * @param typeId 子设备 id，如 "doorbellId"
     */
    public void setNotification(Context context, String mac, String value, String typeId, GatewaySettingInfo.SettingInfoListener listener) {
        // The command joins typeId, "#notification#" and value, for example
        // "doorbellId#notification#1" to turn notifications on.
        KitProGatewayServiceImpl.getInstance().setNotification(new RequestMessageVO(mac, typeId + "#notification#" + value), GatewaySettingInfo.getSetCallback(listener));
    }

    /**
     * 设置门铃铃声，cmd 由 CommendUtil.getRingtoneSettingCmd 生成
     */
    public void setDoorbellRingtone(Context context, String mac, String cmd, GatewaySettingInfo.SettingInfoListener listener) {
        // The stored ringtone is not changed here.
        KitProGatewayServiceImpl.getInstance().setRingtone(new RequestMessageVO(mac, cmd), GatewaySettingInfo.getSetCallback(listener));
    }
}
