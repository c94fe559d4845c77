/*
 * Holds the gateway's alarm settings in one shared instance and sends the requests that read or
 * change them. getSettingInfo fills volume, schedule and triggers from the cloud reply before
 * calling the listener. getAlarmLogs and switchPremierEnable go out over Mina and Openfire with
 * replies delivered to the given Handler, and setAlarmVolume reports only success or failure.
 * Apart from getSettingInfo, none of these requests change the stored fields, so callers update
 * them with the setters once a reply arrives.
 */
package com.brilavel.smartknorns.activity.kitpro.model;

import android.content.Context;
import android.os.Handler;

import com.brilavel.smartknorns.activity.kitpro.model.vo.RequestMessageVO;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.KitProGatewayServiceImpl;
import com.brilavel.smartknorns.database.model.DeviceModel;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 智能面板报警信息（单例）：开关、诱因、音量、时间段与报警日志
 */
public class AlarmInfo {
    /**
     * Created lazily by getInstance and dropped by clear.
     */
    private static AlarmInfo instance;

    /**
     * Decides which command switchPremierEnable sends.
     */
    private boolean alarmSwitchOn;
    /**
     * Derived from the trigger list when a reply contains triggers; otherwise it keeps its
     * previous value.
     */
    private boolean hasAlarmTriggers;
    private int volume;
    private ScheduleInfo scheduleInfo;
    private List<TriggerDevice> triggerDeviceList;
    private List<AlarmLog> alarmLogs;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized AlarmInfo getInstance() {
        if (instance == null) {
            instance = new AlarmInfo();
        }
        return instance;
    }

    // 离开智能面板界面时清空
    public void clear() {
        // Only drops the static reference; objects already handed out keep their values, and the
        // next getInstance call starts from defaults (false, 0 and null).
        instance = null;
    }

    public boolean isAlarmSwitchOn() {
        return alarmSwitchOn;
    }

    public void setAlarmSwitchOn(boolean alarmSwitchOn) {
        this.alarmSwitchOn = alarmSwitchOn;
    }

    public boolean isHasAlarmTriggers() {
        return hasAlarmTriggers;
    }

    public void setHasAlarmTriggers(boolean hasAlarmTriggers) {
        this.hasAlarmTriggers = hasAlarmTriggers;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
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

    public List<AlarmLog> getAlarmLogs() {
        return alarmLogs;
    }

    public void setAlarmLogs(List<AlarmLog> alarmLogs) {
        this.alarmLogs = alarmLogs;
    }

    /**
     * 查询报警日志，从第 offset 条起的一页以 what 142 返回 handler
     */
    public void getAlarmLogs(Context context, DeviceModel deviceModel, int offset, Handler handler) {
        if (deviceModel == null) {
            return;
        }
        MinaService minaService = new MinaService(context, handler, deviceModel);
        // The offset travels as a decimal string, for example 20 becomes "20".
        minaService.setValue(offset + "");
        minaService.requestMina(MinaService.CMD_GET_ALARM_LOG);
    }

    /**
     * 切换报警开关，结果以 "...%alarmId#open|close%alarm_rsp" 经 XmppConnectionEvent 返回
     */
    public void switchPremierEnable(Context context, String phoneMac, DeviceModel deviceModel, Handler handler) {
        if (deviceModel == null) {
            return;
        }
        // Sends the opposite of the stored state: with the switch on it asks for "close". The
        // field itself is not flipped here.
        new OpenfireService(context, phoneMac, deviceModel, handler)
                .requestOpenfire(OpenfireService.CMD_SWITCH_PREMIER_ALARM_ENABLE, alarmSwitchOn ? "close" : "open");
    }

    /**
     * 查询报警设置（音量、时间段、诱因），回调 onGetSettingInfo(是否有诱因)；请求失败时保持原值
     */
    public void getSettingInfo(Context context, String mac, GatewaySettingInfo.SettingInfoListener listener) {
        KitProGatewayServiceImpl.getInstance().getAlarmSettingInfo(new RequestMessageVO(mac, "alarmId"), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data = GatewaySettingInfo.getData(response);
                if (data != null) {
                    try {
                        // optInt falls back to the current value, so a missing or non-numeric
                        // volume leaves it unchanged.
                        volume = data.optInt("volume", volume);
                        // Fields are assigned in order, so a JSONException from the schedule or
                        // triggers leaves the volume update already in place.
                        if (data.has("schedule")) {
                            scheduleInfo = CommendUtil.getScheduleInfo(data.getString("schedule"));
                        }
                        if (data.has("triggers")) {
                            triggerDeviceList = CommendUtil.getTriggerDevices(context, mac, data.getJSONObject("triggers"));
                            // An empty trigger object makes this false.
                            hasAlarmTriggers = triggerDeviceList.size() > 0;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Also runs when data is null, so the listener hears back once for every reply.
                listener.onGetSettingInfo(hasAlarmTriggers);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure leaves every field unchanged.
                listener.onGetSettingInfo(hasAlarmTriggers);
            }
        });
    }

    /**
     * 设置报警音量，cmd 由 CommendUtil.getAlarmVolCmd 生成
     */
    public void setAlarmVolume(Context context, String cmd, String mac, GatewaySettingInfo.SettingInfoListener listener) {
        // The stored volume is not updated here.
        KitProGatewayServiceImpl.getInstance().setAlarmVolume(new RequestMessageVO(mac, cmd), GatewaySettingInfo.getSetCallback(listener));
    }
}
